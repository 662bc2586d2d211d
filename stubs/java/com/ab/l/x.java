// Stand-in for AndBase's toast utility (obfuscated com.ab.l.x): a() shows a short toast, b() a long one.
package com.ab.l;

import android.content.Context;
import android.widget.Toast;

public class x {
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void b(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
