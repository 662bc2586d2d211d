/*
 * Shows a download progress dialog with a bar, a percentage label and a button that dismisses it.
 * Every constructor calls initViews, which inflates the layout, looks up the views, blocks
 * back-key and outside-touch cancelling, and sets the content width to 85% of the screen. Callers
 * then push values through setProgress and reveal the button with showBackground.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import org.xutils.view.annotation.ViewInject;

/**
 *
 * 自定义进度条对话框
 */
public class ProgressDialog extends Dialog {

    /**
     * initViews assigns this field and progressText with findViewById, so they are set without any
     * injection call.
     */
    @ViewInject(R.id.progress)
    private ProgressBar progressBar;

    @ViewInject(R.id.progress_text)
    private TextView progressText;

    private Button backgroundButton;

    private LinearLayout contentLayout;

    public ProgressDialog(@NonNull Context context) {
        // Theme 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public ProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected ProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    private void initViews() {

        setContentView(View.inflate(getContext(), R.layout.dialog_progress, null));

        progressBar = (ProgressBar)findViewById(R.id.progress);
        progressText = (TextView)findViewById(R.id.progress_text);
        backgroundButton = (Button)findViewById(R.id.background);
        contentLayout = (LinearLayout)findViewById(R.id.content);

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Neither the back key nor an outside touch closes it; only code or the button can dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The width is 85% of the display width, truncated: 1080 pixels gives 918.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label follows the value passed in, so 42 shows "下载中:42%", while the bar applies its
        // own range to the same number.
        progressText.setText("下载中:" + progress + "%");
    }

    public void showBackground() {
        backgroundButton.setVisibility(View.VISIBLE);
    }

}
