/*
 * Lets a worker create or edit one delivery route address: province, city and area picked in a
 * three-level dialog, a typed detail address, and one routing label from a four-column grid.
 * onCreate parses any address passed in as JSON and fills the form from it. It then fetches the
 * worker's labels; when they arrive the list is replaced and the address's label is checked.
 * Tapping the add button asks for confirmation, builds the entity from the form and posts it with
 * a timestamp digest. On a success status the activity finishes with the saved address JSON as its
 * result.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.GridSpacingDecoration;
import zalvofen.ycky.com.netcollection.adapter.LabelEditAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AddressRouteLabelNew;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryLabelState;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliverySettingRouteAddressEntity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.InputDialog;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.ThreeLevelLinkageDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.LocationHelper;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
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

/**
 * Adds a new delivery route address or edits an existing one, together with
 * its province/city/area, detail address and routing label.
 */
@ContentView(R.layout.activity_delivery_destination_setting_edit)
public class DeliverySettingEditActivity extends BaseActivity {

    /** Three-level district picker dialog. */
    private ThreeLevelLinkageDialog cityPicker;

    /** Currently selected province. */
    private String province;

    /** Currently selected city. */
    private String city;

    /** Currently selected district/area. */
    private String area;

    /** Adapter for routing label grid. */
    private LabelEditAdapter labelAdapter;

    /** List of routing labels. */
    private List<AddressRouteLabelNew> labelList = new ArrayList<>();

    @ViewInject(R.id.txv_city)
    private TextView cityText;

    @ViewInject(R.id.edt_detail_address)
    private EditText detailAddressEdit;

    @ViewInject(R.id.grid_label)
    private RecyclerView labelGrid;

    private LocationHelper requestTask;
    /**
     * Created lazily by showLoading and reused for every request; the network callbacks dismiss
     * it, which relies on showLoading having run before each request.
     */
    private LoadingDialog loadingDialog;

    /** Existing route address entity (null if adding new). */
    private DeliverySettingRouteAddressEntity routeAddress;

    /** Dialog for entering a custom label. */
    private InputDialog labelInputDialog;

    private DeliveryLabelState labelState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labelState = new DeliveryLabelState();
        ToolUtil.initImmersionBar(this);

        this.setupTitleBar("新建地址", R.mipmap.nav_return, 0);
        this.setSideTexts("", "保存");

        // The grid has 4 columns, and the spacing decoration below is given the same count of 4.
        labelGrid.setLayoutManager(new GridLayoutManager(this, 4));
        labelGrid.addItemDecoration(new GridSpacingDecoration(4, this.buildDecorationOffsets(), false));
        labelAdapter = new LabelEditAdapter(this, labelList);
        labelGrid.setAdapter(labelAdapter);

        // The picker is given cityText; the listener below also keeps the three parts in fields
        // that buildRouteAddress reads at submit time.
        cityPicker = new ThreeLevelLinkageDialog(this, cityText);
        cityPicker.build();
        cityPicker.setOnAddressSelectedListener(new ThreeLevelLinkageDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String selectedProvince, String selectedCity, String selectedArea) {
                // Parts are joined with single spaces, e.g. province A, city B, area C shows "A B
                // C"; fillForm uses the same format.
                cityText.setText(selectedProvince + " " + selectedCity + " " + selectedArea);
                province = selectedProvince;
                city = selectedCity;
                area = selectedArea;
            }
        });

        // The extra holds a JSON address; when present the screen edits that object, and when
        // absent routeAddress stays null and a new entity is built on submit.
        String routeAddressStr = getIntent().getStringExtra("routeAddress");
        if (!StringUtils.isEmpty(routeAddressStr)) {
            routeAddress = JsonSerializer.getInstance().fromJson(routeAddressStr, DeliverySettingRouteAddressEntity.class);
            fillForm();
            // labelList is still empty here, so this finds no match; the check that takes effect
            // comes from updateLabels once the label request returns.
            selectCurrentLabel();
        }
        // Labels are requested in both add and edit modes, after the form is filled so the fetched
        // list can be matched against routeAddress.
        loadLabels();
    }

    /**
     * Keeps one LoadingDialog for the activity, creating it on first use and only changing its
     * message afterwards.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    // ======================== Labels ========================

    private void loadLabels() {
        showLoading("更新信息中...");
        Map<String, Object> params = new HashMap<>();
        params.put("worker_code", PrefsStore.getUserId(this));

        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    // Data is read as an array before the status is checked, so a reply whose Data
                    // is not an array throws and ends in the generic failure toast rather than the
                    // server's ErrorMessage.
                    JSONArray dataArray = jsonData.getJSONArray("Data");
                    String errorMessage = jsonData.getString("ErrorMessage");
                    String statusCode = jsonData.getString("StatusCode");
                    // Only a status accepted by HttpBaseData2.isStartS replaces the labels; any
                    // other shows the server's ErrorMessage and leaves the grid as it is.
                    if (HttpBaseData2.isStartS(statusCode)) {
                        // The array is turned back into text so updateLabels can parse it with a
                        // TypeToken into AddressRouteLabelNew objects.
                        String label = dataArray.toString();
                        Log.e("标签内容", label);
                        updateLabels(label);
                    } else {
                        showToast(errorMessage);
                    }
                } catch (Exception e) {
                    showToast("更新标签失败");
                    AppLogger.debug(":POST请求:----->", e);
                } finally {
                    // Runs after both the success and the exception path, so the dialog is closed
                    // whatever the reply contained.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                // A null error adds nothing, so only the fixed prefix is shown.
                showToast("更新标签异常" + (error == null ? "" : error));
                loadingDialog.dismiss();
            }
        };
        HttpHelper.postObject(ApiUrls.getRoutingUrl() + ApiPaths.labelPath, params, callback);
    }

    /**
     * Copies the passed-in address into the detail field and the province, city and area fields,
     * so an unchanged form submits the same location.
     */
    private void fillForm() {
        detailAddressEdit.setText(routeAddress.getDetailAddress());
        area = routeAddress.getArea();
        province = routeAddress.getProvince();
        city = routeAddress.getCity();
        cityText.setText(province + " " + city + " " + area);
    }

    /**
     * Checks the first label whose id equals the address's label id, e.g. label id 7 checks the
     * entry whose getAddressLabelId is 7 and stops; with no matching id nothing is checked.
     */
    private void selectCurrentLabel() {
        if (routeAddress == null) return;
        for (AddressRouteLabelNew label : labelList) {
            if (label.getAddressLabelId() == routeAddress.getLabelId().longValue()) {
                label.setChecked(true, false);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestTask != null) {
            requestTask.destroy();
        }
    }

    /**
     * Spacing values for GridSpacingDecoration: 30 above and 40 to the left of items, none on the
     * right or bottom.
     */
    private HashMap<String, Integer> buildDecorationOffsets() {
        HashMap<String, Integer> offsets = new HashMap<>();
        offsets.put("top_decoration", 30);
        offsets.put("left_decoration", 40);
        offsets.put("right_decoration", 0);
        offsets.put("bottom_decoration", 0);
        return offsets;
    }

    @Event({R.id.layout_choice_city, R.id.app_add_click, R.id.app_nav_submit})
    private void onViewClick(View view) {
        // The city row opens the picker; the add button goes through a confirmation dialog before
        // anything is sent.
        switch (view.getId()) {
            case R.id.layout_choice_city:
                cityPicker.show();
                break;
            case R.id.app_add_click:
                showSubmitConfirm();
                break;
        }
    }

    // ======================== Submit ========================

    /**
     * Builds the route address entity from the form state.
     */
    private DeliverySettingRouteAddressEntity buildRouteAddress() {
        // In edit mode the passed-in object itself is changed, so fields this screen doesn't set
        // keep their values and only the form fields below are overwritten.
        DeliverySettingRouteAddressEntity entity = routeAddress != null
                ? routeAddress
                : new DeliverySettingRouteAddressEntity();

        entity.setProvince(province);
        entity.setCity(city);
        entity.setArea(area);
        entity.setDetailAddress(detailAddressEdit.getText().toString());

        // The first checked label wins; if none is checked the entity keeps the label id and name
        // it already had, which for a new address are the entity's defaults.
        AddressRouteLabelNew selectedLabel = null;
        for (AddressRouteLabelNew label : labelList) {
            if (label.getChecked()) {
                selectedLabel = label;
                break;
            }
        }
        if (selectedLabel != null) {
            entity.setLabelId(selectedLabel.getAddressLabelId());
            entity.setLabelName(selectedLabel.getLabelName());
        }

        // Every submit stamps the current user as worker and sets isdel to 0, also when editing.
        entity.setWorkerCode(PrefsStore.getUserId(this));
        entity.setIsdel(0);
        // Only new addresses are set to isdefault 0; an edited address keeps its existing value.
        if (routeAddress == null) {
            entity.setIsdefault(0);
        }
        return entity;
    }

    /**
     * submitAddress runs only from the positive button; the negative button's listener does
     * nothing.
     */
    private void showSubmitConfirm() {
        new MessageDialog(this).build()
                .setTitle("提交")
                .setMessage("是否提交")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { submitAddress(); }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { /* no-op */ }
                })
                .show();
    }

    private void submitAddress() {
        showLoading("加载中...");
        DeliverySettingRouteAddressEntity entity = buildRouteAddress();

        Map<String, String> params = new HashMap<>();
        String address = JsonSerializer.getInstance().toJson(entity);
        // Milliseconds from Date.getTime() as decimal text; the same string is sent as timestamp
        // and mixed into the digest.
        String timestamp = "" + new Date().getTime();
        params.put("timestamp", timestamp);
        // The digest input is the entity JSON, then appCode, then the timestamp, joined with no
        // separators; changing the order or any of the three values changes the digest.
        params.put("digest", StringCodec.encryptAndEncode(address + ApiPaths.appCode + timestamp));
        params.put("appkey", ApiPaths.appCode);
        // The same JSON string goes into params and into the digest, so both describe exactly the
        // same address.
        params.put("params", address);

        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppLogger.error("返回数据", result);
                    String data = "";
                    String statusCode = "";
                    String errorMessage = "";
                    // A malformed reply leaves statusCode empty, and the result is then judged by
                    // isStartS on an empty string.
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        data = jsonData.getString("Data");
                        errorMessage = jsonData.getString("ErrorMessage");
                        statusCode = jsonData.getString("StatusCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (HttpBaseData2.isStartS(statusCode)) {
                        // When editing, the caller receives the locally built entity as JSON, not
                        // the server's Data.
                        if (routeAddress != null) {
                            Intent intent = new Intent();
                            // The result extra key is lowercase routeaddress, unlike the
                            // routeAddress extra read in onCreate.
                            intent.putExtra("routeaddress", JsonSerializer.getInstance().toJson(entity));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // For a new address the result is the server's Data string; if Data is
                            // empty the activity stays open with no message, and the finally only
                            // closes the loading dialog.
                            if (!StringUtils.isEmpty(data)) {
                                AppLogger.error("====", data);
                                Intent intent = new Intent();
                                intent.putExtra("routeaddress", data);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } else {
                        showToast(errorMessage);
                    }
                } catch (Exception e) {
                    // Any other exception is only logged; nothing is shown to the user.
                    Log.d(":POST请求:----->", e.getMessage());
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("处理异常" + (error == null ? "" : error));
                loadingDialog.dismiss();
            }
        };
        // Unlike loadLabels, which sends an object map through postObject, this sends the string
        // map through postParams.
        HttpHelper.postParams(ApiUrls.getRoutingUrl() + ApiPaths.addTerminalAddressPath, params, callback);
    }

    // ======================== Label input ========================

    private void showLabelInput() {
        // The dialog and its listener are built once and reused, so later calls only show it
        // again.
        if (labelInputDialog == null) {
            labelInputDialog = new InputDialog(this);
            labelInputDialog.build()
                    .setTitle("输入标签")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The input text is read when confirm is tapped and passed to
                            // validateLabelName.
                            validateLabelName(labelInputDialog.getInput());
                        }
                    })
                    .setNegativeButton("取消", null);
        }
        labelInputDialog.show();
    }

    private void validateLabelName(String name) {
        // A name failing StringUtils.isValidName shows a toast; a valid one only makes the adapter
        // redraw the current labelList.
        if (!StringUtils.isValidName(name)) {
            showToast("不能包含特殊字符");
        } else {
            labelAdapter.notifyDataSetChanged();
        }
    }

    private void updateLabels(String labels) {
        Type type = new TypeToken<List<AddressRouteLabelNew>>() {}.getType();
        List<AddressRouteLabelNew> labelList2 = JsonSerializer.getInstance().fromJson(labels, type);
        // A null or empty parsed list keeps the labels already shown instead of clearing the grid.
        if (labelList2 != null && !labelList2.isEmpty()) {
            this.labelList.clear();
            this.labelList.addAll(labelList2);
            labelAdapter.notifyDataSetChanged();
            // This is the call that can actually check the edited address's label, since the
            // fetched entries now exist in labelList.
            selectCurrentLabel();
        }
    }
}
