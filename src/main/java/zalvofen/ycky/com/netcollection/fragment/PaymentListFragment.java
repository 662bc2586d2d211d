/*
 * Shows a phone-scoped order list fetched from the agent order endpoint, with both pull-view
 * callbacks leading to the same signed request. onActivityCreated wires the pull view, reads the
 * "phone" argument, attaches the adapter and calls loadOrders only when the network check passes;
 * otherwise the empty button gets the no-network text. loadOrders signs a JSON params string with
 * a timestamp. Its success callback replaces the shared orders field, deletes cached database rows
 * whose order numbers came back, stores the list as JSON in preferences and refills the adapter.
 * refreshList and loadMore both wait a second, call loadOrders(true) and pass the orders field to
 * their completion step.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.UDListAdapter;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.ab.k.a_2;
import com.ab.k.b_2;
import com.ab.k.c_2;
import com.ab.l.q;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.DatabaseHelper;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.udfragment1)
public class PaymentListFragment extends Fragment implements AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {
    @ViewInject(R.id.ud_list2)
    private ListView orderListView;
    private UDListAdapter paymentAdapter;
    @ViewInject(R.id.ud_program_error2)
    private Button emptyButton;
    private List<UDOrderEntity> orders = new ArrayList<>();
    private String phone;
    /**
     * Snapshot of every cached UDOrderEntity row, read again on each successful load and used only
     * to find rows to delete.
     */
    private List<UDOrderEntity> cachedOrders;
    @ViewInject(R.id.ud_pull2)
    private AbPullToRefreshView pullToRefreshView;
    /**
     * refreshList sets this to 0 and loadMore adds 1, but loadOrders does not put it in the
     * request parameters.
     */
    private int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment registers itself for both pull directions: b(...) leads to refreshList and
        // a(...) to loadMore.
        this.pullToRefreshView.setOnHeaderRefreshListener(this);
        this.pullToRefreshView.setOnFooterLoadListener(this);
        // The fragment must be created with an arguments Bundle; without one this line throws, and
        // without the key phone stays null.
        phone = this.getArguments().getString("phone");
        paymentAdapter = new UDListAdapter(getActivity());
        orderListView.setAdapter(paymentAdapter);
        // The matching SVProgressHUD.d call is made on the no-network branch below and in both
        // callbacks of loadOrders.
        SVProgressHUD.a(getActivity(), "加载中", SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
        if (!ToolUtil.isNetworkAvailable(getActivity())) {
            SVProgressHUD.d(getActivity());
            emptyButton.setText("无网络");
            emptyButton.setVisibility(View.VISIBLE);
        } else {
            loadOrders(true);
        }
    }

    @Override
    public void a(AbPullToRefreshView view) {
        loadMore();
    }

    /**
     * replace=true clears the adapter before adding the new list. Every caller in this class
     * passes true, so each load replaces the shown rows.
     */
    private void loadOrders(boolean replace) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("state", "10");
        // A grid stored as "12.0" is sent as "12".
        paramsMap.put("grid", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        String params = JsonSerializer.getInstance().toJson(paramsMap);
        map.put("params", params);
        long timestamp = new Date().getTime();
        map.put("timestamp", timestamp + "");
        // The digest covers the exact params string and the same timestamp put in the map, so
        // params must not be re-serialized after this point.
        String digist = StringCodec.encryptAndEncode(params + ApiPaths.appCode + timestamp);
        map.put("digest", digist);
        map.put("appkey", ApiPaths.appCode);

        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.downOrderPath, "支付确认", map, new UploadHttpListener(getActivity(), true) {
            @Override
            public void doSuccess(String obj, String code, String jobj, String orderEntity) {
                // The reply can arrive after the fragment is detached, when getActivity() is null.
                if (!isAdded()) return;
                SVProgressHUD.d(getActivity());
                orders = JsonSerializer.getInstance().fromJson(obj, new TypeToken<List<UDOrderEntity>>() {
                }.getType());
                cachedOrders = DatabaseHelper.findAll(getActivity(), UDOrderEntity.class);
                // Drop locally cached orders that the server returned again
                for (int i = 0; i < orders.size(); i++) {
                    for (int j = 0; j < cachedOrders.size(); j++) {
                        if (orders.get(i).getOrderNumber().equals(cachedOrders.get(j).getOrderNumber())) {
                            DatabaseHelper.deleteByWhere(getActivity(), UDOrderEntity.class, "orderNumber='" + cachedOrders.get(j).getOrderNumber().replace("'", "''") + "'");
                        }
                    }
                }
                String json = JsonSerializer.getInstance().toJson(orders);
                // Overwrites the previously stored list with the server's list.
                PrefsStore.setUdOrderEntity(getActivity(), json);
                if (replace) {
                    paymentAdapter.clear();
                }
                paymentAdapter.addAll(orders);
                if (orders.size() != 0) {
                    orderListView.setVisibility(View.VISIBLE);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    orderListView.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void localError(String errTitle, String errMsg) {
                if (isAdded()) SVProgressHUD.d(getActivity());
            }
        });
        sender.setContext(getActivity());
        sender.send(HttpSender.HttpMode.Post_2);
        sender.setObject_array(false);
    }

    private void loadMore() {
        // The first c_2 callback waits a second, increments pageIndex and reloads with
        // replace=true, so load-more replaces the rows instead of appending. If an exception
        // occurs, it undoes the increment and clears the adapter.
        a_2 mAbTask = new a_2();

        b_2 item = new b_2();
        item.a(new c_2() {
            @Override
            public List<?> a() {
                try {
                    Thread.sleep(1000);
                    pageIndex += 1;
                    loadOrders(true);
                } catch (Exception e) {
                    pageIndex -= 1;
                    paymentAdapter.clear();
                    q.b(getActivity(), e.getMessage());
                }
                // Returns the orders field itself, not a copy.
                return orders;
            }

            @Override
            public void a(List<?> result) {
                if (result != null && result.size() > 0) {
                    // result is the orders field, so clearing it empties the list that loadOrders
                    // last stored.
                    result.clear();
                }
                pullToRefreshView.c();
            }
        });
        mAbTask.execute(item);
    }

    @Override
    public void b(AbPullToRefreshView view) {
        refreshList();
    }

    private void refreshList() {
        a_2 mAbTask = new a_2();

        b_2 item = new b_2();
        item.a(new c_2() {
            @Override
            public List<?> a() {
                // Any exception, including an interrupted sleep, is swallowed, and the current
                // orders are still returned.
                try {
                    Thread.sleep(1000);
                    // 改变pageIndex = 0;
                    pageIndex = 0;
                    loadOrders(true);

                } catch (Exception e) {
                }
                return orders;
            }

            @Override
            public void a(List<?> result) {
                // 更新数据
                paymentAdapter.clear();
                if (result != null && result.size() > 0) {
                    paymentAdapter.addAll(result);
                    paymentAdapter.notifyDataSetChanged();
                    result.clear();
                }
                pullToRefreshView.b();
            }
        });
        mAbTask.execute(item);
    }
}
