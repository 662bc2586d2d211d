/*
 * Scanner screen that opens the camera on the preview surface, receives each decode in
 * handleDecode, and returns or acts on the scanned code according to the type extra. The camera
 * can only open once the surface exists. onResume opens it directly if the surface is already
 * there; otherwise it registers for the holder's callbacks and surfaceCreated opens it. onPause
 * quits the capture handler and closes the camera, so each resume starts afresh. For "call" the
 * screen stays open while a network lookup runs, and scanning resumes if no number is found.
 */
package zalvofen.ycky.com.netcollection.ZLxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.CameraCapture;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.InactivityTimer;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;
import zalvofen.ycky.com.netcollection.act.QueryActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.StringUtils;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.zxing.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫码页面：扫到的单号按 "type" 交回调用者
 * "pay" → RESULT_OK + "entity"；"0" → 快件查询（QueryActivity "cx" + "code"）；"call" → 呼出（查运单电话，打开拨号）；
 * 没有 type → 结果码 250 + "result"；其他 → RESULT_OK + "STEP1RESULT"
 */
@ContentView(R.layout.mo_scanner_main)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, CameraCapture.CaptureCallback {
        @ViewInject(R.id.mo_scanner_preview_view)
        private SurfaceView previewView;
        @ViewInject(R.id.mo_scanner_viewfinder_view)
        private X_ViewfinderView viewfinderView;
        private CameraManager cameraManager;
        private CameraCapture captureHandler;
        private InactivityTimer inactivityTimer;
        /**
         * True between surfaceCreated and surfaceDestroyed. It tells onResume whether it can open
         * the camera now or must wait for the surface callback.
         */
        private boolean hasSurface;
        /**
         * Read once in onCreate from the launching intent; null when the caller set no type, which
         * selects the result-code-250 branch in handleDecode.
         */
        private String type;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setupTitleBar("扫描", R.mipmap.nav_return, 0);
                type = getIntent().getStringExtra("type");
                cameraManager = new CameraManager(this);
                viewfinderView.setCameraManager(cameraManager);
                hasSurface = false;
                inactivityTimer = new InactivityTimer(this);
        }

        @Override
        protected void onResume() {
                super.onResume();
                SurfaceHolder surfaceHolder = previewView.getHolder();
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                if (hasSurface) {
                        initCamera(surfaceHolder);
                } else {
                        surfaceHolder.addCallback(this);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                // Nulling the handler lets initCamera build a fresh one on the next resume.
                if (captureHandler != null) {
                        captureHandler.quit();
                        captureHandler = null;
                }
                // closeDriver stops the preview and releases the camera, so the device camera is
                // free while this screen is paused.
                cameraManager.closeDriver();
        }

        @Override
        protected void onDestroy() {
                inactivityTimer.shutdown();
                super.onDestroy();
        }

        private void initCamera(SurfaceHolder surfaceHolder) {
                try {
                        // Returns at once if the camera is already open.
                        cameraManager.openDriver(surfaceHolder);
                } catch (IOException ioe) {
                        // An IOException, from no back camera or a failed preview binding, leaves
                        // the screen with no preview and no capture handler.
                        return;
                } catch (RuntimeException e) {
                        ToolUtil.showCameraPermissionDialog(this);
                        return;
                }
                // Only one handler exists per open camera; it receives this activity as its
                // CaptureCallback, so decoded results come back to handleDecode.
                if (captureHandler == null) {
                        captureHandler = new CameraCapture(this, viewfinderView, this, null, null, cameraManager);
                }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
                // The flag keeps a repeated surface callback from opening the camera a second
                // time.
                if (!hasSurface) {
                        hasSurface = true;
                        initCamera(holder);
                }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that the next onResume waits for surfaceCreated instead of opening
                // the camera on a surface that is gone.
                hasSurface = false;
        }

        @Override
        public void handleDecode(Result result, Bitmap barcode) {
                inactivityTimer.onActivity();
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
                // result.toString() is the decoded text from zxing. It goes through
                // StringUtils.repairGbkText before any branch uses it.
                String code = StringUtils.repairGbkText(result.toString());
                Intent data = new Intent();
                // With no type, the result code is 250, not RESULT_OK, so such callers must check
                // for 250.
                if (type == null) {
                        data.putExtra("result", code);
                        setResult(250, data);
                } else if (type.equals("pay")) {
                        data.putExtra("entity", code);
                        setResult(RESULT_OK, data);
                } else if (type.equals("0")) {
                        Intent query = new Intent(this, QueryActivity.class);
                        query.putExtra("type", "cx");
                        query.putExtra("code", code);
                        startActivity(query);
                } else if (type.equals("call")) {
                        callBillPhone(code);
                        // Returning here skips finish, so the screen stays open while the lookup
                        // runs; its callback then either finishes or resumes scanning.
                        return;
                } else {
                        data.putExtra("STEP1RESULT", code);
                        setResult(RESULT_OK, data);
                }
                finish();
        }

        /**
         * 呼出：查询运单的电话后打开拨号界面；查不到时显示服务器的原因，继续扫描
         */
        private void callBillPhone(String billCode) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("billCode", billCode);
                HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.phoneByBillCodePath, params, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                                try {
                                        JSONObject reply = new JSONObject(response);
                                        // A resultCode starting with "S" counts as success, the
                                        // same test as HttpBaseData2.isStartS, and the phone of
                                        // the first resultInfo entry is dialled. A missing key, an
                                        // empty array or a reply that is not JSON throws
                                        // JSONException and shows the generic error toast.
                                        if (reply.getString("resultCode").startsWith("S")) {
                                                PhoneUtils.dialPhone(CaptureActivity.this,
                                                                reply.getJSONArray("resultInfo").getJSONObject(0).getString("phone"));
                                                finish();
                                                return;
                                        }
                                        // Any other code shows the server's reason text and then
                                        // falls through to scanAgain.
                                        showToast(reply.getString("reason"));
                                } catch (JSONException e) {
                                        showToast("网络异常");
                                }
                                scanAgain();
                        }

                        @Override
                        public void onFailure(String message) {
                                // A transport failure shows its message and resumes scanning.
                                showToast(message);
                                scanAgain();
                        }
                });
        }

        private void scanAgain() {
                // captureHandler is null after onPause, so a reply that arrives while the screen
                // is paused restarts nothing.
                if (captureHandler != null) {
                        captureHandler.restartPreview();
                }
        }
}
