/*
 * Feeds a barcode to the app's camera preview in Robolectric tests, so the app's own decode path
 * runs on a real-looking frame. feed finds the open camera whose preview is on one of the screen's
 * SurfaceViews. If there is none, it grants CAMERA and creates those surfaces so the app can open
 * one, then builds a frame and hands it to the app's pending one-shot preview callback. frame
 * draws the code upright at screen size, then turns it back into the sensor's orientation as an
 * NV21 buffer. Device, the Camera shadow, keeps the list of open cameras and the one-shot callback
 * that this lookup and delivery rely on.
 */
package zalvofen.ycky.com.netcollection.ZLxing;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Holds a code in front of the phone's camera: a grey picture of a code drawn with zxing's writer, upright
 * on the screen, handed to the camera the screen opened as one NV21 preview frame of the size the app set,
 * in the sensor's orientation. The app's own scan path decodes it. The camera is Robolectric's, with
 * {@link Device}: a test class using this names it, {@code @Config(shadows = CameraFeed.Device.class)}.
 */
public final class CameraFeed {

    /**
     * Grey levels of the luma plane: the whole picture starts LIGHT, and only the code's set
     * modules become DARK.
     */
    private static final int LIGHT = 200;
    private static final int DARK = 40;

    private CameraFeed() {
    }

    /** Shows a Code 128 of the text to the screen's camera; false if the app asked for no frame. */
    public static boolean show(Activity screen, String text) {
        return show(screen, BarcodeFormat.CODE_128, text);
    }

    /** Shows a code of that format (e.g. QR_CODE) to the screen's camera; false if the app asked for no frame. */
    public static boolean show(Activity screen, BarcodeFormat format, String text) {
        return feed(screen, format, text);
    }

    /** Shows the camera a frame with no code in it; false if the app asked for no frame. */
    public static boolean blank(Activity screen) {
        return feed(screen, null, null);
    }

    /** Whether the app is waiting for a frame from the screen's camera (it asked for one). */
    public static boolean waiting(Activity screen) {
        // The app counts as waiting only while a previewing camera holds a one-shot callback that
        // has not yet been used; deliver clears it.
        Camera camera = Device.previewingOn(holders(screen));
        return camera != null && ((Device) Shadow.extract(camera)).oneShot != null;
    }

    /**
     * The host's part: the screen's preview surfaces are made, so each SurfaceHolder callback gets
     * surfaceCreated, then surfaceChanged with the format asked for and the screen's size (the app
     * opens its camera in one of them). Grants nothing.
     */
    public static void surfacesCreated(Activity screen) {
        DisplayMetrics size = screen.getResources().getDisplayMetrics();
        for (ShadowSurfaceView.FakeSurfaceHolder holder : holders(screen)) {
            // The callbacks are copied first, so a callback that adds or removes callbacks while
            // handling surfaceCreated does not disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            // The surface size is the display's full pixel size, whatever the SurfaceView's layout
            // size is.
            holder.emitSurfaceChanged(holder.getRequestedFormat(), size.widthPixels, size.heightPixels);
        }
    }

    private static boolean feed(Activity screen, BarcodeFormat format, String text) {
        Camera camera = Device.previewingOn(holders(screen));
        // No previewing camera yet means the app has not opened one. Granting the permission lets
        // Device.open succeed, and creating the surfaces gives the app the point at which it opens
        // its camera; then the lookup is tried again.
        if (camera == null) {
            // the user has allowed the camera; its preview surface comes up
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            surfacesCreated(screen);
            camera = Device.previewingOn(holders(screen));
        }
        // Still none means the app opened no camera on these surfaces, or the test class does not
        // install Device.
        if (camera == null) {
            throw new AssertionError("the screen has no camera previewing (is CameraFeed.Device in the test's @Config shadows?)");
        }
        Camera.Parameters parameters = camera.getParameters();
        // frame writes only the NV21 layout (a full luma plane followed by interleaved chroma), so
        // any other preview format is refused rather than fed bytes the app would misread.
        if (parameters.getPreviewFormat() != ImageFormat.NV21) {
            throw new AssertionError("preview format " + parameters.getPreviewFormat() + " is not NV21");
        }
        Camera.Size size = parameters.getPreviewSize();
        Device device = Shadow.extract(camera);
        // The display orientation is whatever the app set on the shadow camera, in degrees.
        return device.deliver(camera, frame(format, text, size.width, size.height, device.getDisplayOrientation()));
    }

    /**
     * An NV21 frame width x height as the sensor gives it: the picture is drawn upright on the screen,
     * which shows the sensor turned clockwise by orientation degrees. The colour planes are neutral.
     */
    private static byte[] frame(BarcodeFormat format, String text, int width, int height, int orientation) {
        // Example: a 640x480 preview at orientation 90 is turned, so the upright picture is drawn
        // 480 wide and 640 high, as the portrait screen shows it.
        boolean turned = orientation % 180 != 0;
        int w = turned ? height : width;
        int h = turned ? width : height;
        int[] grey = new int[w * h];
        Arrays.fill(grey, LIGHT);
        if (format != null) {
            // The code spans three quarters of the shorter side. With the 480x640 example, side is
            // 360; a QR code is 360x360, and any other format is 360 wide and 120 high.
            int side = Math.min(w, h) * 3 / 4;
            int codeHeight = format == BarcodeFormat.QR_CODE ? side : side / 3;
            BitMatrix code;
            try {
                // The writer throws WriterException for text the format cannot encode; it is
                // rethrown unchecked so the test fails at this call.
                code = new MultiFormatWriter().encode(text, format, side, codeHeight);
            } catch (WriterException e) {
                throw new IllegalArgumentException(e);
            }
            // The code is centred; integer division leaves an odd pixel on the right or bottom.
            int left = (w - code.getWidth()) / 2;
            int top = (h - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        grey[(top + y) * w + left + x] = DARK;
                    }
                }
            }
        }
        // Each pass turns the picture a quarter anticlockwise and swaps w and h. Orientation 90
        // takes one pass, 180 two and 270 three, so the 480x640 example ends up 640x480 again,
        // matching width and height.
        for (int turn = 0; turn < orientation / 90; turn++) {
            // one quarter turn back (anticlockwise)
            int[] back = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // A pixel at column x and row y of a w-wide picture lands at row w-1-x and
                    // column y of the turned picture, which is h wide.
                    back[(w - 1 - x) * h + y] = grey[y * w + x];
                }
            }
            grey = back;
            int t = w;
            w = h;
            h = t;
        }
        // NV21 holds width*height luma bytes followed by half as many chroma bytes; for 640x480
        // that is 307200 plus 153600, giving 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // Grey values up to 255 are narrowed to a byte, so 200 is stored as a negative byte;
            // the camera API hands the bits on unchanged.
            nv21[i] = (byte) grey[i];
        }
        // 128 is the zero point of both chroma channels, so the frame carries no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }

    /** The holders of the screen's SurfaceViews. */
    private static List<ShadowSurfaceView.FakeSurfaceHolder> holders(Activity screen) {
        return holders(screen.getWindow().getDecorView(), new ArrayList<ShadowSurfaceView.FakeSurfaceHolder>());
    }

    /**
     * Depth-first search over the view tree. A SurfaceView is collected and not descended into,
     * and any other plain view adds nothing.
     */
    private static List<ShadowSurfaceView.FakeSurfaceHolder> holders(View view, List<ShadowSurfaceView.FakeSurfaceHolder> found) {
        if (view instanceof SurfaceView) {
            found.add(((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                holders(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Robolectric's camera with two things a device does: Camera.open fails (RuntimeException) while the
     * app lacks the CAMERA permission, and a one-shot preview callback gets one frame and is then gone.
     */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        /**
         * Static and shared by every Device instance: all cameras opened through this shadow,
         * oldest first. Every access is synchronized on the list itself.
         */
        private static final List<Camera> open = new ArrayList<>();
        private Camera.PreviewCallback oneShot;

        @Implementation
        protected static Camera open() {
            return open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            // While the application lacks CAMERA, open throws as a device does, so the app's
            // handling of that failure runs; open() without an id takes this path with id 0.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            Camera camera = ShadowCamera.open(cameraId);
            synchronized (open) {
                open.add(camera);
            }
            return camera;
        }

        /** The open camera that shows its preview on one of these surfaces, or null. */
        static Camera previewingOn(List<? extends SurfaceHolder> surfaces) {
            synchronized (open) {
                // The search runs newest first, so if several cameras preview on these surfaces,
                // the most recently opened one is chosen.
                for (int i = open.size() - 1; i >= 0; i--) {
                    Device device = Shadow.extract(open.get(i));
                    if (device.isPreviewing() && surfaces.contains(device.getPreviewDisplay())) {
                        return open.get(i);
                    }
                }
                return null;
            }
        }

        @Override
        @Implementation
        protected void release() {
            super.release();
            synchronized (open) {
                // The entry is matched by its shadow, so only the released camera leaves the list.
                open.removeIf(camera -> Shadow.extract(camera) == this);
            }
        }

        @Override
        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // Only stored; no frame is produced until CameraFeed delivers one. A later call
            // replaces the earlier callback.
            oneShot = callback;
        }

        boolean deliver(Camera camera, byte[] frame) {
            // The callback is cleared before it runs, so one that registers a new one-shot
            // callback from onPreviewFrame keeps it. A second deliver with nothing registered
            // returns false.
            Camera.PreviewCallback callback = oneShot;
            oneShot = null;
            if (callback == null) {
                return false;
            }
            callback.onPreviewFrame(frame, camera);
            return true;
        }
    }
}
