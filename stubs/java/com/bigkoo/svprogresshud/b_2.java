// Stand-in for bigkoo's SVProgressHUD under its obfuscated name b_2: the same overlay; c() is isShowing, d() dismiss.
package com.bigkoo.svprogresshud;

import android.content.Context;

public class b_2 {

    /** SVProgressHUDMaskType's kinds of the same names: None lets touches through; Black blocks and dims; BlackCancel also closes on a tap. */
    public enum a_2 {
        None, Black, BlackCancel
    }

    /** Shows the loading overlay with the text. */
    public static void a(Context context, String text, a_2 mask) {
        SVProgressHUD.a(context, text, SVProgressHUD.SVProgressHUDMaskType.valueOf(mask.name()));
    }

    /** Shows the text for a moment, then closes by itself. */
    public static void b(Context context, String text, a_2 mask) {
        SVProgressHUD.b(context, text, SVProgressHUD.SVProgressHUDMaskType.valueOf(mask.name()));
    }

    public static boolean c(Context context) {
        return SVProgressHUD.isShowing(context);
    }

    public static void d(Context context) {
        SVProgressHUD.dismiss(context);
    }
}
