/*
 * Lets the user enter an extra weight for a scanned code and posts it as a scan record. onCreate
 * shows the code received in the "recode" Intent extra. The title's right "提交" text calls
 * onSubmitClick, which requires a non-empty weight before it calls submitTransfer. submitTransfer
 * signs the fields as JSON params with a millisecond timestamp, a digest over params, appCode and
 * timestamp, and the appkey. It then handles the JSON reply according to its resultCode.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫描之后的附加重量，输入重量
 */
@ContentView(R.layout.activity_kg)
public class KgActivity extends BaseActivity {
    //重量编辑框
    @ViewInject(R.id.et_time_weight)
    private EditText weightEdit;

    //二维码
    String transferCode;
    //二维码显示
    @ViewInject(R.id.text_code_kg)
    private TextView codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("附重输入", R.mipmap.nav_return, 0);
        setSideTexts("", "提交");
        //获取二维码
        transferCode = getIntent().getStringExtra("recode");
        codeText.setText(transferCode);
    }

    @Event(value = {R.id.app_title_tv_right}, type = View.OnClickListener.class)
    private boolean onSubmitClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_tv_right:
                // Only emptiness is checked; the trimmed weight text is sent as entered, with no
                // numeric or range check here.
                if (!ToolUtil.isEmptyJson(weightEdit.getText().toString())) {
                    SVProgressHUD.a(KgActivity.this, "加载中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    submitTransfer(transferCode);
                } else {
                    SVProgressHUD.b(this, "重量不能为空", SVProgressHUD.SVProgressHUDMaskType.None);
                }
                break;
        }
        return true;
    }

    /*数据提交*/
    private void submitTransfer(String str) {
        final String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.scanRecordPath;
        Map<String, String> paramsMap3 = new HashMap<String, String>();

        Map<String, String> paramsMap5 = new HashMap<String, String>();
        // The value passed in is the transferCode field read from the Intent in onCreate.
        paramsMap5.put("transferCode", str);
        // assignSite and orderSource are fixed literals, the same for every submission.
        paramsMap5.put("assignSite", "999999");
        paramsMap5.put("orderSource", "店小二");
        paramsMap5.put("weight", weightEdit.getText().toString().trim());
        // The stored id is turned into text with every ".0" removed, e.g. "2048.0" becomes "2048".
        paramsMap5.put("idwaiterId", PrefsStore.getLitterer(KgActivity.this).toString().replace(".0", ""));

        String params2 = JsonSerializer.getInstance().toJson(paramsMap5);
        paramsMap3.put("params", params2);
        // One Date value feeds both the timestamp field and the digest input, keeping them
        // identical to the millisecond.
        Date now2 = new Date();
        paramsMap3.put("timestamp", ("" + now2.getTime()));
        // The digest input order is params, appCode, timestamp; Long.toString gives the same text
        // as the concatenation used for the timestamp field.
        String digest2 = StringCodec.encryptAndEncode(params2 + ApiPaths.appCode + Long.toString(now2.getTime()));
        paramsMap3.put("digest", digest2);
        paramsMap3.put("appkey", ApiPaths.appCode);

        HttpHelper.postParams(url, paramsMap3, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply that is not JSON, or that lacks "reason" or "resultCode", throws
                    // JSONException and ends in the catch below.
                    JSONObject result = new JSONObject(response);
                    String reason = result.getString("reason");
                    String code = result.getString("resultCode");
                    // Only a result code starting with "S" shows the reason and closes the screen.
                    // Any other code leaves the screen open and shows the reason.
                    if (code.startsWith("S")) {
                        com.ab.l.x.a(KgActivity.this, reason);
                        finish();
                    } else {
                        SVProgressHUD.b(KgActivity.this, reason, SVProgressHUD.SVProgressHUDMaskType.None);
                    }
                } catch (JSONException e) {
                    // On a parse error no reason is available, so the only other call is
                    // SVProgressHUD.d with this activity.
                    e.printStackTrace();
                    SVProgressHUD.d(KgActivity.this);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Any transport failure shows the same network prompt; msg itself is not
                // displayed.
                SVProgressHUD.b(KgActivity.this, "请检查网络是否连接", SVProgressHUD.SVProgressHUDMaskType.None);
            }
        });
    }
}
