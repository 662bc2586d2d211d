/*
 * Lists waybill orders with order number, sender and creation time, picking the status icon from
 * the status string fixed at construction: "0" untreated, "1" success, "2" not received. For
 * status "0" an unread dot shows unless the order number is in the handled list. That list is held
 * by reference, so numbers the caller adds take effect on the next redraw. Rows are inflated once
 * and their views kept in a tag holder.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.OrderList;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import java.util.List;

public class OrderListAdapter extends ListDataAdapter<OrderList.ResultListBean> {
    private Context context;
    /**
     * Applies to every row alike; any value other than "0", "1" or "2" sets no status image on the
     * row.
     */
    private String status;
    /**
     * Order numbers whose unread dot is hidden, matched by equals through List.contains, one scan
     * per bound row.
     */
    private List<String> handledOrderNos;
    private LayoutInflater inflater;

    public OrderListAdapter(Context context, String status, List<String> handledOrderNos) {
        this.context = context;
        this.status = status;
        this.handledOrderNos = handledOrderNos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ydlistitem, null);
            viewHolder = new OrderListViewHolder();
            viewHolder.orderNoText = (TextView) convertView.findViewById(R.id.tv_ydorder);
            viewHolder.senderText = (TextView) convertView.findViewById(R.id.tv_yduser);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_ydtime);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.iv_ydpic);
            viewHolder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_ydu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderListViewHolder) convertView.getTag();
        }
        // Reads from the base adapter's data.
        OrderList.ResultListBean resultListBean = getItem(position);
        viewHolder.orderNoText.setText(resultListBean.getOrderNo());
        viewHolder.senderText.setText(resultListBean.getSenderName());
        // The creation time is shown as the string it arrives in, without formatting.
        viewHolder.timeText.setText(resultListBean.getCreateTime());
        if (status.equals("0")) {
            viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.untreated_order));
            // Shown first and hidden only for handled orders, so a recycled row that hid the dot
            // shows it again for an unhandled order; with handled ["A1"], only A1 loses the dot.
            viewHolder.unreadIcon.setVisibility(View.VISIBLE);
            if (handledOrderNos.contains(resultListBean.getOrderNo())) {
                viewHolder.unreadIcon.setVisibility(View.INVISIBLE);
            }
        } else if (status.equals("1")) {
            viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.success_order));
        } else if (status.equals("2")) {
            viewHolder.statusImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.not_received_order));
        }
        return convertView;
    }

    private class OrderListViewHolder {
        private TextView orderNoText;
        private TextView senderText;
        private TextView timeText;
        private TextView extraText;
        private ImageView statusImage;
        private ImageView unreadIcon;
    }
}
