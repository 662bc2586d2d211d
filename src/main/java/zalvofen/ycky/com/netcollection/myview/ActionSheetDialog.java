/*
 * Builds a bottom sheet in code and shows it through a Dialog. builder() creates the layout, the
 * hidden title, the item container, the cancel row and the Dialog itself, so it must run before
 * setTitle, setCancelable or setCanceledOnTouchOutside, which use those objects. addSheetItem only
 * records an item; the rows are built by show() through setSheetItems, so items added after show()
 * appear on the next show(). The window sits at the bottom-left corner at offset 0,0, and the
 * sheet is at least as wide as the display.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.DateUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices that rises from the bottom of the screen: an optional title, one row per sheet
 * item and a cancel row. Same order as MessageDialog: builder(), then the setters, then show().
 * Picking a row closes the sheet and then tells that row's listener its index among the items.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout sheetLayout;
    private TextView titleView;
    private LinearLayout itemLayout;
    private TextView cancelView;

    /**
     * Read only at show() time; setTitle turns it on, so a later setTitleVisible(false) still
     * hides a title that was set.
     */
    private boolean titleVisible = false;
    /**
     * Kept in the order added; an item's index in this list is the value its listener receives.
     */
    private List<SheetItem> sheetItems = new ArrayList<>();

    /**
     * Text colour of a sheet row.
     */
    public enum PickerStyle {
        /**
         * YC picks R.color.app_color; Blue, and also a null style, pick R.color.actionsheet_blue
         * in setSheetItems.
         */
        Blue, YC
    }

    public interface OnPickListener {
        void onPick(int which);
    }

    private static class SheetItem {
        String name;
        PickerStyle style;
        OnPickListener listener;

        SheetItem(String name, PickerStyle style, OnPickListener listener) {
            this.name = name;
            this.style = style;
            this.listener = listener;
        }
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
        // The default display supplies the width that builder() uses as the sheet's minimum width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setMinimumWidth(display.getWidth());

        titleView = newRow(Color.GRAY, 13);
        // Stays hidden until show(), where setSheetItems sets its visibility from titleVisible.
        titleView.setVisibility(View.GONE);
        sheetLayout.addView(titleView);

        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.addView(itemLayout);

        cancelView = newRow(Color.BLACK, 18);
        cancelView.setText("取消");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An 8 dp gap sits above the cancel row, while item rows are separated by only 1 px.
        cancelParams.topMargin = DateUtil2.dpToPx(8, context);
        sheetLayout.addView(cancelView, cancelParams);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(sheetLayout);
        Window window = dialog.getWindow();
        // Bottom-left gravity with x and y at 0 keeps the window against the bottom and left
        // edges.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    /**
     * Common look of every row: centred text on white, at least 45 dp tall, 10 dp padding on all
     * sides; the caller picks the colour and the size in sp.
     */
    private TextView newRow(int textColor, int textSizeSp) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.setMinHeight(DateUtil2.dpToPx(45, context));
        int padding = DateUtil2.dpToPx(10, context);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * Needs builder() first, because titleView is created there.
     */
    public ActionSheetDialog setTitle(String title) {
        titleVisible = true;
        titleView.setText(title);
        return this;
    }

    public ActionSheetDialog setTitleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Needs builder() first, because the Dialog exists only after it.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, PickerStyle style, OnPickListener listener) {
        sheetItems.add(new SheetItem(name, style, listener));
        return this;
    }

    /**
     * Rows are laid out here, in the order they were added, with a 1 px gap between them.
     */
    private void setSheetItems() {
        // Visibility is settled here rather than in the setters, so whichever of setTitle or
        // setTitleVisible ran last before show() decides.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        // Clearing first stops a second show() from adding every row again.
        itemLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // The index and item are copied into finals so each click listener keeps its own; with
            // three items the second row reports 1.
            final int which = i;
            final SheetItem item = sheetItems.get(i);
            int colorRes = item.style == PickerStyle.YC ? R.color.app_color : R.color.actionsheet_blue;
            TextView row = newRow(ContextCompat.getColor(context, colorRes), 18);
            row.setText(item.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the item's listener runs.
                    dialog.dismiss();
                    item.listener.onPick(which);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets no gap unless a visible title is above it: with a title and two
            // items both rows get 1 px; without a title the first row is flush and the second gets
            // 1 px.
            if (i > 0 || titleVisible) {
                params.topMargin = 1;
            }
            itemLayout.addView(row, params);
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }
}
