/*
 * Builds an alert with an optional title, a message and up to two buttons. The calls must come in
 * order: construct, call build to inflate the views and create the Dialog, chain setters that
 * record which parts were set, then call show. show runs refreshViews, which picks visibility and
 * button backgrounds from those flags, and shows the dialog only while the owning Activity is not
 * finishing. Each button click runs its listener and then dismisses.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

public class MessageDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView dividerView;

    private Display display;

    private boolean titleSet = false;
    /**
     * Flags written by the setters and read only by refreshViews at show time.
     */
    private boolean messageSet = false;
    private boolean positiveSet = false;
    private boolean negativeSet = false;

    public MessageDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter or show, since those use the views and Dialog created here. Every
     * part starts hidden until refreshViews reveals it.
     */
    public MessageDialog build() {
        // 创建Dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_alertdialog, null);

        // 创建控件
        layout = (LinearLayout)view.findViewById(R.id.lLayout_bg);

        titleView = (TextView)view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView)view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button)view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button)view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dividerView = (ImageView)view.findViewById(R.id.img_line);
        dividerView.setVisibility(View.GONE);

        // 创建Dialog
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 设置布局属性
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The width is 85% of the display width, truncated: 1080 pixels gives 918.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MessageDialog setTitle(String title) {
        titleSet = true;
        // An empty title becomes placeholder text; null fails the equals check and reaches setText
        // as is.
        if (String.valueOf("").equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public MessageDialog setMessage(String message) {
        messageSet = true;
        if (String.valueOf("").equals(message)) {
            messageView.setText("内容");
        } else {
            messageView.setText(message);
        }
        return this;
    }

    public MessageDialog setMessage(SpannableStringBuilder builder) {
        messageSet = true;
        // String.equals returns false for any argument that is not a String, so this branch never
        // matches and the builder is always passed to setText, even when empty.
        if (String.valueOf("").equals(builder)) {
            messageView.setText("内容");
        } else {
            messageView.setText(builder);
        }
        return this;
    }

    public MessageDialog alignMessageLeft() {
        messageView.setGravity(Gravity.LEFT);
        return this;
    }

    public MessageDialog setCancelable(boolean cancel) {
        // Unlike the defaults from build, this switches back-key and outside-touch cancelling
        // together.
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        return this;
    }

    public MessageDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;

        if (String.valueOf("").equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }

        // The caller's listener runs before dismiss; a null listener makes the button only close
        // the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public MessageDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeSet = true;

        if (String.valueOf("").equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void refreshViews() {

        // With neither title nor message flagged, the title row shows the default prompt text, so
        // the dialog is never blank.
        if (!titleSet && !messageSet) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        //标题不为空的时候显示
        if (titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }

        //消息不为空的时候显示
        if (messageSet) {
            messageView.setVisibility(View.VISIBLE);
        }

        //默认添加一个确定按钮
        if (!positiveSet && !negativeSet) {
            // When no button was set, a default positive button is added that only dismisses.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        //同时存在肯定按钮和否定按钮
        if (positiveSet && negativeSet) {
            // With both buttons set, they get left and right selectors and the divider is shown.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            dividerView.setVisibility(View.VISIBLE);
        }

        //只存在肯定按钮
        if (positiveSet && !negativeSet) {
            // A single button uses the single-button selector, whichever side it is.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        //只存在否定按钮
        if (!positiveSet && negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        refreshViews();
        // The context must be an Activity, because it is cast here. Showing is skipped while that
        // Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

    }
}
