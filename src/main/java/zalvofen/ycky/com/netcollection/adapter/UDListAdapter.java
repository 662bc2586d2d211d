package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

/**
 * Binds order entities into rows that show the order number, bill number, weight, pay price and a
 * payment status with an icon. Rows are inflated once and reused through a holder in the view tag.
 * The payment status picks the label, the drawable and the text color, and it also decides whether
 * the status layout is shown.
 */
public class UDListAdapter extends ListDataAdapter<UDOrderEntity> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds the row views that are found once, when the row is inflated.
     */
    private class UDListViewHolder {
        private TextView orderNumberView;
        private TextView billNoView;
        private TextView weightView;
        private TextView extraView;
        private TextView payPriceView;
        private TextView statusView;
        private RelativeLayout statusLayout;
    }

    public UDListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UDListViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the layout params on the row's root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.udlist3, null);
            holder = new UDListViewHolder();
            holder.orderNumberView = (TextView) view.findViewById(R.id.ud_w_no3);
            holder.billNoView = (TextView) view.findViewById(R.id.ud_no3);
            holder.weightView = (TextView) view.findViewById(R.id.ud_weight3);
            holder.payPriceView = (TextView) view.findViewById(R.id.ud_m);
            holder.statusView = (TextView) view.findViewById(R.id.ud_text);
            holder.statusLayout = (RelativeLayout) view.findViewById(R.id.ud_relative);
            view.setTag(holder);
        } else {
            holder = (UDListViewHolder) view.getTag();
        }
        // The item comes from the ListDataAdapter base by position.
        UDOrderEntity item = this.getItem(i);
        holder.orderNumberView.setText(item.getOrderNumber());
        // Concatenating "" turns the weight into text whatever type getWeight returns.
        holder.weightView.setText(item.getWeight() + "");
        holder.billNoView.setText(item.getBillNo());
        holder.payPriceView.setText(item.getPayPrice());
        holder.payPriceView.setText(item.getPayPrice());
        // Status codes arrive as decimal strings. "20.0" means unpaid and "30.0" means paid. With
        // any other value the status views are cleared so a recycled row shows nothing of another
        // item.
        if (item.getPayStatus().equals("20.0")) {
            //未支付
            Drawable drawable = context.getResources().getDrawable(R.mipmap.unpaid_icon);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first. Without this the bounds stay empty and the icon does not
            // show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.statusView.setCompoundDrawables(drawable, null, null, null);
            holder.statusView.setText("未支付");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.app_color));
            // The status layout is shown only for paid orders.
            holder.statusLayout.setVisibility(View.GONE);
        } else if (item.getPayStatus().equals("30.0")) {
            //已经支付
            Drawable drawable = context.getResources().getDrawable(R.mipmap.payment_successful_icon);
            // The same bounds step applies to the paid icon before it is attached.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.statusView.setCompoundDrawables(drawable, null, null, null);
            holder.statusView.setText("支付成功");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.mainback));
            holder.statusLayout.setVisibility(View.VISIBLE);
        } else {
            // A null getPayStatus would already have thrown at the first equals, so this branch
            // only sees other non-null codes.
            holder.statusView.setCompoundDrawables(null, null, null, null);
            holder.statusView.setText("");
            holder.statusLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
