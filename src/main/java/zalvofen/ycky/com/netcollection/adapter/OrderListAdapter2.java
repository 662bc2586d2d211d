/*
 * Lists agent orders with time, order code and transfer code, and shows one of three status views
 * per row according to the order status. The receive button is shown only for status 30. Tapping
 * it posts message 250, carrying that order, to the handler given at construction, and the handler
 * does the work outside the adapter.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListAdapter2 extends BaseAdapter {
    private Context context;
    private List<RefAgentOrder> orders;
    private Handler handler;
    /**
     * Built in the constructor, while getView inflates through its own LayoutInflater.from call.
     */
    private LayoutInflater inflater;

    public OrderListAdapter2(Context context, List<RefAgentOrder> orders, Handler handler){
        this.context = context;
        this.orders = orders;
        this.handler = handler;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a local here, so no holder state is shared across calls.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.danlist_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        // Captured as final so the click listener below sends the order from this bind, not from a
        // later reuse of the view.
        final RefAgentOrder order = orders.get(position);

        // "HH" is a 24-hour clock, so 14:05 and 02:05 show apart.
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The order date is treated as epoch milliseconds, converted through Calendar and
        // formatted in the default time zone and locale.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(order.getOrderdate());
        holder.timeText.setText(dateFormat1.format(c.getTime()));

        holder.orderCodeText.setText(orders.get(position).getOrdercode());
        holder.transferCodeText.setText(orders.get(position).getTransfercode());

        // The literal comes first, so a null status falls to the else branch. Status 10 shows the
        // pending view, 30 shows the receive button, and anything else shows the received view.
        if ("10".equals(orders.get(position).getOrderstatus())) {
            holder.receiveButton.setVisibility(View.GONE);
            holder.receivedView.setVisibility(View.GONE);
            holder.pendingView.setVisibility(View.VISIBLE);
        } else if ("30".equals(orders.get(position).getOrderstatus())) {
            holder.receiveButton.setVisibility(View.VISIBLE);
            holder.receivedView.setVisibility(View.GONE);
            holder.pendingView.setVisibility(View.GONE);
        } else {
            holder.receiveButton.setVisibility(View.GONE);
            holder.receivedView.setVisibility(View.VISIBLE);
            holder.pendingView.setVisibility(View.GONE);
        }
        // Reattached on every bind. For rows whose button is hidden, the listener stays attached
        // but cannot be tapped.
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Message is built per tap. The what value 250 is the code the handler has
                // to match, and obj carries the order.
                Message message = new Message();
                message.what = 250;
                message.obj = order;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_x_time)
        private TextView timeText;
        @ViewInject(R.id.tv_x_dno)
        private TextView orderCodeText;
        @ViewInject(R.id.tv_x_dno1)
        private TextView orderCode1Text;
        @ViewInject(R.id.tv_x_yno)
        private TextView transferCodeText;

        @ViewInject(R.id.x_list_lanshou)
        private TextView receiveButton;
        @ViewInject(R.id.x_list_lanshoued)
        private TextView receivedView;
        @ViewInject(R.id.x_list_daichul)
        private TextView pendingView;
    }
}
