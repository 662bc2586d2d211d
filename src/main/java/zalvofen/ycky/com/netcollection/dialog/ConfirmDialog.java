/*
 * Shows a two-button message dialog and sends the positive click to onConfirm and the negative
 * click to onCancel of the listener; with a null listener, the buttons trigger no callback.
 */
package zalvofen.ycky.com.netcollection.dialog;

import android.content.Context;
import android.view.View;

import zalvofen.ycky.com.netcollection.myview.MessageDialog;

public class ConfirmDialog {
    public static void showConfirmDialog(Context context, String title, String body, String displayPositiveText, String displayNegativeText, final ConfirmListener listener){
        MessageDialog dialog = new MessageDialog(context).build();
        dialog.setTitle(title);
        dialog.setMessage(body);
        dialog.setPositiveButton(displayPositiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)
                    listener.onConfirm();
            }
        });
        // show() is chained onto setNegativeButton, so the dialog appears only after the title,
        // message and both buttons are set.
        dialog.setNegativeButton(displayNegativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null)
                    listener.onCancel();
            }
        }).show();
    }
    /**
     * Implemented by callers to learn which of the two buttons was pressed.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
