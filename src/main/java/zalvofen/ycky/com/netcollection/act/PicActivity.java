/*
 * Shows one picture from the public DCIM directory, named by the "pic" extra, in an ImageView
 * sized relative to the screen.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;

import com.image.loader.ImageLoader;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PicActivity extends BaseActivity {
    @ViewInject(R.id.pic_iv)
    private ImageView picImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class has no @ContentView annotation, so the layout is set here before injection.
        setContentView(R.layout.activity_pic);
        x.view().inject(this);

        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        // The existing params object is edited in place before the first layout pass. On a
        // 1080x1920 display the view becomes 864x1152.
        ViewGroup.LayoutParams layoutParams = picImage.getLayoutParams();
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.8);
        layoutParams.height = (int) (defaultDisplay.getHeight() * 0.6);

        String picname = getIntent().getStringExtra("pic");
        // The "pic" extra is a file name relative to the DCIM directory, not a full path.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + picname);
        ImageLoader.with(getBaseContext()).load(file).into(picImage);
    }

    // Referenced by name from the layout's onClick attribute.
    public void f(View view) {
        this.finish();
    }
}
