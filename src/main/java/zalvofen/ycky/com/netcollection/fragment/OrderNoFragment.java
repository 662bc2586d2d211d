/*
 * Shows two paged lists of pending orders, a send list and a pick list, each in its own
 * pull-to-refresh view, with a radio group choosing which one is visible. Each list is fetched by
 * a signed POST that carries a params JSON, a timestamp, a digest and the appkey. A successful
 * reply is parsed, merged into sendOrders or pickOrders, and copied into that list's adapter.
 * currentType (1 send, 2 pick) is the shared state: switchTab sets it, the pull callbacks read it
 * to pick the list to reload or page, and the empty checks compare each reply's type with it. Send
 * rows can be swiped to reject an order with a reason, which then reloads the current list.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.BillAdapter;
import zalvofen.ycky.com.netcollection.adapter.SimpleOrderAdapter;
import zalvofen.ycky.com.netcollection.enity.OrderEntity;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.myview.ActionSheetDialog;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenu;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuCreator;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuItem;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuListView;
import zalvofen.ycky.com.netcollection.newbean.NewOrderBean;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.orderno)
public class OrderNoFragment extends Fragment implements
        AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {
    /**
     * Created on the first getInstance call; nothing in this class ever resets it.
     */
    private static OrderNoFragment instance;
    //待派件
    @ViewInject(R.id.lv_order_send)
    private SwipeMenuListView sendListView;
    @ViewInject(R.id.order_send_pull)
    private AbPullToRefreshView sendPullView;
    //待揽件
    @ViewInject(R.id.lv_order_pick)
    private SwipeMenuListView pickListView;
    @ViewInject(R.id.order_pick_pull)
    private AbPullToRefreshView pickPullView;

    private SimpleOrderAdapter sendAdapter;
    private BillAdapter pickAdapter;



    @ViewInject(R.id.no_program_error)
    private Button noProgramButton;
    @ViewInject(R.id.order_type)
    private RadioGroup orderTypeGroup;

    private List<RefAgentOrder> sendOrders;
    private List<OrderEntity> pickOrders;
    private List<NewOrderBean.ResultInfoBean> newOrders;
    /**
     * Send page counter. loadSendOrders sends sendPage * 10 as pageIndex, so page 0 asks from 0
     * and page 2 asks from 20.
     */
    private int sendPage = 0;
    /**
     * Pick page counter. It starts at 0 and is sent as pageIndex unscaled, unlike sendPage.
     */
    private int pickPage = 0;
    /**
     * A value of 1 means the send list is shown and 2 means the pick list; reload, loadMore and
     * the empty checks all branch on this value.
     */
    private int currentType = 1;//当前列表是。默认列表1
    /**
     * Tab ids for switchTab are 0 and 1, while currentType uses 1 and 2; switchTab maps one to the
     * other.
     */
    private int sendType = 0;
    private int pickType = 1;

    /**
     * Synchronized so two callers cannot both see null and build two fragments; every later call
     * returns the same object.
     */
    public static synchronized OrderNoFragment getInstance() {
        if (instance == null) {
            instance = new OrderNoFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so those views
        // can be used from onActivityCreated on.
        return org.xutils.x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapters and both lists are created before the first load at the end, because that
        // load's callback clears and fills sendOrders and sendAdapter.
        super.onActivityCreated(savedInstanceState);
        //listView
        sendAdapter = new SimpleOrderAdapter(getActivity());
        sendListView.setAdapter(sendAdapter);
        pickAdapter = new BillAdapter(getActivity());
        pickListView.setAdapter(pickAdapter);
        //Data
        sendOrders = new ArrayList<RefAgentOrder>();
        pickOrders = new ArrayList<OrderEntity>();
        //swipe view listview
        sendPullView.setOnFooterLoadListener(this);
        sendPullView.setOnHeaderRefreshListener(this);

        pickPullView.setOnFooterLoadListener(this);
        pickPullView.setOnHeaderRefreshListener(this);
        //swipe menu
        this.initSwipeMenu();
        // Checking a radio button maps its id to sendType or pickType and calls switchTab, which
        // reloads that tab from its first page every time.
        orderTypeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
        // Only the send list is loaded at start, because currentType is set to 1 here. The pick list is
        // first loaded when its tab is chosen.
        currentType = 1;
        this.loadSendOrders(true, currentType);
    }

    /**
     * The empty button is hidden first so the old tab's state does not linger; the load callback
     * shows it again if the new list comes back empty. A tab value that matches neither id only
     * hides the button.
     */
    private synchronized void switchTab(int tab) {
        noProgramButton.setVisibility(View.GONE);
        if (tab == sendType) {// 待派件
            sendPullView.setVisibility(View.VISIBLE);
            pickPullView.setVisibility(View.GONE);
            currentType = 1;
            loadSendOrders(true, currentType);
        } else if (tab == pickType) {//待揽件
            sendPullView.setVisibility(View.GONE);
            pickPullView.setVisibility(View.VISIBLE);
            currentType = 2;
            loadPickOrders(true, currentType);
        }
    }

    /**
     * initSwipeMenuView send
     */
    private void initSwipeMenu() {
        // Each swiped row gets one menu item built from the tempview_no layout, 120 dp wide after
        // conversion to pixels for this screen.
        SwipeMenuCreator mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(getActivity());
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View inflate = layoutInflater.inflate(R.layout.tempview_no, null);
                delItem.setView(inflate);
                delItem.setWidth(DateUtil2.dpToPx(120, getActivity()));
                menu.addMenuItem(delItem);
            }
        };
        //set listener
        sendListView.setMenuCreator(mCreator);
        // The transfer code is read from sendOrders when the menu is clicked, so a refresh that
        // lands before a reason is picked does not change which order is rejected.
        SwipeMenuListView.OnMenuItemClickListener listener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position is used as an index into sendOrders, which was copied whole into the
                // adapter. index is ignored because the menu holds a single item.
                final String transferCode = sendOrders.get(position).getTransfercode();
                // Each of the four sheet items calls rejectOrder with the same transfer code and
                // uses its own label as the remark.
                new ActionSheetDialog(getActivity()).builder()
                        .setTitleVisible(false).setCancelable(false)
                        .addSheetItem("客户不寄了", ActionSheetDialog.PickerStyle.Blue,
                                new ActionSheetDialog.OnPickListener() {
                                    @Override
                                    public void onPick(int which) {
                                        rejectOrder(transferCode, "客户不寄了");
                                    }
                                })
                        .addSheetItem("信息输入错误", ActionSheetDialog.PickerStyle.Blue,
                                new ActionSheetDialog.OnPickListener() {
                                    @Override
                                    public void onPick(int which) {
                                        rejectOrder(transferCode, "信息输入错误");
                                    }
                                })
                        .addSheetItem("有违禁物品", ActionSheetDialog.PickerStyle.Blue,
                                new ActionSheetDialog.OnPickListener() {
                                    @Override
                                    public void onPick(int which) {
                                        rejectOrder(transferCode, "有违禁物品");
                                    }
                                })
                        .addSheetItem("其他", ActionSheetDialog.PickerStyle.Blue,
                                new ActionSheetDialog.OnPickListener() {
                                    @Override
                                    public void onPick(int which) {
                                        rejectOrder(transferCode, "其他");
                                    }
                                }).show();
            }
        };
        sendListView.setOnMenuItemClickListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 不参加拒单接口
     */
    private void rejectOrder(String transferCode, String remark) {
        // Posts a status change with type 2 for one order. The request is signed the same way as
        // the list loads.
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateOrderStatusPath;
        Map<String, String> rawParams = new HashMap<>();
        Map<String, String> rawDatas = new HashMap<>();
        rawDatas.put("transferCode", transferCode);
        rawDatas.put("type", "2");
        // replace drops every ".0", so a stored "1024.0" is sent as "1024".
        rawDatas.put("idwaiterId", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        rawDatas.put("remark", remark);
        JsonSerializer js = JsonSerializer.getInstance();
        String paramsJSON = js.toJson(rawDatas);
        rawParams.put("params", paramsJSON);
        // One Date supplies both the timestamp field and the digest input, so the two always carry
        // the same millisecond value.
        Date currentDate = new java.util.Date();
        rawParams.put("timestamp", currentDate.getTime() + "");
        // The digest is computed over the params JSON, the app code and that timestamp, joined in
        // this order.
        rawParams.put("digest",
                StringCodec.encryptAndEncode(paramsJSON + ApiPaths.appCode
                        + currentDate.getTime()));
        rawParams.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, rawParams, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("reason");
                    String code = object.getString("resultCode");
                    // Any resultCode starting with S counts as success. Only then is the reason
                    // shown and the current list reloaded from its first page; other codes show
                    // nothing, and an unparsable reply only prints a stack trace.
                    if (code.startsWith("S")) {
                        com.bigkoo.svprogresshud.b_2.b(getActivity(), msg,
                                com.bigkoo.svprogresshud.b_2.a_2.None);
                        reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                // A network failure only shows a hint; the list is not reloaded.
                com.ab.l.x.b(getActivity(), "请检查网络是否连接");
            }
        });
    }

    /**
     * updateEmpty
     */
    private void updateSendEmpty(int type) {
        // An empty list always hides its own pull view. The shared empty button is shown only if
        // type is still the visible list, so a late reply for the other tab does not cover the
        // current one. A non-empty reply for a hidden tab changes nothing.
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


    private void updateNewOrderEmpty(int type) {
        if (newOrders.size() == 0) {
            if (type == currentType)
                noProgramButton.setVisibility(View.VISIBLE);
            pickPullView.setVisibility(View.GONE);
        } else {
            noProgramButton.setVisibility(View.GONE);
            pickPullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 待派件
     */
    private void loadSendOrders(boolean refresh, int type) {

        // Fetches pending send orders ten at a time. A refresh restarts at page 0 and replaces the
        // list, while a load-more appends the next page.
        String url = ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.agentOrderByAgentPath;
        Map<String, String> rawParams = new HashMap<>();
        Map<String, Object> rawDatas = new HashMap<>();
        if (refresh) {
            sendPage = 0;
        }
        rawDatas.put("ordersite", PrefsStore.getAgentId(getActivity()).replace(".0", ""));
        rawDatas.put("pageSize", "10");
        // pageIndex is a row offset, not a page number: sendPage 3 gives 30.
        rawDatas.put("pageIndex", sendPage * 10);
        // This request sends type 1; OrderOkFragment sends type 0 to the same path.
        rawDatas.put("type", "1");
        JsonSerializer js = JsonSerializer.getInstance();
        String paramsJSON = js.toJson(rawDatas);
        rawParams.put("params", paramsJSON);
        Date currentDate = new java.util.Date();
        rawParams.put("timestamp", currentDate.getTime() + "");
        rawParams.put("digest",
                StringCodec.encryptAndEncode(paramsJSON + ApiPaths.appCode
                        + currentDate.getTime()));
        rawParams.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, rawParams, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("OrderNoFrg", "doSuccess: :" + response);
                try {
                    // A missing reason, resultCode or resultInfo throws here. The catch then rolls
                    // back the page and calls finishRefresh, as on failure.
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("reason");
                    String code = object.getString("resultCode");
                    String jsoninfo = object.getJSONArray("resultInfo").toString();
                    if (code.startsWith("S")) {
                        //Gson
                        Gson gson = new Gson();
                        List<RefAgentOrder> orders = gson.fromJson(
                                jsoninfo, new TypeToken<List<RefAgentOrder>>() {
                                }.getType());
                        // Old rows are removed only after the new page has parsed, so a failed
                        // refresh keeps showing the previous list.
                        if (refresh) {
                            sendOrders.clear();
                        }
                        sendOrders.addAll(orders);
                        // The adapter is rebuilt from the whole accumulated list each time, not
                        // just from the new page.
                        sendAdapter.clear();
                        sendAdapter.addAll(sendOrders);
                        updateSendEmpty(type);
                        finishRefresh(refresh, type);
                    } else {
                        // loadMore raised sendPage before this request, so a failed page is
                        // undone. For example, page 2 goes to 3 and fails, drops back to 2, and
                        // the next load-more asks for 3 again; the check stops it below 0.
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
     * 揽件列表
     */
    private void loadPickOrders(boolean refresh, int type) {
        // Fetches pending pick orders with status 0 for the stored agent code. pickPage is sent as
        // it is, so page 2 is pageIndex 2.
        String url = ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.myOrderListPath;
        Map<String, String> rawParams = new HashMap<>();
        Map<String, Object> rawDatas = new HashMap<>();
        if (refresh) {
            pickPage = 0;
        }
        rawDatas.put("agentCode", PrefsStore.getAgentCode(getActivity()).replace(".0", ""));
        rawDatas.put("pageSize", "10");
        rawDatas.put("pageIndex", pickPage);
        rawDatas.put("status", "0");
        JsonSerializer js = JsonSerializer.getInstance();
        String paramsJSON = js.toJson(rawDatas);
        rawParams.put("params", paramsJSON);
        String timestamp = Long.toString(new java.util.Date().getTime());
        rawParams.put("timestamp", timestamp);
        // The timestamp is made into a string once and used in both the field and the digest.
        rawParams.put("digest", StringCodec.encryptAndEncode(paramsJSON + ApiPaths.appCode + timestamp));
        rawParams.put("appkey", ApiPaths.appCode);

        HttpHelper.postParams(url, rawParams, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("resultCode");
                    // As for the send list, a non-success code rolls back pickPage and calls
                    // finishRefresh; it also shows the server's reason.
                    if (resultCode.startsWith("S")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("resultInfo");
                        int length = jsonArray.length();
                        String orderstring = jsonArray.toString();
                        Gson gson = new Gson();
                        List<OrderEntity> orderlist = JsonSerializer.getInstance().fromJson(orderstring, new TypeToken<List<OrderEntity>>() {
                        }.getType());
                        // As with the send list, the old rows are cleared only after a successful
                        // parse.
                        if (refresh) {
                            pickOrders.clear();
                        }
                        pickOrders.addAll(orderlist);
                        pickAdapter.clear();
                        pickAdapter.addAll(pickOrders);
                        updatePickEmpty(type);
                        finishRefresh(refresh, type);

                    } else {
                        if (pickPage > 0) {
                            pickPage--;
                        }
                        updatePickEmpty(type);
                        finishRefresh(refresh, type);
                        com.ab.l.x.b(getActivity(), jsonObject.getString("reason"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pickPage > 0) {
                        pickPage--;
                    }
                    updatePickEmpty(type);
                    finishRefresh(refresh, type);
                }
            }

            @Override
            public void onFailure(String exceptionMsg) {
                if (pickPage > 0) {
                    pickPage--;
                }
                updatePickEmpty(type);
                finishRefresh(refresh, type);
                // Unlike the send list, a network failure on the pick list also shows a toast.
                ToastUtil2.show(getActivity(), "请检查网络是否连接!", 0);
            }
        });
    }

    @Override
    public void a(AbPullToRefreshView view) {
        loadMore();
    }

    /**
     * Ends the pull state of the list named by type, not by currentType, so a reply for a tab
     * already left still finishes its own view. It calls b after a refresh and c after a
     * load-more; any other type does nothing.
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

    private void loadMore() {
        // The page counter is raised before the request; the load callbacks lower it again if the
        // page fails.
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

    private void reload() {
        // Called by pull-to-refresh and after a successful reject. It restarts whichever list
        // currentType names.
        if (currentType == 1) {
            loadSendOrders(true, currentType);
        } else if (currentType == 2) {
            loadPickOrders(true, currentType);
        }
    }
}
