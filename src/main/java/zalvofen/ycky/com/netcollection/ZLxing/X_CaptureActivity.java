/*
 * Runs a camera preview that scans transfer codes and matches them against one order or a list of
 * orders passed in the launching intent. onCreate reads the mode and the orders, sizes the views
 * and builds the list adapter. The camera opens from onResume or surfaceCreated, and
 * handleDecodeResult receives each decoded Result. A matching code that has not been collected yet
 * starts CardActivity with request code 500, and onActivityResult then posts the status update,
 * with or without the returned certificate data. A successful response records the code, marks the
 * order "40", broadcasts its position and refreshes the list, and scanning restarts after every
 * decode.
 */
package zalvofen.ycky.com.netcollection.ZLxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.camera.PlanarYUVLuminanceSource;
import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager3;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.InactivityTimer;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.RGBLuminanceSource;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.UriPathResolver;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.CaptureActivityHandler2;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;
import zalvofen.ycky.com.netcollection.adapter.OrderListAdapter2;
import zalvofen.ycky.com.netcollection.act.CardActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Dorder;
import zalvofen.ycky.com.netcollection.enity.Lan;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import com.vallelia.util.JsonSerializer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 这个activity打开相机，扫描二维码
 */
@ContentView(R.layout.x_mo_scanner_main)
public class X_CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
        @ViewInject(R.id.mo_scanner_preview_view)
        private SurfaceView previewView;
        @ViewInject(R.id.x_mo_scanner_viewfinder_view)
        private X_ViewfinderView viewfinderView;
        private CameraManager3 cameraManager;
        private SurfaceHolder surfaceHolder;
        /**
         * 0 means a single order read from the "item" extra; any other value means a list read
         * from "items". onCreate, initOrderList, handleDecodeResult and submitCardTransfer all
         * branch on it.
         */
        private int mode;
        /**
         * Taken from the intent and sent back unchanged in the "dange" broadcast after a
         * successful mode-0 submission.
         */
        private int position;
        /**
         * Set only by addScannedOrder, which builds a fresh order for each successful take-in
         * response.
         */
        private RefAgentOrder newOrder;
        /**
         * List mode only. submitCardTransfer removes each successfully collected order from it,
         * while displayedOrders keeps the row.
         */
        private List<RefAgentOrder> orderList;
        /**
         * The rows the list view shows. In list mode it starts with the same order objects in the
         * same order as orderList.
         */
        private List<RefAgentOrder> displayedOrders;
        /**
         * Mode 0 only; in list mode it stays null, so code that reads it is guarded by mode == 0.
         */
        private RefAgentOrder singleOrder;
        private OrderListAdapter2 orderAdapter;
        /**
         * Created by initCamera once the driver has opened, and set back to null in onPause.
         * getHandler returns it, so callers can receive null while paused or after a failed open.
         */
        private CaptureActivityHandler2 captureHandler;
        /**
         * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide between
         * opening the camera at once and waiting for surfaceCreated.
         */
        private boolean hasSurface;
        /**
         * Both this and characterSet are reset to null in each onResume before initCamera passes
         * them to CaptureActivityHandler2.
         */
        private Vector<BarcodeFormat> decodeFormats;
        private String characterSet;
        private InactivityTimer inactivityTimer;
        private MediaPlayer mediaPlayer;
        /**
         * Recomputed in each onResume: it is false unless the ringer mode is normal, and then
         * initBeep creates no player.
         */
        private boolean playBeep;
        private boolean vibrate;
        /**
         * Request code for the image picker; CardActivity uses the literal request code 500.
         */
        private static final int REQUEST_PICK_IMAGE = 234;
        private String imagePath;
        /**
         * Holds the downsampled bitmap from the last decodeImage call; decodeImage also sets it to
         * null during the bounds-only pass.
         */
        private Bitmap scanBitmap;
        @ViewInject(R.id.code_x_dan)
        private ListView orderListView;
        @ViewInject(R.id.x_fdd)
        private LinearLayout bottomLayout;
        private List<Dorder> dorders;
        /**
         * Used as the vibration length, 200 ms per decode.
         */
        private static final long DELAY_MS = 200L;
        /**
         * Beep volume on both channels, 10% of the stream volume.
         */
        private static final float BEEP_VOLUME = 0.10f;
        /**
         * Taken from the single order or from the first order of the list, and sent as
         * "assignSite" in both requests.
         */
        private String siteId;
        /**
         * Codes collected successfully during this activity's life. handleDecodeResult rejects a
         * second scan of any of them with a toast.
         */
        private List<String> scannedCodes = new ArrayList<>();
        /**
         * Set while scanning displayedOrders and reset to false after each list-mode check, so
         * every decode starts from false.
         */
        private boolean foundInList = false;
        /**
         * The code waiting for CardActivity's result. It is set just before
         * startActivityForResult(…, 500) and read in both branches of onActivityResult.
         */
        private String pendingCode;
        /**
         * The mode and orders must be read before initOrderList runs, because that method branches
         * on mode. The camera is only constructed here; it opens later, from onResume or
         * surfaceCreated.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                x.view().inject(this);
                ToolUtil.initImmersionBar(this);
                //视图 宽 高按比例
                WindowManager wm = this.getWindowManager();
                Display display = wm.getDefaultDisplay();
                // Bottom panel height is 40% of the display height, and its width is the display
                // width. The viewfinder is full width and 50% of the height. For example, a
                // 1080x1920 display gives a 1080x768 panel and a 1080x960 viewfinder.
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = (int)(display.getHeight() * 0.4);
                layoutParams.width = display.getWidth() * 1;
                ViewGroup.LayoutParams layoutParams2 = viewfinderView.getLayoutParams();
                layoutParams2.width = display.getWidth() * 1;
                layoutParams2.height = (int)(display.getHeight() * 0.5);
                Intent intent = getIntent();
                if (intent!= null){
                         mode = intent.getIntExtra("type",0 );
                         position = intent.getIntExtra("position",0 );
                        // Mode 0 needs the "item" extra, because getAgentSiteId is called on it
                        // directly. List mode needs a non-empty "items" list, because get(0)
                        // supplies the site and the title.
                        if(mode == 0){
                                singleOrder = (RefAgentOrder)intent.getSerializableExtra("item");
                                siteId = singleOrder.getAgentSiteId();
                                setupTitleBar(singleOrder.getAgentname() + "", R.mipmap.nav_return, 0);
                                setSideTexts("", "");
                        } else {
                                orderList = (List<RefAgentOrder>) intent.getSerializableExtra("items");
                                siteId = orderList.get(0).getAgentSiteId();
                                setupTitleBar(orderList.get(0).getAgentname() + "", R.mipmap.nav_return, 0);
                                setSideTexts("", "");
                        }
                }
                dorders = new ArrayList<>();
                initOrderList();
                // 初始化 CameraManager
                cameraManager = new CameraManager3(this);
                viewfinderView.setCameraManager(cameraManager);
                // False until surfaceCreated fires, so the first onResume installs the callback
                // instead of opening the camera.
                hasSurface = false;
                inactivityTimer = new InactivityTimer(this);
        }
        /**
         * 返回
         * @param v2
         */
        @Event(value = R.id.app_add_click, type = View.OnClickListener.class)
        private void onBackClick(View v2) {
                switch (v2.getId()) {
                        case R.id.app_add_click:
                                finish();
                                break;
                        default:
                                break;
                }
        }
        /**
         * 切换闪关灯状态 用来判断是否是闪关灯打开状态
         */
        boolean torchOn = true;
        /**
         * torchOn starts true and means that the next call turns the light on. The first call
         * opens the flashlight and sets it false; the second call closes it and sets it back to
         * true.
         */
        protected void toggleTorch() {
                if (torchOn) {
                        torchOn = false;
                        cameraManager.openFlashlight();

                } else {
                        torchOn = true;
                        cameraManager.closeFlashlight();
                }
        }
        /**
         * 打开系统图集
         */
        private void openImagePicker() {
                Intent intent = new Intent();
                // API 19 and later use ACTION_OPEN_DOCUMENT and older versions use
                // ACTION_GET_CONTENT. Both are limited to images, and the pick comes back in
                // onActivityResult under REQUEST_PICK_IMAGE.
                if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.setType("image/*");//相片类型
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_PICK_IMAGE);

        }
        /**
         * 获取图集返回的图片路径
         * @param requestCode
         * @param resultCode
         * @param data
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // OK results come either from the image picker or from CardActivity (500). For any
                // other result, only request 500 is handled: it still submits, but with no
                // certificate.
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK) {
                        switch (requestCode) {
                                case REQUEST_PICK_IMAGE:
                                        String[] proj = {MediaStore.Images.Media.DATA};
                                        // Reads the DATA column for the returned URI. When that
                                        // column is null, as it can be for document URIs,
                                        // UriPathResolver derives a path from the URI instead.
                                        Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                                        if (cursor.moveToFirst()) {
                                                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                imagePath = cursor.getString(idx);
                                                //获取"文件"返回的图片路径
                                                if(imagePath == null){
                                                         imagePath = UriPathResolver.getPath(getApplicationContext(),data.getData());
                                                        Log.i("123path  Utils",String.valueOf(imagePath));
                                                }
                                                Log.i("123path",String.valueOf(imagePath));
                                        }
                                        cursor.close();
                                        // Decoding runs on a worker thread. On failure, a Looper
                                        // is prepared on that thread so a Toast can be shown from
                                        // it, and Looper.loop then blocks the thread so it keeps
                                        // running. A successful result is only logged.
                                        new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        Result result = decodeImage(imagePath);
                                                        if (result == null) {
                                                                Log.i("123", "   -----------");
                                                                Looper.prepare();
                                                                Toast.makeText(getApplicationContext(), "图片格式有误", Toast.LENGTH_SHORT).show();
                                                                Looper.loop();
                                                        } else {
                                                                Log.i("123result", result.toString());
                                                        }
                                                }
                                        }).start();
                                        break;
                                // CardActivity returned OK: the "Lan" extra supplies the
                                // certificate fields, and pendingCode supplies the code it was
                                // started for.
                                case 500:
                                        Lan lan = (Lan) data.getSerializableExtra("Lan");
                                        String transId = pendingCode;
                                        submitCardTransfer(transId, lan);
                                        break;
                                default:
                                        break;
                        }

                } else {
                        switch (requestCode) {
                                // A cancelled or failed CardActivity still submits the pending
                                // code, and the null lan sends empty certificate fields.
                                case 500:
                                        String transId = pendingCode;
                                        Lan lan=null;
                                        submitCardTransfer(transId, lan);
                                        break;

                        }
                }
        }

        /**
         * 扫描二维码图片的方法
         * 解析二维码图片,返回结果的封装类Result
         */
        protected Result decodeImage(String path) {
                // Returns null for an empty path, a file that is no image, or when the QR pass
                // fails. There are two passes: a multi-format pass over the derived luminance
                // bytes, then a QR pass over an RGB source with the UTF-8 hint.
                Result result = null;
                if (TextUtils.isEmpty(path)) {
                        return null;
                } else {
                        // The UTF-8 hint applies only to the QR pass below; the multi-format pass
                        // gets no hints.
                        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
                        /**
                         * 首先，由于我们读取的图片可能较大，而我们程序只需要适应手机屏幕大小的缩略图即可，
                         * 如果不经处理，直接使用**.decodeFile()来读取图片，则程序必然会遭遇OOM。
                         * 而使用 BitmapFactory.**
                         * Options的inSampleSize参数，即可轻松实现图片的按比例缩小。
                         * 我们可以预先decodeFile()一次，并将inJustDecodeBounds赋值为true，
                         * 这样，我们并未真正的加载图片，而只是得到了图片的长宽等参数，
                         * 并且可以计算得到一个合适的inSampleSize，然后，
                         * 我们再一次将inJustDecodeBounds赋值为false，即可实现图片的按比例缩小。
                         */
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, decodeFile only fills outWidth and
                        // outHeight and returns null, so no pixel memory is used yet.
                        scanBitmap = BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;

                        // The sample size is the integer part of height/200, and at least 1. A
                        // 1000-pixel-tall image gives 5, which BitmapFactory rounds down to a
                        // power of two, so 4 applies. A 150-pixel image gives 0, which becomes 1.
                        int herghtSize = (int) (options.outHeight / (float) 200);
                        if (herghtSize <= 0)
                                herghtSize = 1;
                        options.inSampleSize = herghtSize;
                        scanBitmap = BitmapFactory.decodeFile(path, options);
                        // A path that does not decode as an image ends here with null.
                        if (scanBitmap == null) {
                                return null;
                        }
                        byte[] bytes = toLuminanceBytes(scanBitmap);

                        // Only the first width*height bytes, the luminance plane that
                        // toLuminanceBytes fills, are read as the source for the full image
                        // rectangle.
                        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes,scanBitmap.getWidth(), scanBitmap.getHeight(), 0,0, scanBitmap.getWidth(), scanBitmap.getHeight());
                       BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        MultiFormatReader multiFormatReader = new MultiFormatReader();
                        try {
                                // MultiFormatReader.decode declares only NotFoundException. Its
                                // result is only logged, and the QR pass below overwrites it in
                                // every case.
                                result = multiFormatReader.decode(bitmap);
                                String content = result.getText();
                                Log.i("123content",content);
                        } catch (NotFoundException e) {
                                e.printStackTrace();
                        }
                        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(scanBitmap);
                       BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
                        QRCodeReader reader = new QRCodeReader();
                        try {
                                // The only path that returns a non-null Result. Checksum and
                                // format errors are logged like a miss, and the method returns
                                // null.
                                result = reader.decode(bitmap1, hints);
                                return result;
                        } catch (NotFoundException e) {
                                e.printStackTrace();
                        } catch (ChecksumException e) {
                                e.printStackTrace();
                        } catch (FormatException e) {
                                e.printStackTrace();
                        }
                        // only the QR reader's result is returned
                        result = null;
                }
                return result;
        }
        /**
         * Each resume reopens the camera, because onPause released it. It also rebuilds the beep
         * settings, since the ringer mode may have changed.
         */
        @Override
        protected void onResume() {
                super.onResume();
                surfaceHolder = previewView.getHolder();

                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                // When the surface survived the pause, surfaceCreated will not fire again, so the
                // camera must be opened here.
                if (hasSurface) {
                        // The activity was paused but not stopped, so the surface still exists.
                        // Therefore
                        // surfaceCreated() won't be called, so init the camera here.
                        initCamera(surfaceHolder);
                } else {
                        // Install the callback and wait for surfaceCreated() to init the camera.
                        surfaceHolder.addCallback(this);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                decodeFormats = null;
                characterSet = null;
                playBeep = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Silent and vibrate ringer modes disable the beep.
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        playBeep = false;
                }
                initBeep();
                // Vibration is re-enabled on every resume, regardless of ringer mode.
                vibrate = true;
        }
        @Override
        protected void onPause() {
                super.onPause();
                // The handler quits first and is cleared, so the next initCamera builds a new one.
                // Only then is the camera driver closed.
                if (captureHandler != null) {
                        captureHandler.quit();
                        captureHandler = null;
                }
                cameraManager.closeDriver();
        }
        @Override
        protected void onDestroy() {
                if (inactivityTimer != null) {
                        inactivityTimer.shutdown();
                }
                super.onDestroy();
        }

        /**
         * 初始化摄像头
         *
         * @param surfaceHolder
         */
        private void initCamera(SurfaceHolder surfaceHolder) {
                // On IOException the method returns quietly. A RuntimeException is taken as a
                // failure to open the camera and shows the permission dialog. Neither case creates
                // a handler, so getHandler stays null.
                try {
                        cameraManager.openDriver(surfaceHolder);
                } catch (IOException ioe) {
                        return;
                } catch (RuntimeException e) {
                        // the camera could not be opened
                        ToolUtil.showCameraPermissionDialog(this);
                        return;
                }
                // Repeated calls, such as the one from restartScanning, keep the existing handler
                // rather than creating a second one.
                if (captureHandler == null) {
                        captureHandler = new CaptureActivityHandler2(this, decodeFormats, characterSet, cameraManager);
                }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
                // The guard makes the camera open once per surface lifetime, even if this callback
                // were delivered again.
                if (!hasSurface) {
                        hasSurface = true;
                        initCamera(holder);
                }

        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the flag makes the next onResume wait for surfaceCreated instead of
                // opening the camera on a surface that no longer exists.
                hasSurface = false;
        }
        public X_ViewfinderView getViewfinderView() {
                return viewfinderView;
        }
        public Handler getHandler() {
                return captureHandler;
        }
        public void drawViewfinder() {
        }
        /**
         * 关键代码  扫描器扫描二维码处理方法
         * @param obj
         * @param barcode
         */
        public void handleDecodeResult(Result obj, Bitmap barcode) {
                // Called for each decoded code. It gives beep and vibration feedback, checks for
                // duplicates, matches the code against the orders, and restarts scanning whatever
                // the outcome.
                inactivityTimer.onActivity();
                playBeepAndVibrate();
                // After the first call this does nothing, because mediaPlayer is then already set;
                // it only retries when an earlier setup left the player null.
                initBeep();
                // ZXing's Result.toString returns the decoded text, which toGb2312 re-decodes if
                // it fits ISO-8859-1.
                String transId = toGb2312(obj.toString());
                // A code already collected in this session is rejected, but scanning still
                // restarts at the end.
                if(scannedCodes.contains(transId)){
                        showToast("该运单已被揽收");
                }else {
                        if(mode==0){
                                // Mode 0 accepts only the single order's transfer code.
                                if(transId.equals(singleOrder.getTransfercode())){
                                        Intent intent = new Intent(X_CaptureActivity.this,CardActivity.class);
                                        intent.putExtra("recode",transId);
                                        // pendingCode must be set before CardActivity starts,
                                        // because onActivityResult reads it to know which code to
                                        // submit.
                                        pendingCode = transId;
                                        startActivityForResult(intent,500);
                                        foundInList = false;
                                }else {
                                        showToast("没有相应的订单");
                                }
                        }else {
                                // List mode searches displayedOrders, so rows removed through the
                                // 250 handler message no longer match, while collected rows that
                                // are still shown do match until scannedCodes catches them.
                                for (int i = 0;i < displayedOrders.size();i++){
                                        RefAgentOrder order = displayedOrders.get(i);
                                        if(transId.equals(order.getTransfercode())){
                                                foundInList = true;
                                        }
                                }
                                if(!foundInList){
                                        showToast("没有相应的订单");
                                        foundInList = false;
                                }else {
                                        Intent intent = new Intent(X_CaptureActivity.this,CardActivity.class);
                                        intent.putExtra("recode",transId);
                                        pendingCode = transId;
                                        startActivityForResult(intent,500);
                                        foundInList = false;
                                }
                        }
                }
                // Runs after every decode, including rejected and unmatched ones.
                restartScanning();
        }

        /**
         * Initialize the {@link MediaPlayer}
         */
        private void initBeep() {
                // The player is built once and reused. Nothing is built while playBeep is false.
                if (playBeep && mediaPlayer == null) {
                        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The listener rewinds to 0 after each play, so the next start plays the
                        // beep from the beginning.
                        mediaPlayer.setOnCompletionListener(beepCompletionListener);
                        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.mo_scanner_beep);
                        try {
                                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                                                file.getLength());
                                file.close();
                                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                                mediaPlayer.prepare();
                        } catch (IOException e) {
                                // A failed setup leaves the player null, so playBeepAndVibrate
                                // plays no sound but still vibrates.
                                mediaPlayer = null;
                        }
                }
        }
        private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                        paramAnonymousMediaPlayer.seekTo(0);
                }
        };
        private void playBeepAndVibrate() {
                if (playBeep && mediaPlayer != null) {
                        mediaPlayer.start();
                }
                if (vibrate) {
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(DELAY_MS);
                }
        }
        // 中文乱码处理
        private String toGb2312(String s) {
                // If every character fits ISO-8859-1, the characters are taken back as raw bytes
                // and decoded as GB2312, so Chinese text that was read as Latin-1 becomes readable
                // again. For example, "AB123" is plain ASCII and comes out unchanged. Text that
                // does not fit ISO-8859-1 is returned as it is.
                try {
                        boolean bool = Charset.forName("ISO-8859-1").newEncoder()
                                        .canEncode(s);
                        if (bool) {
                                String st = new String(s.getBytes("ISO-8859-1"),
                                                "GB2312");
                                Log.i("1234      ISO8859-1", st);
                                return st;
                        }else {
                                Log.i("1234      stringExtra", s);
                        }
                } catch (UnsupportedEncodingException e) {
                        // An unsupported encoding makes the method return an empty string.
                        s = "";
                        e.printStackTrace();
                }
                return s;
        }
        /**
         * 根据bitmap 获取YUV像素数据b
         *
         * @param bitmap
         * @return
         */
        public byte[] toLuminanceBytes(Bitmap bitmap) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // The buffer has room for a full YUV 4:2:0 frame, width*height*3/2, but only the
                // first width*height bytes, the luminance, are written; the rest stays zero.
                byte[] yuv = new byte[width * height * 3 / 2];
                // 行扫描
                int y, u, v;
                for (int j = 0; j < height; j++) {
                        for (int i = 0; i < width; i++) {
                                int rgb = pixels[i + j * width];
                                // Alpha is masked off, so transparency does not change the
                                // computed value.
                                int red = ((rgb & 0xFF0000) >> 16);
                                int green = ((rgb & 0xFF00) >> 8);
                                int blue = (rgb & 0xFF);

                                // A white pixel gives (66+129+25)*255+128 = 56228, shifted right
                                // by 8 to 219, plus 16 = 235. A black pixel gives 128>>8 = 0, plus
                                // 16 = 16.
                                y = ((66 * blue + 129 * green + 25 * red + 128) >> 8) + 16;

                                u = ((-38 * blue - 74 * green + 112 * red + 128) >> 8) + 128;
                                v = ((112 * blue - 94 * green - 18 * red + 128) >> 8) + 128;
                                // Clamps the value to 16..255 before it is stored as a byte;
                                // values above 127 wrap to negative Java bytes but keep their
                                // unsigned meaning.
                                y = y < 16 ? 16 : (y > 255 ? 255 : y);

                                yuv[j * width + i] = (byte) y;
                        }
                }
                return yuv;
        }

        /**
         * Sends the fields as JSON under "params". The digest is encryptAndEncode(json + appCode +
         * timestamp), built from the same Date as the "timestamp" field, so both carry the same
         * milliseconds. A null lan sends the three certificate fields as empty strings.
         */
        private void submitCardTransfer(final String transId,Lan lan) {
                String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateOrderStatusPath;
                Map<String, String> params = new HashMap<String, String>();
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("transferCode", transId);
                reqParams.put("assignSite", siteId);
                // String.replace removes every ".0" in the stored id, so "12.0" becomes "12".
                reqParams.put("idwaiterId", PrefsStore.getLitterer(this).replace(".0",""));
                reqParams.put("type", "0");
                if(lan == null){
                        reqParams.put("certType","");
                        reqParams.put("certNo","");
                        reqParams.put("certAddress","");
                }else {
                        reqParams.put("certType",lan.getCertType());
                        reqParams.put("certNo",lan.getCertNo());
                        reqParams.put("certAddress",lan.getCertAddress());
                }
                String data = JsonSerializer.getInstance().toJson(reqParams);
                params.put("params", data);
                Date date = new Date();
                params.put("timestamp", date.getTime() + "");

                String digest = StringCodec.encryptAndEncode(data + ApiPaths.appCode
                                + Long.toString(date.getTime()));
                params.put("digest", digest);
                params.put("appkey", ApiPaths.appCode);
                HttpHelper.postParams(url, params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                                Log.e("TAG", "reqSuccess: X_CaptureActivity: " + data);
                                try {
                                        JSONObject jsonObj = new JSONObject(data);
                                        String reason = jsonObj.getString("reason");
                                        // A resultCode starting with "S" counts as success; any
                                        // other code shows the server's reason as a toast.
                                        if (jsonObj.getString("resultCode").startsWith("S")) {
                                                if(mode == 0) {
                                                        if(transId.equals(singleOrder.getTransfercode())){
                                                                scannedCodes.add(singleOrder.getTransfercode());
                                                                // Mode 0 marks the single order and broadcasts "dange"
                                                                // with the position received in the intent.
                                                                singleOrder.setOrderstatus("40");
                                                                Intent intent = new Intent("dange");
                                                                intent.putExtra("position",position);
                                                                LocalBroadcastManager.getInstance(X_CaptureActivity.this).sendBroadcast(intent);
                                                        }
                                                }else{
                                                        // The collected order leaves orderList, so its
                                                        // positions stay those of the caller's list;
                                                        // displayedOrders keeps the row, marked collected.
                                                        for (int i=0;i<orderList.size();i++){
                                                                if(transId.equals(orderList.get(i).getTransfercode())){
                                                                        scannedCodes.add(orderList.get(i).getTransfercode());
                                                                        orderList.get(i).setOrderstatus("40");
                                                                        Intent intent = new Intent("list");
                                                                        intent.putExtra("position",i);
                                                                        LocalBroadcastManager.getInstance(X_CaptureActivity.this).sendBroadcast(intent);
                                                                        orderList.remove(i);
                                                                }
                                                        }
                                                }
                                                // displayedOrders holds the same order objects as
                                                // orderList and singleOrder, so this refresh shows
                                                // the "40" status set above.
                                                orderAdapter.notifyDataSetChanged();
                                        }else {
                                                showToast(reason);
                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        }
                        @Override
                        public void onFailure(String data) {
                                // Any transport failure shows the same network toast; scannedCodes
                                // and the list stay as they were.
                                showToast("请检查网络是否连接");
                        }
                });
        }
        private void initOrderList(){
                // A separate list, so removing entries from orderList after a collection does not
                // remove the displayed rows.
                displayedOrders = new ArrayList<>();
                if(mode == 0){
                        displayedOrders.add(singleOrder);
                }else {
                        displayedOrders.addAll(orderList);
                }
                // The adapter gets the handler below, through which a row deletion arrives as
                // message 250.
                orderAdapter = new OrderListAdapter2(this,displayedOrders,handler);
                orderListView.setAdapter(orderAdapter);
        }
        private Handler handler = new Handler(){
                public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        // Message 250 carries the order to remove from the displayed rows only,
                        // and orderList keeps it. Once a row is removed, handleDecodeResult no
                        // longer matches its code in list mode.
                        if(msg.what == 250){
                                RefAgentOrder order=(RefAgentOrder)msg.obj;
                                displayedOrders.remove(order);
                                orderAdapter.notifyDataSetChanged();
                                showToast("删除成功");
                        }
                }
        };
        private void restartScanning() {
                    // The camera is reopened on the preview surface's holder through initCamera,
                    // which keeps any handler that already exists.
                    SurfaceHolder preview = (SurfaceHolder) ((SurfaceView)findViewById(R.id.mo_scanner_preview_view)).getHolder();
                initCamera(preview);
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                        // The background thread waits 3000 ms before asking the
                                        // handler to restart the preview, so no new scan is
                                        // requested in that time. If the activity paused
                                        // meanwhile, the null check skips the restart.
                                        Thread.sleep(3000);
                                        if (captureHandler != null){
                                                captureHandler.restartPreview();
                                        }
                                } catch (InterruptedException e) {
                                        e.printStackTrace();
                                }
                        }
                }).start();

        }
        /**
         * Posts a take-in request for a code to takeInHandlePath, signed the same way as
         * submitCardTransfer: the digest covers the JSON, the app code and the same timestamp.
         */
        private void addScannedOrder(final String transId){
                String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.takeInHandlePath;
                Map<String, String> params = new HashMap<String, String>();
                Map<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("transferCode", transId);
                reqParams.put("assignSite", siteId);
                reqParams.put("orderSource","店小二");
                reqParams.put("idwaiterId",PrefsStore.getLitterer( this).toString().replace(".0",""));
                String data = JsonSerializer.getInstance().toJson(reqParams);
                params.put("params", data);
                Date date = new Date();
                params.put("timestamp", date.getTime() + "");

                String digest = StringCodec.encryptAndEncode(data + ApiPaths.appCode
                        + Long.toString(date.getTime()));
                params.put("digest", digest);
                params.put("appkey", ApiPaths.appCode);

                HttpHelper.postParams(url, params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                                try {
                                        JSONObject jsonObj = new JSONObject(data);
                                        String reason = jsonObj.getString("reason");
                                        if (jsonObj.getString("resultCode").startsWith("S")) {
                                                com.ab.l.x.a(X_CaptureActivity.this,
                                                        reason);
                                                // On success, a fresh order stamped with the current
                                                // time, the site and status "40" is added to the
                                                // displayed rows only; it is not added to orderList
                                                // or scannedCodes.
                                                newOrder= new RefAgentOrder();
                                                Date now=new Date();
                                                newOrder.setOrderdate(now.getTime());
                                                newOrder.setAgentSiteId(siteId);
                                                newOrder.setTransfercode(transId);
                                                newOrder.setOrderstatus("40");
                                                displayedOrders.add(newOrder);
                                                orderAdapter.notifyDataSetChanged();
                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        }
                        @Override
                        public void onFailure(String data) {
                                showToast("请检查网络是否连接");
                        }
                });

        }
}
