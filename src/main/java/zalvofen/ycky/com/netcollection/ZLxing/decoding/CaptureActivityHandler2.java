/*
 * Binds the decode loop to X_CaptureActivity: its viewfinder view is redrawn while scanning, and
 * each result goes to its handleDecodeResult.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.graphics.Bitmap;

import zalvofen.ycky.com.netcollection.ZLxing.X_CaptureActivity;
import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager3;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * X_CaptureActivity 的扫码循环：解码结果交给 handleDecodeResult
 */
public class CaptureActivityHandler2 extends CameraCapture {

        public CaptureActivityHandler2(final X_CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                       String characterSet, CameraManager3 cameraManager) {
                // The activity is passed on, so results stop once it is finishing.
                // getViewfinderView must not return null, because startScanning redraws it at
                // once.
                super(activity, activity.getViewfinderView(), new CaptureCallback() {
                        @Override
                        public void handleDecode(Result result, Bitmap barcode) {
                                activity.handleDecodeResult(result, barcode);
                        }
                }, decodeFormats, characterSet, cameraManager);
        }
}
