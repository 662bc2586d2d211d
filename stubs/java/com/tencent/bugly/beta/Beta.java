// Stand-in for Bugly's upgrade/hot-fix module (served build fails bytecode verification under Robolectric): installs no patch.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {

    public static void installTinker(Object applicationLike) {
        Log.d("Beta", "no patch for " + applicationLike.getClass().getName());
    }
}
