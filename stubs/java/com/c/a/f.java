// Stand-in for ImmersionBar (obfuscated com.c.a.f): a builder that sets the status-bar colour and font when f() applies it.
package com.c.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class f {
    private final Activity activity;
    private Integer color;
    private boolean transparent;
    private int titleBarId;
    private boolean darkFont;
    private boolean fitsSystemWindows;

    private f(Activity activity) {
        this.activity = activity;
    }

    public static f a(Activity activity) {
        return new f(activity);
    }

    /** Transparent status bar, content drawn under it. */
    public f a() {
        transparent = true;
        return this;
    }

    /** Status-bar colour from a colour resource. */
    public f a(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** The title bar view; the status bar takes its background colour. */
    public f p(int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** Dark status-bar text and icons. */
    public f g(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** Keeps the content clear of the status bar. */
    public f a(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void f() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (color != null) {
            window.setStatusBarColor(color);
        } else if (titleBarId != 0) {
            View titleBar = activity.findViewById(titleBarId);
            Drawable background = titleBar == null ? null : titleBar.getBackground();
            if (background instanceof ColorDrawable) {
                window.setStatusBarColor(((ColorDrawable) background).getColor());
            }
        }
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        if (fitsSystemWindows) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }
}
