/*
 * Wraps a loading dialog that shows a spinning ring above caller-given text, and the back key can
 * cancel it. show opens the dialog and starts the ring animation. dismiss stops the ring, closes
 * the dialog and drops the reference, so a second dismiss does nothing and the same instance can't
 * be shown again.
 */
package zalvofen.ycky.com.netcollection.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

/**
 * 圆形加载框
 */
public class LoadingDialog {
    Dialog dialog;

    LVCircularRing ringView;

    public LoadingDialog(Context context, String text) {
        View loadingDialogView = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog_view, null);
        //大的view
        LinearLayout dialogView = (LinearLayout) loadingDialogView
                .findViewById(R.id.dialog_view);
        //加载圈圈
        ringView = (LVCircularRing) loadingDialogView
                .findViewById(R.id.lv_circularring);

        //平常页面加载框显示的文字 例如：正在加载
        TextView loadingTextView = (TextView) loadingDialogView
                .findViewById(R.id.loading_text);
        loadingTextView.setText(text);

        dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        dialog.setCancelable(true);// 可以用"返回键"取消
        // The content view fills the dialog window in both directions.
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
    }

    public void show() {
        dialog.show();
        ringView.startAnim();
    }

    public void dismiss() {
        if (dialog != null) {
            ringView.stopAnim();
            dialog.dismiss();
            dialog = null;
        }
    }

}
