/*
 * Shows collected parcels with waybill number, time, optional weight and optional code. Rows come
 * from the list held by ListDataAdapter through getItem. The weight and code views appear only
 * when the item has a value. The waybill text color is finally decided by the item's color flag.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Lan;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LanAdapter extends ListDataAdapter<Lan> {
    private Context context;
    private String filterCode;
    private ViewHolder holder;

    public LanAdapter(Context context, String filterCode) {
        this.context = context;
        this.filterCode = filterCode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lan_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // getItem is inherited from ListDataAdapter, so the rows follow whatever data that parent
        // holds.
        Lan gu = getItem(position);
        holder.ldanText.setText(gu.getLdan());
        holder.ltimeText.setText(gu.getLtime());

        //当揽收重量为空时隐藏重量控件
        if (TextUtils.isEmpty(gu.getLweight())) {
            holder.weightLayout.setVisibility(View.GONE);
        } else {
            holder.weightLayout.setVisibility(View.VISIBLE);
            holder.lweightText.setText(gu.getLweight());
        }
        //揽收码修改字体颜色
        if (gu.getLcode() != null) {
            holder.lcodeText.setVisibility(View.VISIBLE);
            holder.lcodeText.setText(gu.getLcode());
            holder.ldanText.setTextColor(context.getResources().getColor(R.color.main_red));
        } else {
            holder.lcodeText.setVisibility(View.GONE);
            holder.ldanText.setTextColor(context.getResources().getColor(R.color.tab_text_unchecked));
        }
        //运单号修改字体颜色
        if (gu.isChangeColor()){
            holder.ldanText.setTextColor(context.getResources().getColor(R.color.main_red));
        }else{
            holder.ldanText.setTextColor(context.getResources().getColor(R.color.tab_text_unchecked));
        }
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.lan_w_no)
        private TextView ldanText;
        @ViewInject(R.id.lan_no3)
        private TextView ltimeText;
        @ViewInject(R.id.lan_weight3)
        private TextView lweightText;

        @ViewInject(R.id.tv_bcz)
        private TextView lcodeText;

        @ViewInject(R.id.ll_dj)
        private LinearLayout weightLayout;
    }
}
