/*
 * Backs a list of strings in which the row at one chosen index is drawn in a highlight text color,
 * while every row shares one background color. Rows are recycled through a holder kept in each
 * view's tag. The caller sets the chosen index, may swap the list, and reads the chosen string
 * back.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import java.util.List;

public class BackgroundSearchAreaAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; getView
     * compares each row index against it.
     */
    private int selectedPosition;
    private int spareIndex;

    private final LayoutInflater inflater;

    private static class BackgroundSearchAreaViewHolder {
        TextView label;
    }

    public BackgroundSearchAreaAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BackgroundSearchAreaViewHolder holder;
        // With no view to recycle, inflate the row and cache its TextView in the tag so later
        // binds skip findViewById.
        if (view == null) {
            holder = new BackgroundSearchAreaViewHolder();
            view = inflater.inflate(R.layout.list_item_search_area, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (BackgroundSearchAreaViewHolder) view.getTag();
        }

        // Only the text color marks the selection. Both branches set it because a recycled view
        // keeps the color of its last row.
        if (this.selectedPosition == i) {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.app_back));
        } else {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.colorItemTextBlack));
        }
        holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorThirdItemBackground));
        holder.label.setText(items.get(i));
        return view;
    }

    /**
     * Records the index only; rows repaint when the list next redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * With an empty list or an index past the end, get throws IndexOutOfBoundsException.
     */
    public String getSelectedItem() {
        return this.items.get(this.selectedPosition);
    }

    /**
     * Swaps the backing list but keeps selectedPosition, which may then point past the end of a
     * shorter list.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
