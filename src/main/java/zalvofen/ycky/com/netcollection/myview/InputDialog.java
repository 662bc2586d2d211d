/*
 * Builds a dialog with an optional title, a text field and up to two buttons, and returns the
 * typed text through getInput. The calls must come in order: construct, call build to inflate the
 * views and create the Dialog, chain setters that record which parts were set, then call show.
 * show runs refreshViews, which picks visibility and button backgrounds from those flags. Each
 * button click runs its listener and then dismisses, and the dialog starts non-cancelable.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

public class InputDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView titleView;
    private EditText inputView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView dividerView;

    private Display display;

    /**
     * Flags written by the setters and read only by refreshViews; they decide which parts become
     * visible when show runs.
     */
    private boolean titleSet = false;
    private boolean inputSet = false;
    private boolean positiveSet = false;
    private boolean negativeSet = false;

    public InputDialog(Context context) {
        this.context = context;
        // The display is captured once here, and build uses it to size the dialog.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter or show, since they use the views and Dialog created here.
     * Calling it again creates fresh ones and drops the effect of earlier setters on the views.
     */
    public InputDialog build() {
        // 创建Dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_alertdialog_input, null);

        // 创建控件
        layout = (LinearLayout)view.findViewById(R.id.lLayout_bg);

        titleView = (TextView)view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        inputView = (EditText) view.findViewById(R.id.edt_msg);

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

    public InputDialog setTitle(String title) {
        titleSet = true;
        // An empty title is replaced by placeholder text; null fails the equals check and goes to
        // setText unchanged.
        if (String.valueOf("").equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public InputDialog alignInputLeft() {
        inputView.setGravity(Gravity.LEFT);
        return this;
    }

    /**
     * Changes only back-key cancelling; touching outside stays disabled as build set it.
     */
    public InputDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public InputDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;

        if (String.valueOf("").equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }

        // The caller's listener runs first and the dialog closes after it; a null listener makes
        // the button only close the dialog.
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

    public InputDialog setNegativeButton(String text, final View.OnClickListener listener) {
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

        // With neither title nor input flagged, the title row shows the default prompt text.
        if (!titleSet && !inputSet) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        //标题不为空的时候显示
        if (titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }

        //消息不为空的时候显示
        if (inputSet) {
            inputView.setVisibility(View.VISIBLE);
        }

        //默认添加一个确定按钮
        if (!positiveSet && !negativeSet) {
            // When no button was set, the positive button gets default text and a listener that
            // only dismisses, so the dialog can still be closed.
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
            // With both buttons set, they get left and right selectors and the divider between
            // them is shown.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            dividerView.setVisibility(View.VISIBLE);
        }

        //只存在肯定按钮
        if (positiveSet && !negativeSet) {
            // A single button uses the single-button selector, whichever of the two it is.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        //只存在否定按钮
        if (!positiveSet && negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public String getInput() {
        // The field keeps its text after dismiss, so this can be read once a button has closed the
        // dialog.
        return inputView.getText().toString();
    }

    public void show() {
        // refreshViews runs on every show, so setters called after an earlier show take effect the
        // next time.
        refreshViews();
        dialog.show();
    }
}
