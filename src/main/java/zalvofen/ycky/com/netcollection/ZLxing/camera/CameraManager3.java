/*
 * CameraManager with a torch switch. Both openFlashlight and closeFlashlight go through
 * setFlashMode, which acts only while the camera is open, after openDriver and before closeDriver.
 */
package zalvofen.ycky.com.netcollection.ZLxing.camera;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

/**
 * 摄像头管理，带闪光灯开关
 */
public class CameraManager3 extends CameraManager {

        public CameraManager3(Activity activity) {
                super(activity);
        }

        public void openFlashlight() {
                setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        public void closeFlashlight() {
                setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        private void setFlashMode(String mode) {
                if (camera == null) {
                        return;
                }
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                // A mode the camera does not list, or no flash at all (a null list), is ignored
                // without error, so callers cannot tell whether the torch changed.
                if (modes != null && modes.contains(mode)) {
                        parameters.setFlashMode(mode);
                        camera.setParameters(parameters);
                }
        }
}
