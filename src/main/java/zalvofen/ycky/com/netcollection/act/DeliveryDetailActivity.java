/*
 * Lists the delivery routes for one terminal, parsed from the details extra, with the address
 * extra and the current row count in the header. Routes passed to addRoute and rows removed after
 * a 1001 result both mark the screen modified and are posted on the EventBus. Back and the title
 * button both go through finishWithResult, which returns the added routes as JSON under expList
 * with RESULT_OK, or RESULT_CANCELED when nothing changed.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.DeliveryDetailAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 线路单个终点站派件列表
 */
@ContentView(R.layout.activity_delivery_detail)
public class DeliveryDetailActivity extends BaseActivity {

    @ViewInject(R.id.list_delivery_detail)
    private ListView listView;
    @ViewInject(R.id.txv_delivery_address)
    private TextView addressText;

    DeliveryDetailAdapter adapter;
    private String address;
    /**
     * Routes collected through addRoute; these, not the removed rows, are what finishWithResult
     * returns.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> routes =
            new ArrayList();
    /**
     * Set by addRoute or by an OK result for request 1001; decides between RESULT_OK and
     * RESULT_CANCELED.
     */
    private boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("派件详情", R.mipmap.nav_return, 0);

        // The starting intent must carry extras, since the bundle is dereferenced directly.
        Bundle bundle = getIntent().getExtras();
        String json = bundle.getString("details");
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> data =
                JsonSerializer.getInstance().fromJson(json, new TypeToken<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean>
                        >() {
                }.getType());
        adapter = new DeliveryDetailAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(data);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        address = bundle.getString("address");
        // refreshTitle reads adapter.getItems, so it must run after setData; an address X with 3
        // rows shows X(3个运单).
        refreshTitle();
    }

    public void addRoute(DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean route) {
        routes.add(route);
        modified = true;
        // Posts the route object itself, so EventBus subscribers for that type see each addition.
        EventBus.getDefault().post(route);
    }

    private void finishWithResult() {
        if (modified) {
            Intent intent = new Intent();
            intent.putExtra("expList", JsonSerializer.getInstance().toJson(routes));
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void refreshTitle() {
        addressText.setText(address + "(" + adapter.getItems().size() + "个运单)");
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 is handled: the selected row leaves the adapter and
        // the title count drops by one, for example from 4 to 3.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            modified = true;
            adapter.getItems().remove(adapter.getSelectedItem());
            adapter.refresh();
            refreshTitle();
            // The event is the selected row's bill code as a String.
            EventBus.getDefault().post(adapter.getSelectedItem().getBillCode());
        }
    }
}
