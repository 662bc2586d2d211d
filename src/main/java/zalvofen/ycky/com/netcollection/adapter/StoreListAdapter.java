/*
 * Shows stores in rows of code, name and distance, reusing inflated rows through a holder kept in
 * each view's tag.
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

public class StoreListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Read directly by getCount and getView; the list passed in is held by reference, not copied.
     */
    private List<StoreEntity> stores;

    private class StoreListViewHolder {
        TextView shopNum;
        TextView shopName;
        TextView shopDistance;
    }

    public StoreListAdapter(Context context, List<StoreEntity> stores) {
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
        StoreListViewHolder holder;
        // Inflating against the parent without attaching to it applies the row root's layout
        // params.
        if (view == null) {
            holder = new StoreListViewHolder();
            view = this.inflater.inflate(R.layout.item_store_select, viewGroup, false);
            holder.shopNum = (TextView) view.findViewById(R.id.shop_num);
            holder.shopName = (TextView) view.findViewById(R.id.shop_name);
            holder.shopDistance = (TextView) view.findViewById(R.id.shop_distance);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the views are not looked up again.
            holder = (StoreListViewHolder) view.getTag();
        }
        this.bindView(this.stores.get(i), holder);
        return view;
    }

    private void bindView(StoreEntity store, StoreListViewHolder holder) {
        // The distance is cut to its first four characters, not rounded: "12.3456" shows as
        // "12.3km" and "3.14159" as "3.14km". A shorter string is kept whole, and a null distance
        // throws.
        String distance = store.getDistance();
        holder.shopDistance.setText(distance.substring(0, Math.min(4, distance.length())) + "km");
        holder.shopName.setText(store.getStoreName());
        holder.shopNum.setText(store.getStoreCode());
    }
}
