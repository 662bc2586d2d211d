/*
 * Lists pickup orders of the kind given by the "type" argument, ten per page, with pull-to-refresh
 * and load-more on a SmartRefreshLayout. Each load is two chained requests: loadSiteInfo looks up
 * the employee's site from the stored user id, and its success calls loadOrders with that site's
 * name and code. pageIndex is the page to fetch and savedPageIndex the last good one. Gestures
 * save the index before changing it, every failure path copies the saved value back, and a
 * successful parse commits the new value. Order numbers already opened are kept in CodeDatabase
 * and shared with the adapter.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.OrderListAdapter;
import zalvofen.ycky.com.netcollection.act.YD_OrderXX;
import zalvofen.ycky.com.netcollection.enity.Message;
import zalvofen.ycky.com.netcollection.enity.OrderList;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.CodeDatabase;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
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

@ContentView(R.layout.ydfragment)
public class YdFragment extends android.app.Fragment implements com.scwang.smartrefresh.layout.d.b_2,
        com.scwang.smartrefresh.layout.d.d {
    @ViewInject(R.id.yd_list)
    private ListView listView;
    @ViewInject(R.id.srl_layout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.yd_program_error)
    private Button errorButton;
    private OrderListAdapter adapter;
    private String orderType;
    private int pageIndex = 0;
    /**
     * Rollback target: restorePageIndex copies this into pageIndex after any failed request.
     */
    private int savedPageIndex = 0;
    /**
     * Loaded from CodeDatabase in initList and passed to the adapter as the same list object. Taps
     * append to it and then call notifyDataSetChanged.
     */
    private List<String> handledOrderNos = new ArrayList<>();
    private CodeDatabase orderStore;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // orderType is sent as "BlHandle" in the order query and given to the adapter. Only "0"
        // enables tapping through to order details.
        orderType = getArguments().getString("type");
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initRefresh must run first, because it creates loadingDialog, which loadSiteInfo shows.
        // initList must run before the first response, because the success callback writes into
        // the adapter.
        initRefresh();
        initList();
        loadSiteInfo(true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadSiteInfo(final boolean isRefresh, final boolean showLoading) {
        //运行对话框
        if (showLoading) loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The user id is trimmed here but not stripped of ".0", unlike the ScanUserCode sent in
        // loadOrders.
        String userId = PrefsStore.getUserId(getActivity()).trim();
        params.put("empCode", userId);
        String json = JsonSerializer.getInstance().toJson(params);

        map.put("params", json);
        Date date = new Date();
        map.put("timestamp", "" + date.getTime());
        // date.getTime() is read twice on the same Date, so the digest and the "timestamp" field
        // carry the same value.
        String eSinge = StringCodec.encryptAndEncode(json + ApiPaths.appCode + date.getTime());
        map.put("digest", eSinge);
        map.put("appkey", ApiPaths.appCode);
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点", map,
                new OnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String s1, String s2, String s3) {
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            // Only the first site in the array is used. An empty array makes
                            // getJSONObject(0) throw JSONException, which falls into the catch
                            // below, ends the gesture as failed and rolls back the page.
                            JSONObject object = jsonArray.getJSONObject(0);
                            String siteName = object.getString("ownerSite");
                            String siteCode = object.getString("ownerSiteCode");
                            //获取订单
                            loadOrders(siteCode, siteName, isRefresh, showLoading);
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            ToastUtil2.show(getActivity(), "服务器异常！", Toast.LENGTH_SHORT);
                            e.printStackTrace();
                            if (isRefresh) {
                                refreshLayout.n(false);//传入false表示刷新失败
                            } else {
                                refreshLayout.o(false);//传入false表示加载失败
                            }
                            restorePageIndex(isRefresh);
                        }
                    }

                    @Override
                    public void doFailure(String s, String s1, String s2, String s3) {
                        loadingDialog.dismiss();
                        // The third string argument from the sender is shown to the user as the
                        // failure message.
                        ToastUtil2.show(getActivity(), s2, Toast.LENGTH_SHORT);
                        if (isRefresh) {
                            refreshLayout.n(false);//传入false表示刷新失败
                        } else {
                            refreshLayout.o(false);//传入false表示加载失败
                        }
                        restorePageIndex(isRefresh);
                    }

                    @Override
                    public void serveError(String s, String s1) {
                        loadingDialog.dismiss();
                        ToastUtil2.show(getActivity(), "服务器异常！", Toast.LENGTH_SHORT);
                        if (isRefresh) {
                            refreshLayout.n(false);//传入false表示刷新失败
                        } else {
                            refreshLayout.o(false);//传入false表示加载失败
                        }
                        restorePageIndex(isRefresh);
                    }

                    @Override
                    public void localError(String s, String s1) {
                        loadingDialog.dismiss();
                        ToastUtil2.show(getActivity(), "请检查网络是否连接！", Toast.LENGTH_SHORT);
                        if (isRefresh) {
                            refreshLayout.n(false);//传入false表示刷新失败
                        } else {
                            refreshLayout.o(false);//传入false表示加载失败
                        }
                        restorePageIndex(isRefresh);
                    }
                });
        sender.setContext(getActivity());
        // setObject_array(false) is applied before send here, and the same order is used in
        // loadOrders.
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    private void initList() {
        orderStore = new CodeDatabase(getActivity());
        List<String> data = orderStore.getAllCodes();
        handledOrderNos.addAll(data);
        adapter = new OrderListAdapter(getActivity(), orderType, handledOrderNos);
        listView.setAdapter(adapter);
        // Only the "0" order type gets a click listener, so other types show a list that cannot be
        // tapped.
        if ("0".equals(orderType)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //保存订单号到数据库
                    Message msg = new Message();
                    // The tapped order number is stored in the database and in the shared list
                    // before the detail screen opens, so it stays marked when the fragment is
                    // rebuilt.
                    msg.code = ((OrderList.ResultListBean) adapter.getItem(position)).getOrderNo();
                    orderStore.insertCode(msg);
                    handledOrderNos.add(msg.code);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), YD_OrderXX.class);
                    // getOrderId returns an int, and the detail activity receives it as a String
                    // extra under "orderId".
                    intent.putExtra("orderId", Integer.toString(((OrderList.ResultListBean) adapter.getItem(position)).getOrderId()));
                    startActivity(intent);
                }
            });
        }
    }

    private void initRefresh() {
        // The fragment implements both listener interfaces, so each cast selects the matching
        // overload of a and registers the fragment for that gesture.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.d) this);
        refreshLayout.a((com.scwang.smartrefresh.layout.d.b_2) this);
        refreshLayout.e(1.5f);
        refreshLayout.f(1.5f);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中");
    }

    @Override
    public void onDestroy() {
        // Closes the database opened in initList. onDestroy relies on initList having run through
        // onViewCreated.
        orderStore.close();
        super.onDestroy();
    }


    //获取提货订单列表
    private void loadOrders(final String siteCode, final String siteName, final boolean isRefresh, final boolean showLoading) {
        //运行对话框
        if (showLoading) loadingDialog.show();

        // Any refresh requests page 0, and a non-zero index is kept in savedPageIndex so a failure
        // can go back to it.
        if (isRefresh && pageIndex != 0) {
            savedPageIndex = pageIndex;
            pageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        // Pages hold 10 rows. For example, after two load-more gestures from 0, this request
        // carries PageIndex "2".
        params.put("PageSize", "10");
        params.put("PageIndex", Integer.toString(pageIndex));
        params.put("BlHandle", orderType);
        params.put("MachineCode", "APP");
        params.put("ScanSite", siteName);
        params.put("ScanSiteCode", siteCode);
        // Removes ".0" from the stored id, so "1024.0" is sent as "1024".
        params.put("ScanUserCode", PrefsStore.getUserId(getActivity()).trim().replace(".0", ""));
        params.put("ScanUser", PrefsStore.getDName(getActivity()));
        params.put("ScanTime", DateUtils.formatCurrentMillis());

        String data = JsonSerializer.getInstance().toJson(params);

        // Unlike the site lookup, this request sends the params JSON as the body directly, with no
        // digest or timestamp wrapper, to the SRM base URL.
        HttpSender httpSender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.srmOrderPagePath, "提货订单列表", data, new OnHttpResListener() {
            @Override
            public void doSuccess(String resdata, String s1, String s2, String s3) {
                try {
                    //解析数据，显示列表
                    OrderList orderList = JsonSerializer.getInstance().fromJson(resdata, OrderList.class);
                    List<OrderList.ResultListBean> list = orderList.getResultList();
                    // A refresh replaces the rows, while load-more appends the new page to the
                    // rows already shown.
                    if (isRefresh) adapter.clear();
                    adapter.addAll(list);
                    adapter.notifyDataSetChanged();
                    // When nothing is loaded, the error button takes the place of the whole
                    // refresh layout.
                    if (adapter.getCount() == 0) {
                        errorButton.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        errorButton.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (isRefresh) {
                        refreshLayout.n(true);//传入false表示刷新失败
                    } else {
                        refreshLayout.o(true);//传入false表示加载失败
                    }
                    // Only here, after the rows are applied, does the requested page become the
                    // new rollback point.
                    savedPageIndex = pageIndex;
                } catch (Exception e) {
                    // A parse failure shows the sender's third string argument. The dialog is
                    // still dismissed by the finally block.
                    ToastUtil2.show(getActivity(), s2, Toast.LENGTH_SHORT);
                    e.printStackTrace();
                } finally {
                    //运行对话框
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String s, String s1, String s2, String s3) {
                loadingDialog.dismiss();
                ToastUtil2.show(getActivity(), s2, Toast.LENGTH_SHORT);
                if (isRefresh) {
                    refreshLayout.n(false);//传入false表示刷新失败
                } else {
                    refreshLayout.o(false);//传入false表示加载失败
                }
                restorePageIndex(isRefresh);
            }

            @Override
            public void serveError(String s, String s1) {
                loadingDialog.dismiss();
                ToastUtil2.show(getActivity(), "连接服务器异常", Toast.LENGTH_SHORT);
                if (isRefresh) {
                    refreshLayout.n(false);//传入false表示刷新失败
                } else {
                    refreshLayout.o(false);//传入false表示加载失败
                }
                restorePageIndex(isRefresh);
            }

            @Override
            public void localError(String s, String s1) {
                loadingDialog.dismiss();
                ToastUtil2.show(getActivity(), "获取未处理订单失败！", Toast.LENGTH_SHORT);
                if (isRefresh) {
                    refreshLayout.n(false);//传入false表示刷新失败
                } else {
                    refreshLayout.o(false);//传入false表示加载失败
                }
                restorePageIndex(isRefresh);
            }
        });
        httpSender.setContext(getActivity());
        httpSender.setObject_array(false);
        httpSender.send(HttpSender.HttpMode.Post_SRM2);
    }

    private void restorePageIndex(boolean isRefresh) {
        // The isRefresh argument does not change the result: both kinds of failure restore the
        // same saved index.
        pageIndex = savedPageIndex;
    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.h refreshlayout) {
        // Load-more saves the current page, then asks for the next one without the dialog. For
        // example, pageIndex 1 becomes 2, and a failure sets it back to 1.
        savedPageIndex = pageIndex;
        pageIndex++;
        loadSiteInfo(false, false);
    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.h refreshlayout) {
        // Refresh saves the current page before going to 0, so a failed refresh keeps the earlier
        // position.
        savedPageIndex = pageIndex;
        pageIndex = 0;
        loadSiteInfo(true, false);
    }
}
