/*
 * Shows a paged order list through RefOrderAdapter for the waiter id stored in PrefsStore,
 * filtered by the agent bean received under the "order" extra. onCreate calls SVProgressHUD.a and
 * requests the first page. After that, b leads to refresh, which resets pageIndex to 0 and
 * reloads, and a leads to loadMore, which raises pageIndex and appends. loadOrders signs the
 * parameter JSON with a digest, posts it, and calls SVProgressHUD.d on each outcome, replacing the
 * rows on refresh and appending them on load-more. pageIndex, orders and adapter are shared by
 * these paths, and a failed load-more lowers pageIndex so that page is asked for again.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.RefOrderAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.k.c_2;
import com.ab.l.q;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.lang.reflect.Type;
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

/**
 * Completed orders for the agent passed from X_detailsActivity. Pages are requested by row offset,
 * there is no ordersite key, and errors go through showToast.
 */
@ContentView(R.layout.x_orf)
public class X_oMyOrder extends BaseActivity implements AbPullToRefreshView.a_2, AbPullToRefreshView.b_2

{
    @ViewInject(R.id.o_lv_order_ok)
    private ListView orderListView;
    @ViewInject(R.id.o_orderOk_pull)
    private AbPullToRefreshView pullToRefresh;
    @ViewInject(R.id.o_no_program_error)
    private Button noProgramErrorButton;

    private RefOrderAdapter adapter;
    private List<RefAgentOrder> orders;
    private int pageIndex = 0;
    private String agentId;
    /**
     * Null when no "order" extra arrives; assignSite is then sent empty and agentId stays unset.
     */
    private NewAgentByWaiterID.ResultInfoBean agent=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("已完成订单", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        Intent intent = getIntent();
        if (intent.getSerializableExtra("order") != null) {
            agent = (NewAgentByWaiterID.ResultInfoBean) intent.getSerializableExtra("order");
            agentId = agent.getAgentid();
        }
        adapter = new RefOrderAdapter(X_oMyOrder.this);
        orderListView.setAdapter(adapter);
        // Called only here, while loadOrders reaches SVProgressHUD.d on every outcome, including
        // loads that come from pulling the list.
        SVProgressHUD.a(this,"加载中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);

        loadOrders(true);
        pullToRefresh.setOnFooterLoadListener(this);
        pullToRefresh.setOnHeaderRefreshListener(this);
    }

    private void loadOrders(final boolean isRefresh) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.agentPendingOrderPath;
        Map<String, String> params = new HashMap<>();
        Map<String,Object> encrypParams = new HashMap<>();
        // The stored waiter id loses any ".0", e.g. "1024.0" is sent as "1024".
        encrypParams.put("waiterId",PrefsStore.getLitterer(this).replace(".0",""));
        // The multiplier on the pageIndex line must match this size: pageIndex 2 becomes offset
        // 20, with 10 rows asked per request.
        encrypParams.put("pageSize", "10");
        // sent as a row offset: page number times page size
        encrypParams.put("pageIndex", pageIndex*10);
        encrypParams.put("type", "1");
        // agentId is assigned only together with agent, so this check keeps replace off a null
        // string.
        if(agent!=null){
            encrypParams.put("assignSite", agentId.replace(".0", ""));
        }else{
            encrypParams.put("assignSite", "");
        }


        String encryptParamsJson = JsonSerializer.getInstance().toJson(encrypParams);
        params.put("params", encryptParamsJson);
        // The same Date gives both the timestamp field and the digest input, so both carry
        // identical milliseconds.
        Date now = new Date();
        params.put("timestamp", String.valueOf(now.getTime()));
        // digest signs params + appkey + timestamp
        String code = encryptParamsJson + ApiPaths.appCode + now.getTime();
        params.put("digest", StringCodec.encryptAndEncode(code));
        params.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("X_MyOrderActivity", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // reason is read before resultCode is checked. A response without it gives an
                    // empty string.
                    String reason= jsonObject.optString("reason");
                    String resultCode = jsonObject.getString("resultCode");
                    // Only codes starting with "S" count as success; any other code shows the
                    // reason text, which can be empty.
                    if(resultCode.startsWith("S")){
                            // resultInfo is read only on success, so failure replies need not
                            // include it; a success reply without an array throws and ends in the
                            // catch.
                            JSONArray jsonArray = jsonObject.getJSONArray("resultInfo");
                            Gson json = new Gson();
                            String resultjson = jsonArray.toString().trim();
                            // An empty refresh hides the list and shows the error button, while an
                            // empty load-more appends nothing and keeps earlier pages visible. For
                            // example, page 0 returning [] hides the list, but page 4 returning []
                            // leaves pages 0 to 3 shown.
                            if (jsonArray.length() > 0 || !isRefresh) {
                                Type listType = new TypeToken<List<RefAgentOrder>>() {}.getType();
                                orders = json.fromJson(resultjson, listType);
                                // A refresh replaces the rows; a load-more adds after them.
                                if (isRefresh) {
                                    adapter.clear();
                                }
                                adapter.addAll(orders);
                                noProgramErrorButton.setVisibility(View.GONE);
                                pullToRefresh.setVisibility(View.VISIBLE);
                                SVProgressHUD.d(X_oMyOrder.this);

                            } else {
                                noProgramErrorButton.setVisibility(View.VISIBLE);
                                pullToRefresh.setVisibility(View.GONE);
                                SVProgressHUD.d(X_oMyOrder.this);
                            }

                    } else {
                        // Load-more raised pageIndex before asking, so this failure lowers it: 3
                        // goes back to 2, and the next pull asks for page 3 (offset 30) again.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        showToast(reason);
                        SVProgressHUD.d(X_oMyOrder.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    SVProgressHUD.d(X_oMyOrder.this);
                }

            }

            @Override
            public void onFailure(String error) {
                // A network failure rolls back a load-more in the same way and asks the user to
                // check the connection.
                if (!isRefresh) {
                    pageIndex--;
                }
                showToast("请检查网络是否连接");
                SVProgressHUD.d(X_oMyOrder.this);
            }
        });
    }

    @Override
    public void a(AbPullToRefreshView view) {
        loadMore();
    }

    /**
     * Sleeps a second in the task's first callback, then raises pageIndex and requests that page.
     * The orders value returned there is the field's current value, since loadOrders assigns it
     * only in its response callback.
     */
    private void loadMore() {
        com.ab.k.a_2 abTask = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();
        item.a(new c_2() {

            @Override
            public List<?> a() {
                try {
                    Thread.sleep(1000);
                    pageIndex++;
                    loadOrders(false);
                } catch (Exception e) {
                    // Undoes the increment when the sleep or the call throws, and passes the
                    // exception message to q.b.
                    pageIndex--;
                    orders.clear();
                    q.b(X_oMyOrder.this, e.getMessage());
                }
                return orders;
            }

            @Override
            public void a(List<?> result) {
                if (result != null && result.size() > 0) {
                    result.clear();
                }
                pullToRefresh.c();
            }
        });
        abTask.execute(item);

    }

    @Override
    public void b(AbPullToRefreshView view) {
        refresh();
    }

    /**
     * Sets pageIndex back to 0 inside the worker callback before asking, so a later load-more
     * continues from offset 10.
     */
    private void refresh() {
        com.ab.k.a_2 abTask = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();
        item.a(new c_2() {

            @Override
            public List<?> a() {
                try {
                    Thread.sleep(1000);
                    pageIndex = 0;
                    loadOrders(true);
                } catch (Exception e) {

                }
                return orders;
            }

            @Override
            public void a(List<?> result) {
                // The adapter is cleared first, and only a non-empty result is added back.
                adapter.clear();
                if (result != null && result.size() > 0) {
                    adapter.addAll(result);
                    adapter.notifyDataSetChanged();
                    result.clear();
                }
                pullToRefresh.b();
            }
        });
        abTask.execute(item);

    }
}
