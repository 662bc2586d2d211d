/*
 * Splash screen that, when the saved remember flag is "login", logs in in the background with the
 * stored account and encoded password while a splash animation plays. When the animation ends it
 * routes to the main or login screen. autoLogin sets navigateFlag to "no" whenever it has already
 * opened the login screen itself, and onAnimationEnd checks that flag so it does not open a second
 * screen; every branch then finishes this activity. The request and the animation run side by
 * side, and navigateFlag is only read when the animation ends, so a reply that arrives after that
 * no longer changes the route.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.util.Md5Digest;
import com.vallelia.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
    String account;
    String password;
    @ViewInject(R.id.splash_loading_item)
    private ImageView splash;
    /**
     * Stays "ok" unless a rejected, empty or failed auto-login sets it to "no"; only "no" stops
     * the animation end from opening the next screen.
     */
    String  navigateFlag="ok";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //*********************全屏代码***********************
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation needs API 19 (KITKAT) or higher, so older devices only get the
        // full-screen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        x.view().inject(this);
        account = PrefsStore.getUserId(this);
        password = PrefsStore.getUserPass(this);
        overridePendingTransition(R.anim.splash_fade_in,R.anim.splash_fade_out);
        String  autologin=PrefsStore.getCheckBox(this);

        if(autologin.equals("login")){
            //自动密码登录
            if (account.length() == 11 && !ToolUtil.isEmptyJson(account)) {
                autoLogin("1"); //电话登录
            } else if (account.indexOf("M") != -1) {
                autoLogin("2");  //员工登录
            } else {
                autoLogin("0");// 其他
            }
        }


            // The animation starts whether or not auto-login runs; only the routing at its end
            // depends on the flag and the login outcome.
            startSplashAnimation();
    }
    private void autoLogin(final String index) {

        Map<String, Object>  params=new HashMap<>();
        params.put("account",account);
        // The stored value is already the encoded digest of account + password that the login
        // screen sent; the password itself is never stored or sent.
        params.put("password", password);  //加密后的密码
        params.put("type",index);

        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String reason = obj.getString("reason");
                    String resultCode = obj.getString("resultCode");
                    // getJSONArray throws when resultInfo is missing or not an array; the catch
                    // below then only prints, leaving navigateFlag at "ok".
                    JSONArray j_resultInfo = obj.getJSONArray("resultInfo");



                    // An empty resultInfo shows the server reason and opens the login screen, so
                    // the animation end does not open MainAct.
                    if (j_resultInfo.length() == 0) {
                        showToast(reason);
                        LoginActivity.start(WelcomeActivity.this);
                        navigateFlag = "no";
                    } else {

                        // The length check repeats the outer branch, so only the result code
                        // decides here; on success the first resultInfo element is stored through
                        // saveLoginInfo along with the account, password and type.
                        if (HttpBaseData2.isStartS(resultCode) && j_resultInfo.length() != 0) {
                            JSONObject resultInfo = j_resultInfo.getJSONObject(0);
                            //登录成功：
                            LoginActivity.saveLoginInfo(WelcomeActivity.this, account, password, index,resultInfo.toString());

                            //设置别名：
                            final String alias= Md5Digest.md5Hex(account+ToolUtil.getDeviceUniqueId(WelcomeActivity.this));
                            PrefsStore.setAlias(WelcomeActivity.this, alias);
                            JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                }
                            });
                        } else {
                            LoginActivity.start(WelcomeActivity.this);
                            navigateFlag = "no";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A request failure logs the message, or an empty string when there is none, then
                // opens the login screen directly and marks navigateFlag so the animation end does
                // not navigate again.
                AppLogger.error("等待页请求失败", StringUtils.isEmpty(errorMessage) ? "" : errorMessage);
                //自动登录失败，跳转至登录主界面
                Intent intent;
                intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                navigateFlag = "no";
            }
        };
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl()+ ApiPaths.waiterLoginPath,params, callback);
    }

    /**
     * 动画监听
     */
    private void startSplashAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_loading);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //开始动画
                AppLogger.error("动画开始","======");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The remember flag is read again from preferences at the end instead of being
                // reused from onCreate.
                String autologin=PrefsStore.getCheckBox(WelcomeActivity.this);
                if(autologin.equals("login")){
                    final String autoLoginIndex = PrefsStore.getLogin(WelcomeActivity.this);
                    // Both branches do the same thing, so any stored login index, one of "0", "1"
                    // or "2" or not, leads to MainAct unless navigateFlag is "no", and the splash
                    // is finished either way.
                    if (autoLoginIndex.equals("1")||autoLoginIndex.equals("0")||autoLoginIndex.equals("2")) {
                        //登录成功：
                        if (!navigateFlag.equals("no")) {
                            MainAct.start2(WelcomeActivity.this);
                        }
                        finish();
                    } else {
                        //跳转至主界面：
                        if (!navigateFlag.equals("no")) {
                            MainAct.start2(WelcomeActivity.this);
                        }
                        finish();
                    }

                }else{
                    // Without the remember flag no login request was made, so navigateFlag is
                    // still "ok" here unless something else changed it, and the login screen
                    // opens.
                    if (!navigateFlag.equals("no")) {
                        LoginActivity.start(WelcomeActivity.this);
                    }
                    finish();
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation schedules the animation to run when the view is next drawn rather than
        // starting it at once; the routing in onAnimationEnd waits for it.
        splash.setAnimation(animation);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermissionResult(requestCode, grantResults);
    }

    private void checkPermissionResult(int permCode, int[] grantResults) {
        switch (permCode) {
            case 0:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权操作：
                } else {
                    //拒绝授权
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }




}
