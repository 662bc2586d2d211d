/*
 * Supplies a RecyclerView adapter where every item uses one layout and a subclass only fills in
 * data through convert. onCreateViewHolder inflates layoutId into a RecyclerHolder, and
 * onBindViewHolder hands that holder and data.get(position) to convert. RecyclerHolder caches
 * child views by id, so repeated binds of a recycled row skip most findViewById calls. The list is
 * kept by reference, and its size is the item count.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView Adapter 基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected final LayoutInflater inflater;
    protected int layoutId;
    protected List<T> data;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on createHolder returning a RecyclerHolder, which its declared return
        // type ensures even when a subclass overrides it.
        bindHolder((RecyclerHolder) viewHolder, position);
    }

    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's own layout params apply,
        // while RecyclerView attaches the view itself.
        View view = inflater.inflate(layoutId, parent, false);
        return new RecyclerHolder(view);
    }

    public void bindHolder(RecyclerHolder viewHolder, int position) {
        convert(viewHolder, data.get(position));
    }

    @Override
    public int getItemCount() {
        // data must be non-null; an empty list shows no rows.
        return data.size();
    }

    /**
     * 此方法需要复写，用于给itemView绑定数据
     */
    public abstract void convert(RecyclerHolder viewHolder, T t);

    public static class RecyclerHolder extends RecyclerView.ViewHolder {

        /**
         * Per-row cache from view id to child view, filled lazily by findView.
         */
        private SparseArray<View> views;
        private View root;

        public RecyclerHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.views = new SparseArray<>();
        }

        /**
         * Checks the cache first; on a miss it searches the item view and stores the result. An id
         * that is not found stores null, which SparseArray.get cannot tell apart from no entry, so
         * that search repeats on every call. The cast is unchecked, so asking for the wrong widget
         * type fails with ClassCastException at the caller.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public TextView textView(int id) {
            return findView(id);
        }

        public Button button(int id) {
            return findView(id);
        }

        public EditText editText(int id) {
            return findView(id);
        }

        public final ImageButton imageButton(int id) {
            return findView(id);
        }

        public final ImageView imageView(int id) {
            return findView(id);
        }

        public final RadioButton radioButton(int id) {
            return findView(id);
        }

        public final CheckedTextView checkedTextView(int id) {
            return findView(id);
        }
    }

}
