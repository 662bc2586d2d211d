/*
 * Shows a list screen titled 水果代收店 with a right-side title text "详细", and opens X_detailsActivity
 * when the app_add_click view is tapped. The screen fills the ListView with no data and passes no
 * extras to the details screen.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Dorder;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_danlist)
public class X_DanActivity extends BaseActivity {

    @ViewInject(R.id.lv_dan)
    private ListView lv_dan;
    private List<Dorder> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("水果代收店",R.mipmap.nav_return,0);
        setSideTexts("","详细");


    }

    /**
     * Only clicks from app_add_click are registered, so the default branch never runs; the details
     * screen opens with an empty intent.
     */
    @Event(value = {R.id.app_add_click},type = View.OnClickListener.class)
    private void handleClick(View v){
        switch (v.getId()) {
            case R.id.app_add_click:
                Intent intent = new Intent(this,X_detailsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
