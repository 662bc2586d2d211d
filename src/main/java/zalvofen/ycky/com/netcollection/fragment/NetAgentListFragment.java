/*
 * Shows the agent sites tied to the signed-in waiter id in a list that can be reloaded by pulling.
 * setupList, the method a and any local broadcast with action "list" call loadAgents(true). It
 * posts a signed request and, when the result code starts with "S", swaps the adapter rows for the
 * parsed ResultInfoBean list. b calls loadAgents(false), which adds the reply to the rows already
 * shown. Tapping a row opens AgentOrderActivity with the matching entry from resultInfos. Views
 * are injected in onCreateView, and the dialog, refresh layout and adapter are built afterwards in
 * onActivityCreated.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.act.AgentOrderActivity;
import zalvofen.ycky.com.netcollection.adapter2.AgentListAdapter;
import zalvofen.ycky.com.netcollection.base.TitleBar;
import zalvofen.ycky.com.netcollection.enity.AgentByWaiterID;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.b_2;
import com.scwang.smartrefresh.layout.d.d;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_newweb)
public class NetAgentListFragment extends TitleBar implements b_2, d {
    @ViewInject(R.id.netweb_list)
    private ListView netWebList;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private AgentListAdapter adapter;

    private List<AgentByWaiterID> agentList;

    private LoadingDialog loadingDialog;
    private List<NewAgentByWaiterID.ResultInfoBean> resultInfos;
    private List<AgentByWaiterID> agents;
    /**
     * Reloads the whole list whenever another screen sends the local "list" broadcast;
     * loadAgents(true) clears the old rows before the new ones go in.
     */
    private BroadcastReceiver listReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("list")) {
                loadAgents(true);
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle bundle) {
        // setupRefresh must run first: setupList ends in loadAgents, which calls
        // loadingDialog.show(), and only setupRefresh creates that dialog.
        super.onActivityCreated(bundle);
        setupRefresh();
        setupList();
    }

    private void setupList() {
        adapter = new AgentListAdapter(getActivity());
        netWebList.setAdapter(adapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("list");
        // The receiver is registered for the app's own broadcasts only, so onDestroy unregisters it
        // from the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listReceiver, filter);
        loadAgents(true);
    }

    private void setupRefresh() {
        loadingDialog = new LoadingDialog(getActivity());
        // The cast is needed because the fragment implements both d and b_2, and a has an overload
        // for each (OrderListFragment uses both); here only the d one is given this fragment.
        refreshLayout.a((com.scwang.smartrefresh.layout.d.d) this);
        refreshLayout.a(false);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so
        // netWebList and refreshLayout are set before onActivityCreated uses them.
        return x.view().inject(this, layoutInflater, viewGroup);
    }

    /**
     * With isRefresh true the adapter is cleared before the reply is added; with false the reply
     * is appended. On a code not starting with "S", or on a parse error, the rows stay as they
     * were.
     */
    private void loadAgents(final boolean isRefresh) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.agentSiteOrderPath;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        // The stored waiter id may end in ".0"; for example "1234.0" is sent as "1234".
        map.put("waiterId", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        String pms = JsonSerializer.getInstance().toJson(map);
        params.put("params", pms);
        // One Date feeds both the timestamp field and the digest, so the server sees the same
        // millisecond value in each.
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
                Log.e("TAG", "reqSuccess=======: netwebfrg " + result);
                try {
                    obj = new JSONObject(result);
                    // resultInfo is read before resultCode, so a reply without that array throws
                    // into the catch and shows the same empty-data toast as a failure code.
                    JSONArray array = obj.getJSONArray("resultInfo");
                    String resultCode = obj.getString("resultCode");
                    if (resultCode.startsWith("S")) {
                        // The TypeToken carries the generic List type that Java erases at runtime,
                        // so Gson can build ResultInfoBean objects and not plain maps.
                        resultInfos = JsonSerializer.getInstance().fromJson(array.toString(), new TypeToken<List<NewAgentByWaiterID.ResultInfoBean>>() {
                        }.getType());
                        if (isRefresh) {
                            adapter.clear();
                            refreshLayout.n(true);
                        }
                        adapter.addAll(resultInfos);
                    } else {
                        showToast("数据为空");
                        refreshLayout.n(false);
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    refreshLayout.n(false);
                    showToast("数据为空");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure only hides the dialog and asks the user to check the
                // connection; the rows shown stay as they are.
                loadingDialog.dismiss();
                showToast("请检查网络是否连接");
            }
        });
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.netweb_list)
    private void onAgentClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the tapped ListView row. The whole bean goes in as the "orders" extra, which
        // putExtra accepts only because ResultInfoBean is Serializable or Parcelable.
        NewAgentByWaiterID.ResultInfoBean rfa = resultInfos.get(position);
        Intent intent = new Intent(getActivity(), AgentOrderActivity.class);
        intent.putExtra("AgentOrder", "AgentOrder");
        intent.putExtra("agentid", rfa.getAgentid());
        intent.putExtra("orders", rfa);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listReceiver);
        super.onDestroy();
    }

    @Override
    public void a(h refreshlayout) {
        loadAgents(true);
    }

    @Override
    public void b(h refreshlayout) {
        // loadAgents sends no page field, so this asks for the same data as a and differs only in
        // keeping the current rows before adding the reply.
        loadAgents(false);
    }
}
