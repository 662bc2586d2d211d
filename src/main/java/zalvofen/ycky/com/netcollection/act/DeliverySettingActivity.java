/*
 * Manages the worker's terminal addresses. onCreate posts the worker code to the terminal address
 * list endpoint and appends the returned Data array to the list the adapter shows. Adding or
 * editing opens DeliverySettingEditActivity with request 10000 or 10001, and onActivityResult
 * merges the returned entity into that list. openEditor, onActionSelected and saveDestination are
 * public entry points taking an address entity. Selecting or deleting sends a raw JSON request,
 * and only a StatusCode accepted by isStartS updates DeliveryDestinationState.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.DeliverySettingAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryDestinationState;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliverySettingRouteAddressEntity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.util.JsonSerializer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delivery_destination_setting)
public class DeliverySettingActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;

    private LoadingDialog loadingDialog;
    private DeliverySettingAdapter adapter;
    /**
     * The adapter is given this same list instance, so changing it and calling refresh updates the
     * rows; it must not be reassigned.
     */
    private List<DeliverySettingRouteAddressEntity> addresses = new ArrayList<>();
    private DeliveryDestinationState destinationState;
    private DeliverySettingRouteAddressEntity selectedEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("终点站管理", R.mipmap.nav_return, R.mipmap.prompt);
        adapter = new DeliverySettingAdapter(this);
        adapter.setData(addresses);
        listView.setAdapter(adapter);
        loadAddresses();
        // Created after the load request is sent; only the select and delete callbacks use it, and
        // those follow user actions.
        destinationState = new DeliveryDestinationState();
    }

    private void loadAddresses() {
        // The dialog is created once and reused by later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        // trim requires the stored user id to be non-null.
        params.put("workerCode", PrefsStore.getUserId(this).trim());
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppLogger.error("返回数据", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("StatusCode");
                    // isStartS decides success from the StatusCode string; otherwise ErrorMessage
                    // is shown as a toast.
                    if (HttpBaseData2.isStartS(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        List<DeliverySettingRouteAddressEntity> list = JsonSerializer.getInstance().fromJson(jsonArray.toString(),
                                new TypeToken<List<DeliverySettingRouteAddressEntity>>() {
                                }.getType());
                        // Appends to the existing rows rather than replacing them.
                        addresses.addAll(list);
                        adapter.refresh();
                    } else {
                        String message = jsonObject.getString("ErrorMessage");
                        showToast(message);
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing field, is only logged, and the finally
                    // block still closes the dialog.
                    AppLogger.debug(":POST请求:----->", e.getMessage());
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String ex) {
                loadingDialog.dismiss();
                showToast("处理异常" + (ex == null ? "" : ex));
            }
        };
        // Sent with postObject and the params map, while sendAddressAction uses postRaw with a
        // JSON string.
        HttpHelper.postObject(ApiUrls.getRoutingUrl() + ApiPaths.terminalAddressListPath, params, callback);
    }

    @Event({R.id.app_back_click, R.id.btn_new_address, R.id.app_add_click})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_new_address:
                // Request 10000 marks a new address; onActivityResult appends the result.
                startActivityForResult(new Intent(this, DeliverySettingEditActivity.class),
                        10000);
                break;
            case R.id.app_add_click:
                showHelpDialog();
                break;
        }
    }

    /**
     * 打开终点站地址编辑
     *
     * @param entity
     */
    public void openEditor(DeliverySettingRouteAddressEntity entity) {
        Intent intent = new Intent(DeliverySettingActivity.this, DeliverySettingEditActivity.class);
        // The entity goes out as JSON under routeAddress, and request 10001 tells onActivityResult
        // to swap it.
        intent.putExtra("routeAddress", JsonSerializer.getInstance().toJson(entity));
        startActivityForResult(intent, 10001);
        // Remembered so onActivityResult can remove it before adding the edited copy.
        selectedEntity = entity;
    }

    public void onActionSelected(DeliverySettingRouteAddressEntity entity, int actionType) {
        // Action 1 selects and action 2 deletes, mapped to the request flags "1" and "0"; other
        // values do nothing.
        switch (actionType) {
            case 1://选择终点站
                sendAddressAction(entity, "1");
                break;
            case 2://删除终点站地址
                sendAddressAction(entity, "0");
                break;
        }
    }

    public void saveDestination(DeliverySettingRouteAddressEntity entity) {
        // Stores the entity locally without a request, unlike action 1, which stores it only after
        // the server accepts.
        destinationState.setDeliveryRouteAddressEntity(entity);
    }

    /**
     * 发送请求
     *
     * @param entity 终点站实体类
     * @param action 终点站标上
     */
    private void sendAddressAction(final DeliverySettingRouteAddressEntity entity, final String action) {
        String actionURL = null;
        String params = null;
        // Select sends the whole entity as JSON to the add endpoint; delete sends only the id,
        // turned into a string, e.g. {"terminalAddressId":"12"}.
        if ("1".equals(action)) {
            actionURL = ApiUrls.getRoutingUrl() + ApiPaths.addTerminalAddressPath;
            params = JsonSerializer.getInstance().toJson(entity);
        } else if ("0".equals(action)) {
            actionURL = ApiUrls.getRoutingUrl() + ApiPaths.deleteTerminalAddressPath;
            Map<String, String> param2 = new HashMap<>();
            param2.put("terminalAddressId", entity.getTerminalAddressId() + "");
            params = JsonSerializer.getInstance().toJson(param2);
        }
        HttpHelper.postRaw(actionURL, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppLogger.error("返回数据", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("StatusCode");
                    if (!HttpBaseData2.isStartS(code)) {
                        showToast(jsonObject.getString("ErrorMessage"));
                        return;
                    }
                    // Local state changes once isStartS accepts the StatusCode. Selecting stores
                    // the entity and posts it on the EventBus. Deleting clears the stored
                    // destination, whichever address was removed.
                    switch (action) {
                        case "1"://选择终点站
                            destinationState.setDeliveryRouteAddressEntity(entity);
                            EventBus.getDefault().post(entity);
                            break;
                        case "0"://删除终点站地址
                            destinationState.clear();
                            break;
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; no toast is shown.
                    Log.d(":POST请求:----->", e.getMessage());
                }
            }

            @Override
            public void onFailure(String ex) {
                showToast("处理异常" + (ex == null ? "" : ex));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The result key is routeaddress, all lowercase, while openEditor sends routeAddress.
            String routeAddress = data.getStringExtra("routeaddress");
            DeliverySettingRouteAddressEntity entity = JsonSerializer.getInstance().fromJson(routeAddress, DeliverySettingRouteAddressEntity.class);
            switch (requestCode) {
                case 10000:
                    addresses.add(entity);
                    adapter.refresh();
                    break;
                case 10001:
                    // List.remove relies on the entity's equals; the edited copy is appended at
                    // the end, so an edited row moves to the bottom.
                    addresses.remove(selectedEntity);
                    addresses.add(entity);
                    adapter.refresh();
                    break;
            }
        }
    }

    /**
     * 提示信息弹窗
     */
    private void showHelpDialog() {
        // The confirm listener is empty; the dialog only explains what setting a terminal adds to
        // route planning.
        new MessageDialog(this).build().setTitle("说明")
                .setMessage("设置终点站可以更加清楚明了的看出派件和到家的整个位置,便于规划线路,不设置则只能看出派件的位置")
                .alignMessageLeft()
                .setPositiveButton("我知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }

                }).show();
    }
}
