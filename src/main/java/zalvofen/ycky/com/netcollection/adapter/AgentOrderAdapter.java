/*
 * Shows agent orders in a list, filling each row with the agent name, formatted order time,
 * address, phone and order code, and wiring the row's receive control to open X_CaptureActivity.
 * Rows are inflated once and then reused through a view holder whose fields xUtils fills by
 * annotation injection. Row binding reads items through getItem from the ListDataAdapter base,
 * while the list given to the constructor is what the receive click sends. removeItem trims both
 * so they stay aligned. The selected position is only stored and returned.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.X_CaptureActivity;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgentOrderAdapter extends ListDataAdapter<RefAgentOrder> {

    private LayoutInflater inflater;
    /**
     * Kept for callers through the getter and setter; no code in this class reads it.
     */
    private int selectedPosition;
    /**
     * Reference to the order list given at construction; the receive click sends it and removeItem
     * trims it, while row binding goes through getItem instead.
     */
    private List<RefAgentOrder> orders;
    private Context context;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public AgentOrderAdapter(Context context, List<RefAgentOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AgentOrderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AgentOrderViewHolder();
            inflater = LayoutInflater.from(parent.getContext());
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainfrg, null);
            // xUtils fills the holder's @ViewInject fields from the inflated row, so the holder is
            // tagged only after injection and recycled rows get filled views.
            x.view().inject(viewHolder, convertView);//绑定R层控件
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AgentOrderViewHolder) convertView.getTag();
        }
        // Reads from the base adapter's data, not from the orders field.
        final RefAgentOrder order = getItem(position);
        viewHolder.nameText.setText(order.getAgentname());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(order.getOrderdate());
        // Orderdate is in epoch milliseconds; a value that falls on 5 March at 14:07 local time
        // shows as "03-05 14:07".
        viewHolder.timeText.setText(ToolUtil.formatTime("MM-dd HH:mm", order.getOrderdate()));
        // A null address leaves just the label prefix, so the row never shows the literal "null"
        // that string concatenation would produce; the phone below follows the same rule.
        if (order.getAddress() != null) {
            viewHolder.addressText.setText("地址: " + order.getAddress());
        } else {
            viewHolder.addressText.setText("地址: ");
        }
        if (order.getBossphone() != null) {
            viewHolder.phoneText.setText("电话: " + order.getBossphone());
        } else {
            viewHolder.phoneText.setText("电话: ");
        }
        viewHolder.orderNoText.setText("订单: " + order.getOrdercode());
        // A fresh listener replaces the one from the row's earlier position on every bind, so a
        // click always uses the position and order bound last.
        viewHolder.receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, X_CaptureActivity.class);
                // With the list available, the whole list goes as a Serializable with type 1 and
                // the tapped index; otherwise only this order goes with type 0. The cast throws
                // ClassCastException if the runtime list class is not Serializable.
                if (orders != null) {
                    intent.putExtra("items", (Serializable) orders);
                    Log.d(":json返回:----->", "" + orders.size());
                    intent.putExtra("type", 1);
                    intent.putExtra("position", position);
                } else {
                    intent.putExtra("item", order);
                    intent.putExtra("type", 0);
                    intent.putExtra("position", position);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Removes the entry from the orders field and, through removeAt, from the base adapter's data;
     * the position must be in range for the list or remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        orders.remove(position);
        removeAt(position);
    }

    /**
     * Each field is matched to a row view by id when getView runs the xUtils injection.
     */
    class AgentOrderViewHolder {
        @ViewInject(R.id.tv_mainfrg_name)
        private TextView nameText;

        @ViewInject(R.id.tv_mainfrg_time)
        private TextView timeText;

        @ViewInject(R.id.tv_mainfrg_addr)
        private TextView addressText;

        @ViewInject(R.id.tv_mainfrg_tel)
        private TextView phoneText;

        @ViewInject(R.id.tv_mainfrg_ordernum)
        private TextView orderNoText;

        @ViewInject(R.id.tv_mainfrg_receive)
        private TextView receiveText;
    }
}
