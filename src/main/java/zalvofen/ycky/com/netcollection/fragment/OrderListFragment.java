/*
 * Shows the signed-in waiter's pending orders as a paged list of ten rows per page, where a swipe
 * lets the user cancel an order with a reason. Each reset or page step first copies pageIndex to
 * lastPageIndex, so restorePageIndex can roll it back if the request fails. loadOrders fills
 * orders and the adapter in the same steps, so a swiped row's position finds its transfer code in
 * orders. A successful cancel, a local "dange" broadcast and a both reset to page zero and reload
 * with row replacement. The buttons open the query, scanner and my-orders screens.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.act.MyOrderActivity;
import zalvofen.ycky.com.netcollection.act.QueryActivity;
import zalvofen.ycky.com.netcollection.adapter.AgentOrderAdapter;
import zalvofen.ycky.com.netcollection.adapter.DialogItemAdapter;
import zalvofen.ycky.com.netcollection.base.TitleBar;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenu;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuCreator;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuItem;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuListView;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import com.ab.l.f;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.b_2;
import com.scwang.smartrefresh.layout.d.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.new_er_frg)
public class OrderListFragment extends TitleBar implements b_2, d {

    private static final int REQUEST_CODE = 234;
    @ViewInject(R.id.tv_screen)
    private TextView tvScreen;
    @ViewInject(R.id.tv_oder)
    private TextView tvOder;
    @ViewInject(R.id.ll_myProfit)
    private LinearLayout llMyProfit;
    @ViewInject(R.id.input_edittext)
    private Button inputEdittext;
    @ViewInject(R.id.home_code)
    private ImageView homeCode;
    @ViewInject(R.id.ll_mainfrg_net)
    private LinearLayout llMainfrgNet;
    @ViewInject(R.id.ll_mainfrg_er)
    private RelativeLayout llMainfrgEr;
    @ViewInject(R.id.list_mainfrg)
    private SwipeMenuListView mListView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Row index of the last swiped item, stored when the swipe item is tapped and used right away
     * to read that row's transfer code.
     */
    private int selectedPosition;
    /**
     * Zero-based page number; loadOrders multiplies it by ten to get the row offset it sends.
     */
    private int pageIndex = 0;
    /**
     * pageIndex as it was just before the latest change, put back by restorePageIndex when a load
     * fails.
     */
    private int lastPageIndex = 0;

    /**
     * The last page parsed from the server; every row in it is appended to both orders and the
     * adapter.
     */
    private List<RefAgentOrder> fetchedOrders;
    /**
     * Holds the same rows as the adapter, in the same order, so a list position can be turned into
     * an order's transfer code.
     */
    private List<RefAgentOrder> orders;
    private AgentOrderAdapter adapter;

    private LoadingDialog loadingDialog;
    private TextView cannelText;
    private ListView choiceList;
    /**
     * A local "dange" broadcast reloads from page zero, saving the current page first so a failed
     * reload can restore it.
     */
    private BroadcastReceiver dangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dange")) {
                lastPageIndex = pageIndex;
                pageIndex = 0;
                loadOrders(true);
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews must run first because it creates loadingDialog and the adapter that
        // loadOrders, reached from setupMenu, uses.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupMenu();
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        refreshLayout.a((d) this);
        refreshLayout.a((b_2) this);
        refreshLayout.e(1.5f);
        refreshLayout.f(1.5f);
        IntentFilter filter = new IntentFilter();
        filter.addAction("dange");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dangeReceiver, filter);
        pageIndex = 0;
        adapter = new AgentOrderAdapter(getActivity(), null);
        mListView.setAdapter(adapter);
    }

    private void setupMenu() {
        // The stored login flag picks the layout: "1" shows the net panel and loads nothing, "0"
        // shows the order list and loads its first page, and any other value changes neither
        // panel.
        if (PrefsStore.getLogin(getActivity()).equals("1")) {
            llMainfrgNet.setVisibility(View.VISIBLE);
            llMainfrgEr.setVisibility(View.GONE);
        } else if (PrefsStore.getLogin(getActivity()).equals("0")) {
            llMainfrgNet.setVisibility(View.GONE);
            llMainfrgEr.setVisibility(View.VISIBLE);
            lastPageIndex = pageIndex;
            pageIndex = 0;
            loadOrders(true);
        }

        orders = new ArrayList<>();
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Every row gets one swipe item, the inflated tempview_fail view, 120 dp wide
            // converted to pixels for this screen.
            @Override
            public void create(SwipeMenu menu) {
                // create the menu item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set the item view
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.tempview_fail, null);
                openItem.setView(view);
                openItem.setWidth(DateUtil2.dpToPx(120, getActivity()));
                // add to menu

                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Builds a fresh cancel sheet on each tap of the swipe item; cannel_text closes
                // it, and picking a reason cancels the order and closes it.
                final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_view, null);
                x.view().inject(view);
                selectedPosition = position;
                final String transferCode = orders.get(selectedPosition).getTransfercode();
                f.a(view, Gravity.BOTTOM);

                cannelText = (TextView) view.findViewById(R.id.cannel_text);
                choiceList = (ListView) view.findViewById(R.id.choice_one_list);

                // The four reasons (customer no longer sending, details filled in wrongly,
                // prohibited items, other) are sent as the remark exactly as written, and the
                // switch below repeats them in this order.
                List<String> list = Arrays.asList("客户不寄了","信息填写错误","有违禁物品","其他");
                DialogItemAdapter choiceAdapter = new DialogItemAdapter(getActivity(),list);
                choiceList.setAdapter(choiceAdapter);

                cannelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        f.f(view);
                    }
                });

                choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Log.e("TAG", "onItemClick: "+position );
                        switch (position) {
                            case 0:
                                // The transfer code is read when the menu is clicked, so a reload
                                // that lands before a reason is picked does not change the order.
                                cancelOrder(transferCode, "客户不寄了");
                                break;
                            case 1:
                                cancelOrder(transferCode, "信息填写错误");
                                break;
                            case 2:
                                cancelOrder(transferCode, "有违禁物品");
                                break;
                            case 3:
                                cancelOrder(transferCode, "其他");
                                break;
                            default:
                                break;
                        }
                        // The sheet closes after any row tap, including positions the switch does
                        // not handle.
                        f.f(view);
                    }
                });
            }
        });
    }

    /**
     * Posts a status change of type "1" for the order with transfer code code, with s as the
     * remark. On a result code starting with "S" it reloads page zero so the list reflects the
     * change. On any other code, or a parse error, nothing is shown and the list stays as it is.
     */
    private void cancelOrder(final String code, String s) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateOrderStatusPath;
        Map<String, String> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("transferCode", code);
        map.put("type", "1");
        // The same ".0" stripping as loadOrders, so "1234.0" is sent as "1234".
        map.put("idwaiterId", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        map.put("remark", s);
        String pms = JsonSerializer.getInstance().toJson(map);
        params.put("params", pms);
        // One Date supplies both the timestamp and the digest so they carry the same millisecond
        // value.
        Date date = new Date();
        params.put("timestamp", date.getTime() + "");
        // request signature over params, app key and timestamp
        params.put("digest", StringCodec
                .encryptAndEncode(pms + ApiPaths.appCode + date.getTime()));
        params.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = null;
                try {
                    Log.e("TAG", "reqSuccess: " + result);
                    object = new JSONObject(result);
                    // reason is read before resultCode, so a reply without it throws into the
                    // catch and the list is not reloaded even if the cancel went through.
                    String msg = object.getString("reason");
                    String resultCode = object.getString("resultCode");
                    if (resultCode.startsWith("S")) {
                        lastPageIndex = pageIndex;
                        pageIndex = 0;
                        loadOrders(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast("请检查网络是否连接");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Event(type = View.OnClickListener.class
            , value = {2131821100, 2131821099, 2131821273, 2131821089, 2131821090})
    private void onButtonClick(View view) {
        // home_code and tv_screen both open CaptureActivity, with type "0" and "2"; a clicked id
        // with no case does nothing.
        switch (view.getId()) {
            case R.id.input_edittext:
                Intent intent = new Intent(getActivity(), QueryActivity.class);
                intent.putExtra("type", "tz");
                startActivity(intent);
                break;
            case R.id.home_code:
                Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                intent1.putExtra("type", "0");
                startActivity(intent1);
                break;
            case R.id.tv_oder:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.tv_screen:
                Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setupViews, which also goes through the app's own broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dangeReceiver);
        super.onDestroy();
    }

    /**
     * Loads the page at pageIndex: isRefresh true replaces the rows, false appends them. Callers
     * set lastPageIndex and pageIndex before calling. Every failure path (a code not starting with
     * "S", bad JSON, a network error) calls restorePageIndex so the counter does not move past a
     * page that never arrived.
     */
    private void loadOrders(final boolean isRefresh) {
        loadingDialog.show();
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.agentPendingOrderPath;

        Map<String, String> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderwaiter", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        map.put("type", 0);
        map.put("pageSize", "10");
        // The page number is sent as a row offset; for example page 2 asks for rows starting at
        // 20, with pageSize 10.
        map.put("pageIndex", pageIndex * 10);
        String pms = JsonSerializer.getInstance().toJson(map);
        params.put("params", pms);
        Date date = new Date();
        params.put("timestamp", date.getTime() + "");
        // request signature over params, app key and timestamp
        params.put("digest", StringCodec
                .encryptAndEncode(pms + ApiPaths.appCode + date.getTime()));
        params.put("appkey", ApiPaths.appCode);

        HttpHelper.postParams(url, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = null;
                try {
                    Log.e("NewErFrg", "reqSuccess: " + result);
                    obj = new JSONObject(result);
                    String resultCode = obj.getString("resultCode");
                    String reason = obj.getString("reason");
                    // Success is any result code starting with "S". An empty resultInfo still
                    // counts as success: it shows the server's reason, a refresh drops the rows
                    // and a load-more leaves them.
                    if (resultCode.startsWith("S")) {
                        JSONArray array = obj.getJSONArray("resultInfo");
                        String ocs = array.toString();

                        if (array.length() != 0) {
                            fetchedOrders = JsonSerializer.getInstance().fromJson(ocs, new TypeToken<List<RefAgentOrder>>() {
                            }.getType());
                            // orders and the adapter are cleared and filled in the same call, so
                            // orders.get(position) keeps matching the row the user swipes.
                            if (isRefresh) {
                                orders.clear();
                            }
                            for (int i = 0; i < fetchedOrders.size(); i++) {
                                orders.add(fetchedOrders.get(i));
                            }
                            if (isRefresh) {
                                adapter.clear();
                            }
                            adapter.addAll(fetchedOrders);

                            if (isRefresh) {
                                refreshLayout.n(true);
                            } else {
                                refreshLayout.o(true);
                            }
                            showToast("处理成功");
                        } else {
                            showToast(reason);
                            if (isRefresh) {
                                orders.clear();
                                adapter.clear();
                                refreshLayout.n(false);
                            } else {
                                refreshLayout.o(false);
                            }
                        }
                        // Runs for both the filled and the empty reply, so a refresh that cleared
                        // every row also redraws the list as empty.
                        adapter.notifyDataSetChanged();
                        loadingDialog.dismiss();

                    } else {
                        // A code not starting with "S" leaves the rows untouched and rolls
                        // pageIndex back, so the next b asks for the same page again.
                        if (isRefresh) {
                            refreshLayout.n(false);
                        } else {
                            refreshLayout.o(false);
                        }
                        showToast("获取列表失败");
                        restorePageIndex(isRefresh);
                        loadingDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON is handled like a failed load: the same rollback and no change to
                    // the rows, but without a toast.
                    if (isRefresh) {
                        refreshLayout.n(false);
                    } else {
                        refreshLayout.o(false);
                    }
                    restorePageIndex(isRefresh);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isRefresh) {
                    refreshLayout.n(false);
                } else {
                    refreshLayout.o(false);
                }
                showToast("服务器异常");
                restorePageIndex(isRefresh);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Puts back the page saved before the failed request, whether it was a refresh or a page step.
     * For example b moves 3 to 4 and a failure returns 3; a failed refresh from page 3 also
     * returns pageIndex from 0 to 3.
     */
    private void restorePageIndex(boolean isRefresh) {
        pageIndex = lastPageIndex;
    }

    /**
     * Converts degrees to radians; for example 180 gives π.
     */
    private static double Rad(double d) {
        return d * Math.PI / 180.0;
    }

    // great-circle distance in kilometres (haversine, earth radius 6378.137 km)
    public static double calcDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Example: from (0, 0) to (0, 1), lngDiff ≈ 0.017453 rad and sin² of half of it ≈
        // 7.615e-5. Both cosines are 1 and latTerm is 0, so asin of the root ≈ 0.0087266, and
        // doubling and multiplying by the radius gives about 111.32 km.
        double radLat1 = Rad(latitude1);
        double radLat2 = Rad(latitude2);
        double lngDiff = Rad(longitude1) - Rad(longitude2);
        // The squared sine of half the latitude difference; it is zero when both points share a
        // latitude, leaving only the longitude term.
        double latTerm = Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0);
        return 6378.137
                * (Math.asin(Math.sqrt(Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2.0), 2.0) + latTerm)) * 2.0);
    }

    @Override
    public void a(h refreshlayout) {
        // Saves the current page, goes back to page zero and reloads with row replacement; a
        // failed load returns pageIndex to the saved page.
        lastPageIndex = pageIndex;
        pageIndex = 0;
        loadOrders(true);
    }

    @Override
    public void b(h refreshlayout) {
        lastPageIndex = pageIndex;
        // Moves one page forward and appends that page's rows; a failed load undoes the step
        // through restorePageIndex.
        pageIndex++;
        loadOrders(false);
    }
}
