/*
 * Shows the app's QR code screen. A long press on the code opens MoWebActivity on the download URL
 * from ApiPaths, and the save-to-phone option captures the current screen and writes it as a
 * bitmap to ApiPaths.tempPicPath.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_code)
public class CodeActivity extends BaseActivity{

    @ViewInject(R.id.er_code)
    private ImageView erCodeImg;
    @ViewInject(R.id.save_to_share)
    private RelativeLayout saveToShareLayout;
    @ViewInject(R.id.save_to_phone)
    private RelativeLayout saveToPhoneLayout;

    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("客户端二维码",R.mipmap.nav_return,0);
        setSideTexts("","");
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    @Event(type = View.OnLongClickListener.class,value = R.id.er_code)
    private boolean onErCodeLongPress(View view){
        switch (view.getId()){
            case R.id.er_code:
                Intent intent = new Intent(this,MoWebActivity.class);
                intent.putExtra("url_",ApiPaths.baiduDownloadUrl);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Event(type = View.OnClickListener.class,value = {R.id.save_to_share,R.id.save_to_phone})
    private void onSaveClicked(View view){
        switch (view.getId()){
            case R.id.save_to_phone:
                saveToPhone();
                break;
        }
    }

    /**
     * The whole activity screen is captured, not only the code image; the parent folders of the
     * target path are created first so the write has a directory to go into.
     */
    private void saveToPhone(){
        qrBitmap = ToolUtil.captureScreen(this);
        new File(ApiPaths.tempPicPath).getParentFile().mkdirs();
        ToolUtil.saveBitmap(qrBitmap,ApiPaths.tempPicPath,this);
        showToast("保存成功");
    }
}
