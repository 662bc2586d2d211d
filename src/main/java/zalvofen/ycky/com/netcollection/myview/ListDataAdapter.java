/*
 * Backs a BaseAdapter with a private ArrayList that only this class's methods change; getCount and
 * getItem read it, and positions are indices into it. Every mutating method changes the list and
 * then calls notifyDataSetChanged, so the attached view redraws once per call.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List-backed BaseAdapter. It keeps its own list: items handed in are copied, so the caller may
 * clear or refill its list afterwards without changing the rows. Every mutator redraws the list.
 * Subclasses only write getView.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

    /**
     * Final and never returned to callers, so rows change only through the methods below.
     */
    private final List<T> items = new ArrayList<>();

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
        // Ids are list indices, so they shift when an earlier row is removed.
        return position;
    }

    /**
     * Replaces all rows with a copy of the given list. A null list leaves the adapter empty.
     */
    public void setData(List<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a copy of the given items. Callers pass lists typed as List<?> as well, so the
     * elements are taken as T unchecked.
     */
    @SuppressWarnings("unchecked")
    public void addAll(Collection<?> data) {
        if (data != null) {
            items.addAll((Collection<? extends T>) data);
        }
        // Notifies even when data is null and nothing changed.
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1; later rows
        // move up by one.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the first row equal to item.
     */
    public void removeItem(T item) {
        // Matches with equals; when no row matches nothing is removed but the list is still
        // notified.
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes every row equal to one of the given items.
     */
    public void removeAll(Collection<?> data) {
        // A null collection makes ArrayList.removeAll throw NullPointerException, unlike setData
        // and addAll, which accept null.
        items.removeAll(data);
        notifyDataSetChanged();
    }
}
