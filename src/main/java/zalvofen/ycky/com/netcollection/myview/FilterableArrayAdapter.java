/*
 * Shows a filtered view of a list that the caller owns. The constructor and setData store the list
 * by reference, filter(constraint) stores the constraint, and both paths end in refresh(), which
 * recomputes items from data and notifies the list. getCount, getItem and getView read only items,
 * never data. Subclasses narrow the rows by overriding the protected filter and bind them in the
 * four-argument getView.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the caller's own list, kept by reference: a caller may change that list and then
 * call refresh(). The rows shown are filter(list, constraint); without an overriding filter they
 * are the list itself. Rows are inflated from the resource id and bound in getView(..., item).
 */
public abstract class FilterableArrayAdapter<T> extends BaseAdapter {

    protected Context context;
    private int resource;
    /**
     * Every item given through setData.
     */
    private List<T> data;
    /**
     * The items shown, as returned by the last filter call.
     */
    private List<T> items;
    /**
     * Starts empty, so a subclass's filter sees an empty constraint rather than null until
     * filter(constraint) is called.
     */
    private CharSequence constraint = "";

    public FilterableArrayAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.resource = resource;
        this.data = objects;
        // Both fields start as the same list and filter is not called here, so the given list is
        // shown unfiltered until the first refresh().
        this.items = objects;
    }

    /**
     * Binds item into convertView, which is never null here: a new row is inflated from the
     * resource first.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent, T item);

    /**
     * Returns the items to show for the constraint.
     */
    protected List<T> filter(List<T> original, CharSequence constraint, Object... args) {
        // The default keeps every item and returns the same list object; refresh passes no extra
        // args, so args is empty there.
        return original;
    }

    /**
     * Keeps the constraint for later refreshes and shows the matching items.
     */
    public void filter(CharSequence constraint) {
        // A null constraint is stored as given and passed to filter on every later refresh.
        this.constraint = constraint;
        refresh();
    }

    /**
     * Uses the given list itself as the adapter's data, then filters and redraws.
     */
    public void setData(List<T> data) {
        this.data = data;
        refresh();
    }

    /**
     * Every item given through setData, whether shown or not.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * The items shown now.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Filters the data again with the last constraint and redraws.
     */
    public void refresh() {
        items = filter(data, constraint);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions among the shown items, so an item's id changes when the filter result
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is passed on unchanged, so the subclass must set every field it binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        return getView(position, convertView, parent, getItem(position));
    }
}
