/*
 * Base for list adapters built on FilterableArrayAdapter. The four-argument getView attaches one
 * ViewHolder to each row view through the view's tag and passes it, with the item, to the
 * subclass's bindView. The holder caches child views by id, so a recycled row resolves each id
 * once. filter returns the original list unchanged, so filtering keeps every item unless a
 * subclass overrides it.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

/**
 *
 * ListView Adapter基类
 */
public abstract class BaseViewAdapter<T> extends FilterableArrayAdapter<T> {

    public BaseViewAdapter(Context context, int resource) {
        super(context, resource);
    }

    public BaseViewAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, T item) {
        // convertView must be non-null here. A view seen before already carries its holder in its
        // tag, so only a fresh view gets a new holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            // The holder keeps the position it was created for. When the view is reused for
            // another row, holder.position still holds that first index, so bindView should not
            // rely on it.
            holder = new ViewHolder(position, convertView, parent);
            convertView.setTag(holder);
        }
        bindView(holder, item);
        return convertView;
    }

    /**
     * 复写此方法给控件绑定数据
     */
    public abstract void bindView(ViewHolder holder, T item);

    @Override
    protected List<T> filter(List<T> original, CharSequence constraint, Object... args) {
        return original;
    }

    public final static class ViewHolder {

        /**
         * Cache from view id to child view for this one row, filled lazily by findView.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public final int position;
        public final View itemView;
        public final ViewGroup parent;

        /**
         * Free slot for callers, separate from the row view's own tag, which already holds this
         * holder.
         */
        private Object tag;

        public ViewHolder(int position, View itemView, ViewGroup parent) {
            this.position = position;
            this.itemView = itemView;
            this.parent = parent;
        }

        /**
         * Checks the per-row cache before calling findViewById. An id that is not found is stored
         * as null and searched again next time. The cast is unchecked, so a wrong target type
         * fails at the caller.
         */
        public final <T extends View> T findView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (T) view;
        }

        public final Button button(int id) {
            return findView(id);
        }

        public final CheckBox checkBox(int id) {
            return findView(id);
        }

        public final CheckedTextView checkedTextView(int id) {
            return findView(id);
        }

        public final EditText editText(int id) {
            return findView(id);
        }

        public final ImageButton imageButton(int id) {
            return findView(id);
        }

        public final ImageView imageView(int id) {
            return findView(id);
        }

        public final ListView listView(int id) {
            return findView(id);
        }

        public final RadioButton radioButton(int id) {
            return findView(id);
        }

        public final Space space(int id) {
            return findView(id);
        }

        public final Switch switchView(int id) {
            return findView(id);
        }

        public final Object getTag() {
            return tag;
        }

        public final void setTag(Object tag) {
            this.tag = tag;
        }

        public final TextView textView(int id) {
            return findView(id);
        }

        public final ToggleButton toggleButton(int id) {
            return findView(id);
        }

    }

}
