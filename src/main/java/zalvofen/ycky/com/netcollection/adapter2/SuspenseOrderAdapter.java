/*
 * Lists pending orders as item_mainfrg rows with a shortened agent name, order date, labelled
 * address and phone, and order code. Each row's receive view opens X_CaptureActivity. The adapter
 * also holds the bills list given to its constructor, separately from the items that getItem
 * serves. When that list is present, the click sends the whole list with the tapped position;
 * otherwise it sends only the tapped item.
 */
package zalvofen.ycky.com.netcollection.adapter2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.X_CaptureActivity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.newbean.OrderInSuspenseBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SuspenseOrderAdapter extends ListDataAdapter<OrderInSuspenseBean.ResultInfoBean> {

    private Context context;
    private List<OrderInSuspenseBean.ResultInfoBean> bills;
    private LayoutInflater inflater;
    /**
     * bills may be null, and that choice decides which extras the receive click sends.
     */
    public SuspenseOrderAdapter(Context context,List<OrderInSuspenseBean.ResultInfoBean> bills){
        super();
        this.context = context;
        this.bills = bills;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        SuspenseViewHolder holder;
        if(view == null){
            holder = new SuspenseViewHolder();
            inflater = LayoutInflater.from(parent.getContext());
            view = LayoutInflater.from(context).inflate(R.layout.item_mainfrg, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (SuspenseViewHolder) view.getTag();
        }

        final OrderInSuspenseBean.ResultInfoBean item = getItem(position);
        // Caps the agent name at ten characters: a 14-character name shows its first 10, and a
        // 6-character name shows in full. A null name throws NullPointerException here.
        holder.nameView.setText(item.getAgentname().substring(0, Math.min(10, item.getAgentname().length())));
        holder.timeView.setText(item.getOrderdate());
        if (item.getAddress() != null) {
            holder.addressView.setText("地址: " + item.getAddress());
        } else {
            holder.addressView.setText("地址: ");
        }

        if (item.getBossphone() != null) {
            holder.phoneView.setText("电话: " + item.getBossphone());
        } else {
            holder.phoneView.setText("电话: ");
        }

        holder.orderNumView.setText("订单: " + item.getOrdercode());
        // A new listener is set on every bind so that a recycled row's button captures the current
        // position and item, not those of the row it was first built for.
        holder.receiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, X_CaptureActivity.class);
                if (bills != null) {
                    // Type 1 carries the full list cast to Serializable, so the List passed to the
                    // constructor must be serializable at runtime or the cast throws
                    // ClassCastException.
                    intent.putExtra("items", (Serializable) bills);

                    Log.d(":json返回:----->", "" + bills.size());
                    intent.putExtra("type", 1);
                    intent.putExtra("position", position);
                } else {
                    // Type 0 sends only this row's item. The position is sent in both branches.
                    intent.putExtra("item", item);
                    intent.putExtra("type", 0);
                    intent.putExtra("position", position);
                }
                context.startActivity(intent);
            }
        });

        return view;
    }

    class SuspenseViewHolder{
        @ViewInject(R.id.tv_mainfrg_name)
        private TextView nameView;

        @ViewInject(R.id.tv_mainfrg_time)
        private TextView timeView;

        @ViewInject(R.id.tv_mainfrg_addr)
        private TextView addressView;
        @ViewInject(R.id.tv_mainfrg_tel)
        private TextView phoneView;
        @ViewInject(R.id.tv_mainfrg_ordernum)
        private TextView orderNumView;
        @ViewInject(R.id.tv_mainfrg_receive)
        private TextView receiveView;


    }
}
