/*
 * Lets a user reset their password with a phone number and a verification code. The code button
 * validates the number, starts a 60-second countdown that disables the button, and posts the
 * number to the verify-code endpoint. The submit button validates the number, requires the code
 * and both new-password fields, and checks that the two passwords match before it posts the reset.
 * Both requests are signed the same way: business fields go into JSON under "params", alongside a
 * millisecond timestamp, a digest over params, appCode and timestamp, and the appkey. A successful
 * reset closes the screen; the third control opens the service call dialog.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_findpass)
public class FindPassActivity extends BaseActivity {

    //编辑框输入内容
    @ViewInject(R.id.fpass_phone)
    private EditText phoneEdit;

    /**
     * Holds the verification code, not a password: its text is sent as "verifyCode" in
     * resetPassword.
     */
    @ViewInject(R.id.fpass_pass)
    private EditText passEdit;

    @ViewInject(R.id.fpass_newpass)
    private EditText newPassEdit;

    @ViewInject(R.id.fpass_nnewpass)
    private EditText confirmPassEdit;

    //获取验证码
    @ViewInject(R.id.fpass_code)
    private Button codeButton;

    //提交按钮
    @ViewInject(R.id.bt_pass_submit)
    private Button submitButton;

    /**
     * Created once in onCreate and reused for each code request; it is bound to codeButton and
     * drives that button's label and clickability.
     */
    private CodeCountDownTimer countDownTimer;

    //联系客服
    @ViewInject(R.id.tv_pass_call)
    private RelativeLayout callLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, FindPassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("找回密码", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        // 60 * 1000 ms in total with a tick every 1000 ms, so the button counts down one step per
        // second for a minute.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, codeButton);
    }

    @Event(value = {R.id.fpass_code, R.id.bt_pass_submit, R.id.tv_pass_call}, type = View.OnClickListener.class)
    private void onFindPassClick(View view) {
        switch (view.getId()) {
            case R.id.fpass_code:               //获取验证码
                // The countdown starts before the request is made and does not depend on its
                // outcome; an empty or malformed number starts nothing and sends nothing.
                if (!ToolUtil.isEmptyJson(phoneEdit.getText().toString()) && ToolUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    countDownTimer.start();
                    sendCode();
                } else {
                    com.ab.l.x.a(FindPassActivity.this, "手机号码规则错误");
                }
                break;

            case R.id.bt_pass_submit:           //提交修改的密码    三次密码
                // Checks run in order: phone format, then code, new password and confirmation all
                // non-empty, then the two passwords equal. The first check that fails shows its
                // own message and stops.
                if (!ToolUtil.isEmptyJson(phoneEdit.getText().toString()) && ToolUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    if (!ToolUtil.isEmptyJson(passEdit.getText().toString()) && !ToolUtil.isEmptyJson(newPassEdit.getText().toString()) && !ToolUtil.isEmptyJson(confirmPassEdit.getText().toString())) {
                        if (newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString().trim())) {
                            resetPassword();
                        } else {
                            SVProgressHUD.b(FindPassActivity.this, "两次输入的密码不一致", SVProgressHUD.SVProgressHUDMaskType.None);
                        }
                    } else {
                        com.ab.l.x.a(FindPassActivity.this, "请补全信息");
                    }
                } else {
                    com.ab.l.x.a(FindPassActivity.this, "手机号码规则不对哦");
                }
                break;
            case R.id.tv_pass_call:
                PhoneUtils.showServiceDialog(this);// 调用打电话公用类
                break;
        }
    }

    /*发送验证码*/
    private void sendCode() {
        //发送验证码
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Only this map's JSON goes into the digest; the outer map carries the wire fields params,
        // timestamp, digest and appkey.
        Map<String, String> paramsMap2 = new HashMap<String, String>();    //参与签名的内容
        paramsMap2.put("telphone", phoneEdit.getText().toString());
        String params = JsonSerializer.getInstance().toJson(paramsMap2);
        paramsMap.put("params", params);
        Date now = new Date();
        paramsMap.put("timestamp", (now.getTime() + ""));
        // The same Date supplies both the timestamp field and the digest input, so the two match
        // to the millisecond.
        String digest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + (now.getTime() + ""));
        paramsMap.put("digest", digest);
        paramsMap.put("appkey", ApiPaths.appCode);
        // Only success is handled here; the listener is given this activity and true, and any
        // other outcome is left to UploadHttpListener.
        HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.addVerifyCodePath, "获取验证码", paramsMap, new UploadHttpListener(FindPassActivity.this, true) {
            @Override
            public void doSuccess(String result, String method, String canshu, String access_token) {
                SVProgressHUD.b(FindPassActivity.this, "验证码已发送，请查收", SVProgressHUD.SVProgressHUDMaskType.None);
            }
        });
        httpSender.send(HttpSender.HttpMode.Post);
        httpSender.setContext(FindPassActivity.this);
    }

    /*修改密码*/
    private void resetPassword() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> paramsMap2 = new HashMap<String, String>();    //参与签名的内容
        paramsMap2.put("account", phoneEdit.getText().toString());
        paramsMap2.put("verifyCode", passEdit.getText().toString());
        // Each password is sent encoded rather than as typed, with the phone number prefixed
        // first: phone P and password abc feed "Pabc" to StringCodec.encryptAndEncode.
        paramsMap2.put("newPwd", StringCodec.encryptAndEncode(phoneEdit.getText().toString() + newPassEdit.getText().toString()));
        paramsMap2.put("confNewPwd", StringCodec.encryptAndEncode(phoneEdit.getText().toString() + confirmPassEdit.getText().toString()));
        paramsMap2.put("type", "2");
        String params = JsonSerializer.getInstance().toJson(paramsMap2);
        paramsMap.put("params", params);
        Date now = new Date();
        paramsMap.put("timestamp", (now.getTime() + ""));
        String digest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + (now.getTime() + ""));
        paramsMap.put("digest", digest);
        paramsMap.put("appkey", ApiPaths.appCode);
        HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.updatePwdPath, "修改密码", paramsMap, new UploadHttpListener(FindPassActivity.this, true) {
            @Override
            public void doSuccess(String result, String method, String canshu, String access_token) {
                com.ab.l.x.a(FindPassActivity.this, "修改密码成功");
                // The screen closes only from doSuccess, so an unsuccessful reset leaves the
                // inputs in place for another try.
                FindPassActivity.this.finish();
            }
        });
        httpSender.setContext(FindPassActivity.this);
        httpSender.send(HttpSender.HttpMode.Post);

    }

    // 倒计时
    private class CodeCountDownTimer extends CountDownTimer {
        private Button button;
        /**
         * Kept because onTick needs the tick length to turn the remaining milliseconds into a
         * count.
         */
        private long interval;

        // millisInFuture：倒计时总毫秒数；countDownInterval：调用 onTick() 的间隔毫秒数
        public CodeCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.interval = countDownInterval;
            this.button = button;

        }

        @Override
        public void onFinish() {
            // Restores the button label and lets the user request another code.
            button.setText("获取");
            button.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives the whole steps left, e.g. 45,300 ms remaining / 1000 = 45,
            // shown as "45秒后重试"; the button stays unclickable on every tick.
            button.setText((millisUntilFinished / interval) + "秒后重试");
            button.setClickable(false);

        }
    }
}
