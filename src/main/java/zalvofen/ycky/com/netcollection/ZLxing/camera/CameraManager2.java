/*
 * Process-wide CameraManager: init creates it once with the application context, later init calls
 * are ignored, and get returns null until init has run.
 */
package zalvofen.ycky.com.netcollection.ZLxing.camera;

import android.content.Context;

/**
 * 全局唯一的摄像头管理：先 init，再 get
 */
public class CameraManager2 extends CameraManager {
        private static CameraManager2 cameraManager;

        private CameraManager2(Context context) {
                super(context);
        }

        public static void init(Context context) {
                if (cameraManager == null) {
                        // The application context keeps the long-lived instance from holding on to
                        // an activity.
                        cameraManager = new CameraManager2(context.getApplicationContext());
                }
        }

        public static CameraManager2 get() {
                return cameraManager;
        }
}
