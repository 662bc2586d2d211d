// Stand-in for AndBase's toast utility (obfuscated com.ab.l.q): a() shows a toast; b() may be called off the UI thread and posts it there.
package com.ab.l;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class q {
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void b(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null text (e.getMessage() of some exceptions) shows an empty toast, as on a device.
                Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
