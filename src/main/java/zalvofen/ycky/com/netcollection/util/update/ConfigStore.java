/*
 * Static string get and put over a private SharedPreferences file named update_config. The
 * preferences are fetched from the application instance on every call.
 */
package zalvofen.ycky.com.netcollection.util.update;

import android.content.Context;
import android.content.SharedPreferences;

import zalvofen.ycky.com.netcollection.base.application;

/**
 * Update settings, such as "download.path" (the last downloaded APK), kept in one preferences
 * file of the application.
 */
public class ConfigStore {

    private static final String NAME = "update_config";

    public static String getString(String key, String defValue) {
        // defValue is returned when the key has never been stored.
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored, so
        // a read right after it sees the new value.
        prefs().edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs() {
        return application.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
