/*
 * Lists the agent's earnings records in a pull-to-refresh list. Every load first runs
 * TimeChecker.checkNetworkTime. Only its success callback calls requestProfit, which posts a
 * signed form and appends the parsed, reversed resultInfo page to profitList, the list the adapter
 * shows. finishRefresh ends the refresh view's header or footer state, steps pageIndex back after
 * a failed next-page load and toggles the empty button. Tapping a row opens ProfitDetailActivity
 * with that entity, and the adapter's pay callback triggers a full reload.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.ProfitAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.ProfitEntity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.TimeChecker;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_profit)
public class MyProfitActivity extends BaseActivity implements ProfitAdapter.ProfitPayListener, AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {

    @ViewInject(R.id.m_profit_list)
    private ListView listView;

    @ViewInject(R.id.m_profit_rf)
    private AbPullToRefreshView refreshView;

    private ProfitAdapter adapter;
    private List<ProfitEntity> profitList;
    private long lastTime;
    /**
     * Page counter: set to 1 by a refresh, raised by each next-page load, and lowered again by
     * finishRefresh when that load fails.
     */
    private int pageIndex;

    @ViewInject(R.id.empty_button)
    private Button emptyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);

        initTitle();
        initListeners();
        initAdapterAndLoad();
    }

    /**
     * Opens LanJianActivity with "3" as the "type" extra.
     */
    public void click(View view) {
        Intent intent = new Intent();
        intent.setClass(this, LanJianActivity.class);
        String s = "3";
        intent.putExtra("type", s);
        startActivity(intent);
    }

    private void initAdapterAndLoad() {
        profitList = new ArrayList<>();
        adapter = new ProfitAdapter(this, this);
        listView.setAdapter(adapter);
        // The adapter receives the same profitList object that requestProfit later fills.
        adapter.setData(profitList);

        // First load takes the refresh path, so pageIndex starts at 1.
        syncTimeAndLoad(true, true);
    }

    /**
     * The clock check gates every request. onSuccess calls requestProfit directly, while the
     * onFinish and onError paths switch to the UI thread before touching views.
     */
    private void syncTimeAndLoad(final boolean is_refresh, final boolean is_useCache) {
        TimeChecker.checkNetworkTime(new zalvofen.ycky.com.netcollection.touch.ResultCallback() {
            @Override
            public void onSuccess() {
                requestProfit(is_refresh, is_useCache);
            }

            @Override
            public void onFinish() {
                // onFinish is handled as a failed clock check: the refresh ends unsuccessfully and
                // the user is asked to correct the device time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh(is_refresh, false);
                        ToastUtil2.show(MyProfitActivity.this, "请校准本机时间", 0);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh(is_refresh, false);
                        ToastUtil2.show(MyProfitActivity.this, "请检查网络是否连接", 0);
                    }
                });
            }
        });
    }

    private void initTitle() {
        setupTitleBar("我的收益", R.mipmap.nav_return, 0);
        setSideTexts("", "");
    }

    private void initListeners() {
        // Load-more is switched off and only the header listener is registered here.
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is used directly as an index into profitList, which matches only while the
                // list view has no header rows.
                ProfitEntity entity = profitList.get(pos);
                Intent intent = new Intent();
                intent.setClass(MyProfitActivity.this, ProfitDetailActivity.class);
                intent.putExtra("data", entity);
                startActivity(intent);
            }
        });
    }

    /**
     * Next-page path: is_refresh false makes requestProfit raise pageIndex and finishRefresh end
     * the footer state.
     */
    @Override
    public void a(AbPullToRefreshView refreshView) {
        syncTimeAndLoad(false, false);
    }

    /**
     * Refresh path: resets pageIndex to 1 and, on a non-empty success, replaces the list contents.
     */
    @Override
    public void b(AbPullToRefreshView refreshView) {
        syncTimeAndLoad(true, false);
    }

    private void requestProfit(final boolean is_refresh, boolean is_useCache) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.earningsListPath;
        Map<String, String> formParams = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        // Strips every ".0" from the stored agent code, so a stored value of "1234.0" is sent as
        // "1234".
        paramsMap.put("agentCode", PrefsStore.getAgentCode(this).replace(".0", ""));

        if (is_refresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // The same timedate value is both signed into the digest and sent as "timestamp", so the
        // two fields always agree.
        long timedate = new Date().getTime();
        String params = JsonSerializer.getInstance().toJson(paramsMap);
        // The digest covers the params JSON, the app code and the timestamp concatenated in that
        // order.
        String digest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + timedate);

        formParams.put("params", params);
        formParams.put("timestamp", timedate + "");
        formParams.put("digest", digest);
        formParams.put("appkey", ApiPaths.appCode);

        HttpHelper.postParams(url, formParams, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("TAG", "doSuccess: myProfitActivity:" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String reason = obj.getString("reason");
                    String resultCode = obj.getString("resultCode");
                    JSONArray list = obj.getJSONArray("resultInfo");

                    int list_length = list.length();
                    // A result code not starting with "S", or an empty page, returns with the list
                    // untouched, and the refresh ends.
                    if (!resultCode.startsWith("S") || list_length == 0) {
                        finishRefresh(is_refresh, false);
                        return;
                    }
                    // The list is cleared only after a successful, non-empty refresh page, so a
                    // failed or empty refresh keeps the rows already shown.
                    if (is_refresh) {
                        profitList.clear();
                    }

                    String resultInfo = list.toString();
                    List<ProfitEntity> fromJson = JsonSerializer.getInstance().fromJson(resultInfo, new TypeToken<List<ProfitEntity>>() {
                    }.getType());
                    // Each page is reversed before being appended, so rows within a page appear in
                    // the opposite order to the server array.
                    Collections.reverse(fromJson);

                    profitList.addAll(fromJson);
                    // The adapter is emptied and handed the full profitList again, rather than
                    // just the new page.
                    adapter.clear();

                    adapter.setData(profitList);
                    finishRefresh(is_refresh, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishRefresh(is_refresh, false);
                }
            }

            @Override
            public void onFailure(String error) {
                finishRefresh(is_refresh, false);
            }
        });
    }

    /**
     * Ends whichever refresh state the request started. A failed next-page load also steps
     * pageIndex back. For example, loading page 3 with an error or an empty page returns pageIndex
     * to 2, and the next pull asks for 3 again.
     */
    private void finishRefresh(boolean isRefresh, boolean isRequestSuccess) {
        if (isRefresh) {
            refreshView.b();
        } else {
            refreshView.c();
            if (!isRequestSuccess && pageIndex > 1) {
                pageIndex--;
            }
        }

        // The empty button reflects the list after every load, so a first load that fails or
        // returns nothing shows it.
        if (profitList.size() == 0) {
            emptyButton.setVisibility(View.VISIBLE);
        } else {
            emptyButton.setVisibility(View.GONE);
        }
    }

    /**
     * A pay action from a row reloads everything from page 1.
     */
    @Override
    public void onPayClick() {
        syncTimeAndLoad(true, true);
    }
}
