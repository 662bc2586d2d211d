// Stand-in for AndBase's dialog utility (obfuscated com.ab.l.f): a() shows a view as a dialog at the given gravity, f() closes it.
package com.ab.l;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.WeakHashMap;

public class f {
    private static final WeakHashMap<View, Dialog> DIALOGS = new WeakHashMap<>();

    public static void a(View view, int gravity) {
        Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DIALOGS.put(view, dialog);
        dialog.show();
    }

    public static void f(View view) {
        Dialog dialog = DIALOGS.remove(view);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
