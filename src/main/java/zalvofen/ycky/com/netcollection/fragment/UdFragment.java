/*
 * Shows one page of orders for the phone number passed in the fragment arguments, and lets the
 * user pull on the list. onActivityCreated wires the pull listeners and adapter, opens a progress
 * HUD and, when the network is up, calls loadData(true); otherwise it shows the error button.
 * loadData posts a signed request, caches the parsed orders in PrefsStore and fills the adapter.
 * The pull gestures reach loadMore and refresh through methods a and b. The orders field is shared
 * between the network callback and the two pull tasks.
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
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.l.q;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The two listener interfaces are answered by method a, which calls loadMore, and method b, which
 * calls refresh.
 */
@ContentView(R.layout.udfragment2)
public class UdFragment extends Fragment implements AbPullToRefreshView.a_2,
        AbPullToRefreshView.b_2{
    @ViewInject(R.id.ud_list3)
    private ListView listView;
    @ViewInject(R.id.ud_pull3)
    private AbPullToRefreshView refreshView;
    @ViewInject(R.id.ud_program_error3)
    private Button errorButton;
    private UDListAdapter adapter;
    /**
     * Holds the list parsed from the last successful response. The pull tasks return this same
     * object as their result.
     */
    private List<UDOrderEntity> orders;
    /**
     * loadMore increments this and refresh resets it to 0. It is not put into the request
     * parameters.
     */
    private int pageIndex = 0;
    private String phone;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView.setOnHeaderRefreshListener(UdFragment.this);
        refreshView.setOnFooterLoadListener(UdFragment.this);
        // getArguments() must carry a "phone" entry before the activity is created, because the
        // value goes straight into every request.
        phone = getArguments().getString("phone");
        adapter = new UDListAdapter(getActivity());
        listView.setAdapter(adapter);
        // The HUD is dismissed in either case: at once in the offline branch below, or later in
        // doSuccess once a response arrives.
        SVProgressHUD.a(getActivity(), "加载中", SVProgressHUD.a_2.ClearCancel);
        if (ToolUtil.checkNetworkConnected(getActivity())) {
            loadData(true);
        } else {
            SVProgressHUD.d(getActivity());
            errorButton.setText("无网络");
            errorButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(boolean isRefresh) {
        Map<String,String> map = new HashMap<>();
        //参数
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("phone",phone);
        paramMap.put("state","20");
        // Removes ".0" from the stored value, so "1024.0" becomes "1024".
        paramMap.put("grid", PrefsStore.getLitterer(getActivity()).replace(".0",""));
        String json = JsonSerializer.getInstance().toJson(paramMap);

        long timestamp = new Date().getTime();

        // The digest covers the JSON params, the app code and the same timestamp sent in the map,
        // so all three must stay identical to the values put into the request.
        String verify = StringCodec.encryptAndEncode(json + ApiPaths.appCode + timestamp);

        map.put("timestamp",timestamp + "");
        map.put("params",json);
        map.put("digest",verify);
        map.put("appkey",ApiPaths.appCode);

        HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.downOrderPath,"已揽件",map,new UploadHttpListener(getActivity(),true){
            @Override
            public void doSuccess(String result, String s1, String s2, String s3) {
                // The response can arrive after the fragment has been detached, when getActivity()
                // would be null; this check stops any UI or prefs work then.
                if (!isAdded()) return;
                SVProgressHUD.d(getActivity());
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // UDOrderEntity objects rather than maps.
                orders = JsonSerializer.getInstance().fromJson(result,new TypeToken<List<UDOrderEntity>>(){}.getType());

                //将结果放入缓存
                String j = JsonSerializer.getInstance().toJson(orders);
                PrefsStore.setUdOrderEntity(getActivity(),j);
                // A refresh replaces the list contents, while any other call appends the new
                // orders to those already shown.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(orders);
                if (orders.size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    errorButton.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    errorButton.setVisibility(View.VISIBLE);
                }
            }
        });
        httpSender.setContext(getActivity());
        httpSender.send(HttpSender.HttpMode.Post_2);
        httpSender.setObject_array(false);
    }

    @Override
    public void a(AbPullToRefreshView abPullToRefreshView) {
        loadMore();
    }

    private void loadMore() {
        com.ab.k.a_2 task = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();
        item.a(new com.ab.k.c_2() {
            @Override
            public List<?> a() {
                try {
                    // Waits one second, then advances the page counter. If the sleep is
                    // interrupted, the counter is stepped back and orders is emptied.
                    Thread.sleep(1000);
                    pageIndex++;

                } catch (Exception e) {
                    pageIndex --;
                    orders.clear();
                    q.b(getActivity(),e.getMessage());
                }
                return orders;
            }

            @Override
            public void a(List< ?> result) {
                // result is the orders field object returned above, so clearing it also empties
                // the shared field.
                if (result != null && result.size() > 0) {
                    result.clear();
                }
                refreshView.c();
            }
        });
        task.execute(item);
    }

    @Override
    public void b(AbPullToRefreshView abPullToRefreshView) {
        refresh();
    }

    private void refresh() {
        com.ab.k.a_2 task = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();
        item.a(new com.ab.k.c_2() {
            @Override
            public List<?> a() {
                try {
                    Thread.sleep(1000);
                    pageIndex = 0;
                    // loadData only starts the request, and its own callback fills the adapter
                    // later. So the list returned here is whatever orders held from the previous
                    // response.
                    loadData(true);
                } catch (Exception e) {
                }
                return UdFragment.this.orders;
            }

            @Override
            public void a(List<?> result) {
                // The adapter is emptied even when result is null or empty, and is refilled only
                // from a non-empty result.
                adapter.clear();
                if (result != null && result.size() > 0) {
                    adapter.addAll(result);
                    adapter.notifyDataSetChanged();
                    result.clear();
                }
                refreshView.b();
            }
        });
        task.execute(item);
    }
}
