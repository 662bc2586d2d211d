/*
 * Shows stores in rows of code, name and distance, with the distance text parsed and rounded to
 * two decimals. Rows are inflated once and then reused through a holder kept in the view tag.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.StoreEntity;

import java.util.List;

public class StoreSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private List<StoreEntity> stores;

    private class StoreSelectViewHolder {
        TextView shopNum;
        TextView shopName;
        TextView shopDistance;
    }

    public StoreSelectAdapter(Context context, List<StoreEntity> stores) {
        this.context = context;
        this.stores = stores;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.stores.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StoreSelectViewHolder holder;
        if (view == null) {
            // Only a fresh row is inflated and has its three views looked up.
            holder = new StoreSelectViewHolder();
            view = this.inflater.inflate(R.layout.item_store_select, viewGroup, false);
            holder.shopNum = (TextView) view.findViewById(R.id.shop_num);
            holder.shopName = (TextView) view.findViewById(R.id.shop_name);
            holder.shopDistance = (TextView) view.findViewById(R.id.shop_distance);
            view.setTag(holder);
        } else {
            holder = (StoreSelectViewHolder) view.getTag();
        }
        this.bindView(this.stores.get(i), holder);
        return view;
    }

    private void bindView(StoreEntity store, StoreSelectViewHolder holder) {
        // Parses the distance and rounds it to two places: "3.14159" becomes "3.14km" and "2.5"
        // becomes "2.50km". A null or non-numeric value throws. The default locale picks the
        // decimal mark, so some locales print a comma.
        holder.shopDistance.setText(String.format("%.2f", Double.parseDouble(store.getDistance())) + "km");
        holder.shopName.setText(store.getStoreName());
        holder.shopNum.setText(store.getStoreCode());
    }
}
