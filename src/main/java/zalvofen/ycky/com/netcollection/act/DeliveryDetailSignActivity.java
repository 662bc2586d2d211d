/*
 * Offers normal and exception signing, and both open NormalSignActivity with the same fixed Code
 * extra. They differ only in the id extra, 3 or 4, and in the request code, 1000 or 1001, that the
 * result comes back under.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_delivery_detail_sign)
public class DeliveryDetailSignActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolUtil.initImmersionBar(this);
        setupTitleBar("派件详情", R.mipmap.nav_return, 0);
    }

    @Event({R.id.lay_normal, R.id.lay_exception})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.lay_normal:
                // Normal signing uses id 3 and request code 1000.
                startActivityForResult(new Intent(this, NormalSignActivity.class).putExtra("Code", "123456")
                        .putExtra("id", "3"), 1000);
                break;
            case R.id.lay_exception:
                // Exception signing uses id 4 and request code 1001.
                startActivityForResult(new Intent(this, NormalSignActivity.class).putExtra("Code", "123456")
                        .putExtra("id", "4"), 1001);
                break;
        }
    }


}
