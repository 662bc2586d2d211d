/*
 * Shows a payment-success screen. xUtils injects the layout and the text view, and the title bar
 * gets a title, a back icon and blank side texts. The message comes from the "jpush" string extra
 * of the launching intent.
 */
package zalvofen.ycky.com.netcollection.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*******************
 * Description: 收款成功的页面
 ******************/
@ContentView(R.layout.paysuccess)
public class TestActivity extends BaseActivity {

    @ViewInject(R.id.pay_text)
    private TextView payText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before payText is used, since the field is null until then.
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("收款成功", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        Intent intent = getIntent();
        payText.setText(intent.getStringExtra("jpush"));
    }

    public void click(View view) {
        finish();
    }


}
