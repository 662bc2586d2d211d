package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import java.util.List;

/**
 * Backs a list of strings in which the row at the chosen index gets a distinct background and a
 * highlight text color, and the other rows get another background with black text. Rows are
 * recycled through a holder in the view tag. The caller moves the highlight, reads the chosen
 * string and can replace the whole list.
 */
public class SelectableSearchAreaAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Defaults to 0, so the first row is highlighted until it is changed.
     */
    private int selectedPosition;

    private final LayoutInflater inflater;

    private static class SelectableSearchAreaViewHolder {
        TextView label;
    }

    public SelectableSearchAreaAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectableSearchAreaViewHolder holder;
        // Inflate and cache the label only when there is no view to recycle; otherwise take the
        // holder from the tag.
        if (view == null) {
            holder = new SelectableSearchAreaViewHolder();
            view = inflater.inflate(R.layout.list_item_search_area, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (SelectableSearchAreaViewHolder) view.getTag();
        }

        // Both branches set both colors, because a recycled row would otherwise keep the previous
        // row's look.
        if (this.selectedPosition == i) {
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorThirdItemBackground));
            holder.label.setTextColor(this.context.getResources().getColor(R.color.app_back));
        } else {
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorSecondItemBackground));
            holder.label.setTextColor(context.getResources().getColor(R.color.colorItemTextBlack));
        }
        holder.label.setText(items.get(i));
        return view;
    }

    /**
     * Stores the index only; the list shows it after its next redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Throws IndexOutOfBoundsException if the list is empty or the index is past its end.
     */
    public String getSelectedItem() {
        return this.items.get(this.selectedPosition);
    }

    /**
     * The selection index is left as is, so after a shorter list arrives it can point past the
     * end.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
