/*
 * Fragment base that binds a shared title-bar layout found in a given root view, and also holds
 * image helpers. setTitle or setupTitleBar must run before setSideTexts, because they find the
 * backLayout and addLayout that setSideTexts shows. Images flow from decodeSampledBitmap to
 * compressBitmap: the file is downsampled toward 1000×800, scaled to fit and re-encoded as JPEG of
 * about 100 KB at most. saveBitmap and saveImageToSdcard write results to disk.
 */
package zalvofen.ycky.com.netcollection.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import com.vallelia.base.BaseFragment;
import com.vallelia.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 标题工具类
 */
@TargetApi(11)
public class TitleBar extends BaseFragment {
    public LinearLayout backLayout;
    public LinearLayout addLayout;

    public TextView titleView;
    public TextView leftText;
    public TextView rightText;


    public ImageView logoView;
    private ImageView rightIcon;
    private ImageView leftIcon;

    /**
     * Looks up the title views in view and hides both side click areas, replacing any views cached
     * by setupTitleBar.
     */
    public void setTitle(View view, String title) {
        titleView = (TextView) view.findViewById(R.id.app_title);
        titleView.setText(title);
        backLayout = (LinearLayout) view.findViewById(R.id.app_back_click);
        addLayout = (LinearLayout) view.findViewById(R.id.app_add_click);
        backLayout.setVisibility(View.INVISIBLE);
        addLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * @param if equals 0 ,hide icon; 1 , built-in return icon; or res value.
     */
    public void setupTitleBar(View view, String title, int leftRes, int rightRes) {
        // Views are looked up only while titleView or leftIcon is null. Later calls reuse them even
        // if a different root view is passed.
        if (titleView == null || leftIcon == null) {
            titleView = (TextView) view.findViewById(R.id.app_title);
            rightIcon = (ImageView) view.findViewById(R.id.app_title_iv_right);
            leftIcon = (ImageView) view.findViewById(R.id.app_title_iv_left);
            backLayout = (LinearLayout) view.findViewById(R.id.app_back_click);
            addLayout = (LinearLayout) view.findViewById(R.id.app_add_click);
        }
        titleView.setText(title);
        // leftRes 0 hides only the icon and leaves backLayout as it was; 1 shows the icon with the
        // layout's own image; any other value is used as a drawable id.
        switch (leftRes) {
            case 0:
                leftIcon.setVisibility(View.GONE);
                break;
            case 1:
                leftIcon.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                break;
            default:
                backLayout.setVisibility(View.VISIBLE);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(leftRes);
                break;
        }

        switch (rightRes) {
            case 0:
                rightIcon.setVisibility(View.GONE);
                break;
            case 1:
                addLayout.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            default:
                addLayout.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(rightRes);
                break;
        }
        // Tapping the back area finishes the host activity, which needs the fragment to still be
        // attached.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Needs backLayout and addLayout already found; a non-empty text also shows its side's click
     * area, while a null or empty one hides the text but keeps its space.
     */
    public void setSideTexts(View view, String leftText, String rightText) {
        this.leftText = (TextView) view.findViewById(R.id.app_title_tv_left);
        this.rightText = (TextView) view.findViewById(R.id.app_title_tv_right);
        if (!StringUtils.isEmpty(leftText)) {
            this.leftText.setText(leftText);
            this.leftText.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
        } else {
            this.leftText.setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isEmpty(rightText)) {
            this.rightText.setText(rightText);
            this.rightText.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
        } else {
            this.rightText.setVisibility(View.INVISIBLE);
        }
    }

    public byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        try {
            FileInputStream fin = new FileInputStream(filePath);
            // Any exception is printed, not thrown; if it occurs before the buffer is allocated,
            // null is returned.
            int length = fin.available();
            buffer = new byte[length];
            fin.read(buffer, 0, length);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static File saveImageToSdcard(byte[] buffer) throws IOException {
        File file = null;
        if (buffer != null) {
            // Writes the same file name in the external storage root each time, deleting an
            // earlier copy first; a null buffer writes nothing and returns null.
            String filePath = Environment.getExternalStorageDirectory() + "/imagesss.jpg";
            file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outStream = null;
            outStream = new FileOutputStream(file);
            outStream.write(buffer, 0, buffer.length);
            outStream.flush();
            outStream.close();
        }
        return file;
    }

    public Bitmap decodeSampledBitmap(String imagePath) {
        //设定 Bitmap 的采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options; no pixels are decoded.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        options.inJustDecodeBounds = false;
        int oWidth = options.outWidth;
        int oHeight = options.outHeight;
        int sRate;
        // Example: 4000×3000 gives sRate 4 and a 1000×750 decode that skips scaling; 3000×2000
        // gives 3, which the decoder rounds down to 2, returning 1500×1000 for scaling below;
        // square or small images keep 1.
        if (oWidth > oHeight && oWidth > MAX_SIZE_WIDTH) {
            //图片宽度 > 图片高度
            sRate = oWidth / MAX_SIZE_WIDTH;
        } else if (oWidth < oHeight && oHeight > MAX_SIZE_HEIGHT) {
            //图片高度 > 图片宽度
            sRate = oHeight / MAX_SIZE_HEIGHT;
        } else {
            sRate = 1;
        }
        if (sRate < 0) {
            sRate = 1;
        }
        options.inSampleSize = sRate;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > MAX_SIZE_WIDTH || height > MAX_SIZE_HEIGHT) {
            // 其余情况（如正方形图片）按两边中较小的比例缩放
            float scaleWidthRate = Math.min((float) MAX_SIZE_WIDTH / width, (float) MAX_SIZE_HEIGHT / height);
            float scaleHeightRate = scaleWidthRate;
            if (width > height && width > MAX_SIZE_WIDTH) {
                //图片宽度 > 图片高度
                scaleWidthRate = (float) MAX_SIZE_WIDTH / width;
                scaleHeightRate = scaleWidthRate;
            } else if (width < height && height > MAX_SIZE_HEIGHT) {
                //图片高度 > 图片宽度
                scaleHeightRate = (float) MAX_SIZE_HEIGHT / height;
                scaleWidthRate = scaleHeightRate;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidthRate, scaleHeightRate);
            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            b = compressBitmap(b);
            return b;
        }
        return compressBitmap(bitmap);
    }

    /**
     * Target bounds in pixels; Java allows these instance fields to be declared after the method
     * that reads them.
     */
    private final int MAX_SIZE_WIDTH = 1000;
    private final int MAX_SIZE_HEIGHT = 800;

    /**
     * 以 JPEG 压缩，逐步降低质量直到数据不超过 100KB
     */
    public Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] imageBytes = out.toByteArray();
        // Size is whole KB by integer division, so 101×1024−1 bytes counts as 100 and already
        // passes.
        int size = imageBytes.length / 1024;
        int rate = 100;
        // The first pass repeats quality 100, then each pass lowers it by 5 (100, 95, 90, …) until
        // the output is 100 KB or less. The returned bitmap is decoded from those last JPEG bytes,
        // so it carries that compression loss.
        while (size > 100) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, rate, out);
            size = out.toByteArray().length / 1024;
            rate -= 5;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
    }

    public File saveBitmap(Bitmap bmp, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Writes at quality 100; an IOException is printed, not thrown, and the File is
            // returned either way.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


}
