/*
 * Looks up one asset by its main code and fills the detail panel with the first match, taking the
 * code either from the text field or from a camera barcode scan. Both paths call queryAsset, which
 * posts the code with status "1". Whenever onSuccess runs, queryAsset switches back to
 * manual-entry mode and resizes the detail and header views. The querying flag, shared by
 * queryAsset and handleDecode, makes scans that decode while a request is running get dropped.
 * Camera setup follows the surface lifecycle: onResume opens the camera at once if the surface is
 * ready or waits for surfaceChanged, and onPause shuts the capture down and closes the driver.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.CameraCapture;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.InactivityTimer;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.SoundPlayer;
import zalvofen.ycky.com.netcollection.util.StringUtils;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.util.JsonSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own SurfaceHolder callback and as the decode callback passed to CameraCapture in
 * startCamera.
 */
@ContentView(R.layout.asset_query)
public class AssetQueryActivity extends BaseActivity implements SurfaceHolder.Callback,CameraCapture.CaptureCallback  {

    @ViewInject(R.id.txv_partment_name)
    private TextView departmentNameText;
    @ViewInject(R.id.txv_room_number)
    private TextView roomNumberText;
    @ViewInject(R.id.txv_online_store)
    private TextView siteNameText;

    /**
     * Beep volume for both channels, a tenth of full scale.
     */
    private static final float SCAN_BEEP_VOLUME  = 0.1f;
    private MediaPlayer beepPlayer;
    /**
     * Created in initScanner and shut down in onDestroy; handleDecode notifies it on every decode.
     */
    private InactivityTimer captureHandler;
    private LoadingDialog loadingDialog;
    private  SoundPlayer scanSoundPlayer;
    /**
     * True between the first surfaceChanged and surfaceDestroyed; onResume uses it to decide
     * whether the camera can open immediately.
     */
    private boolean surfaceReady;
    /**
     * Created lazily in startCamera and set to null in onPause, so each resume builds a fresh one.
     */
    private CameraCapture cameraCapture;
    /**
     * Warning dialog built on first use in showWarning and reused afterwards.
     */
    Dialog alertDialog_02;
    /**
     * Default display, read in initScanner; its size drives every layout resize below.
     */
    Display display;
    @ViewInject(R.id.lan_shouchu)
    private RelativeLayout inputLayout;
    @ViewInject(R.id.lan_quert_delete)
    private Button deleteBtn;

    @ViewInject(R.id.lan_quert_edittext)
    private EditText editText;
    @ViewInject(R.id.btn_query)
    private Button queryBtn;
    @ViewInject(R.id.fdf)
    private View topHeadView;
    @ViewInject(R.id.btn_change_write)
    private  Button changeBtn;
    @ViewInject(R.id.asset_scanner_preview_view)
    private SurfaceView previewView;
    @ViewInject(R.id.asset_scanner_viewfinder_view)
    private X_ViewfinderView viewfinderView;
    @ViewInject(R.id.contain_detail)
    private View detailBandView;
    @ViewInject(R.id.txv_asset_main_number)
    private TextView  mainCodeText;
    @ViewInject(R.id.txv_asset_belong)
    private TextView usePersonNameText;
    @ViewInject(R.id.txv_asset_belong_num)
    private TextView usePersonCodeText;
    @ViewInject(R.id.txv_asset_name)
    private TextView assetNameText;
    @ViewInject(R.id.txv_company_name)
    private TextView companyNameText;
    /**
     * Shows the clear button only while the field holds text and hides it again once the field is
     * empty.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

           if(s.length() > 0){
               deleteBtn.setVisibility(View.VISIBLE);
            }
            else{
               deleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True from the start of queryAsset until either callback runs; handleDecode ignores scans
     * while it is set.
     */
    private  boolean querying = false;




    /**
     * The camera is not started here; that waits for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // The flag keeps repeated size changes from opening the camera a second time.
        if(!surfaceReady) {
            surfaceReady = true;
            startCamera(previewView.getHolder());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Once prepareBeep clears this because of a non-normal ringer mode, nothing sets it back to
     * true.
     */
    boolean soundEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("", R.mipmap.nav_return, 0);
        // Must run before any scan or layout sizing, since it sets display, the inactivity timer
        // and the sound player.
        initScanner();
        editText.addTextChangedListener(watcher);
        editText.requestFocus();
        // The screen opens in manual-entry mode with the detail panel hidden but still taking its
        // space.
        setScanMode(false);
        detailBandView.setVisibility(View.INVISIBLE);
    }

    /**
     * Scan mode shows the viewfinder and the switch-back button and hides the input row; manual
     * mode does the reverse.
     */
    private void setScanMode(boolean scan){
        if(scan) {
            changeBtn.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }
        else{
            viewfinderView.setVisibility(View.GONE);
            changeBtn.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    @Event(value={R.id.btn_query,R.id.lan_quert_delete,R.id.btn_change_write,R.id.btn_scan})
    private void onViewClick(View v){
        switch (v.getId()){
            case R.id.btn_scan :    //改变搜索界面里的布局大小

                // restartPreview is skipped while no capture exists, for example before the camera
                // has started or after onPause.
                setScanMode(true);
                if (cameraCapture != null) {
                    cameraCapture.restartPreview();
                }

                //显示资产信息
                detailBandView.setVisibility(View.VISIBLE);
                // In scan mode the detail panel takes 45% of display height; on a 1920-pixel-tall
                // display that is 864 pixels.
                ViewGroup.LayoutParams lp2 = detailBandView.getLayoutParams();
                lp2.height = (int) (display.getHeight() * .45);
                lp2.width = display.getWidth() * 1;
                break;
            case R.id.btn_change_write:
                setScanMode(false);
                // Manual mode gives the panel 60% and the header 30% of display height, for
                // example 1152 and 576 pixels on a 1920-pixel display; the finally block in
                // queryAsset reapplies the same sizes.
                ViewGroup.LayoutParams lp3 = detailBandView.getLayoutParams();
                lp3.height = (int) (display.getHeight() * .6);
                lp3.width = display.getWidth() * 1;
                ViewGroup.LayoutParams lp4 = topHeadView.getLayoutParams();
                lp4.height = (int) (display.getHeight() * .3);
                break;
            case R.id.btn_query:

                detailBandView.setVisibility(View.VISIBLE);


                    // An empty field stops here with a toast and sends no request; the detail
                    // panel has already been made visible above.
                    if (com.vallelia.util.StringUtils.isEmpty(editText.getText().toString())) {
                        showToast("");
                        return;
                    }
                    String mainCode = editText.getText().toString();
                    // false marks a typed code, so a failed request does not restart the camera.
                    queryAsset(mainCode, false);

                break;
            case R.id.lan_quert_delete:
                editText.setText(null);
                break;

        }
    }


    /**
     * Copies the entity's fields into the detail views.
     */
    private void showAssetDetail(AssetEntity asset){

        mainCodeText.setText(asset.getMainCode());
        usePersonNameText.setText(asset.getUsePersonName());
        usePersonCodeText.setText(asset.getUsePersonCode());
        assetNameText.setText(asset.getAssetsName());
        companyNameText.setText(asset.getBelCompanyName());

        departmentNameText.setText(asset.getBelDepName());
        roomNumberText.setText(asset.getRoomNumber());
        siteNameText.setText(asset.getSiteName());

    }

    /**
     * Shows the loading dialog and posts the code; isScan matters only on failure, where it
     * restarts scanning.
     */
    private void queryAsset(String mainCode, final boolean isScan){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
        // Set before the request so that scans decoded during it are ignored.
        querying = true;
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {

                Log.e("LoginActivity ", "new : " + s);
                try {
                    HttpBaseData2 result = JsonSerializer.getInstance()
                            .fromJson(s, HttpBaseData2.class);

                    if (HttpBaseData2.isStartS(result.getResultCode())) {
                        JsonArray jsonObject = result.getResultInfo();

                        List<AssetEntity> updateVersionInfos = JsonSerializer.getInstance().fromJson(jsonObject.toString(), new TypeToken<List<AssetEntity>>() {
                        }.getType());

                        // A null or empty list toasts and returns, but the finally block still
                        // runs and resets the mode and layout.
                        if (updateVersionInfos == null || updateVersionInfos.size() == 0) {
                            showToast("没有查询到相关数据");
                            return;
                        }
                        // Only the first matching asset is shown; further matches are ignored.
                        AssetEntity asset  = updateVersionInfos.get(0);

                        showAssetDetail(asset)      ;

                    } else {

                        // A non-success code shows the server's reason in the reusable warning
                        // dialog.
                        showWarning(result.getReason());
                        return;
                    }

                } catch (Exception ex) {
                    Log.d(":POST请求:----->", String.valueOf(ex.getMessage()));
                } finally {

                    // Runs on every onSuccess path, including parse errors and empty results, so
                    // the dialog closes, the flag clears and the screen returns to manual entry
                    // with the 60/30 layout.
                    loadingDialog.dismiss();
                    querying = false;
                    setScanMode(false);
                    //显示资产信息
                    ViewGroup.LayoutParams lp2 = detailBandView.getLayoutParams();
                    lp2.height = (int) (display.getHeight() * .6);
                    lp2.width = display.getWidth() * 1;
                    ViewGroup.LayoutParams lp4 = topHeadView.getLayoutParams();
                    lp4.height = (int) (display.getHeight() * .3);
                }
            }

            // A failed request keeps the current mode and layout; only a query started by a scan
            // restarts the camera so the user can scan again.
            @Override
            public void onFailure(String s) {

                loadingDialog.dismiss();
                querying = false;

                if(isScan) {
                    restartScanning();
                }
            }
        };
        // Posts the body to the agent base URL plus the main-code lookup path.
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.assetByMainCodePath, buildQueryParams(mainCode), callback);

    }


    /**
     * Builds the warning dialog once and sets the reason text on every call, then sizes its window
     * to 80% of display width and 40% of height, for example 864 by 768 pixels on a 1080 by 1920
     * display.
     */
    private void showWarning  (String reason){

        if (alertDialog_02 == null) {
            LayoutInflater inflater = LayoutInflater.from(this);

            View layout = inflater.inflate(R.layout.show_alert_waring, null);
            TextView textView = (TextView) layout.findViewById(R.id.txv_waring_info);

            textView.setText(reason);

            ImageView ddd = (ImageView) layout.findViewById(R.id.img_delete);

            alertDialog_02 = new Dialog(this, R.style.AlertDialogStyle);

            ddd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog_02.dismiss();
                }
            });
            alertDialog_02.setContentView(layout);
            alertDialog_02.setCancelable(false);
        }
        ((TextView) alertDialog_02.findViewById(R.id.txv_waring_info)).setText(reason);
        alertDialog_02.show();

        //自适応大小
        //获取手机屏幕的宽高
        Display display = this.getWindowManager().getDefaultDisplay();

        //获取dialog并设置它的宽高
        Window window = alertDialog_02.getWindow();
        //获得dialog的widow属性
        WindowManager.LayoutParams lp = window.getAttributes();

        //宽度为屏幕宽度的0.8
        lp.width = (int) (display.getWidth() * 0.8);
        //高度为屏幕高度的0.4
        lp.height = (int) (display.getHeight() * 0.4);

        window.setAttributes(lp);
    }

    /**
     * The status value is fixed at "1" for every lookup.
     */
    private Map<String, Object> buildQueryParams(String mainCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("mainCode", mainCode );
        params.put("status", "1");
        return params;
    }


    /**
     * Releases the sound player that initScanner created in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (captureHandler != null) {
            captureHandler.shutdown();

        }

        scanSoundPlayer.release();
        super.onDestroy();
    }

    private void initScanner(){
        display = this.getWindowManager().getDefaultDisplay();
        captureHandler = new InactivityTimer(this);
        // Loads the success and failure sounds that handleDecode plays.
        scanSoundPlayer = new SoundPlayer(this,R.raw.scan_success,R.raw.scan_failed);

    }

    /**
     * Decode callback from CameraCapture.
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Called first, before any early return, so every decoded result reaches the timer, even
        // one that is dropped because a query is running.
        captureHandler.onActivity();

        if(querying){
            return;
        }
        // The decoded text goes through repairGbkText before the empty check, so a result that
        // ends up empty counts as a failed scan.
        String text = StringUtils.repairGbkText(result.toString());

        // Failure path: fail sound, vibration and a camera restart, so scanning resumes without a
        // tap.
        if (com.vallelia.util.StringUtils.isEmpty(text)) {
            showToast("没有扫描到资产号");
            scanSoundPlayer.playFailSound();
            vibrate3();
            restartScanning();
            return;
        }

        scanSoundPlayer.playSuccessSound();

        // true, so a failed request restarts scanning.
        queryAsset(text, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = previewView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        // If the surface survived the pause the camera opens now; otherwise the callback is
        // registered and surfaceChanged opens it.
        if (surfaceReady) {
            startCamera(surfaceHolder);

        } else {

            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }

        // The ringer mode is checked again on every resume.
        prepareBeep();
    }


    /**
     * Prepares the beep player once, and skips the whole setup while soundEnabled is false.
     */
    private void prepareBeep()  {
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Any ringer mode other than normal turns the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }

        if(!soundEnabled) {
            return;
        }

        if (beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            beepPlayer.setOnCompletionListener(beepCompletionListener);

            // The raw resource descriptor is closed right after setDataSource has been given it.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.mo_scanner_beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(SCAN_BEEP_VOLUME, SCAN_BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves beepPlayer null, which playBeepAndVibrate checks before
                // playing.
                beepPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each beep so the next start() plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            beepPlayer.seekTo(0);
        }
    };
    /**
     * Plays the beep only if sound is on and the player loaded, and vibrates either way.
     */
    private void playBeepAndVibrate(){
        if(soundEnabled && beepPlayer != null) {
            beepPlayer.start();
        }

        vibrate3();
    }

    /**
     * Vibrates for 200 ms.
     */
    private void vibrate3() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        vibrator.vibrate(200);
    }

    /**
     * Quits and drops the capture so that onResume or surfaceChanged builds a new one, then closes
     * the camera driver.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (cameraCapture != null) {
            cameraCapture.quit();
            cameraCapture = null;
        }

        viewfinderView.getCameraManager().closeDriver();
    }


    /**
     * Reopens the camera, then on a separate thread waits three seconds before restarting preview,
     * so scanning resumes three seconds after a failed scan or request.
     */
    private void restartScanning(){
        startCamera(previewView.getHolder());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);

                    if(cameraCapture != null){
                        cameraCapture.restartPreview();
                    }

                } catch (InterruptedException ex){
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Opens the camera driver on the given surface; an IOException shows the camera permission
     * dialog and returns without creating a capture.
     */
    private void startCamera(SurfaceHolder surfaceHolder)  {

        try {
            viewfinderView.getCameraManager().openDriver(surfaceHolder);

        } catch (IOException iox){
            iox.printStackTrace();
            ToolUtil.showCameraPermissionDialog(AssetQueryActivity.this);
            return;
        }

        // The capture is created only when none exists and is reused until onPause clears it.
        if (cameraCapture == null) {

            cameraCapture = new CameraCapture(this,viewfinderView,this,null,null,viewfinderView.getCameraManager());
        }
    }








}
