/*
 * Lets the user draw a signature on a PaintView, preloads an earlier signature image when the
 * caller passes its path, and returns the saved PNG's path to the caller. start launches the
 * screen for a result with the old path under SIGN_PATH_KEY. onResume reads that extra, and
 * loadSignature decodes the file and puts it on the canvas after a short delay. The save button
 * writes the drawing to one fixed file on external storage and returns its path under the same key
 * with RESULT_OK, while the clear and undo buttons act on the PaintView directly.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.myview.PaintView;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign)
public class SignNatureActivity extends BaseActivity {

    @ViewInject(R.id.palettview)
    private PaintView paintView;
    /**
     * Appended to the external storage root, so each save overwrites the same file and only one
     * signature image exists at a time.
     */
    private static final String SIGN_FILE_NAME= "/.eleSignature.png";
    /**
     * One key serves both ways: the caller sends the old path under it and reads the new path from
     * the result under it.
     */
    public static final String SIGN_PATH_KEY = "签名视图的路径";

    /**
     * 用于从一个activity跳转到当前界面
     * @param activity
     * @param code
     * @param eleSignature  电子签名的路径
     */
    public static void start(Context activity, int code,String eleSignature ) {
        // The context is cast to Activity for startActivityForResult, so callers must pass an
        // Activity; the request code comes back in the caller's onActivityResult.
        Intent intent = new Intent(activity, SignNatureActivity.class);
        intent.putExtra(SIGN_PATH_KEY,eleSignature);
        ((Activity) activity).startActivityForResult(intent, code);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("电子签名",R.mipmap.nav_return,0);
        paintView.setDrawingCacheEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载以前的图片
       String filePath =  getIntent().getExtras().getString(SIGN_PATH_KEY);
       if(filePath!=null){
           loadSignature(filePath);
       }
    }

    /**
     * 从路径中读取图片
     * @param path 电子签名图片的路径
     */
    public void loadSignature(String path){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // The whole image is decoded here, before the stream is closed in finally, so the
            // bitmap the Runnable captures does not depend on the open stream.
            final Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // The decoded bitmap is handed to the canvas 500 ms later through the view's message
            // queue rather than here in onResume.
            paintView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paintView.setBitmapToCanval(bitmap);
                }
            },500);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Event({R.id.layout_paint_clean,R.id.btn_save,R.id.layout_paint_back})
    private void handleClick(View v){
        switch (v.getId()) {
            case R.id.layout_paint_clean:
                paintView.clear();
                break;
            case R.id.layout_paint_back://撤销最后一次修改
                paintView.undo();
                break;
            case R.id.btn_save:
                //保存电子签名：
                Bitmap bitmap = paintView.getSignatureBitmap();
                // A null bitmap is treated as no signature drawn: the user is prompted and nothing
                // is written.
                if (bitmap == null) {
                    showToast("请绘制签名");
                    break;
                }
                    saveBitmap(bitmap);
               break;
        }
    }

    /**
     * 保存bitmap
      * @param bitmap 签名的bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            // The path is the external storage root plus "/.eleSignature.png"; the leading dot
            // makes it a hidden file on Unix-like file systems.
            File mediaFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+SIGN_FILE_NAME);
            // Any earlier file is deleted and a fresh empty one is created, so the PNG never mixes
            // with old bytes.
            if(mediaFile.exists()){
                mediaFile.delete();
            }
            mediaFile.createNewFile();
           // PNG is lossless, so the quality value 100 is ignored by compress.
           boolean tag= bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(mediaFile.getPath()));
           // The path is returned and the screen closed only when compress reports success. A
           // false result, or an exception from creating the file, leaves the screen open with no
           // message shown.
           if(tag){
               showToast("保存成功");
               //回传数据：
               Intent intent = new Intent();
               intent.putExtra(SIGN_PATH_KEY,mediaFile.getPath());
               setResult(RESULT_OK,intent);
               finish();
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
