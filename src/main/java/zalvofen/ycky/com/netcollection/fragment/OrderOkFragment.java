/*
 * Shows two paged lists of finished orders, sent and picked, switched by a radio group. Each list
 * is fetched by a signed POST, parsed with Gson when the code starts with S, collected in
 * sendOrders or pickOrders and copied whole into its adapter. currentType (1 send, 2 pick) is the
 * shared state: switchTab sets it, the pull callbacks a and b use it to choose a list, and the
 * empty checks compare each reply's type with it. The pick list counts pages from 1 and the send
 * list from 0.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.OkOrderAdapter;
import zalvofen.ycky.com.netcollection.adapter.BillAdapter;
import zalvofen.ycky.com.netcollection.enity.OrderEntity;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.orderok)
public class OrderOkFragment extends Fragment implements
        AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {
    /**
     * Created on the first getInstance call; nothing in this class resets it.
     */
    private static OrderOkFragment instance;
    //已经派件
    @ViewInject(R.id.orderOk_send_pull)
    private AbPullToRefreshView sendPullView;
    @ViewInject(R.id.lv_order_send)
    private ListView sendListView;
    //已揽件
    @ViewInject(R.id.orderOk_pick_pull)
    private AbPullToRefreshView pickPullView;
    @ViewInject(R.id.lv_order_pick)
    private ListView pickListView;
    //ListTemp
    private List<RefAgentOrder> sendOrders;
    private List<OrderEntity> pickOrders;
    private OkOrderAdapter sendAdapter;
    private BillAdapter pickAdapter;
    @ViewInject(R.id.program_error)
    private Button noProgramButton;
    @ViewInject(R.id.order_type)
    private RadioGroup orderTypeGroup;
    //status
    private int sendPage = 0;
    /**
     * Pick pages start at 1: a refresh resets the counter to 1 and rollbacks stop at 1, while
     * sendPage starts at 0.
     */
    private int pickPage = 1;
    private int currentType = 1;//当前列表是。默认列表1
    /**
     * Tab ids are 0 and 1, while currentType uses 1 and 2; switchTab maps one to the other.
     */
    private int sendType = 0;
    private int pickType = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields before
        // onActivityCreated uses them.
        return org.xutils.x.view().inject(this, inflater, container);
    }


    /**
     * Returns the shared instance.
     */
    public static synchronized OrderOkFragment getInstance() {
        // Synchronized so concurrent first calls still create only one fragment.
        if (instance == null) {
            instance = new OrderOkFragment();
        }

        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lists and adapters must exist before the first load at the end, whose callback fills
        // them.
        super.onActivityCreated(savedInstanceState);
        //Data
        sendOrders = new ArrayList<>();
        pickOrders = new ArrayList<>();
        //Adapter
        sendAdapter = new OkOrderAdapter(getActivity(), "0");
        sendListView.setAdapter(sendAdapter);
        pickAdapter = new BillAdapter(getActivity());
        pickListView.setAdapter(pickAdapter);
        //swipe View
        sendPullView.setOnFooterLoadListener(this);
        sendPullView.setOnHeaderRefreshListener(this);
        pickPullView.setOnFooterLoadListener(this);
        pickPullView.setOnHeaderRefreshListener(this);

        //点击事件
        orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.order_send:
                        switchTab(sendType);
                        break;
                    case R.id.order_pick:
                        switchTab(pickType);
                        break;
                    default:
                        break;
                }

            }
        });
        //加载
        currentType = 1;
        // Only the sent list loads here; the picked list first loads when its tab is checked.
        this.loadSendOrders(true, currentType);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The empty button is hidden first; the load callback shows it again if the chosen list is
     * empty. Any other tab value only hides the button.
     */
    private synchronized void switchTab(int tab) {
        noProgramButton.setVisibility(View.GONE);
        if (tab == sendType) {
            sendPullView.setVisibility(View.VISIBLE);
            pickPullView.setVisibility(View.GONE);
            currentType = 1;
            loadSendOrders(true, currentType);
        } else if (tab == pickType) {
            sendPullView.setVisibility(View.GONE);
            pickPullView.setVisibility(View.VISIBLE);
            currentType = 2;
            loadPickOrders(true, currentType);
        }
    }


    private void loadSendOrders(boolean refresh, int type) {
        // Same request as the pending send list but with type 0. pageIndex is sendPage * 10, so
        // page 1 asks from row 10.
        String url = ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.agentOrderByAgentPath;
        Map<String, String> rawParams = new HashMap<>();
        Map<String, Object> rawDatas = new HashMap<>();
        if (refresh) {
            sendPage = 0;
        }
        rawDatas.put("ordersite", PrefsStore.getAgentId(getActivity()).replace(".0", ""));
        rawDatas.put("pageSize", "10");
        rawDatas.put("pageIndex", sendPage * 10);
        rawDatas.put("type", "0");
        JsonSerializer js = JsonSerializer.getInstance();
        String paramsJSON = js.toJson(rawDatas);
        rawParams.put("params", paramsJSON);
        Date currentDate = new java.util.Date();
        rawParams.put("timestamp", currentDate.getTime() + "");
        // Both the timestamp field and the digest read the same Date, so they carry the same
        // millisecond value.
        rawParams.put("digest",
                StringCodec.encryptAndEncode(paramsJSON + ApiPaths.appCode
                        + currentDate.getTime()));
        rawParams.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, rawParams, new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("reason");
                    String code = jsonObject.getString("resultCode");
                    String ordinfo = jsonObject.getJSONArray("resultInfo").toString();
                    // Only a resultCode starting with S is parsed. A missing reason, resultCode or
                    // resultInfo throws before this point and goes to the catch.
                    if (code.startsWith("S")) {
                        Log.e("OrderOKFrg", "doSuccess: " + ordinfo);
                        Gson gson = new Gson();
                        List<RefAgentOrder> orders = gson.fromJson(
                                ordinfo, new TypeToken<List<RefAgentOrder>>() {
                                }.getType());
                        // The old rows are cleared only after a successful parse, so a failed
                        // refresh keeps the earlier list.
                        if (refresh) {
                            sendOrders.clear();
                        }
                        sendOrders.addAll(orders);
                        sendAdapter.clear();
                        sendAdapter.addAll(sendOrders);
                        updateSendEmpty(type);
                        finishRefresh(refresh, type);
                    } else {
                        // Undoes the increment from loadMore so the same page is asked for again
                        // next time; the check stops it below 0.
                        if (sendPage > 0) {
                            sendPage--;
                        }
                        updateSendEmpty(type);
                        finishRefresh(refresh, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (sendPage > 0) {
                        sendPage--;
                    }
                    updateSendEmpty(type);
                    finishRefresh(refresh, type);
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                if (sendPage > 0) {
                    sendPage--;
                }
                updateSendEmpty(type);
                finishRefresh(refresh, type);
            }
        });
    }

    /**
     * An empty list hides its pull view, but the shared button is shown only when type is still
     * the visible list. A non-empty reply for a hidden tab changes nothing.
     */
    private void updateSendEmpty(int type) {
        if (sendOrders.size() == 0) {
            if (type == currentType) {
                noProgramButton.setVisibility(View.VISIBLE);
            }
            sendPullView.setVisibility(View.GONE);
        } else if (type == currentType) {
            noProgramButton.setVisibility(View.GONE);
            sendPullView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Follows the same rule as updateSendEmpty, applied to pickOrders and pickPullView.
     */
    private void updatePickEmpty(int type) {
        if (pickOrders.size() == 0) {
            if (type == currentType) {
                noProgramButton.setVisibility(View.VISIBLE);
            }

            pickPullView.setVisibility(View.GONE);
        } else if (type == currentType) {
            noProgramButton.setVisibility(View.GONE);
            pickPullView.setVisibility(View.VISIBLE);
        }
    }

    //从这里调用
    @Override
    public void a(AbPullToRefreshView view) {
        // Load-more entry point; it raises the page of the current list.
        loadMore();
    }


    /**
     * Uses the type captured with the request, so a reply for a tab already left still finishes
     * its own view: b after a refresh, c after a load-more.
     */
    private void finishRefresh(boolean refresh, int type) {
        if (type == 1) {
            if (refresh) {
                sendPullView.b();
            } else {
                sendPullView.c();
            }
        } else if (type == 2) {
            if (refresh) {
                pickPullView.b();
            } else {
                pickPullView.c();
            }
        }
    }

    /**
     * 已揽件
     */
    private void loadPickOrders(boolean refresh, int type) {
        // Asks for status 1 on the same path the pending pick list queries with status 0. Page
        // numbers start at 1 and are sent unscaled.
        String url = ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.myOrderListPath;
        Map<String, String> rawParams = new HashMap<>();
        Map<String, Object> rawDatas = new HashMap<>();
        if (refresh) {
            // A refresh restarts at the first page, which is 1 for this list.
            pickPage = 1;
        }
        rawDatas.put("agentCode", PrefsStore.getAgentCode(getActivity()).replace(".0", ""));
        rawDatas.put("pageSize", "10");
        rawDatas.put("pageIndex", pickPage);
        rawDatas.put("status", "1");
        JsonSerializer js = JsonSerializer.getInstance();
        String paramsJSON = js.toJson(rawDatas);
        rawParams.put("params", paramsJSON);
        String timestamp = Long.toString(new java.util.Date().getTime());
        rawParams.put("timestamp", timestamp);
        rawParams.put("digest", StringCodec.encryptAndEncode(paramsJSON + ApiPaths.appCode + timestamp));
        rawParams.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, rawParams, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("OrderOkFrg", "pull_pick_new:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("reason");
                    String code = jsonObject.getString("resultCode");
                    String jsoninfo = jsonObject.getJSONArray("resultInfo").toString();
                    // Only a code starting with S is parsed. Here finishRefresh runs before
                    // updatePickEmpty, the reverse of the other branches, but both still run.
                    if (code.startsWith("S")) {
                        //Gson
                        Gson gson = new Gson();
                        List<OrderEntity> orders = gson.fromJson(
                                jsoninfo, new TypeToken<List<OrderEntity>>() {
                                }.getType());
                        if (refresh) {
                            pickOrders.clear();
                        }
                        pickOrders.addAll(orders);
                        pickAdapter.clear();
                        pickAdapter.addAll(pickOrders);
                        finishRefresh(refresh, type);
                        updatePickEmpty(type);
                    } else {
                        // Rollback stops at 1, the first page here. For example, page 1 goes to 2
                        // and fails, then returns to 1.
                        if (pickPage > 1) {
                            pickPage--;
                        }
                        updatePickEmpty(type);
                        finishRefresh(refresh, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pickPage > 1) {
                        pickPage--;
                    }
                    updatePickEmpty(type);
                    finishRefresh(refresh, type);
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                if (pickPage > 1) {
                    pickPage--;
                }
                updatePickEmpty(type);
                finishRefresh(refresh, type);
                // A network failure on the picked list also shows a toast.
                ToastUtil2.show(getActivity(), "请检查网络是否连接!", 0);
            }
        });
    }

    /**
     * The counter for the visible list is raised before the request, and the callback undoes it if
     * the page fails.
     */
    private void loadMore() {
        if (currentType == 1) {
            sendPage++;
            loadSendOrders(false, currentType);
        } else if (currentType == 2) {
            pickPage++;
            loadPickOrders(false, currentType);
        }
    }

    @Override
    public void b(AbPullToRefreshView view) {
        reload();
    }

    /**
     * Restarts whichever list currentType names; here only pull-to-refresh calls it.
     */
    private void reload() {
        if (currentType == 1) {
            loadSendOrders(true, currentType);
        } else if (currentType == 2) {
            loadPickOrders(true, currentType);
        }
    }


}
