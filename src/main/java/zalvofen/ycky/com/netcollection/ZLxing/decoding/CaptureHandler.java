/*
 * Binds the decode loop to a ZLxing.CaptureCallback screen, using that screen's viewfinder and the
 * shared CameraManager2 camera.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.graphics.Bitmap;

import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * ZLxing.CaptureCallback 页面的扫码循环，用 CameraManager2 的摄像头（须已 init 并打开）
 */
public class CaptureHandler extends CameraCapture {

        public CaptureHandler(final zalvofen.ycky.com.netcollection.ZLxing.CaptureCallback captureCallback,
                              Vector<BarcodeFormat> decodeFormats, String characterSet) {
                // With a null activity, no isFinishing check happens, so results are delivered
                // until quit. getViewfinderView must not return null here.
                super(null, captureCallback.getViewfinderView(), new CaptureCallback() {
                        @Override
                        public void handleDecode(Result result, Bitmap barcode) {
                                captureCallback.handleDecodeResult(result, barcode);
                        }
                }, decodeFormats, characterSet, CameraManager2.get());
        }
}
