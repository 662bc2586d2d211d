/*
 * Shows the bind-phone-number screen and sets up only its title bar with a back icon.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_phone)
public class PhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);

        setupTitleBar("绑定手机号码", R.mipmap.nav_return, 0);
        setSideTexts("", "");
    }
}
