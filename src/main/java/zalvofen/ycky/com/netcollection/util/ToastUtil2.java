/*
 * A thin wrapper that builds a toast and shows it at once.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast with the caller's context; must be called on the main thread.
 */
public class ToastUtil2 {

    public static void show(Context context, String msg, int duration) {
        // duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, msg, duration).show();
    }
}
