/*
 * Wraps a styled Dialog that shows a spinning frame animation over a label. initView runs once
 * from the constructor: it inflates the layout, sets the label text, starts the AnimationDrawable,
 * and sizes the background to 30% of the screen width. The other methods forward to that single
 * wrapped Dialog or recolor its root background.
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
public class ConnectingDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout background;
    private TextView messageView;
    private ImageView loadImage;

    private Display display;

    private View rootView;

    public ConnectingDialog(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.AlertDialogStyle);

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);

        loadImage = (ImageView)rootView.findViewById(R.id.loadVie);
        background = (RelativeLayout) rootView.findViewById(R.id.rt_bg);
        messageView = (TextView)rootView.findViewById(R.id.tv_dialog);
        messageView.setText("连接中...");


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        dialog.setContentView(rootView);

        //让加载动画转起来
        loadImage.setImageResource(R.drawable.test);
        // The cast requires R.drawable.test to be an animation-list drawable; the animation is
        // started here, before the dialog is ever shown.
        AnimationDrawable animationDrawable = (AnimationDrawable)loadImage.getDrawable();
        animationDrawable.start();

        // 设置布局属性
        dialog.setCanceledOnTouchOutside(false);
        // The width is 30% of the display width in pixels, truncated: a 1080-pixel-wide display
        // gives 324.
        background.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.3), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundColor(int color) {
        // Requires the root view's background to be a shape (GradientDrawable); setColor changes
        // that drawable in place.
        GradientDrawable gradientDrawable = (GradientDrawable)rootView.getBackground();
        gradientDrawable.setColor(color);
    }

    public void setMessage(CharSequence msg) {
        // 始终显示固定文字，忽略传入的消息
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The isShowing check makes dismiss do nothing when the dialog is already hidden.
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
