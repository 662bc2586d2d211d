/*
 * Sets up the keep-warehouse scan screen titled "留仓扫描". The layout, including a viewfinder view,
 * is bound through the ContentView annotation, and onCreate sets the status bar and a title bar
 * with a back icon. Clicks on the scan text view are routed through the Event annotation to
 * onScanClick.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.view.View;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_keephouse)
public class KeepHouseActivity extends BaseActivity {

    @ViewInject(R.id.zxing)
    private X_ViewfinderView zxingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("留仓扫描", R.mipmap.nav_return, 0);
    }

    @Event({R.id.textiv_scan})
    private void onScanClick(View v) {
        switch (v.getId()) {
            case R.id.textiv_scan:

                break;
        }
    }
}
