/*
 * Runs the scan loop on the main looper. One preview frame is asked for at a time; it arrives
 * through previewCallback, is decoded on its own HandlerThread, and the outcome comes back as a
 * message. A miss asks for the next frame, so at most one frame is in flight. A hit clears
 * scanning and hands the result and a grey picture of the frame to the callback. The volatile
 * scanning and quit flags are shared by the camera, decode and main threads, and every message
 * checks them before acting.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager;
import zalvofen.ycky.com.netcollection.ZLxing.camera.PlanarYUVLuminanceSource;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码循环：预览帧在解码线程里用 MultiFormatReader 解码，结果回到主线程。
 * 解出一个码后停止解码，直到 restartPreview。
 */
public class CameraCapture extends Handler {

        /**
         * Called on the main thread, at most once per scan, with the decoded result and the frame
         * it came from as a grey bitmap.
         */
        public interface CaptureCallback {
                void handleDecode(Result result, Bitmap barcode);
        }

        /**
         * MSG_DECODED carries an Object[] of {Result, Bitmap}, MSG_NOT_FOUND asks for the next
         * frame, and MSG_RESTART starts a new scan.
         */
        private static final int MSG_DECODED = 1;
        private static final int MSG_NOT_FOUND = 2;
        private static final int MSG_RESTART = 3;

        private final Activity activity;
        private final X_ViewfinderView viewfinderView;
        private final CaptureCallback callback;
        private final CameraManager cameraManager;
        /**
         * After the constructor sets its hints, it is used only from the single decode thread, so
         * two frames never share it at once.
         */
        private final MultiFormatReader reader = new MultiFormatReader();
        private final HandlerThread decodeThread;
        private final Handler decodeHandler;
        /**
         * True while frames are asked for; false after a result until restartPreview.
         */
        private volatile boolean scanning;
        /**
         * Set once by quit and never cleared, so restartPreview does nothing after quit.
         */
        private volatile boolean quit;

        /**
         * The camera must be open. Null formats means every format MultiFormatReader knows; null
         * characterSet lets zxing guess the text encoding.
         */
        public CameraCapture(Activity activity, X_ViewfinderView viewfinderView, CaptureCallback callback,
                             Vector<BarcodeFormat> decodeFormats, String characterSet, CameraManager cameraManager) {
                // Bound to the main looper, so handleMessage and the callback run on the main
                // thread whatever thread builds this object.
                super(Looper.getMainLooper());
                this.activity = activity;
                this.viewfinderView = viewfinderView;
                this.callback = callback;
                this.cameraManager = cameraManager;
                Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                // An empty list counts as null: with no POSSIBLE_FORMATS hint, the reader tries
                // every format.
                if (decodeFormats != null && !decodeFormats.isEmpty()) {
                        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                }
                if (characterSet != null) {
                        hints.put(DecodeHintType.CHARACTER_SET, characterSet);
                }
                reader.setHints(hints);
                // Started before startScanning, because previewCallback posts to decodeHandler and
                // the first frame needs it to exist.
                decodeThread = new HandlerThread("decode");
                decodeThread.start();
                decodeHandler = new Handler(decodeThread.getLooper());
                startScanning();
        }

        private void startScanning() {
                scanning = true;
                // The preview starts before a frame is asked for; after every miss, MSG_NOT_FOUND
                // asks for the next frame.
                cameraManager.startPreview();
                cameraManager.requestPreviewFrame(previewCallback);
                // postInvalidate, not invalidate, because this also runs from the constructor,
                // whose thread is not fixed.
                viewfinderView.postInvalidate();
        }

        /**
         * Stops decoding and the preview; the camera stays open for closeDriver. Waits briefly for
         * a frame being decoded.
         */
        public void quit() {
                quit = true;
                // Cleared so that a miss still in flight does not ask for another frame.
                scanning = false;
                cameraManager.stopPreview();
                // Stops the decode looper: queued jobs are dropped, and the one already running
                // finishes.
                decodeThread.quit();
                try {
                        // Waits at most 500 ms for that running decode, so its message usually
                        // lands before the removals below.
                        decodeThread.join(500L);
                } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                }
                // Drops outcomes already queued; one sent later is still stopped by the quit check
                // in handleMessage.
                removeMessages(MSG_DECODED);
                removeMessages(MSG_NOT_FOUND);
                removeMessages(MSG_RESTART);
        }

        /**
         * Decoding starts again; may be called from any thread.
         */
        public void restartPreview() {
                sendEmptyMessage(MSG_RESTART);
        }

        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                        case MSG_DECODED:
                                // A result after quit, or a second result before restartPreview,
                                // is dropped.
                                if (quit || !scanning) {
                                        return;
                                }
                                // Cleared before the callback, so a restartPreview made inside the
                                // callback finds scanning false and can start a new scan.
                                scanning = false;
                                // A null activity, as CaptureHandler passes, always delivers. A
                                // finishing activity drops the result but still leaves scanning
                                // false.
                                if (activity == null || !activity.isFinishing()) {
                                        Object[] decoded = (Object[]) msg.obj;
                                        callback.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                                }
                                break;
                        case MSG_NOT_FOUND:
                                if (!quit && scanning) {
                                        cameraManager.requestPreviewFrame(previewCallback);
                                }
                                break;
                        case MSG_RESTART:
                                // Only a stopped scan restarts, so several restartPreview calls
                                // before it runs start just one scan.
                                if (!quit && !scanning) {
                                        startScanning();
                                }
                                break;
                        default:
                                break;
                }
        }

        private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, Camera camera) {
                        // Read when the frame arrives and passed along, so the decode uses the
                        // size and turn in force for this frame.
                        final int width = cameraManager.getPreviewWidth();
                        final int height = cameraManager.getPreviewHeight();
                        final int orientation = cameraManager.getDisplayOrientation();
                        decodeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                        decode(data, width, height, orientation);
                                }
                        });
                }
        };

        /**
         * Runs on the decode thread. The frame is tried turned as the screen shows it first (a
         * barcode held level in portrait lies on its side in the frame), then as it came.
         */
        private void decode(byte[] data, int width, int height, int orientation) {
                LuminanceSource source = null;
                Result result = null;
                // Both 90 and 270 take this path and get the same clockwise turn. Only the first
                // width*height bytes of data are read.
                if (orientation % 180 != 0) {
                        byte[] rotated = new byte[width * height];
                        for (int y = 0; y < height; y++) {
                                for (int x = 0; x < width; x++) {
                                        // Pixel (x, y) moves to row x, column height-1-y of a
                                        // height-wide image. With width 4 and height 2, (1, 0)
                                        // goes to index 1*2+2-1-0 = 3, which is row 1, column 1.
                                        rotated[x * height + height - 1 - y] = data[y * width + x];
                                }
                        }
                        // The turned image is height wide and width tall, so the sizes are swapped
                        // here.
                        source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width);
                        result = decode(source);
                }
                // Used as it came when no turn was due or when the turned try found nothing.
                if (result == null) {
                        source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
                        result = decode(source);
                }
                if (result != null) {
                        // source is whichever try succeeded, so the bitmap shows the frame as it
                        // was decoded.
                        obtainMessage(MSG_DECODED, new Object[]{result, toBitmap(source)}).sendToTarget();
                } else {
                        sendEmptyMessage(MSG_NOT_FOUND);
                }
        }

        private Result decode(LuminanceSource source) {
                try {
                        // decodeWithState reuses the hints set in the constructor instead of
                        // setting them up for each frame.
                        return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                        // No code found, or a code that failed its checks, counts as a miss.
                        return null;
                } finally {
                        reader.reset();
                }
        }

        /**
         * The decoded frame in grey.
         */
        private static Bitmap toBitmap(LuminanceSource source) {
                int width = source.getWidth();
                int height = source.getHeight();
                byte[] matrix = source.getMatrix();
                int[] pixels = new int[width * height];
                for (int i = 0; i < pixels.length; i++) {
                        int grey = matrix[i] & 0xff;
                        // & 0xff turns a signed byte such as -128 into 128. The grey value then
                        // fills red, green and blue with full alpha: grey 0x80 gives 0xFF808080.
                        pixels[i] = 0xFF000000 | (grey * 0x00010101);
                }
                return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
}
