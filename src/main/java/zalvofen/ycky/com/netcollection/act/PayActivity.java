/*
 * Runs a waybill collect-payment screen. A bill code is typed or scanned into the edit box,
 * checked and loaded, and then one of two pay buttons requests a QR code for the customer to scan.
 * Every server step is preceded by a query for the employee's owner site, whose code and name are
 * kept in siteCode and siteName and sent with later requests. The chains are siteByEmpCode →
 * checkBillCode → queryOwnerSiteThenLoadBill → loadBill, and payWithType → qrCodePaymentFunction.
 * Payment success is detected either by a local "jpush" broadcast matching pCode or by a timer
 * polling the order by transactionId, and polling runs only while the QR dialog is showing.
 */
package zalvofen.ycky.com.netcollection.act;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.base.TestActivity;
import zalvofen.ycky.com.netcollection.bluetooth.BitmapEncoder;
import zalvofen.ycky.com.netcollection.enity.PayUser;
import zalvofen.ycky.com.netcollection.enity.User;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.StringUtils;
import com.vallelia.util.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {

    /**
     * These labels show the loaded bill: fillBillInfo writes them and contentCleanup blanks them,
     * and the pay buttons validate tvPayYno rather than the edit box.
     */
    @ViewInject(R.id.pay_rname)    private TextView tvPayRname;
    @ViewInject(R.id.pay_rphone)   private TextView tvPayRphone;
    @ViewInject(R.id.pay_address)  private TextView tvPayAddress;
    @ViewInject(R.id.pay_type)     private TextView tvPayType;
    @ViewInject(R.id.pay_total)    private TextView tvPayTotal;

    @ViewInject(R.id.pay_code)        private Button mCodeBtn;
    @ViewInject(R.id.pay_delete)      private Button mDeleteBtn;
    /**
     * Holds the bill code that checkBillCode and loadBill send through PaymentUtil, whereas
     * qrCodePaymentFunction sends the displayed tvPayYno instead.
     */
    @ViewInject(R.id.pay_edittext)    private EditText mEditText;

    /**
     * Enabled only after loadBill succeeds. editTextListener, each accepted scan and each submit
     * disable them again.
     */
    @ViewInject(R.id.alipay)   private ImageButton alipayBtn;
    @ViewInject(R.id.wechat)   private ImageButton wechatBtn;

    // 收款二维码 弹出提示对话框
    private Dialog mCustomDialog;
    /**
     * Views inside the QR dialog, found by initMCDialog. payQRCode receives the generated bitmap
     * and payText names the chosen pay method.
     */
    private ImageView payQRCode;
    private ImageView deleteIV;
    private TextView payText;

    /**
     * Created lazily by getLoadingDialog. showLoading shows it and whichever callback ends a
     * request chain dismisses it.
     */
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.pay_yno)
    private TextView tvPayYno;
    @ViewInject(R.id.pay_sname)
    private TextView tvPaySname;
    @ViewInject(R.id.pay_sphone) private TextView tvPaySphone;

    /**
     * Request code for the scan activity, and onActivityResult accepts a result only when it comes
     * back with this value (1).
     */
    public int requestCode = 1;
    /**
     * Fee type of the displayed bill: "" when the check returned an empty list, otherwise "0" or
     * "1" from the choice dialog. Only loadBill assigns it, and the pay buttons pass it on.
     */
    private String feeType;

    /**
     * Both fields are null whenever polling is stopped. stopPolling nulls them so that
     * startOrderPolling builds fresh ones, because a cancelled Timer or an already scheduled
     * TimerTask cannot be scheduled again.
     */
    Timer timer;
    OrderPollTask timerTask;
    /**
     * Transaction id from the last payment response. OrderPollTask sends it as the poll params,
     * and onStart requires it to be non-empty before resuming polling.
     */
    private String transactionId;

    //员工所属网点Code以及网点名称
    private String siteCode = "";
    /**
     * Both start empty and keep their last value when a site query fails, so a failed query sends
     * the previous site or empty strings.
     */
    private String siteName = "";

    /**
     * Listens for the local "jpush" broadcast. Spaces are removed from the message, and the text
     * from index 4 up to the first comma is compared with pCode; for "ABCD1234,xyz" the compared
     * text is "1234". On a match the QR dialog closes, the bill labels clear and the whole message
     * goes to TestActivity. A message with no comma makes indexOf return -1, so substring throws.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jpush")) {
                String m = intent.getStringExtra("jpush").replace(" ", "");
                String s = m.substring(4, m.indexOf(",")).replace(" ", "");
                s.equals(pCode);
                if (s.equals(pCode)) {
                    if (mCustomDialog.isShowing()) {
                        mCustomDialog.dismiss();
                    }
                    contentCleanup();
                    showToast("支付成功");
                    Intent payintent = new Intent(PayActivity.this, TestActivity.class);
                    payintent.putExtra("jpush", m);
                    startActivity(payintent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The QR dialog is built once here and reused for every payment, and the receiver and the
        // text watcher are set up before any request can start.
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("收款", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        registerMyReceiver();
        editTextListener();
        initMCDialog();
        // When notifications appear disabled, this prompts the user: "前往" opens the general system
        // settings screen, and the other button's listener does nothing.
        if (isNotificationAllowed(this) == false) {
            new MessageDialog(this)
                    .build()
                    .setTitle("提示")
                    .setMessage("没有通知栏权限，支付时会收不到支付成功的提示，是否前往打开 设置--通知和状态栏——通知管理")
                    .alignMessageLeft()
                    .setPositiveButton("前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent("android.settings.SETTINGS");
                            startActivity(mIntent);
                        }
                    })
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    // 检查是否允许通知权限
    private static final String CHECK_OP_METHOD = "checkOpNoThrow";  //AppOpsManager 类里检查应用权限状态的常量
    private static final String POST_NOTIFICATION_OP = "OP_POST_NOTIFICATION"; //AppOpsManager 类里检查是否允许发通知的权限
    /**
     * Looks up the hidden checkOpNoThrow(int, int, String) method and the OP_POST_NOTIFICATION
     * constant by reflection, then asks for the mode of that op for this app's uid and package.
     * Only mode 0, AppOpsManager.MODE_ALLOWED, yields true. Below API 19, or on any exception, the
     * result stays false, which makes onCreate show the permission prompt.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationAllowed(@NonNull final Context context) {
        boolean isAllowed = false;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class<?> appOpsManagerClass = Class.forName(AppOpsManager.class.getName());
                Method isPermitMethod = appOpsManagerClass.getMethod(CHECK_OP_METHOD, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotificationFiled = appOpsManagerClass.getDeclaredField(POST_NOTIFICATION_OP);
                // The field is static, so the argument passed to get is ignored and the boxed int
                // op code is returned.
                Integer value = (Integer) opPostNotificationFiled.get(Integer.class);
                int opMode = (Integer) isPermitMethod.invoke(mAppOps, new Object[]{
                        value,
                        Integer.valueOf(uid),
                        packageName
                });
                isAllowed = (opMode == 0);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAllowed;
    }

    /**
     * Posts a fixed notification with id 1 that opens MainAct when tapped. Posting again with the
     * same id replaces the earlier one rather than stacking it.
     */
    private void showpaysuc(){
        // 获取通知服务对象
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //传递PendingIntent
        Intent intent = new Intent(this, MainAct.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // 构建通知展示的内容
        Notification notification = new NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.llogo) // 设置状态栏内的小图标
            .setTicker("TickerText:" + "您有新短消息，请注意查收！")
            .setContentTitle("Notification Title") // 设置通知栏标题
            .setContentText("This is the notification message") // 设置通知栏显示内容
            .setContentIntent(pendingIntent) // 设置通知栏点击意图
            .setNumber(1)// 显示数量
            .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除该通知
        mNotificationManager.notify(1, notification);
    }

    // 注册推送消息接收广播
    private void registerMyReceiver() {
        // Only the "jpush" action sent through LocalBroadcastManager is matched, so only
        // broadcasts from inside this app's process reach mReceiver.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("jpush");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same LocalBroadcastManager used in registerMyReceiver, and
        // dismisses the loading dialog so it does not outlive the window.
        super.onDestroy();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        if (getLoadingDialog() != null)
            getLoadingDialog().dismiss();
    }

    /**
     * Shows the delete button only while the edit box has text. setText(null) from the delete
     * button or from a successful poll therefore hides it again.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 监听TextView中是否有输入内容
            if (s.length() > 0) {
                mDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private void editTextListener() {
        // The pay buttons start disabled so that no payment can be requested before a bill has
        // been checked and loaded.
        mEditText.addTextChangedListener(mTextWatcher);
        wechatBtn.setEnabled(false);
        alipayBtn.setEnabled(false);
    }

    /**
     * Lazily creates a single LoadingDialog, so every request path shows and dismisses the same
     * instance.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    // 接收二维码扫描回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return for requestCode 1. The scanned code arrives in the
        // "entity" extra and is placed in the edit box before the length check. When the length is
        // valid, the old bill is cleared and the pay buttons disabled before the new lookup
        // starts, so a stale bill cannot be paid.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String ynno = data.getStringExtra("entity");
            mEditText.setText(ynno);
            if (ToolUtil.isWaybillNumberLengthValid(mEditText.getText().toString(), this)) {
                contentCleanup();
                wechatBtn.setEnabled(false);
                alipayBtn.setEnabled(false);
                siteByEmpCode();
            }
        }
    }

    // 按钮点击事件
    @Event(type = View.OnClickListener.class, value = {R.id.pay_delete, R.id.pay_code,
            R.id.bt_pay_submit, R.id.alipay, R.id.wechat})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.pay_delete:
                mEditText.setText(null);
                break;
            case R.id.pay_code:
                // The scanner is opened with type "pay", and its result comes back to
                // onActivityResult under requestCode.
                Intent payIntent = new Intent(this, CaptureActivity.class);
                payIntent.putExtra("type", "pay");
                startActivityForResult(payIntent, requestCode);
                break;
            case R.id.bt_pay_submit:
                // Submit follows the same path as a scan: clear the labels, disable the pay
                // buttons, then start siteByEmpCode.
                if (ToolUtil.isWaybillNumberLengthValid(mEditText.getText().toString(), this)) {
                    if (submit) return;
                    submit = true;
                    contentCleanup();
                    wechatBtn.setEnabled(false);
                    alipayBtn.setEnabled(false);
                    siteByEmpCode();
                    submit = false;
                }
                break;
            case R.id.alipay:
                // The pay buttons validate tvPayYno, the bill last loaded by loadBill, and pass
                // the feeType that loadBill stored with it.
                if (ToolUtil.isWaybillNumberLengthValid(tvPayYno.getText().toString(), this)) {
                    payWithType("支付宝", feeType);
                }
                break;
            case R.id.wechat:
                if (ToolUtil.isWaybillNumberLengthValid(tvPayYno.getText().toString(), this)) {
                    payWithType("微信", feeType);
                }
                break;
        }
    }

    /**
     * 查询所属站点
     */
    private void siteByEmpCode() {
        // The loading dialog shown here stays up into checkBillCode, whose callbacks dismiss it.
        // Success, parse error and every failure callback all continue to checkBillCode, so the
        // bill is checked even when no site was found.
        showLoading();
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点",
                paramsAppkey(), new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String result, String methodName, String canshu, String resultArr) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Only the first array element is read. An empty array throws JSONException,
                    // which dismisses the dialog before finally still runs the bill check.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    siteCode = jsonObject.getString("ownerSiteCode");
                    siteName = jsonObject.getString("ownerSite");
                } catch (JSONException e) {
                    getLoadingDialog().dismiss();
                    e.printStackTrace();
                } finally {
                    checkBillCode();
                }
            }
            @Override
            public void doFailure(String error_msg, String methodName, String canshu, String error_code) {
                showToast(canshu);
                checkBillCode();
            }
            @Override
            public void serveError(String methodName, String error_msg) {
                checkBillCode();
            }
            @Override
            public void localError(String error_msg, String exceptinCode) {
                super.localError(error_msg, exceptinCode);
                checkBillCode();
            }
        });
        sender.setContext(this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    /**
     * 生成按员工编号查询站点的请求参数
     */
    private Map<String, Object> paramsAppkey() {
        // Builds the signed request shared by the three site queries. params is the JSON
        // {"empCode": user id}, timestamp is the current time in milliseconds, and digest is
        // StringCodec.encryptAndEncode over params + appCode + timestamp in that order. With
        // params P, app code A and time T, the digest input is simply the concatenated text PAT.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        Map<String, String> map = new HashMap<String, String>();
        String userDCode = PrefsStore.getUserId(this).trim();
        map.put("empCode", userDCode);
        String params = JsonSerializer.getInstance().toJson(map);
        paramsMap.put("params", params);
        String ctime = new Date().getTime() + "";
        paramsMap.put("timestamp", ctime);
        String digest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + ctime);
        paramsMap.put("digest", digest);
        paramsMap.put("appkey", ApiPaths.appCode);
        return paramsMap;
    }

    /**
     * 生成运单查询请求参数
     */
    private Map<String, String> PaymentUtil(String feeType) {
        // Builds the bill request: a PayUser with the employee code and name from PrefsStore, the
        // current siteCode and siteName (null becomes ""), and the trimmed edit-box text as bill
        // code. feeType is set only when non-empty, so checkBillCode's null and the "" path both
        // leave it unset, while "0" or "1" are sent. The digest is made as in paramsAppkey.
        Map<String, String> paramsMap1 = new HashMap<String, String>();
        PayUser user = new PayUser();
        User user1 = new User();
        user1.setEmpCode(PrefsStore.getDCode(this).trim());
        user1.setEmpName(PrefsStore.getDName(this).trim());
        user1.setSiteCode(siteCode == null ? "" : siteCode);
        user1.setSiteName(siteName == null ? "" : siteName);
        user.setUser(user1);
        user.setBillCode(mEditText.getText().toString().trim());
        if (!StringUtils.isEmpty(feeType)) {
            user.setFeeType(feeType);
        }
        String params = JsonSerializer.getInstance().toJson(user);
        paramsMap1.put("params", params);
        String ctime = new Date().getTime() + "";
        paramsMap1.put("timestamp", ctime);
        String digest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + ctime);
        paramsMap1.put("digest", digest);
        paramsMap1.put("appkey", ApiPaths.appCode);
        return paramsMap1;
    }

    /**
     * 校验运单
     */
    private void checkBillCode() {
        // Checks the bill with no fee type. When isStartS accepts the result code, a result info
        // of "[]" loads the bill with fee type "". Any other list asks the user to choose "0" (运费)
        // or "1" (代收货款) before loading. Otherwise the result info is read as an array whose first
        // object maps the bill code to a message; for bill "12345" the toast shows the value under
        // key "12345". Exceptions are only logged, which leaves the pay buttons disabled.
        ResultCallback stringCallback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                getLoadingDialog().dismiss();
                AppLogger.error("支付验证返回", "new : " + response);
                try {
                    HttpBaseData2 data = JsonSerializer.getInstance().fromJson(response,
                            HttpBaseData2.class);
                    if (HttpBaseData2.isStartS(data.getResultCode())) {
                        if (data.getResultInfo().toString().equals("[]")) {
                            queryOwnerSiteThenLoadBill("");
                        } else {
                            // 选择运费还是代收货款支付
                            new MessageDialog(PayActivity.this)
                                    .build()
                                    .setTitle("请选择运费或代收货款")
                                    .setMessage(" ")
                                    .alignMessageLeft()
                                    .setPositiveButton("运费", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            queryOwnerSiteThenLoadBill("0");
                                        }
                                    })
                                    .setNegativeButton("代收货款", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            queryOwnerSiteThenLoadBill("1");
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        JSONArray jsonArray = new JSONArray(data.getResultInfo().toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String str2 = mEditText.getText().toString().trim();
                        String str3 = jsonObject.getString(str2);
                        showToast(str3);
                    }
                } catch (Exception e) {
                    AppLogger.debug(":POST请求:----->", e.getMessage());
                }
            }

            @Override
            public void onFailure(String response) {
                // An empty failure text is replaced by the fixed connection-failed message before
                // it is shown.
                showToast(StringUtils.isEmpty(response) ? "连接服务器失败" : response);
                AppLogger.error("reqError", response);
                getLoadingDialog().dismiss();
            }
        };
        HttpHelper.postParams(ApiUrls.getPaymentBaseUrl()
                        + ApiPaths.checkWayBillPath, PaymentUtil(null), stringCallback);

    }

    /**
     * 再次查询所属站点后加载运单信息
     */
    private void queryOwnerSiteThenLoadBill(final String feeTypeForAfter) {
        // Repeats the site query, then calls loadBill with the chosen fee type on success, parse
        // error and every failure callback, so the bill loads even without a site. This method
        // does not call showLoading itself.
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点",
                paramsAppkey(), new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String result, String methodName, String canshu, String resultArr) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    siteCode = jsonObject.getString("ownerSiteCode");
                    siteName = jsonObject.getString("ownerSite");
                } catch (JSONException e) {
                    getLoadingDialog().dismiss();
                    e.printStackTrace();
                } finally {
                    loadBill(feeTypeForAfter);
                }
            }
            @Override
            public void doFailure(String error_msg, String methodName, String canshu, String error_code) {
                loadBill(feeTypeForAfter);
            }
            @Override
            public void serveError(String methodName, String error_msg) {
                super.serveError(methodName, error_msg);
                loadBill(feeTypeForAfter);
            }
            @Override
            public void localError(String error_msg, String exceptinCode) {
                super.localError(error_msg, exceptinCode);
                loadBill(feeTypeForAfter);
            }
        });
        sender.setContext(this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }
    /**
     * 根据支付方式获取支付二维码
     */
    private void payWithType(final String payType, final String feetype) {
        // Shows the loading dialog, refreshes the site, then always goes on to
        // qrCodePaymentFunction with the same pay type and fee type. The failure callbacks dismiss
        // the dialog first, and qrCodePaymentFunction shows it again.
        showLoading();
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl()
                + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点",
                paramsAppkey(), new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String result, String methodName, String canshu, String resultArr) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    siteCode = jsonObject.getString("ownerSiteCode");
                    siteName = jsonObject.getString("ownerSite");
                } catch (JSONException e) {
                    getLoadingDialog().dismiss();
                    e.printStackTrace();
                } finally {
                    qrCodePaymentFunction(payType, feetype);
                }
            }
            @Override
            public void doFailure(String error_msg, String methodName, String canshu, String error_code) {
                getLoadingDialog().dismiss();
                qrCodePaymentFunction(payType, feetype);
            }
            @Override
            public void serveError(String methodName, String error_msg) {
                getLoadingDialog().dismiss();
                qrCodePaymentFunction(payType, feetype);
            }
            @Override
            public void localError(String error_msg, String exceptinCode) {
                getLoadingDialog().dismiss();
                qrCodePaymentFunction(payType, feetype);
            }
        });
        sender.setContext(this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    /**
     * 二次加载页面
     */
    private void loadBill(final String feeTypeForAfter) {
        // Loads the bill details with the chosen fee type. When isStartS accepts the code, it
        // stores the fee type, fills the labels from the first array element and only then enables
        // both pay buttons. Any other code shows the server's reason and keeps the buttons
        // disabled.
        ResultCallback stringCallback = new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                getLoadingDialog().dismiss();
                Log.e("===============", "new : " + response);
                try {
                    HttpBaseData2 data = JsonSerializer.getInstance().fromJson(response,
                            HttpBaseData2.class);
                    if (HttpBaseData2.isStartS(data.getResultCode())) {
                        String resultInfo = data.getResultInfo().toString();
                        // feeType is assigned only here, after a successful load, so the pay
                        // buttons send the fee type that belongs to the displayed bill.
                        feeType = feeTypeForAfter;
                        fillBillInfo(resultInfo);
                        wechatBtn.setEnabled(true);
                        alipayBtn.setEnabled(true);
                    } else {
                        showToast(data.getReason());
                    }
                } catch (Exception e) {
                    AppLogger.debug(":POST请求:1111----->", e.getMessage());
                }
            }

            @Override
            public void onFailure(String response) {
                showToast(response);
                AppLogger.error("reqError", response);
                getLoadingDialog().dismiss();
            }
        };
        HttpHelper.postParams(ApiUrls.getPaymentBaseUrl() + ApiPaths.wayBillInfoPath,
                PaymentUtil(feeTypeForAfter),
                stringCallback);
    }

    /**
     * Blanks every bill label so that no earlier bill stays visible while a new one is being
     * checked or after a payment completes.
     */
    private void contentCleanup() {
        tvPayYno.setText("");
        tvPaySname.setText("");
        tvPaySphone.setText("");
        tvPayRname.setText("");
        tvPayRphone.setText("");
        tvPayAddress.setText("");
        tvPayType.setText("");
        tvPayTotal.setText("");
    }

    /**
     * Copies the first object of the result array into the labels and appends 元 to the total, so
     * totalPayment "25.5" shows as "25.5元". A missing key throws JSONException, which is printed
     * and leaves the labels filled only up to that key.
     */
    private void fillBillInfo(String resultInfo) {
        try {
            JSONArray jarry = new JSONArray(resultInfo);
            JSONObject jobj = jarry.getJSONObject(0);
            if (jobj != null) {
                tvPayYno.setText(jobj.getString("billCode"));
                tvPaySname.setText(jobj.getString("sendMan"));
                tvPaySphone.setText(jobj.getString("sendManPhone"));
                tvPayRname.setText(jobj.getString("acceptMan"));
                tvPayRphone.setText(jobj.getString("acceptManPhone"));
                tvPayAddress.setText(jobj.getString("acceptManAddress"));
                tvPayType.setText(jobj.getString("paymentType"));
                tvPayTotal.setText(jobj.getString("totalPayment") + "元");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        // Skips showing while the activity is finishing, to avoid attaching a dialog to a window
        // that is going away.
        if (!isFinishing())
            getLoadingDialog().show();
    }

    // 多次点击
    private boolean submit = false;

    /**
     * Created on the main thread along with the activity, so Runnables that OrderPollTask posts
     * from the Timer thread run on the main thread, where views are touched.
     */
    Handler handler = new Handler();

    /**
     * Builds the signed payment request from the employee and site data, fee type, pay method,
     * push alias and the displayed bill code tvPayYno. The alias is trimmed, saved back,
     * registered with JPush and sent in params; the registration result is ignored. On success the
     * bill code goes into pCode for mReceiver, the QR text becomes a 400×400 bitmap in the dialog,
     * and polling restarts when a transaction id came back.
     */
    private void qrCodePaymentFunction(String payType, String feType) {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        PayUser user = new PayUser();
        User user1 = new User();
        user1.setEmpCode(PrefsStore.getDCode(this).trim());
        user1.setEmpName(PrefsStore.getDName(this).trim());
        user1.setSiteCode(siteCode == null ? "" : siteCode);
        user1.setSiteName(siteName == null ? "" : siteName);
        user.setFeeType(feType);
        user.setUser(user1);

        String alias = PrefsStore.getAlias(this).trim();
        PrefsStore.setAlias(this, alias);

        JPushInterface.setAlias(this, alias, new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
            }
        });

        user.setAlias(alias);
        final String payYno = tvPayYno.getText().toString().trim();
        user.setBillCode(payYno);
        user.setPaymentMethod(payType);
        String dataStr = JsonSerializer.getInstance().toJson(user);
        map.put("params", dataStr);
        String ctime = new Date().getTime() + "";
        map.put("timestamp", ctime);
        String md5String = StringCodec.encryptAndEncode(dataStr + ApiPaths.appCode + ctime);
        map.put("digest", md5String);
        map.put("appkey", ApiPaths.appCode);

        // The dialog caption names the pay method before the request returns, so it is already set
        // when doSuccess shows the dialog.
        payText.setText("请使用" + payType + "扫描二维码");

        HttpSender sender = new HttpSender(ApiUrls.getPaymentBaseUrl()
                + ApiPaths.customerScanPaymentPath, "支付运单费用",
                map, new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String result, String methodName, String canshu, String resultArr) {
                getLoadingDialog().dismiss();
                pCode = payYno;
                try {
                    JSONArray jarry = new JSONArray(result);
                    JSONObject jobj = jarry.getJSONObject(0);
                    // The first object's value under the key is itself JSON text. The loop parses
                    // it into jobj and reads qrCode and transactionId from that parsed object.
                    Iterator<String> keys = jobj.keys();
                    String qrCode = null;
                    while (keys.hasNext()) {
                        String string = keys.next().toString();
                        String replace = (String) jobj.get(string);
                        jobj = new JSONObject(replace);
                        qrCode = jobj.get("qrCode").toString();
                        transactionId = jobj.getString("transactionId");
                    }

                    if (qrCode != null) {
                        // 生成二维码
                        Bitmap qrCodeBitmap = BitmapEncoder.encodeQrCode(qrCode, 400, 400);
                        payQRCode.setImageBitmap(qrCodeBitmap);
                        mCustomDialog.show();
                        // Polling starts only with a non-empty transactionId, and any running
                        // timer is stopped first so that only one poll chain runs at a time.
                        if (!StringUtils.isEmpty(transactionId)) {
                            if (timer != null || timerTask != null) {
                                stopPolling();
                            }
                            startOrderPolling();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            @Override
            public void doFailure(String error_msg, String methodName, String canshu, String error_code) {
                // doFailure only dismisses the loading dialog without any message, while local and
                // server errors also show a toast.
                getLoadingDialog().dismiss();
            }
            @Override
            public void localError(String error_msg, String exceptinCode) {
                getLoadingDialog().dismiss();
                showToast("异常错误");
            }
            @Override
            public void serveError(String methodName, String error_msg) {
                getLoadingDialog().dismiss();
                showToast("连接服务器失败");
            }
        });
        sender.setContext(this);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    // 定时任务，延迟1秒查询订单支付状态，未成功时重新调度
    public class OrderPollTask extends TimerTask {
        /**
         * Runs once on the Timer thread, 1000 ms after scheduling, and only posts the real work to
         * handler so that the request and any UI change happen on the main thread. The poll sends
         * transactionId itself as params, signed like the other requests. A reply with success
         * "true" does not reschedule and opens TestActivity with the result. Any other reply or
         * error calls continueOrderPolling.
         */
        @Override
        public void run() {
            Log.e("AAA", "开始执行执行timer定时任务...");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    // transactionId is read when the Runnable runs, not when it was scheduled, so
                    // a newer payment's id is used if it has changed meanwhile.
                    String informatics = transactionId;


                    map.put("params", informatics);
                    String ctime = new Date().getTime() + "";
                    map.put("timestamp", ctime);
                    String md5String = StringCodec.encryptAndEncode(informatics + ApiPaths.appCode + ctime);
                    map.put("digest", md5String);
                    map.put("appkey", ApiPaths.appCode);
                    HttpSender sender = new HttpSender(ApiUrls.getPaymentBaseUrl()
                            + "payAssist/getOrder.do", "支付运单费用",
                            map, new UploadHttpListener(PayActivity.this, true) {
                        @Override
                        public void doSuccess(String result, String methodName, String canshu, String resultArr) {
                            try {
                                JSONArray jarry = new JSONArray(result);
                                JSONObject jobj = jarry.getJSONObject(0);
                                String success = jobj.getString("success");
                                // getString turns a JSON boolean true into "true", so both a
                                // boolean and a string value match here.
                                if ("true".equals(success)) {
                                    showToast("支付成功");
                                    if (mCustomDialog.isShowing()) {
                                        mCustomDialog.dismiss();
                                    }
                                    // Clearing the edit box hides the delete button through the
                                    // watcher, and contentCleanup empties tvPayYno, which the pay
                                    // buttons validate.
                                    mEditText.setText(null);
                                    contentCleanup();
                                    Intent payintent = new Intent(PayActivity.this, TestActivity.class);
                                    payintent.putExtra("jpush", jobj.getString("result"));
                                    startActivity(payintent);
                                } else {
                                    continueOrderPolling();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        @Override
                        public void doFailure(String error_msg, String methodName, String canshu, String error_code) {
                            continueOrderPolling();
                        }
                        @Override
                        public void localError(String error_msg, String exceptinCode) {
                            continueOrderPolling();
                        }
                        @Override
                        public void serveError(String methodName, String error_msg) {
                            continueOrderPolling();
                        }
                    });
                    sender.setContext(PayActivity.this);
                    sender.send(HttpSender.HttpMode.post_pay);
                }
            });
        }
    }

    /**
     * Bill code of the QR payment last shown, set in qrCodePaymentFunction's success. It stays
     * null until then, and equals(null) is false, so no push matches before a QR code has been
     * shown.
     */
    private String pCode;

    /**
     * Stopping first nulls both fields, so the null checks below always create a new Timer and a
     * new OrderPollTask; reusing either would throw IllegalStateException. Each schedule is
     * one-shot with a 1000 ms delay, so repeated polling comes from continueOrderPolling calling
     * back here.
     */
    private void startOrderPolling() {
        if (timer != null || timerTask != null) {
            stopPolling();
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new OrderPollTask();
        }
        timer.schedule(timerTask, 1000);
    }

    private void continueOrderPolling() {
        // Reschedules only while timer is non-null and the dialog is showing. Closing the dialog,
        // or onStop nulling the timer, ends the chain at the next reply.
        if (timer != null && mCustomDialog.isShowing()) {
            startOrderPolling();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes polling after onStop stopped it, but only when the QR dialog is still open and a
        // transaction id exists.
        if (timer == null && mCustomDialog != null && mCustomDialog.isShowing()
                && !StringUtils.isEmpty(transactionId)) {
            startOrderPolling();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here means no poll runs while the activity is not visible, and onStart restarts
        // polling if the payment is still pending.
        stopPolling();
    }

    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // 扫描二维码--支付弹窗
    private void initMCDialog() {
        // Builds the QR dialog once as non-cancelable, so only the close icon dismisses it.
        // Dismissing it also ends rescheduled polls, because continueOrderPolling checks
        // isShowing.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        LayoutInflater inflater = LayoutInflater.from(PayActivity.this);
        View dialogView = inflater.inflate(R.layout.pay_dialog, null);
        RelativeLayout lLayout_bg = (RelativeLayout) dialogView.findViewById(R.id.pay_lLayout_bg);
        payQRCode = (ImageView) dialogView.findViewById(R.id.pay_piccode);
        deleteIV = (ImageView) dialogView.findViewById(R.id.pay_dialog_delete);

        payText = (TextView) dialogView.findViewById(R.id.pay_text);

        mCustomDialog = new Dialog(PayActivity.this, R.style.AlertDialogStyle);
        mCustomDialog.setContentView(dialogView);
        mCustomDialog.setCancelable(false);

        // The width is 70% of the display width, truncated to int, so a 1080-pixel-wide display
        // gives 756 pixels; the height wraps its content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (d.getWidth() * 0.7),
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });
    }
}
