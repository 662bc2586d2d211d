/*
 * Reads the default display's size in pixels and stores it in static fields on the app's
 * application class for other code to read.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import zalvofen.ycky.com.netcollection.base.application;

public class ScreenUtils {

    /**
     * Must run before anything reads application.SCREEN_WIDTH or SCREEN_HEIGHT; the stored values
     * reflect the screen orientation at the moment of the call.
     */
    public static void initScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        application.SCREEN_WIDTH = outMetrics.widthPixels;
        application.SCREEN_HEIGHT = outMetrics.heightPixels;
    }

}
