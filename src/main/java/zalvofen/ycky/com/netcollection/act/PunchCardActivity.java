/*
 * Lets a signed-in worker clock in or out at their current location. onCreate builds a
 * PushCardInfo holding the worker's code and name, then starts continuous AMap locating. Each
 * location callback writes the address, coordinates and time into that shared object and onto the
 * screen, and records whether the fix succeeded. A tap on either button sets the punch type and,
 * only when the latest fix succeeded, posts the object as a signed request; the reply opens a
 * dialog or a toast. onDestroy tears down locating.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.PushCardInfo;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.ClockInDialog;
import zalvofen.ycky.com.netcollection.myview.TitleView;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateFormatUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
 * 打卡
 *
 */
@ContentView(R.layout.activity_punch_card)
public class PunchCardActivity extends CheckPermissionsActivity {

    @ViewInject(R.id.tv_result)
    private TextView resultText;
    @ViewInject(R.id.tv_date)
    private TextView dateText;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.tv_waiter_name)
    private TextView waiterNameText;
    @ViewInject(R.id.btn_GoToWork)
    private Button goToWorkButton;
    @ViewInject(R.id.btn_GoOffWork)
    private Button goOffWorkButton;
    @ViewInject(R.id.topView)
    private TitleView titleView;

    private LinearLayout promptLayout;
    private TextView promptText;

    private PushCardInfo cardInfo;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Starts false, so taps before the first successful fix are refused. It is rewritten on every
     * callback, so one failed fix after a good one also blocks punching until the next good fix.
     */
    private boolean locationSucceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        initHeader();
        initLocation();
        // This only prompts about a disabled location service; locating starts either way, and a
        // failure shows up through the listener.
        if (!ToolUtil.isLocationEnabled(this)) {
            ToolUtil.showGpsPermissionDialog(this);
        }
        startLocation();
    }

    /**
     * Type "1" marks going to work and "0" leaving. The type is set before the location check, so
     * a refused tap still leaves the new type on cardInfo.
     */
    @Event(type = View.OnClickListener.class,value = {R.id.btn_GoToWork,R.id.btn_GoOffWork})
    private void click(View v){
        switch (v.getId()) {
            case R.id.btn_GoToWork:
                cardInfo.setType("1");
                if (locationSucceeded) {
                    uploadCard(cardInfo);
                } else {
                    showToast("打卡失败，请稍后再试！");
                }
                break;
            case R.id.btn_GoOffWork:
                cardInfo.setType("0");
                if (locationSucceeded) {
                    uploadCard(cardInfo);
                } else {
                    showToast("打卡失败，请稍后再试！");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * Must run before locating starts, because the location listener writes into the cardInfo
     * created here. The greeting and the name sent come from the waiter name when the stored login
     * flag is "1", and from the DName value otherwise; the user id becomes the waiter code in both
     * cases.
     */
    public void initHeader() {
        cardInfo = new PushCardInfo();
        cardInfo.setWaiterCode(PrefsStore.getUserId(PunchCardActivity.this).toString());
        if(PrefsStore.getLogin(PunchCardActivity.this).equals("1")){
            waiterNameText.setText(PrefsStore.getWaiterName(PunchCardActivity.this).toString()+" , "+"您好");
            cardInfo.setWaiterName(PrefsStore.getWaiterName(PunchCardActivity.this).toString());
        }else{
            waiterNameText.setText(PrefsStore.getDName(PunchCardActivity.this).toString()+" , "+"您好");
            cardInfo.setWaiterName(PrefsStore.getDName(PunchCardActivity.this).toString());
        }
        titleView.setTitle("考勤打卡");
        titleView.setLeftIcon(R.mipmap.nav_return, new TitleView.OnLeftClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                PunchCardActivity.this.finish();
            }
        });
        titleView.setRightText("打卡记录", new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                Intent intent = new Intent(PunchCardActivity.this,PunchCardHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the client with the application context and the options from createLocationOption,
     * which also stores them in locationOption for startLocation to apply again.
     */
    public void initLocation() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(locationListener);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // An error code of 0 means a usable fix. The address is a plain concatenation of city,
            // district, street and street number with no separators, and the coordinates become
            // strings by appending "". On failure the device clock supplies the displayed time, so
            // the date and time lines still update.
            if (aMapLocation.getErrorCode() == 0) {
                String addr = aMapLocation.getCity() +
                        aMapLocation.getDistrict() +
                        aMapLocation.getStreet() +
                        aMapLocation.getStreetNum();
                cardInfo.setAttendanceCardAddress(addr);
                cardInfo.setLatitude(aMapLocation.getLatitude() + "");
                cardInfo.setLongitude(aMapLocation.getLongitude() + "");
                resultText.setText(addr);
                showTime(aMapLocation.getTime());
                locationSucceeded = true;
            } else {
                Date curDate = new Date();
                showTime(curDate.getTime());
                resultText.setText("定位失败！");
                locationSucceeded = false;
            }
        }
    };

    /**
     * The pattern yields three space-separated parts: the date, the hour:minute and the weekday
     * name. The date line shows parts 0 and 2 joined by two spaces, and the time line shows part
     * 1.
     */
    public void showTime(long timeMillis) {
        String timeFormat = "yyyy-MM-dd HH:mm EEEE";
        String[] dateAndTime = DateFormatUtils.formatDate(timeMillis, timeFormat).toString().split(" ");
        dateText.setText(dateAndTime[0]+"  "+dateAndTime[2]);
        timeText.setText(dateAndTime[1]);
    }

    //初始化
    public AMapLocationClientOption createLocationOption() {
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //网络请求超时时间，单位是毫秒
        locationOption.setHttpTimeOut(20000);
        //不使用传感器
        locationOption.setSensorEnable(false);
        //关闭单次定位，使用连续定位
        locationOption.setOnceLocation(false);
        //定位间隔
        locationOption.setInterval(2000);
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        //不优先使用GPS
        locationOption.setGpsFirst(false);
        locationOption.setOnceLocationLatest(false);
        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用缓存定位
        locationOption.setLocationCacheEnable(false);
        locationOption.setWifiScan(true);
        // The same object is kept in locationOption, so startLocation can set it again and
        // destroyLocation can drop it.
        return locationOption;
    }

    /**
     * Relies on initLocation having run. With a 2000 ms interval and one-shot mode off, the
     * listener keeps firing until destroyLocation.
     */
    public void startLocation() {
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * Nulls both fields after onDestroy, so a second call does nothing.
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 提示弹窗
     *
     * @param prompt 提示内容
     */
    public void showPromptDialog(String prompt) {
        // Each call inflates a fresh layout and replaces the promptLayout and promptText fields
        // with it.
        promptLayout =(LinearLayout) getLayoutInflater().inflate(R.layout.activity_clock_in_dialog, null);
        promptText = (TextView) promptLayout.findViewById(R.id.tv_Prompt);
        promptText.setText(prompt);
        new android.app.AlertDialog.Builder(PunchCardActivity.this)
                .setView(promptLayout).create().show();
    }

    /**
     * 上传卡
     * @param cardInfo 打卡信息
     */
    private void uploadCard(PushCardInfo cardInfo) {
        // The server gets four form fields. params holds the punch data as JSON, timestamp is the
        // current time in milliseconds, and appkey is the app code. digest is StringCodec's
        // encoding of the JSON, the app code and that same timestamp joined in that order, so the
        // digest and the timestamp field must come from one value.
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.addAttendanceCardPath;
        Map<String, String> paras = new HashMap();
        Map<String, Object> params = new HashMap<>();
        params.put("waiterCode", cardInfo.getWaiterCode());
        params.put("waiterName", cardInfo.getWaiterName());
        params.put("attendanceCardAddress", cardInfo.getAttendanceCardAddress());
        params.put("longitude", cardInfo.getLongitude());
        params.put("latitude", cardInfo.getLatitude());
        params.put("type", cardInfo.getType());
        String json = JsonSerializer.getInstance().toJson(params);
        paras.put("params", json);
        Date date = new Date();
        long timeTamp = date.getTime();
        paras.put("timestamp", timeTamp + "");
        String psw = ApiPaths.appCode;
        String digest = StringCodec.encryptAndEncode(json + psw + timeTamp);
        paras.put("params", json);
        paras.put("digest", digest);
        paras.put("appkey", ApiPaths.appCode);
        Log.e("PushCard", "initData1: "+json);
        HttpHelper.postParams(url, paras, new ResultCallback<String>() {
            @Override
            public void onSuccess(String pushCardBack) {
                Log.e("pushcardActiviyty", "reqSuccess: " + pushCardBack);
                try {
                    JSONObject jsonObject = new JSONObject(pushCardBack);
                    String reason = jsonObject.getString("reason");
                    String resultCode = jsonObject.getString("resultCode");

                    // Any resultCode that begins with "S" counts as success, and the dialog text
                    // depends on whether the held type is "1". Other codes show the server's
                    // reason. A reply that is not JSON, or that lacks either key, is only logged.
                    if (resultCode.startsWith("S")) {
                        if(cardInfo.getType().equals("1")){
                            new ClockInDialog(PunchCardActivity.this, "   祝您工作愉快！").show();
                        }else{
                            new ClockInDialog(PunchCardActivity.this, "   感谢您的付出！").show();
                        }
                    } else {
                        showToast(reason);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String ex) {
                // Every transport failure gets the same network hint, whatever the cause.
                showToast("请检查网络是否连接");
            }
        });
    }
}
