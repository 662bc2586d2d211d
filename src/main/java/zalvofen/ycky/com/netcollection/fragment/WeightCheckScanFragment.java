/*
 * Scans a tracking barcode with the camera while listing the phone's orders, then uploads a
 * measured weight for a chosen order. onActivityCreated sets up the camera manager, the adapter,
 * the inactivity timer and the weight dialog, and loads orders when the network check passes.
 * onResume or surfaceCreated opens the camera and creates the CaptureHandler, and onPause closes
 * both. A decoded barcode is charset-fixed into the dialog's tracking field, and a message the
 * adapter sends to resultHandler opens the dialog for an order. Confirm parses and validates the
 * input, and submitWeight posts a signed request that, on success, closes the dialog and removes
 * the order.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureCallback;
import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager2;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.CaptureHandler;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.InactivityTimer;
import zalvofen.ycky.com.netcollection.ZLxing.view.UD_ViewfinderView;
import zalvofen.ycky.com.netcollection.adapter.UDOrderAdapter;
import zalvofen.ycky.com.netcollection.base.TitleBar;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.udfragment)
public class WeightCheckScanFragment extends TitleBar implements SurfaceHolder.Callback, CaptureCallback {
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume opens the camera right away only
     * when this is true; otherwise it waits for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    public static final String SCAN_RESULT_ACTION = "com.zxing.fragment.ACTION_SCAN_RESULT";
    private static final float VOLUME = 0.10F;
    private static final int SCAN_REQUEST_CODE = 234;
    private static final long VIBRATE_MS = 200L;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    @ViewInject(R.id.UD_code_x_dan)
    private ListView orderListView;
    private UDOrderAdapter orderAdapter;
    @ViewInject(R.id.ud_mo_scanner_preview_view)
    private SurfaceView previewSurfaceView;
    private SurfaceHolder surfaceHolder;
    @ViewInject(R.id.ud_x_mo_scanner_viewfinder_view)
    private UD_ViewfinderView viewfinderView;
    private List<UDOrderEntity> orderList = new ArrayList<>();
    private List<UDOrderEntity> orders;
    /**
     * Set only by resultHandler. submitWeight reads its declared weight, and a successful upload
     * removes it from the adapter.
     */
    private UDOrderEntity currentOrder;
    @ViewInject(R.id.ud_no_program_error1)
    private Button noNetworkButton;
    private String phone;
    private boolean isProcessing = false;
    private Dialog weightDialog;
    private EditText weightEdit;
    private TextView trackingNumberView;
    private TextView orderNumberView;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout dialogLayout;
    private Display display;
    private View dialogView;
    /**
     * Receives messages from UDOrderAdapter, which gets this handler in onActivityCreated. A
     * what==1 message must carry a UDOrderEntity in obj. The dialog is shown first, but the order
     * and its number are filled in the same main-thread call.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                weightDialog.show();
                currentOrder = (UDOrderEntity) msg.obj;
                orderNumberView.setText(currentOrder.getOrderNumber());
                isProcessing = false;
            }
        }
    };
    private CaptureHandler captureHandler;
    /**
     * Parsed weight from the last confirm tap. validateInput accepts only 1 to 9999.
     */
    private int weightValue = 0;
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() replays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before onResume, which reaches CameraManager2.get() through initCamera.
        CameraManager2.init(this.getActivity());
        phone = this.getArguments().getString("phone");
        // Passing resultHandler is how an order chosen in the list reaches the weight dialog.
        orderAdapter = new UDOrderAdapter(getActivity(), resultHandler);
        orderListView.setAdapter(orderAdapter);
        this.hasSurface = false;
        this.inactivityTimer = new InactivityTimer(this.getActivity());
        // Kept only to size the dialog in initDialog.
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        initDialog();
        SVProgressHUD.a(getActivity(), "加载中", SVProgressHUD.SVProgressHUDMaskType.ClearCancel);
        if (!ToolUtil.isNetworkAvailable(getActivity())) {
            SVProgressHUD.d(getActivity());
            noNetworkButton.setText("无网络");
            noNetworkButton.setVisibility(View.VISIBLE);
        } else {
            loadOrders(true);
        }
    }

    private void initDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ud_dialog, null);
        // Cast to EditText even though the field is declared as TextView. Scans write here through
        // setText, and the user can also type digits.
        trackingNumberView = (EditText) view.findViewById(R.id.ud_dialog_no);
        weightEdit = (EditText) view.findViewById(R.id.ud_dialog_et);
        cancelButton = (Button) view.findViewById(R.id.ud_btn_neg);
        confirmButton = (Button) view.findViewById(R.id.ud_btn_pos);
        dialogLayout = (LinearLayout) view.findViewById(R.id.ud_lLayout_bg);
        orderNumberView = (TextView) view.findViewById(R.id.ud_order);
        weightDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        weightDialog.setContentView(view);

        trackingNumberView.setInputType(InputType.TYPE_CLASS_NUMBER);
        weightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);


        // The dialog is 85% of the display width: on a 1080-pixel-wide display, (int)(1080 * 0.85)
        // = 918.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything above 9999 counts as 10000, so validation rejects it without overflowing.
                if (!TextUtils.isEmpty(weightEdit.getText())) {
                    // "12.7" gives 12. A blank field leaves the previous value, but validateInput
                    // rejects an empty field before checking the range.
                    weightValue = (int) Math.min(Double.parseDouble(weightEdit.getText().toString()), 10000);
                }
                if (validateInput()) {
                    // The raw text is sent, not weightValue, so "12.7" is uploaded as "12.7".
                    submitWeight(weightEdit.getText().toString());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The holder is fetched again on every resume because onPause closed the camera driver.
        this.surfaceHolder = this.previewSurfaceView.getHolder();
        this.surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        if (this.hasSurface) {
            this.initCamera(this.surfaceHolder);
        } else {
            // surfaceCreated will open the camera once the surface exists.
            this.surfaceHolder.addCallback(this);
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }


        // Null formats and charset are passed on to the CaptureHandler that initCamera creates.
        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        AudioManager audioService = (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
        // In silent or vibrate ringer mode the beep is turned off for this resume; vibration stays
        // on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }
        this.initBeepSound();
        this.vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is quit and set to null so that the next initCamera builds a new one.
        if (this.captureHandler != null) {
            this.captureHandler.quit();
            this.captureHandler = null;
        }
        CameraManager2.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the inactivity timer is shut down here; the camera was already closed in onPause.
        this.inactivityTimer.shutdown();
    }

    @Override
    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        // initBeepSound is called again after the beep so that a player whose prepare failed
        // earlier is retried.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        initBeepSound();
        String code = rawResult.getText();
        // The empty check uses getText(), but the field shows the charset-fixed
        // rawResult.toString().
        String stringExtra = fixCharset(rawResult.toString());

        if (code.equals("")) {
            Toast.makeText(getActivity(), "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            trackingNumberView.setText(stringExtra);
            restartPreviewDelayed();
        }
    }

    // Reopens the camera and resumes decoding after a 3 second pause
    private void restartPreviewDelayed() {
        // initCamera reopens the driver but creates a CaptureHandler only when none exists.
        initCamera(previewSurfaceView.getHolder());
        Thread personRegThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // onPause may have set the handler to null during the 3-second wait.
                    if (captureHandler != null)
                        captureHandler.restartPreview();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        personRegThread.start();
    }


    /**
     * Sends a broadcast with SCAN_RESULT_ACTION and the text under the "result" extra.
     */
    public void sendScanBroadcast(String result) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SCAN_RESULT_ACTION);
        broadcastIntent.putExtra("result", result);
        this.getActivity().sendBroadcast(broadcastIntent);
    }

    /**
     * If opening the driver fails, the method returns before a CaptureHandler is created, so no
     * decoding happens until a later surfaceCreated or onResume succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager2.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (this.captureHandler == null) {
            this.captureHandler = new CaptureHandler(this, this.decodeFormats, this.characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!this.hasSurface) {
            this.hasSurface = true;
            this.initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this false, the next onResume registers the surface callback again instead of
        // opening the camera directly.
        this.hasSurface = false;
    }

    public UD_ViewfinderView getViewfinder() {
        return this.viewfinderView;
    }

    @Override
    public Handler getHandler() {
        // Null before the camera first opens and after onPause.
        return this.captureHandler;
    }

    @Override
    public void toggleTorch() {
        // Only redraws the viewfinder; no camera setting is changed here.
        this.viewfinderView.drawViewfinder();
    }

    @Override
    public UD_ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    private void initBeepSound() {
        // The player is created at most once while it is non-null. When playBeep is false, none is
        // created.
        if (this.playBeep && this.mediaPlayer == null) {
            this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.mo_scanner_beep);

            try {
                this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                this.mediaPlayer.setVolume(0.10F, 0.10F);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed prepare leaves the player null, so playBeepAndVibrate skips the sound
                // and the next initBeepSound call tries again.
                this.mediaPlayer = null;
            }
        }

    }

    private void playBeepAndVibrate() {
        if (this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
        if (this.vibrate) {
            Vibrator vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_MS, which is 200 ms.
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    @Override
    public void handleActivityResult(int respondCode, Intent requestCode) {
    }

    @Override
    public void decodeImage(String src) {
        // Opens src as a URI in whatever activity handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(intent);
    }

    /**
     * Requires currentOrder, which is set only when the dialog is opened through resultHandler.
     * The order number is read from the dialog label that the handler filled.
     */
    private void submitWeight(String weight) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        Date now = new Date();
        // acceptTime and the signing timestamp both come from the same Date.
        paramsMap.put("acceptTime", DateUtil2.formatDate(now));
        paramsMap.put("expressPrice", "0");
        // The order's declared weight is sent next to the weight the user typed.
        paramsMap.put("itemWeight", currentOrder.getWeight());
        paramsMap.put("itemWeightReal", weight);
        paramsMap.put("maillNo", trackingNumberView.getText().toString());
        paramsMap.put("orderNo", orderNumberView.getText().toString());
        paramsMap.put("remark", "核重上传");
        String params = JsonSerializer.getInstance().toJson(paramsMap);
        long timestamp = now.getTime();
        map.put("timestamp", timestamp + "");
        // The digest is computed over the params string before it goes into the map, and the two
        // must stay identical.
        String digist = StringCodec.encryptAndEncode(params + ApiPaths.appCode + timestamp);
        map.put("params", params);
        map.put("digest", digist);
        map.put("appkey", ApiPaths.appCode);

        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.inputWeightPath, "检查负重", map, new UploadHttpListener(getActivity(), true) {
            @Override
            public void doSuccess(String message, String code, String jobj, String orderEntity) {
                // Only a successful upload closes the dialog and drops the order from the list. On
                // an error (an L reply comes here too; its reason is toasted) the dialog stays open.
                if (HttpBaseData2.isStartL(orderEntity) || "2000".equals(orderEntity)) return;
                weightDialog.dismiss();
                orderAdapter.removeItem(currentOrder);
                showToast(jobj);
            }

            @Override
            public void serveError(String obj, String code) {
                // Runs the base handling, then toasts the server's message; the dialog stays open.
                super.serveError(obj, code);
                showToast(obj);
            }
        });
        sender.setContext(getActivity());
        sender.send(HttpSender.HttpMode.Post_2);
        sender.setObject_array(false);
    }

    /**
     * Same signed request as the payment list, but with state "1". translucent=true clears the
     * adapter before adding the new rows.
     */
    private void loadOrders(boolean translucent) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("state", "1");
        paramsMap.put("grid", PrefsStore.getLitterer(getActivity()).replace(".0", ""));
        String params = JsonSerializer.getInstance().toJson(paramsMap);
        map.put("params", params);
        long timestamp = new Date().getTime();
        map.put("timestamp", timestamp + "");
        String digist = StringCodec.encryptAndEncode(params + ApiPaths.appCode + timestamp);
        map.put("digest", digist);
        map.put("appkey", ApiPaths.appCode);

        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.downOrderPath, "UD订单负重", map, new UploadHttpListener(getActivity(), true) {
            @Override
            public void doSuccess(String obj, String code, String jobj, String orderEntity) {
                // The reply can arrive after the fragment is detached.
                if (!isAdded()) return;
                SVProgressHUD.d(getActivity());
                orderList = JsonSerializer.getInstance().fromJson(obj, new TypeToken<List<UDOrderEntity>>() {
                }.getType());
                if (orderList.size() != 0) {
                    orderListView.setVisibility(View.VISIBLE);
                    noNetworkButton.setVisibility(View.GONE);
                    if (translucent) {
                        orderAdapter.clear();
                    }
                    orderAdapter.addAll(orderList);
                } else {
                    // On an empty reply the adapter is not cleared; the list view is only hidden.
                    orderListView.setVisibility(View.GONE);
                    noNetworkButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doFailure(String jobj, String errorNo, String strMsg, String token) {
                // Runs the base handling, then toasts the failure message.
                super.doFailure(jobj, errorNo, strMsg, token);
                SVProgressHUD.d(getActivity());
                showToast(strMsg);
            }
        });
        sender.send(HttpSender.HttpMode.Post_2);
        sender.setContext(getActivity());
        sender.setObject_array(false);
    }

    // Text that fits ISO-8859-1 is re-read as GB2312; returns "" if the charset is unsupported
    private String fixCharset(String decodeStr) {
        String s = "";
        try {
            CharsetEncoder encoder = Charset.forName("ISO-8859-1").newEncoder();
            if (encoder.canEncode(decodeStr)) {
                // GB2312 keeps ASCII bytes unchanged, so a plain scan such as "ABC123" comes back
                // the same. Bytes above 0x7F are decoded as GB2312 characters instead of Latin-1.
                s = new String(decodeStr.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", s);
            } else {
                s = decodeStr;
                Log.i("1234      stringExtra", s);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure: empty tracking number, empty weight,
        // weight outside 1–9999, then tracking-number length.
        if (TextUtils.isEmpty(trackingNumberView.getText().toString())) {
            com.ab.l.x.a(getActivity(), "运单号不能为空");
            return false;
        } else if (TextUtils.isEmpty(weightEdit.getText().toString())) {
            com.ab.l.x.a(getActivity(), "重量不能为空");
            return false;
        } else if (weightValue < 1 || weightValue > 9999) {
            com.ab.l.x.a(getActivity(), "重量请输入1-9999之间的数字");
            return false;
        } else {
            // Length is counted in characters: "1234567890" (10) passes, and an 11-character
            // number fails.
            if (trackingNumberView.getText().length() != 10 && trackingNumberView.getText().length() != 12) {
                com.ab.l.x.a(getActivity(), "运单号请输入10或12位的数字");
                return false;
            }
        }
        return true;
    }
}
