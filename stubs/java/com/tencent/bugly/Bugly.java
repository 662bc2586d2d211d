// Stand-in for the Bugly crash-report SDK (its served build fails bytecode verification under Robolectric): keeps what it is given, reports nothing.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    private static String appId;

    public static void init(Context context, String id, boolean debug) {
        appId = id;
        if (debug) {
            Log.d("Bugly", "init " + appId);
        }
    }
}
