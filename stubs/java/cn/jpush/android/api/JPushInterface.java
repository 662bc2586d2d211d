// Stand-in for the JPush push SDK: no push server here; it keeps the alias it is given and reports the result through the callback.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init, alias " + context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("alias", null));
        }
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        // This stub only saves the alias locally and always reports 0; JPush registers the alias
        // with its server and can report failure codes.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (debug) {
            Log.d(TAG, "setAlias " + alias);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, Collections.<String>emptySet());
            }
        });
    }

    public static void onResume(Context context) {
        if (debug) {
            Log.d(TAG, "onResume " + context.getClass().getName());
        }
    }
}
