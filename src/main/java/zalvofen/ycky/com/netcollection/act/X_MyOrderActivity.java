/*
 * Loads a paged order list for the waiter id kept in PrefsStore and shows it through
 * OkOrderAdapter, narrowed to one agent when an AgentByWaiterID arrives under the "order" extra.
 * onCreate shows a loading dialog and fetches page 0. After that, b leads to refresh, which resets
 * pageIndex to 0 and reloads, and a leads to loadMore, which raises pageIndex and appends. Every
 * fetch goes through loadOrders, which signs a JSON parameter map, posts it, and then replaces or
 * appends the adapter rows depending on isRefresh. pageIndex, orders and adapter are shared by all
 * these paths, and a failed load-more lowers pageIndex again so the same page is asked for next
 * time.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.OkOrderAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AgentByWaiterID;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.k.c_2;
import com.ab.l.q;
import com.ab.view.pullview.AbPullToRefreshView;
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

//已完成订单
@ContentView(R.layout.x_orderok)
public class X_MyOrderActivity extends BaseActivity implements AbPullToRefreshView.a_2, AbPullToRefreshView.b_2

{
    @ViewInject(R.id.x_lv_order_ok)
    private ListView orderListView;
    @ViewInject(R.id.x_orderOk_pull)
    private AbPullToRefreshView pullToRefresh;
    @ViewInject(R.id.x_no_program_error)
    private Button noProgramErrorButton;

    private OkOrderAdapter adapter;
    private List<RefAgentOrder> orders;
    private int pageIndex = 0;
    private String agentId;
    /**
     * Stays null when the intent has no "order" extra; loadOrders then sends an empty assignSite
     * and never reads agentId.
     */
    private AgentByWaiterID agent=null;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("已完成订单", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        Intent intent = getIntent();
        if (intent.getSerializableExtra("order") != null) {
            agent = (AgentByWaiterID) intent.getSerializableExtra("order");
            agentId = agent.getAgentid();
        }
        adapter = new OkOrderAdapter(X_MyOrderActivity.this, "0");
        orderListView.setAdapter(adapter);
        // The dialog is shown only here, while loadOrders dismisses it on every outcome, including
        // loads that come from pulling the list.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        loadOrders(true);
        // The same instance is registered as both listeners; a leads to loadMore and b to refresh.
        pullToRefresh.setOnFooterLoadListener(this);
        pullToRefresh.setOnHeaderRefreshListener(this);
    }

    /**
     * isRefresh true means a page-0 load that replaces the adapter rows; false means a load-more
     * that appends, and that undoes loadMore's pageIndex increment on any failure.
     */
    private void loadOrders(final boolean isRefresh) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.agentPendingOrderPath;
        Map<String, String> params = new HashMap<>();
        Map<String,Object> encrypParams = new HashMap<>();
        // The stored id may carry a float suffix, so ".0" is removed, e.g. "1024.0" is sent as
        // "1024".
        encrypParams.put("waiterId", PrefsStore.getLitterer(this).replace(".0",""));
        encrypParams.put("pageSize", "10");
        // Sent as the page number itself: 0 for the first page, 1 after one load-more.
        encrypParams.put("pageIndex", pageIndex);
        encrypParams.put("type", "1");
        encrypParams.put("ordersite", "");
        // agentId is set only together with agent in onCreate, so checking agent keeps the replace
        // call off a null string.
        if(agent!=null){
            encrypParams.put("assignSite", agentId.replace(".0", ""));
        }else{
            encrypParams.put("assignSite", "");
        }
        String encryptParamsJson = JsonSerializer.getInstance().toJson(encrypParams);

        params.put("params", encryptParamsJson);
        // One Date feeds both the timestamp field and the digest input, so the server sees the
        // same milliseconds in each.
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
                    // A missing or non-array resultInfo throws JSONException, and that path ends
                    // in the catch, which dismisses the dialog.
                    JSONArray jsonArray = jsonObject.getJSONArray("resultInfo");
                    String resultCode = jsonObject.getString("resultCode");
                    // Only a resultCode starting with "S" counts as success; any other code is
                    // handled like a failed request.
                    if(resultCode.startsWith("S")){
                        if (jsonArray != null) {
                            loadingDialog.dismiss();
                            Gson json = new Gson();
                            String resultjson = jsonArray.toString().trim();
                            // An empty array on a refresh shows the error button and hides the
                            // list, while an empty load-more still passes here, appending nothing
                            // and keeping the list visible. For example, a refresh returning []
                            // hides the list, but page 3 returning [] leaves the rows of pages 0
                            // to 2 on screen.
                            if (jsonArray.length() > 0 || !isRefresh) {
                                Type listType = new TypeToken<List<RefAgentOrder>>() {}.getType();
                                orders = json.fromJson(resultjson, listType);
                                // A refresh replaces the rows; a load-more appends the new page
                                // after them.
                                if (isRefresh) {
                                    adapter.clear();
                                }
                                adapter.addAll(orders);
                                noProgramErrorButton.setVisibility(View.GONE);
                                pullToRefresh.setVisibility(View.VISIBLE);
                            } else {
                                noProgramErrorButton.setVisibility(View.VISIBLE);
                                pullToRefresh.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        // loadMore raised pageIndex before asking, so a failed load-more lowers it
                        // again: 2 went to 3, and dropping back to 2 makes the next pull ask for
                        // page 3 again. Refresh needs no undo because it always sets 0.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(String error) {
                if (!isRefresh) {
                    pageIndex--;
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void a(AbPullToRefreshView view) {
        loadMore();
    }

    /**
     * Runs the page request from the task's first callback after a one-second sleep. The orders
     * value returned there is whatever the field held, since loadOrders assigns it only inside its
     * response callback.
     */
    private void loadMore() {
        com.ab.k.a_2 abTask = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();
        item.a(new c_2() {

            @Override
            public List<?> a() {
                try {
                    Thread.sleep(1000);
                    // Raised before the request so that loadOrders sends the next page number.
                    pageIndex++;
                    loadOrders(false);
                } catch (Exception e) {
                    // Undoes the increment if the sleep or the call throws, and passes the
                    // exception message to q.b.
                    pageIndex--;
                    orders.clear();
                    q.b(X_MyOrderActivity.this, e.getMessage());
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
     * Resets pageIndex to 0 inside the worker callback, so a later load-more continues from page
     * 1.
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
                // The adapter is cleared first and only a non-empty result is added back, so a
                // null or empty result leaves it empty here.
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
