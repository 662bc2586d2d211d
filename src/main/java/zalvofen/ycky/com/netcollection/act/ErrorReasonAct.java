/*
 * Screen for entering why a pickup failed, titled "揽件失败原因". The layout is bound through the
 * ContentView annotation. onCreate sets up the status bar and a title bar with a back icon and a
 * right-side "确定" text. The Event annotation sends clicks on that right title text to
 * onConfirmClick, which matches the id and returns true.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//揽件失败原因页面
@ContentView(R.layout.activity_errorreason)
public class ErrorReasonAct extends BaseActivity {

    //编辑框
    @ViewInject(R.id.tv_error_reason)
    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("揽件失败原因", R.mipmap.nav_return, 0);
        setSideTexts("", "确定");
    }

    @Event(value = R.id.app_title_tv_right, type = View.OnClickListener.class)
    private boolean onConfirmClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_tv_right:
                break;
        }
        return true;
    }
}
