/*
 * Lists the pending orders of one agent site and lets a waiter cancel them with a reason. onCreate
 * reads the agent and its orders from the intent extra "orders"; if there are no orders it
 * forwards to X_detailsActivity and finishes, otherwise initOrderList turns each order into a
 * RefAgentOrder row and sets up a swipe menu. Swiping a row and picking one of four reasons in a
 * bottom dialog calls cancelOrder, which removes the row once the server's result code starts with
 * "S". Rows can also be removed by a local broadcast with action "list", registered in onCreate
 * and unregistered in onDestroy.
 */
package zalvofen.ycky.com.netcollection.act;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.AgentOrderAdapter;
import zalvofen.ycky.com.netcollection.adapter.DialogItemAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenu;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuCreator;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuItem;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuListView;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.l.f;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_agentorder)
public class AgentOrderActivity extends BaseActivity {
    @ViewInject(R.id.list_agentorder)
    private SwipeMenuListView orderListView;

    /**
     * Agent record passed in by the caller; its agent-level fields are copied into every row, and
     * it is sent on unchanged to X_detailsActivity.
     */
    private NewAgentByWaiterID.ResultInfoBean agentOrder;

    /**
     * Row data shared with orderAdapter; it stays null when onCreate forwards without building the
     * list, which the receiver checks for.
     */
    private List<RefAgentOrder> orders;

    private AgentOrderAdapter orderAdapter;
    /**
     * Row whose swipe menu was opened last; the reason dialog and cancelOrder read orders at this
     * index, so it must be set before either runs.
     */
    private int selectedPosition;
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("list")) {
                // The position extra defaults to 0 when absent, so a broadcast without it removes
                // the first row; out-of-range positions are ignored.
                int position = intent.getIntExtra("position", 0);
                if (orders == null || orderAdapter == null || position < 0 || position >= orders.size()) {
                    return;
                }
                // removeItem takes the order off both orders, which the cancel dialog indexes, and
                // the rows.
                orderAdapter.removeItem(position);
                orderAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("list");
        // Registered before the empty-list check, so the receiver is also registered when the
        // screen finishes at once; onDestroy unregisters it in both cases.
        LocalBroadcastManager.getInstance(this).registerReceiver(orderReceiver, intentFilter);

        ToolUtil.initImmersionBar(this);
        Intent intent = getIntent();
        agentOrder = (NewAgentByWaiterID.ResultInfoBean) intent.getSerializableExtra("orders");
        // agentOrder is used without a null check, so callers must put a ResultInfoBean under
        // "orders".
        setupTitleBar(agentOrder.getAgentname(), R.mipmap.nav_return, 0);
        setSideTexts("", "详细");
        // With a null or empty order list there is nothing to show, so the details screen opens
        // with the same agent and this screen closes.
        if (agentOrder.getWaiterAgentSiteOrderModels() == null || agentOrder.getWaiterAgentSiteOrderModels().size() == 0) {
            Intent intent1 = new Intent(this, X_detailsActivity.class);
            intent1.putExtra("AgentOrder", "AgentOrder");
            intent1.putExtra("order", agentOrder);
            startActivity(intent1);
            finish();
        } else {
            initOrderList();
        }
    }

    /**
     * Opens the details screen with the same extras as the empty-list case, but keeps this screen
     * open.
     */
    @Event(value = {R.id.app_add_click}, type = View.OnClickListener.class)
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.app_add_click:
                Intent intent1 = new Intent(this, X_detailsActivity.class);
                intent1.putExtra("AgentOrder", "AgentOrder");
                intent1.putExtra("order", agentOrder);
                startActivity(intent1);
                break;
        }
    }


    private void initOrderList() {
        orders = new ArrayList<>();
        // One row per order model: code, date, transfer code and status come from the model, while
        // address, agent name, boss phone and agent id are copied from the agent. An agent with
        // three orders yields three rows that share the same address.
        for (int i = 0; i < agentOrder.getWaiterAgentSiteOrderModels().size(); i++) {
            RefAgentOrder refAgentOrder = new RefAgentOrder();
            refAgentOrder.setAddress(agentOrder.getAddress());
            refAgentOrder.setAgentname(agentOrder.getAgentname());
            refAgentOrder.setBossphone(agentOrder.getBossphone());
            refAgentOrder.setOrdercode(agentOrder.getWaiterAgentSiteOrderModels().get(i).getOrdercode());
            refAgentOrder.setOrderdate(agentOrder.getWaiterAgentSiteOrderModels().get(i).getOrderdate());
            refAgentOrder.setTransfercode(agentOrder.getWaiterAgentSiteOrderModels().get(i).getTransfercode());
            refAgentOrder.setOrderstatus(agentOrder.getWaiterAgentSiteOrderModels().get(i).getOrderstatus());
            refAgentOrder.setAgentSiteId(agentOrder.getAgentid());
            orders.add(refAgentOrder);
        }
        orderAdapter = new AgentOrderAdapter(this, orders);
        orderListView.setAdapter(orderAdapter);
        orderAdapter.setData(orders);
        // Each row gets one swipe item showing the tempview_fail layout, 120 dp wide, converted to
        // pixels for this screen's density; the click handler ignores index because there is only
        // this one item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {//左滑菜单
                SwipeMenuItem item;
                item = new SwipeMenuItem(AgentOrderActivity.this);
                View view = LayoutInflater.from(AgentOrderActivity.this).inflate(R.layout.tempview_fail, null);
                item.setView(view);
                item.setWidth(DateUtil2.dpToPx(120, AgentOrderActivity.this));
                menu.addMenuItem(item);
            }
        };
        // set creator
        orderListView.setMenuCreator(creator);
        orderListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A fresh dialog view is inflated and injected on every swipe click, so no
                // listeners carry over from an earlier dialog.
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_view, null);
                x.view().inject(dialogView);
                // Remembers the row so the reason handler, which runs later, knows which order to
                // cancel.
                selectedPosition = position;
                f.a(dialogView, Gravity.BOTTOM);//设置dialog的样式
                TextView cancelText = (TextView) dialogView.findViewById(R.id.cannel_text);
                ListView choiceList = (ListView) dialogView.findViewById(R.id.choice_one_list);
                List<String> reasons = Arrays.asList("客户不寄了", "信息填写错误", "有违禁物品", "其他");
                choiceList.setAdapter(new DialogItemAdapter(AgentOrderActivity.this, reasons));
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        f.f(dialogView);
                    }
                });
                choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        Log.e("TAG", "onItemClick: " + i);
                        // Each case sends as the remark the same text that reasons holds at that
                        // index, so the remark matches the line the user tapped.
                        switch (i) {
                            case 0:
                                cancelOrder(orders.get(selectedPosition).getTransfercode(), "客户不寄了");
                                f.f(dialogView);
                                break;
                            case 1:
                                cancelOrder(orders.get(selectedPosition).getTransfercode(), "信息填写错误");
                                f.f(dialogView);
                                break;
                            case 2:
                                cancelOrder(orders.get(selectedPosition).getTransfercode(), "有违禁物品");
                                f.f(dialogView);
                                break;
                            case 3:
                                cancelOrder(orders.get(selectedPosition).getTransfercode(), "其他");
                                f.f(dialogView);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a status change of type "1" for one order, with the chosen reason as the remark,
     * signed like the other requests with a digest over the params JSON plus app code plus the
     * timestamp sent alongside.
     */
    private void cancelOrder(String transfercode, String reason) {
        String addrUrl = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateOrderStatusPath;
        //打包参数
        Map<String, String> params = new HashMap<>();

        Map<String, Object> map = new HashMap<>();
        map.put("transferCode", transfercode);
        map.put("type", "1");
        map.put("remark", reason);
        // The waiter id goes under the key idwaiterId with every ".0" removed, so "57.0" becomes
        // "57".
        map.put("idwaiterId", PrefsStore.getLitterer(this).replace(".0", ""));

        String json = JsonSerializer.getInstance().toJson(map);
        //put参数
        params.put("params", json);

        //时间戳
        Date date = new Date();
        params.put("timestamp", date.getTime() + "");
        //签名
        params.put("digest", StringCodec.encryptAndEncode(json + ApiPaths.appCode + Long.toString(date.getTime())));
        //appCode
        params.put("appkey", ApiPaths.appCode);
        // Captures the row object now, because selectedPosition changes if another row is swiped
        // before the reply arrives.
        final RefAgentOrder cancelledOrder = orders.get(selectedPosition);
        HttpHelper.postParams(addrUrl, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("TAG", "reqSuccess: " + response);
                    JSONObject jso = new JSONObject(response);
                    // getString throws JSONException when reason is missing, which jumps to the
                    // catch and leaves the row in place.
                    jso.getString("reason");
                    // Only a resultCode starting with "S" counts as success; any other code leaves
                    // the list as it is and shows nothing.
                    if (jso.getString("resultCode").startsWith("S")) {
                        SVProgressHUD.b(AgentOrderActivity.this, jso.getString("reason"), SVProgressHUD.SVProgressHUDMaskType.None);
                        // The order captured when the request was sent is looked up again, since
                        // rows may have moved or gone while the request was pending.
                        int index = orders.indexOf(cancelledOrder);
                        if (index >= 0) {
                            orderAdapter.removeItem(index);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String request) {
                // A network failure only shows a toast; the row stays.
                AgentOrderActivity.this.showToast("请检查网络是否连接");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, so the receiver no longer fires after this screen
        // is destroyed.
        if (orderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(orderReceiver);
        }
        super.onDestroy();

    }
}
