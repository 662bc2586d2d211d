/*
 * Shows tracking results handed in by the caller: the "code" extra goes into the header text, and
 * the "data" extra, a JSON array, is parsed into YunDanEntity objects and listed through a
 * TrackAdapter.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.QueryListAdapter;
import zalvofen.ycky.com.netcollection.adapter.TrackAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.ListOrder;
import zalvofen.ycky.com.netcollection.enity.QueryList;
import zalvofen.ycky.com.netcollection.enity.YunDanEntity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.quert_result)
public class Order_resultactivity extends BaseActivity {

    @ViewInject(R.id.lv_orde)
    private ListView resultListView;
    private QueryListAdapter queryAdapter;
    private ListOrder listOrder;
    private List<QueryList> queryList;
    @ViewInject(R.id.quert_result_yno)
    private TextView codeText;
    private List<YunDanEntity> yunDanList;
    private TrackAdapter yunDanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("查询结果", R.mipmap.nav_return, 0);
        setSideTexts("", "");

        Intent intent = getIntent();
        codeText.setText(intent.getStringExtra("code"));
        // The anonymous TypeToken subclass carries the full List<YunDanEntity> type, so Gson
        // builds entity objects instead of generic maps.
        yunDanList = JsonSerializer.getInstance().fromJson(intent.getStringExtra("data"), new TypeToken<List<YunDanEntity>>() {}.getType());
        yunDanAdapter = new TrackAdapter(this, yunDanList);
        resultListView.setAdapter(yunDanAdapter);

    }

}
