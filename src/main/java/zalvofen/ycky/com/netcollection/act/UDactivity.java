/*
 * Lists U递 orders fetched from the server for the stored collector id and opens the weighing
 * screen for the phone of a tapped order. onCreate attaches the adapter and calls loadOrders once
 * with clearing on. loadOrders sends a request signed with a digest of the JSON, the app code and
 * a timestamp. Its success callback replaces noList and fills the adapter, and the item click
 * handler then reads noList by position.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.UDNoAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.UDNO;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ud)
public class UDactivity extends BaseActivity {

    @ViewInject(R.id.ud_netweb_list)
    private ListView ud_nolist;
    private UDNoAdapter udNoAdapter;

    /**
     * Holds the last fetched list. With clearAllcache true the adapter is cleared and refilled
     * with exactly this list, so list positions match adapter rows.
     */
    private List<UDNO> noList;
    @ViewInject(R.id.inc)
    private LinearLayout include;
    @ViewInject(R.id.UD_error1)
    private RelativeLayout UD_error1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("U递订单",R.mipmap.nav_return,0);
        setSideTexts("","");
        udNoAdapter = new UDNoAdapter(this);
        ud_nolist.setAdapter(udNoAdapter);
        loadOrders(true);
    }
    @Event(value = {R.id.ud_netweb_list},type = AdapterView.OnItemClickListener.class)
    private void onOrderItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each order's cphone is passed under the "phone" extra, the key UDWeightActivity reads in
        // onCreate.
        String phone = noList.get(i).getCphone();
        Intent intent = new Intent(UDactivity.this, UDWeightActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    /**
     * 加载订单信息
     * @param clearAllcache 是否清除其他缓存(用于判断是否需要加入到之前的集合中)
     */
    private void loadOrders(final boolean clearAllcache) {
        Map<String, String> map = new HashMap<>();
        final Map<String, String> map1 = new HashMap<>();
        // The query asks for state "0" orders of the collector whose stored id, with every ".0"
        // removed, is sent as grid.
        map1.put("state", "0");
        String litterer = PrefsStore.getLitterer(this);
        map1.put("grid", litterer.replace(".0", ""));

        String json = JsonSerializer.getInstance().toJson(map1);
        map.put("params", json);
        // 当前时间的long值
        Date date = new Date();
        long timestamp = date.getTime();
        map.put("timestamp", timestamp + "");   //使用当前时间作为参数
        // The digest input is the exact JSON sent as params, followed by the app code and the
        // timestamp, so the server can recompute it from the sent fields.
        final String params = json + ApiPaths.appCode + timestamp; //拼凑   参数(非url编码字符)+appKey+timestamp
        String md5 = StringCodec.encryptAndEncode(params);
        map.put("params", json);
        map.put("digest", md5);
        map.put("appkey", ApiPaths.appCode);
        final HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.downOrderPath,
                "UD订单", map, new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String resultInfo, String resultCode, String reason, String orderNumber) {
                noList = JsonSerializer.getInstance().fromJson(resultInfo, new TypeToken<List<UDNO>>() {
                }.getType());

                // A non-empty list shows the list and hides the error view; with clearAllcache
                // false the new rows are appended after the old ones.
                if (noList.size() != 0) {
                    ud_nolist.setVisibility(View.VISIBLE);
                    UD_error1.setVisibility(View.GONE);
                    if (clearAllcache) {
                        udNoAdapter.clear();
                    }

                    udNoAdapter.addAll(noList);
                } else {
                    ud_nolist.setVisibility(View.GONE);
                    UD_error1.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void serveError(String resultInfo, String resultCode) {
                super.serveError(resultInfo, resultCode);
                showToast("没有数据");
               ud_nolist.setVisibility(View.VISIBLE);
               UD_error1.setVisibility(View.GONE);
            }
        });
        httpSender.setContext(this);
        httpSender.send(HttpSender.HttpMode.Post_2);//post方式请求
        httpSender.setObject_array(false);//非列表
    }
}
