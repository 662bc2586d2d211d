/*
 * Shows route labels as tappable chips in a RecyclerView, filled blue when checked and outlined
 * blue otherwise. A tap hands the label name to the ActionListener, unchecks the tracked label and
 * every checked label in the data, checks the tapped one and redraws all chips, so after a tap
 * only that label is checked. The first checked label met during binding seeds checkedLabel once,
 * guarded by checkedApplied.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.AddressRouteLabelNew;
import zalvofen.ycky.com.netcollection.myview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 标签编辑 目的地的标签选择
 */
public class LabelEditAdapter extends BaseRecyclerAdapter<AddressRouteLabelNew> {
    /**
     * Once true, later binds no longer replace checkedLabel.
     */
    boolean checkedApplied;
    private AddressRouteLabelNew checkedLabel;
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public LabelEditAdapter(Context context, List<AddressRouteLabelNew> datas) {
        super(context, R.layout.activity_delivery_destination_setting_edit_label_item, datas);
    }

    @Override
    public void convert(RecyclerHolder holder, final AddressRouteLabelNew item) {
        TextView txv = holder.textView(R.id.txv_label);
        txv.setText(item.getLabelName());
        if (item.getChecked()) {
            txv.setBackgroundResource(R.drawable.bg_corners_3_full_blue);
            txv.setTextColor(context.getResources().getColor(R.color.calendar_color_white));
            if (!checkedApplied) {
                checkedLabel = item;
                checkedApplied = true;
            }
        } else {
            txv.setBackgroundResource(R.drawable.bg_corners_3_full_blue_stroke);
            txv.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
        }
        txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is passed on before the check state changes; with no listener set the
                // tap still changes the selection.
                if (listener != null) {
                    listener.onInput(item.getLabelName());
                }
                if (checkedLabel != null) {
                    checkedLabel.setChecked(false, false);
                }
                // Clears any other checked item as well, such as several checked in the initial
                // data that checkedLabel does not track.
                if (data != null) {
                    for (AddressRouteLabelNew label : data) {
                        if (label.getChecked()) {
                            label.setChecked(false, false);
                        }
                    }
                }
                item.setChecked(true, false);
                checkedLabel = item;
                // Full rebind so every previously checked chip redraws in the outlined style.
                notifyDataSetChanged();
            }
        });
    }
}
