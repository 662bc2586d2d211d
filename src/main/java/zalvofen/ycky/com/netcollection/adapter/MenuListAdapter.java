/*
 * Backs a drag-sortable RecyclerView of menu products, each row showing a name and a drawable
 * resource. Drag callbacks swap entries in the adapter's data list and notify the view. After each
 * move the whole list is handed to a MenuListState under the menu position given at construction.
 * Swipes remove entries without that hand-off.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.touch.DragActionListener;
import zalvofen.ycky.com.netcollection.enity.MenuListState;
import zalvofen.ycky.com.netcollection.enity.ProdctBean;
import zalvofen.ycky.com.netcollection.myview.BaseRecyclerAdapter;

import java.util.Collections;
import java.util.List;

public class MenuListAdapter extends BaseRecyclerAdapter<ProdctBean> implements DragActionListener {
    /**
     * Index of this menu, used only as the key passed to menuState.
     */
    private int position;
    private MenuListState menuState = new MenuListState();

    public MenuListAdapter(Context context, List<ProdctBean> data, int position) {
        super(context, R.layout.menu_item_view, data);
        this.position = position;
    }


    @Override
    public void convert(RecyclerHolder holder, ProdctBean item) {
        holder.textView(R.id.item_name).setText(item.getName());
        // getUrl is used as a drawable resource id, not a web address.
        holder.imageView(R.id.item_image).setImageResource(item.getUrl());
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int src = srcHolder.getAdapterPosition();
        int target = targetHolder.getAdapterPosition();
        // Both positions must lie inside data before swapping. Both bounds are checked
        // here.
        if (src >= 0 && target >= 0 && src < data.size() && target < data.size()) {
            // Only the two entries trade places: with src 1 and target 3, item 2 stays where it
            // was.
            Collections.swap(data, src, target);
            notifyItemMoved(src, target);
            // Calling onItemCleared here records the new order and resets the scale after every
            // move, not only when the drag ends.
            onItemCleared(srcHolder);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        // This local shadows the menu position field; the removal is not passed to menuState.
        int position = holder.getAdapterPosition();
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder vh) {
        menuState.setListMenu(position, getData());
        vh.itemView.setScaleX(1.0f);
        vh.itemView.setScaleY(1.0f);

    }

}
