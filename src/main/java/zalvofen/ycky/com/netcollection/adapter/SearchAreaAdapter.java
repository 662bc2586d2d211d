/*
 * Backs a list of strings in which the row at the chosen index gets its own background and a
 * highlight text color, and every other row gets a second background with black text. Rows are
 * recycled through a holder kept in the view tag. The caller moves the highlight with
 * setSelectedPosition and reads the chosen string back.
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

public class SearchAreaAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Defaults to 0, so the first row starts highlighted.
     */
    private int selectedPosition;
    private int spareIndex;

    private final LayoutInflater inflater;

    private static class SearchAreaViewHolder {
        TextView label;
    }

    public SearchAreaAdapter(Context context, List<String> items) {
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
        SearchAreaViewHolder holder;
        // On the first use of a row view, inflate it and store the holder in its tag; later calls
        // reuse both.
        if (view == null) {
            holder = new SearchAreaViewHolder();
            view = inflater.inflate(R.layout.list_item_search_area, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (SearchAreaViewHolder) view.getTag();
        }

        // Both branches set the background and the text color, because a recycled view keeps
        // whatever its previous row left.
        if (this.selectedPosition == i) {
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorSecondItemBackground));
            holder.label.setTextColor(this.context.getResources().getColor(R.color.app_back));
        } else {
            holder.label.setBackgroundColor(context.getResources().getColor(R.color.colorFirstItemBackground));
            holder.label.setTextColor(context.getResources().getColor(R.color.colorItemTextBlack));
        }
        holder.label.setText(items.get(i));
        return view;
    }

    /**
     * Records the index only; nothing redraws until the list is refreshed, for example with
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
}
