/*
 * Signs a user in from an account field and a password field, posts the credentials, and on
 * success stores the returned profile in PrefsStore before opening MainAct. A submit click runs
 * validateInput, a network check and the account-format test that sets loginType, then
 * requestLogin, whose buildParams reads that same loginType. The shared loadingDialog is shown
 * before the request and dismissed on every reply path. The static saveLoginInfo maps the first
 * resultInfo entry into preferences, with a different field layout for type "1" than for types "0"
 * and "2". The stored account name is put back into the field on the next launch.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.c.a.f;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.Md5Digest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Launches this screen from any Context, adding no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @ViewInject(R.id.login_phone)
    private EditText phoneInput;
    @ViewInject(R.id.login_password)
    private EditText passwordInput;
    @ViewInject(R.id.bt_login_submit)
    private Button submitButton;
    @ViewInject(R.id.login_display)
    private Button loginDisplay;
    @ViewInject(R.id.tv_login_call)
    private RelativeLayout callLayout;
    @ViewInject(R.id.login_findpass)
    private LinearLayout findPassLayout;
    @ViewInject(R.id.just_fan)
    private ImageView fanImage;
    @ViewInject(R.id.login_cb)
    private CheckBox rememberCheckBox;
    /**
     * Tracks whether the password is shown in plain text; the eye button flips it on each click.
     */
    private boolean passwordVisible = false;
    private LoadingDialog loadingDialog;
    /**
     * Holds "1", "2" or "0", set on each submit before requestLogin runs; buildParams and the
     * success handler both read it.
     */
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede the next lines, since they touch the injected passwordInput and
        // phoneInput fields.
        x.view().inject(this);
        f.a(this).a().f();
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.requestFocus();
        // Pre-fills the account with the name that saveLoginInfo stored after the last successful
        // login.
        phoneInput.setText(PrefsStore.getUserId(this));
        ToolUtil.checkUpdate(this, "no");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog exists only once a submit has passed validation, so it can still be null
        // here.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Event(value = {R.id.bt_login_submit, R.id.tv_login_call, R.id.login_findpass, R.id.login_display}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_submit:
                // Empty fields stop here with a message, and no dialog or request is created.
                if (validateInput()) {
                    if (!ToolUtil.checkNetworkConnected(this)) {
                        return;
                    }
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setMessage("加载中...");
                    loadingDialog.show();
                    // 根据账号格式决定登录类型
                    if (ToolUtil.isPhoneNumber(phoneInput.getText().toString())) {
                        // The order of checks matters: a phone-format account gives "1" even if it
                        // contains "M". For example, "M001" gives "2" and "abc" gives "0".
                        loginType = "1";
                    } else if (phoneInput.getText().toString().indexOf("M") != -1) {
                        loginType = "2";
                    } else {
                        loginType = "0";
                    }
                    requestLogin();
                }
                break;
            case R.id.tv_login_call:
                PhoneUtils.showServiceDialog(this);
                break;
            case R.id.login_findpass:
                FindPassActivity.start(this);
                break;
            case R.id.login_display:
                // Changing the transformation method moves the cursor, so each branch sets the
                // selection back to the end of the text.
                if (!passwordVisible) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //密码可见（输入框中的密码设置为可见）
                    passwordInput.setSelection(passwordInput.length());
                    loginDisplay.setBackgroundResource(R.mipmap.eye_code_select_new);
                    passwordVisible = true;
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //密码不可见（输入框中的密码设置为不可见）
                    passwordInput.setSelection(passwordInput.length());
                    loginDisplay.setBackgroundResource(R.mipmap.eye_code_default_new);
                    passwordVisible = false;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press while the progress HUD is showing, only the HUD closes; super is
        // skipped, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && SVProgressHUD.isShowing(this)) {
            SVProgressHUD.dismiss(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 构造登录请求参数
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", phoneInput.getText().toString());
        // Only the password part is trimmed before it is joined to the raw account, so account
        // "abc" and password " pw " are encoded as "abcpw".
        params.put("password", StringCodec.encryptAndEncode(phoneInput.getText().toString() + passwordInput.getText().toString().trim()));
        // Type "2" accounts are sent as "0", so the server only ever sees "1" or "0".
        if ("1".equals(loginType)) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }

        return params;
    }

    private void requestLogin() {
        // The URL joins the agent base URL with the waiter login path.
        String requestUrl = ApiUrls.getAppAgentBaseUrl() + (ApiPaths.waiterLoginPath);
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                Log.e("请求响应 ", "new : " + o);
                try {
                    JSONObject loginObject = new JSONObject(o);
                    // A missing reason, resultCode or resultInfo key throws a JSONException, which
                    // goes to the catch below: the dialog closes, and no toast is shown.
                    String reason = loginObject.getString("reason");
                    String resultCode = loginObject.getString("resultCode");
                    JSONArray resultArray = loginObject.getJSONArray("resultInfo");
                    // An empty result list is treated as a failure whatever resultCode says, and
                    // the server's reason is shown.
                    if (resultArray.length() == 0) {
                        showToast(reason);
                        loadingDialog.dismiss();
                    } else {
                        JSONObject resultObject = resultArray.getJSONObject(0);
                        // Success requires both a non-empty resultInfo and a resultCode that
                        // begins with "S".
                        if (resultCode.startsWith("S")) {
                            // The checkbox state is saved as "login" or an empty string.
                            if (rememberCheckBox.isChecked()) {
                                PrefsStore.setCheckBox(LoginActivity.this, "login");
                            } else {
                                PrefsStore.setCheckBox(LoginActivity.this, "");
                            }
                            // Only the digest that the request sends is kept for auto-login, never the password.
                            saveLoginInfo(LoginActivity.this, phoneInput.getText().toString(), StringCodec.encryptAndEncode(phoneInput.getText().toString() + passwordInput.getText().toString().trim()), loginType, resultObject.toString());

                            // 推送别名
                            StringBuilder temp = new StringBuilder();
                            temp.append(phoneInput.getText().toString());
                            // append(boolean) adds "true" or "false", so account "abc" becomes
                            // "abctrue" before hashing. The MD5 hex of that string is saved as the
                            // alias and registered with JPush.
                            temp.append(ToolUtil.checkNetworkConnected(LoginActivity.this));
                            String displayName = Md5Digest.md5Hex(temp.toString());
                            PrefsStore.setAlias(LoginActivity.this, displayName);
                            JPushInterface.setAlias(LoginActivity.this.getApplicationContext(), displayName, new TagAliasCallback() {
                                @Override
                                public void gotResult(int code, String s, Set<String> set) {
                                    // The callback only logs the JPush result message; the login
                                    // continues without waiting for it.
                                    Log.d(":POST请求:----->", s);
                                }
                            });
                            // The dialog is dismissed before finish, so the window is not left
                            // attached to a closing activity.
                            loadingDialog.dismiss();
                            Intent intent = new Intent(LoginActivity.this, MainAct.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            showToast(reason);
                            loadingDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    Log.d(":POST请求:----->", e.getMessage());
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String o) {
                loadingDialog.dismiss();
                // A null failure message shows only the prefix.
                showToast("处理异常" + (o == null ? "" : o));
            }
        };
        HttpHelper.postObject(requestUrl, buildParams(), callback);
    }

    public static void saveLoginInfo(Context context, String userName, String password, String type, String loginInfo) {

        // The login type is stored first, so it is saved even if parsing below fails.
        PrefsStore.setLogin(context, type);

        // Types "0" and "2" read flat fields from loginInfo and clear the agent id and code.
        if ("0".equals(type) || "2".equals(type)) {
            PrefsStore.setAgentId(context, "");
            PrefsStore.setAgentCode(context, "");
            try {
                JSONObject loginObject = new JSONObject(loginInfo);
                // A JSONException on any missing key skips every setter after it, including the
                // stored user id and password.
                PrefsStore.setLitterer(context, loginObject.getString("idwaiterId"));
                PrefsStore.setDName(context, loginObject.getString("name"));
                PrefsStore.setDPhone(context, loginObject.getString("phone"));
                PrefsStore.setDCode(context, loginObject.getString("code"));
                PrefsStore.setUserId(context, userName);
                PrefsStore.setUserPass(context, password);
                PrefsStore.setXPicUrl(context, loginObject.getString("pic"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "0" is written only when the flag is not already "1".
            if (!PrefsStore.getDisLogin(context).equals("1")) {
                PrefsStore.setDisLogin(context, "0");
            }
        } else {
            // "1" is written only when the flag is not already "0".
            if (!PrefsStore.getDLogin(context).equals("0")) {
                PrefsStore.setDLogin(context, "1");
            }
            try {
                JSONObject loginObject = new JSONObject(loginInfo);
                // Type "1" keeps waiter details in the nested locWaiter object, and idwaiterId is
                // stored both as the litterer value and as the waiter code.
                JSONObject waiterObject = loginObject.getJSONObject("locWaiter");
                String waiterInfo = waiterObject.toString();
                PrefsStore.setCode(context, waiterObject.getString("code"));
                String idwaiterId = waiterObject.getString("idwaiterId");
                PrefsStore.setLitterer(context, idwaiterId);
                PrefsStore.setWaiterCode(context, idwaiterId);
                PrefsStore.setWaiterPhone(context, JsonSerializer.getInstance().getValue(waiterInfo, "phone").toString());
                PrefsStore.setWaiterName(context, JsonSerializer.getInstance().getValue(waiterInfo, "name").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These agent fields, the user id and the password are read outside the try block, so
            // they are stored even when the locWaiter parsing fails.
            PrefsStore.setAgentId(context, JsonSerializer.getInstance().getValue(loginInfo, "agentid").toString());
            PrefsStore.setAgentName(context, JsonSerializer.getInstance().getValue(loginInfo, "agentname").toString());
            PrefsStore.setBoss(context, JsonSerializer.getInstance().getValue(loginInfo, "boss").toString());
            PrefsStore.setAgentCode(context, JsonSerializer.getInstance().getValue(loginInfo, "agentcode").toString());
            PrefsStore.setUserId(context, userName);
            PrefsStore.setUserPass(context, password);
            PrefsStore.setPicUrl(context, JsonSerializer.getInstance().getValue(loginInfo, "pic").toString());
        }
    }

    /**
     * 监听密码框文字变化，用来显示/隐藏密码可见性按钮
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The eye button is visible only while the password field holds text.
            if (s.length() > 0) {
                loginDisplay.setVisibility(View.VISIBLE);
            } else {
                loginDisplay.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns false and shows a string resource for the first empty field, checking the account
     * before the password. The password is not trimmed here, so a password made only of spaces
     * passes this check.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            com.ab.l.x.a(this, R.string.usernull);
            return false;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            com.ab.l.x.a(this, R.string.pwdnull);
            return false;
        }
        return true;
    }
}
