/*
 * Collects feedback text and a contact account, then posts them to the feedback endpoint. Clicks
 * on the title's right "提交" text and on three radio buttons all reach onFeedbackClick. The radio
 * buttons switch the contact field's hint and keyboard type, and the submit branch validates input
 * before it calls submitFeedback. The contact field's hint also records which contact type is
 * selected, so the phone-number check depends on it. submitFeedback wraps the fields in a signed
 * request (JSON params, timestamp, digest, appkey) and reports the server's reason text or a
 * network message.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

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

@ContentView(value = R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    /**
     * Holds the feedback text itself; its value is sent under the "content" key.
     */
    @ViewInject(R.id.feedback_contect)
    private EditText contactEdit;

    /**
     * Holds the contact account; its value is sent under the "contact" key, and its hint and input
     * type follow the selected radio button.
     */
    @ViewInject(R.id.feedback_connect)
    private EditText connectEdit;

    @ViewInject(R.id.my_iphone)
    private RadioButton iphoneRadio;

    @ViewInject(R.id.my_iqq)
    private RadioButton qqRadio;

    @ViewInject(R.id.my_iweixin)
    private RadioButton weixinRadio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("意见反馈", R.mipmap.nav_return, 0);
        setSideTexts("", "提交");
        // Starts with a numeric keyboard, matching the phone option.
        connectEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Event(value = {R.id.app_title_tv_right, R.id.my_iphone, R.id.my_iqq, R.id.my_iweixin}, type = View.OnClickListener.class)
    private boolean onFeedbackClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_tv_right:   //提交意见反馈
                // Both fields must count as non-empty by ToolUtil.isEmptyJson before any format
                // check; otherwise the "请补全你的信息" prompt is shown and nothing is sent.
                if (!ToolUtil.isEmptyJson(connectEdit.getText().toString()) && !ToolUtil.isEmptyJson(contactEdit.getText().toString())) {
                    // The phone check runs only when the hint equals exactly the string set in the
                    // my_iphone branch below, so the two texts must stay identical; QQ and WeChat
                    // accounts are sent without a format check.
                    if (connectEdit.getHint().equals("请输入你的手机号码")) {          //输入的是手机号时
                        if (ToolUtil.isPhoneNumber(connectEdit.getText().toString())) {
                            submitFeedback();
                        } else {
                            SVProgressHUD.b(FeedbackActivity.this,"请输入正确的手机号码",SVProgressHUD.SVProgressHUDMaskType.None);
                        }
                    } else {
                        submitFeedback();
                    }
                } else {
                    SVProgressHUD.b(FeedbackActivity.this, "请补全你的信息", SVProgressHUD.SVProgressHUDMaskType.None);
                }
                break;
            case R.id.my_iphone:      //切换输入框
                connectEdit.setHint("请输入你的手机号码");
                connectEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.my_iqq:
                connectEdit.setHint("请输入你的QQ号码");
                connectEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // Only the WeChat option switches to a text keyboard; the phone and QQ options both
            // use digits.
            case R.id.my_iweixin:
                connectEdit.setHint("请输入你微信账号");
                connectEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        return true;
    }

    /*意见反馈接口*/
    private void submitFeedback() {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.addFeedbackPath;
        Log.e("TAG", "submit: 提交");
        Map<String, String> paramsMap3 = new HashMap<String, String>();

        // paramsMap5 holds the business fields; its JSON string is both sent as "params" and fed
        // into the digest, so both must come from this one serialization.
        Map<String, String> paramsMap5 = new HashMap<String, String>();
        paramsMap5.put("content", contactEdit.getText().toString().trim());
        // The stored id is turned into text and every ".0" is removed, e.g. a value printing as
        // "1024.0" is sent as "1024".
        paramsMap5.put("createId", PrefsStore.getLitterer(FeedbackActivity.this).toString().replace(".0", ""));
        paramsMap5.put("contact", connectEdit.getText().toString().trim());

        String params2 = JsonSerializer.getInstance().toJson(paramsMap5);
        paramsMap3.put("params", params2);
        // A single Date supplies both the "timestamp" field and the digest input, so they carry
        // the same millisecond value.
        Date now2 = new Date();
        paramsMap3.put("timestamp", (now2.getTime() + ""));
        // The digest covers params + appCode + timestamp in exactly that order; any change to the
        // order or to the JSON fields changes the input to StringCodec.encryptAndEncode.
        String digest2 = StringCodec.encryptAndEncode(params2 + ApiPaths.appCode + (now2.getTime() + ""));
        paramsMap3.put("digest", digest2);
        paramsMap3.put("appkey", ApiPaths.appCode);


        Log.e("TAG", "submit: 参数提交 :" + paramsMap3);

        HttpHelper.postParams(url, paramsMap3, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The reply must be JSON with a "reason" string; if parsing fails or the key is
                // absent, the exception is only printed and no message is shown.
                try {
                    JSONObject res = new JSONObject(response);
                    String reason = res.getString("reason");
                    com.ab.l.x.b(FeedbackActivity.this, reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Any transport failure shows one generic network prompt; msg itself is not
                // displayed.
                showToast("请检查网络是否连接");
            }
        });
    }
}
