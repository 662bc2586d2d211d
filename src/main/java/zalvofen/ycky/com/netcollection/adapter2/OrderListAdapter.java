/*
 * Shows each order as a row of the order_no layout with its bill code and the date part of its
 * status time, and hides the row's other number fields. Rows are recycled through a holder kept in
 * the view tag, whose fields xUtils injection fills.
 */
package zalvofen.ycky.com.netcollection.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.newbean.NewOrderBean;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListAdapter extends ListDataAdapter<NewOrderBean.ResultInfoBean> {
    private Context context;
    public OrderListAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OrderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_no, null);
            holder = new OrderViewHolder();
            x.view().inject(holder,view);
            view.setTag(holder);
        }else{
            holder = (OrderViewHolder)view.getTag();
        }
        NewOrderBean.ResultInfoBean order = this.getItem(position);
        holder.noTimeView.requestFocus();
        holder.noYnoView.requestFocus();
        // The parent of dnoView is cast to RelativeLayout, so the layout must wrap that view in
        // one. Every bind hides that whole group and noDnoView.
        RelativeLayout linearLayout = (RelativeLayout)holder.dnoView.getParent();
        linearLayout.setVisibility(View.GONE);
        holder.noDnoView.setVisibility(View.GONE);
        holder.noYnoView.setText(order.getBillCode());
        // Keeps the first ten characters of the status time, so a value in yyyy-MM-dd HH:mm:ss
        // form shows as yyyy-MM-dd. A value shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        holder.noTimeView.setText(order.getStatusTime().substring(0, 10));
        return view;
    }

    private class OrderViewHolder{
        @ViewInject(R.id.no_dno)
        private TextView noDnoView;
        @ViewInject(R.id.no_yno)
        private TextView noYnoView;
        @ViewInject(R.id.no_time)
        private TextView noTimeView;
        @ViewInject(R.id.tv_dno)
        private TextView dnoView;
    }
}
