/*
 * Plain BaseAdapter listing collection points to pick from, each row showing the agent code, agent
 * name and address. Rows are inflated once, their three text views are looked up and kept in a tag
 * holder, and recycled rows are rebound through bindView. getCount and getItem read straight from
 * the list given to the constructor, and the item id is just the position.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.CollectionEntity;

import java.util.List;

public class CollectionSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CollectionEntity> collections;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so later changes to it show on the next redraw; a null list
     * makes getCount throw NullPointerException.
     */
    public CollectionSelectAdapter(Context context, List<CollectionEntity> collections) {
        this.context = context;
        this.collections = collections;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int i) {
        return collections.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CollectionSelectViewHolder holder;
        if (view == null) {
            holder = new CollectionSelectViewHolder();
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // without adding the row to the parent here.
            view = inflater.inflate(R.layout.item_collection_select, viewGroup, false);
            holder.numText = (TextView) view.findViewById(R.id.shop_num);
            holder.nameText = (TextView) view.findViewById(R.id.shop_name);
            holder.distanceText = (TextView) view.findViewById(R.id.shop_distance);
            view.setTag(holder);
        } else {
            holder = (CollectionSelectViewHolder) view.getTag();
        }
        // Binding reads the list by index directly rather than through getItem, avoiding a cast
        // from Object.
        bindView(collections.get(i), holder);
        return view;
    }

    private void bindView(CollectionEntity entity, CollectionSelectViewHolder holder) {
        // The view named for distance is given the address text.
        holder.distanceText.setText(entity.getAddress());
        holder.nameText.setText(entity.getAgentName());
        holder.numText.setText(entity.getAgentCode());
    }

    private class CollectionSelectViewHolder {
        TextView numText;
        TextView nameText;
        TextView distanceText;
    }
}
