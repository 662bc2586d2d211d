/*
 * Looks up a shipment by its bill code and opens Order_resultactivity with the tracking detail.
 * The code is typed into the field, or comes from the launching intent when its "type" extra is
 * "cx". queryOrder posts the trimmed code to the tracking URL. A reply whose StatusCode starts
 * with "S" has its first Data element parsed into a resultInfoModel, and that model's detail list
 * is sent on as JSON. The scan button hands off to CaptureActivity and closes this screen, and the
 * no_net button shows whenever a query is skipped for lack of network.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Kuaidi;
import zalvofen.ycky.com.netcollection.enity.QueryList;
import zalvofen.ycky.com.netcollection.enity.YunDanEntity;
import zalvofen.ycky.com.netcollection.enity.resultInfoModel;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.b_2;
import com.vallelia.util.JsonSerializer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity {
    private EditText Quert_Edit;
    private Button Quert_delete;
    private Button Quert_code;
    private Button bt_submit;
    private List<QueryList> queryLists;
    private List<Kuaidi> kd;
    /**
     * Made visible when a query is skipped because the network is unavailable, and hidden again
     * each time queryOrder is started.
     */
    private Button no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        ToolUtil.initImmersionBar(this);
        //初始化TopBar
        setupTitleBar("快件查询", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        bindViews();
        // The watcher keeps the clear button in step with the field, so the button shows only
        // while there is text to clear.
        Quert_Edit.addTextChangedListener(textWatcher);
        Quert_Edit.requestFocus();//获取焦点
        Quert_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the field, which fires the watcher, and the watcher then
                // hides this button.
                Quert_Edit.setText(null);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b_2.a(QueryActivity.this, "加载中...", b_2.a_2.BlackCancel);
                if (!ToolUtil.isEmptyString(Quert_Edit.getText().toString())) {
                    // queryOrder is started only when the field is non-empty and the network is
                    // up; in the other two branches no request is sent.
                    if (ToolUtil.isNetworkAvailable(QueryActivity.this)) {
                        queryOrder();
                        no.setVisibility(View.GONE);
                    } else {
                        b_2.d(QueryActivity.this);
                        no.setVisibility(View.VISIBLE);
                    }
                } else {
                    b_2.b(QueryActivity.this, "运单不能为空", b_2.a_2.None);

                }


            }
        });
        Quert_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryActivity.this, CaptureActivity.class);
                intent.putExtra("type","0");
                QueryActivity.this.startActivity(intent);
                // Finishing right after starting the scanner keeps this screen off the back stack
                // under it.
                QueryActivity.this.finish();

            }
        });
        Intent intnet=getIntent();
        // With type "cx" the "code" extra is written into the field and queried at once, without a
        // submit press. The watcher is already attached at this point, so the clear button also
        // appears.
        if (intnet.getStringExtra("type").equals("cx")){
            Quert_Edit.setText(intnet.getStringExtra("code").toString());
            if (ToolUtil.isNetworkAvailable(QueryActivity.this)) {
                queryOrder();
                no.setVisibility(View.GONE);
            } else {
                no.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Trimmed bill code of the most recent query, overwritten each time queryOrder runs.
     */
    private String billCode;

    /**
     * Reads the field at call time, so the code must already be in it. What happens next is
     * decided in the callback: a message, or the result screen.
     */
    private void queryOrder() {
        HashMap<String, String> map = new HashMap<>();
        billCode = Quert_Edit.getText().toString().trim();
        map.put("billCode", billCode);
        final ResultCallback<String> result = new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The loading overlay goes first, so a message shown below stays.
                b_2.d(QueryActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("StatusCode");
                    // Any StatusCode that does not begin with "S" is reported as no such bill, and
                    // Data is never read.
                    if (!state.startsWith("S")) {
                        //无运单信息
                        b_2.b(QueryActivity.this, "暂无此运单信息", b_2.a_2.None);
                        return;

                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // An empty Data array returns with no message shown.
                    if (jsonArray.length() == 0) return;
                    // Only element 0 of Data is used. Its JSON text is mapped onto
                    // resultInfoModel, and any further elements are ignored.
                    resultInfoModel nodes = JsonSerializer.getInstance().fromJson(jsonArray.getString(0), resultInfoModel.class);
                    List<YunDanEntity> yundan = nodes.getDetail();
                    // A null or empty detail list gets the same no-record message as a non-"S"
                    // status.
                    if (yundan == null || yundan.size() == 0) {
                        b_2.b(QueryActivity.this, "暂无此运单信息", b_2.a_2.None);
                        return;
                    }
                    Intent intent = new Intent(QueryActivity.this, Order_resultactivity.class);
                    // The list is serialized back to a JSON string so it can travel as a plain
                    // string extra, alongside the model's code under "code".
                    intent.putExtra("data", JsonSerializer.getInstance().toJson(yundan));
                    intent.putExtra("code",nodes.getCode());
                    QueryActivity.this.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String e) {
                // Any transport failure reported by HttpHelper shows the cannot-reach-server
                // message, and nothing else changes.
                b_2.b(QueryActivity.this, "无法连接服务器", b_2.a_2.None);
            }
        };
        HttpHelper.postParams(ApiUrls.getTrackUrl(), map, result);
    }

    private void bindViews() {
        Quert_Edit = (EditText) findViewById(R.id.quert_edittext);
        Quert_delete = (Button) findViewById(R.id.quert_delete);
        Quert_code = (Button) findViewById(R.id.quert_code);
        bt_submit = (Button) findViewById(R.id.bt_login_submit);
        no = (Button) findViewById(R.id.no_net);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) Quert_delete.setVisibility(View.VISIBLE);
            else Quert_delete.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
