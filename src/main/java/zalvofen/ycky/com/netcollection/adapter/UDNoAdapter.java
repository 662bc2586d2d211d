package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.UDNO;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists records with a name, phone, province, city, address and order count, and tapping the phone
 * number opens a dial prompt. xUtils binds the row views into a holder when a row is inflated, and
 * the holder is reused through the view tag.
 */
public class UDNoAdapter extends ListDataAdapter<UDNO> {

    private Context context;
    private LayoutInflater inflater;

    public UDNoAdapter(Context context) {
        this.context = context;
        // Built once from the context and reused for every inflation in getView.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UDNoViewHolder holder;
        if (view == null) {
            holder = new UDNoViewHolder();
            view = this.inflater.inflate(R.layout.item_udno, null);
            // xUtils fills each holder field from its @ViewInject id within this row, so each
            // inflated view needs a fresh holder.
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (UDNoViewHolder) view.getTag();
        }
        final UDNO item = this.getItem(i);
        holder.nameView.setText(item.getCname());
        holder.phoneView.setText(item.getCphone());
        holder.provinceView.setText(item.getCprovince());
        holder.cityView.setText(item.getCcity());
        holder.addressView.setText(item.getCaddress());
        // Strips every ".0" from the count text, so "3.0" shows as "3". replace removes all
        // occurrences, not only a trailing one.
        holder.orderCountView.setText(item.getCudordercount().replace(".0", ""));
        // A new listener is set on each bind so a recycled row dials the item it now shows,
        // captured through the final local.
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.showDialDialog(UDNoAdapter.this.context, "是否呼叫", item.getCphone(), "拨打", "取消", item.getCphone());
            }
        });
        return view;
    }

    /**
     * Its fields are private but are filled reflectively by xUtils from the annotations.
     */
    class UDNoViewHolder {
        @ViewInject(R.id.ud_name)
        private TextView nameView;
        @ViewInject(R.id.ud_phone)
        private TextView phoneView;
        @ViewInject(R.id.ud_province)
        private TextView provinceView;
        @ViewInject(R.id.ud_city)
        private TextView cityView;
        @ViewInject(R.id.ud_address)
        private TextView addressView;
        @ViewInject(R.id.ud_netweb_haomatch)
        private TextView orderCountView;
    }
}
