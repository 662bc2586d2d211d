/*
 * Wraps a styled Dialog that shows a looping frame animation with a message the caller can set.
 * initView runs once from the constructor: it inflates the layout, starts the animation, and sizes
 * the background to half the screen width. show, dismiss, setMessage and the cancel setters all
 * act on that one Dialog, so one instance can be shown and dismissed repeatedly.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

/**
 * 自定义对话框
 */
public class LoadingDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout background;
    private TextView messageView;
    private ImageView loadImage;

    private Display display;

    private View rootView;

    public LoadingDialog(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);

        loadImage = (ImageView)rootView.findViewById(R.id.loadVie);
        messageView = (TextView)rootView.findViewById(R.id.tv_dialog);
        background = (RelativeLayout) rootView.findViewById(R.id.rt_bg);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        dialog.setContentView(rootView);

        //让加载动画转起来
        loadImage.setImageResource(R.drawable.test);
        // The cast requires R.drawable.test to be an animation-list drawable; it starts animating
        // before the first show.
        AnimationDrawable animationDrawable = (AnimationDrawable)loadImage.getDrawable();
        animationDrawable.start();

        // 设置布局属性
        dialog.setCanceledOnTouchOutside(false);
        // The width is half the display width, truncated: a 1080-pixel display gives 540.
        background.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundColor(int color) {
        // Requires the root view's background to be a shape drawable; its color is changed in
        // place.
        GradientDrawable gradientDrawable = (GradientDrawable)rootView.getBackground();
        gradientDrawable.setColor(color);
    }

    public void setMessage(CharSequence msg) {
        // Writes straight to the label, so the message can change while the dialog is visible.
        messageView.setText(msg);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Hidden dialogs are left alone, so repeated dismiss calls are harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean canceled) {
        dialog.setCanceledOnTouchOutside(canceled);
    }
}
