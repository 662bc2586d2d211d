// Stand-in for AndBase's ToastUtil: shows a toast of the given duration (Toast.LENGTH_SHORT/LONG).
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text, int duration) {
        // A null text (a reply without "reason") shows an empty toast, as on a device.
        Toast.makeText(context, text == null ? "" : text, duration).show();
    }
}
