/*
 * One static handler bound to the main looper is created when the class loads and is shared by
 * every call. Each show queues one Runnable on it.
 */
package zalvofen.ycky.com.netcollection.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.base.application;

/**
 * Toasts through the application context, so no Context is passed. Worker threads call it too,
 * so the toast is always posted to the main looper.
 */
public class ToastUtil {

    /**
     * The main looper is named explicitly, so loading this class on a worker thread still binds
     * the handler to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast is built only when the main looper runs this Runnable, so it is not
                // yet visible when show returns.
                Toast.makeText(application.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
