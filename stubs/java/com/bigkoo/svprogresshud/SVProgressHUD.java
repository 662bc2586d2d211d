// Stand-in for bigkoo's SVProgressHUD: a loading or message overlay over the activity's content, one per activity.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    /** None lets touches through; Clear blocks them; Black blocks and dims; the *Cancel kinds close on a tap. */
    public enum SVProgressHUDMaskType {
        /**
         * Lacks the real library's Gradient and GradientCancel kinds.
         */
        None, Clear, Black, ClearCancel, BlackCancel
    }

    /** The obfuscated mask type; its kind is SVProgressHUDMaskType's of the same name. */
    public enum a_2 {
        ClearCancel
    }

    private static final Object TAG = new Object();
    private static final long MESSAGE_MILLIS = 2000;

    /** Shows the loading overlay with the text. */
    public static void a(Context context, String text, SVProgressHUDMaskType mask) {
        show(context, text, true, mask);
    }

    public static void a(Context context, String text, a_2 mask) {
        show(context, text, true, SVProgressHUDMaskType.valueOf(mask.name()));
    }

    /** Shows the text for a moment, then closes by itself. */
    public static void b(Context context, String text, SVProgressHUDMaskType mask) {
        show(context, text, false, mask);
    }

    public static void d(Context context) {
        dismiss(context);
    }

    public static boolean isShowing(Context context) {
        return overlay(context) != null;
    }

    /**
     * Removes the overlay at once, with none of the real library's fade-out animation.
     */
    public static void dismiss(Context context) {
        View overlay = overlay(context);
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private static ViewGroup content(Context context) {
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }

    private static View overlay(Context context) {
        return content(context).findViewWithTag(TAG);
    }

    private static void show(final Context context, String text, boolean loading, SVProgressHUDMaskType mask) {
        boolean block = mask != SVProgressHUDMaskType.None;
        boolean dim = mask == SVProgressHUDMaskType.Black || mask == SVProgressHUDMaskType.BlackCancel;
        boolean cancel = mask == SVProgressHUDMaskType.ClearCancel || mask == SVProgressHUDMaskType.BlackCancel;
        dismiss(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        if (loading) {
            box.addView(new ProgressBar(context));
        }
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        box.addView(label);

        final FrameLayout overlay = new FrameLayout(context);
        overlay.setTag(TAG);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (dim) {
            overlay.setBackgroundColor(0x66000000);
        }
        if (block) {
            overlay.setClickable(true);
        }
        if (cancel) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(context);
                }
            });
        }
        content(context).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!loading) {
            overlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlay.getParent() != null) {
                        ((ViewGroup) overlay.getParent()).removeView(overlay);
                    }
                }
            }, MESSAGE_MILLIS);
        }
    }
}
