/*
 * Sets up the collection-failure-reason screen with the immersion bar, a title with a back icon
 * and a right-side "确认" text, and registers no click handlers of its own.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_lanjian)
public class X_LanjianActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("揽件失败原因", R.mipmap.nav_return, 0);
        setSideTexts("", "确认");
    }
}
