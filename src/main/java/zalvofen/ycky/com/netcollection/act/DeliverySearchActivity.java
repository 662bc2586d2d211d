/*
 * Lets the user filter and check intermediate stops from a dispatch-point list received as JSON,
 * then opens DriveRouteActivity with the chosen route. The first and last received points are kept
 * as fixed endpoints and left out of the adapter. Typing filters the adapter live and toggles the
 * clear button. On plan map the checked rows are wrapped between the two endpoints, serialized as
 * data, and this screen closes.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.DeliverySearchAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delivery_search)
public class DeliverySearchActivity extends BaseActivity {

    @ViewInject(R.id.label_quert_edittext)
    private EditText searchInput;
    @ViewInject(R.id.list_delivery)
    private ListView resultList;
    @ViewInject(R.id.txv_result_search)
    private TextView resultText;
    @ViewInject(R.id.bt_plan_map)
    private Button planMapButton;
    @ViewInject(R.id.label_quert_delete)
    private Button clearButton;

    private DeliverySearchAdapter adapter;
    /**
     * Taken from index 0 and the last index; both stay null when the list is empty or missing, and
     * are the same object when it holds one point.
     */
    private DispatchClusterPointModelBean firstStop;//第一站
    private DispatchClusterPointModelBean lastStop;//最后一家

    /**
     * Filters on every text change, including the clear button's setText(null), which leaves empty
     * text and hides that button.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            adapter.filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);

        Bundle bundle = getIntent().getExtras();
        // listData is the JSON written by DeliveryActivity; when it is empty a toast is shown and
        // an empty list is used.
        String datasource = bundle.getString("listData");

        List<DispatchClusterPointModelBean> list = null;
        if (!StringUtils.isEmpty(datasource)) {
            list = JsonSerializer.getInstance().fromJson(datasource, new TypeToken<List<DispatchClusterPointModelBean>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                firstStop = list.get(0);
                lastStop = list.get(list.size() - 1);
            }
        } else {
            showToast("没有派件清单");
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        adapter = new DeliverySearchAdapter(this);
        // subList(1, size - 1) drops both endpoints: 5 points give rows 1 to 3, exactly 2 give an
        // empty range, and 1 point leaves the adapter without data.
        if (list.size() > 1) {
            adapter.setData(list.subList(1, list.size() - 1));
        }
        resultList.setAdapter(adapter);
        searchInput.addTextChangedListener(searchWatcher);
    }

    @Event({R.id.app_back_click, R.id.label_quert_delete, R.id.txv_search, R.id.bt_plan_map})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.app_back_click://返回
                finish();
                break;
            case R.id.label_quert_delete://清除
                searchInput.setText(null);
                break;
            case R.id.txv_search:
                adapter.filter(searchInput.getText().toString());
                break;
            case R.id.bt_plan_map://开始绘制路线
                // Rows are chosen by their checked flag; if none is checked a toast is shown and
                // the screen stays open.
                List<DispatchClusterPointModelBean> savedList = adapter.getItems();
                if (savedList != null && !savedList.isEmpty()) {
                    List<DispatchClusterPointModelBean> selectedList = new ArrayList<>();
                    for (DispatchClusterPointModelBean bean : savedList) {
                        if (bean.getChecked()) {
                            selectedList.add(bean);
                        }
                    }
                    if (selectedList.size() == 0) {
                        showToast("请选择地址");
                        return;
                    }
                    // The endpoints wrap the selection: checked B and D with ends A and E give [A,
                    // B, D, E].
                    selectedList.add(0, firstStop);
                    selectedList.add(selectedList.size(), lastStop);
                    String jsonPoints = JsonSerializer.getInstance().toJson(selectedList);
                    Intent intent = new Intent(this, DriveRouteActivity.class);
                    intent.putExtra("data", jsonPoints);
                    startActivity(intent);
                    // Closing here means going back from the route screen skips this one.
                    finish();
                }
                break;
        }
    }

    /**
     * Runs the update on the UI thread, so it can be called from any thread; count fills the
     * action_result_search format string.
     */
    public void showResultCount(final int count) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                resultText.setText(String.format(getString(R.string.action_result_search), Integer.valueOf(count)));
            }

        });
    }
}
