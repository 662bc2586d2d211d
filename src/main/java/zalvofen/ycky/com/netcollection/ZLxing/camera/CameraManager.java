/*
 * Owns the single android.hardware.Camera used for scanning. openDriver opens it, binds it to the
 * surface and configures orientation, preview size and focus; startPreview and stopPreview bracket
 * the time frames flow; requestPreviewFrame hands one frame to a decoder; closeDriver releases it.
 * camera and previewing are the shared state every method checks, so a call made before open,
 * after close or while stopped does nothing. The stored preview size and display orientation let
 * the decoder crop and turn the raw frames.
 */
package zalvofen.ycky.com.netcollection.ZLxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 打开/关闭后置摄像头，管理预览，把预览帧交给解码
 */
public class CameraManager {
        /**
         * With only "auto" focus, a new focus run is asked for this long after the last one ends.
         */
        private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
        protected final Context context;
        protected Camera camera;
        /**
         * True between startPreview and stopPreview. It keeps preview from starting twice and
         * ignores frame requests while stopped.
         */
        private boolean previewing;
        /**
         * Degrees the preview is turned on screen; frames arrive unturned, so the decoder turns
         * them by the same amount.
         */
        private int displayOrientation;
        private int previewWidth;
        private int previewHeight;
        /**
         * Set by configure when only FOCUS_MODE_AUTO is offered. Continuous focus needs no
         * repeated autoFocus calls, so it leaves this false.
         */
        private boolean autoFocusLoop;
        /**
         * Main-looper handler for the delayed refocus, so each repeated autoFocus call runs on the
         * main thread; stopPreview clears its queue.
         */
        private final Handler focusHandler = new Handler(Looper.getMainLooper());

        public CameraManager(Context context) {
                this.context = context;
        }

        /**
         * Opens the camera once and shows its preview on the holder. Calling it again while the
         * camera is open does nothing. A camera in use or not permitted throws RuntimeException
         * from Camera.open.
         */
        public void openDriver(SurfaceHolder holder) throws IOException {
                if (camera != null) {
                        return;
                }
                // Camera.open() with no id opens the first back-facing camera and returns null
                // when there is none.
                Camera opened = Camera.open();
                if (opened == null) {
                        throw new IOException("no back camera");
                }
                try {
                        // If binding to the surface fails, the camera is released here, because
                        // camera is not yet set and closeDriver would not see it.
                        opened.setPreviewDisplay(holder);
                } catch (IOException e) {
                        opened.release();
                        throw e;
                }
                // camera is assigned only after binding succeeds, so a failed openDriver can
                // simply be called again.
                camera = opened;
                configure();
        }

        public void closeDriver() {
                if (camera != null) {
                        // Stopping preview first cancels pending focus work and the frame callback
                        // before the camera is released.
                        stopPreview();
                        camera.release();
                        camera = null;
                }
        }

        private void configure() {
                int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getRotation();
                int degrees = 0;
                switch (rotation) {
                        case Surface.ROTATION_90:
                                degrees = 90;
                                break;
                        case Surface.ROTATION_180:
                                degrees = 180;
                                break;
                        case Surface.ROTATION_270:
                                degrees = 270;
                                break;
                        default:
                                break;
                }
                // Back cameras of phones are mostly mounted at 90 degrees; that is assumed when
                // the system gives no camera info.
                int sensor = 90;
                if (Camera.getNumberOfCameras() > 0) {
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, info);
                        sensor = info.orientation;
                }
                // Turn for the preview is the sensor angle minus the screen rotation; adding 360
                // keeps it non-negative before the modulo. Example: with sensor 90, ROTATION_0
                // gives 90, ROTATION_90 gives (90-90+360)%360 = 0, and ROTATION_270 gives
                // (90-270+360)%360 = 180.
                displayOrientation = (sensor - degrees + 360) % 360;
                camera.setDisplayOrientation(displayOrientation);

                Camera.Parameters parameters = camera.getParameters();
                Camera.Size best = null;
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes != null) {
                        // The largest size up to 1280x720 keeps decoding fast enough
                        for (Camera.Size size : sizes) {
                                // Pixel counts are compared: 1280x720 (921600) qualifies and beats
                                // 960x720 (691200), while 1920x1080 is skipped. If no size fits,
                                // best stays null and the camera's default size is kept.
                                if (size.width * size.height <= 1280 * 720
                                                && (best == null || size.width * size.height > best.width * best.height)) {
                                        best = size;
                                }
                        }
                }
                if (best != null) {
                        parameters.setPreviewSize(best.width, best.height);
                }
                List<String> focusModes = parameters.getSupportedFocusModes();
                autoFocusLoop = false;
                if (focusModes != null) {
                        // Continuous picture focus is preferred because it needs no further calls;
                        // plain auto focus needs the repeating loop.
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                autoFocusLoop = true;
                        }
                }
                camera.setParameters(parameters);
                // Reading the parameters again records the size the camera actually uses, which is
                // its default when none was chosen.
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
        }

        public void startPreview() {
                if (camera != null && !previewing) {
                        camera.startPreview();
                        previewing = true;
                        // Focus starts only once preview is running, because autoFocus needs an
                        // active preview.
                        if (autoFocusLoop) {
                                camera.autoFocus(autoFocusCallback);
                        }
                }
        }

        public void stopPreview() {
                if (camera != null && previewing) {
                        // Drops any queued refocus. The queued runnable also checks previewing, so
                        // either guard stops focus after this point.
                        focusHandler.removeCallbacksAndMessages(null);
                        if (autoFocusLoop) {
                                camera.cancelAutoFocus();
                        }
                        // Clearing the one-shot callback keeps a pending decoder request from
                        // receiving a frame after the preview stops.
                        camera.setOneShotPreviewCallback(null);
                        camera.stopPreview();
                        previewing = false;
                }
        }

        /**
         * The next preview frame (NV21) goes to the callback once.
         */
        public void requestPreviewFrame(Camera.PreviewCallback callback) {
                if (camera != null && previewing) {
                        // Each call delivers one frame only, so the decoder must ask again for
                        // every further frame; a request while stopped or closed is dropped.
                        camera.setOneShotPreviewCallback(callback);
                }
        }

        public int getPreviewWidth() {
                return previewWidth;
        }

        public int getPreviewHeight() {
                return previewHeight;
        }

        public int getDisplayOrientation() {
                return displayOrientation;
        }

        private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                        // Every focus result, whether it succeeded or not, schedules the next run
                        // two seconds later. The run checks camera and previewing again, because
                        // stopPreview or closeDriver may have been called in the meantime.
                        focusHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        if (camera != null && previewing) {
                                                camera.autoFocus(autoFocusCallback);
                                        }
                                }
                        }, AUTO_FOCUS_INTERVAL_MS);
                }
        };
}
