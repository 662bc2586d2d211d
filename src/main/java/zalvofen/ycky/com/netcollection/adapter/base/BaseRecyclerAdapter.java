/*
 * Generic RecyclerView adapter that inflates one layout for every row and hands each row's item to
 * a subclass through bindItem. BaseViewHolder looks up child views by id once and caches them per
 * row, so rebinding a recycled row skips repeated findViewById calls. ItemClickTouchListener,
 * added to a RecyclerView as an item touch listener, turns taps and long presses on rows into
 * OnItemClickListener calls that carry the row's adapter position.
 */
package zalvofen.ycky.com.netcollection.adapter.base;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter{
    protected Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Kept as given, not copied; getItemCount reads its size on every call, so changes to this
     * list show after the usual notify calls, and a null list fails there.
     */
    protected List<T> mData;
    protected int mLayoutId;

    public BaseRecyclerAdapter(Context mContext, int layoutId, List<T> mData) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mLayoutId = layoutId;
        this.mData = mData;
    }

    public abstract void bindItem(BaseViewHolder holder, int position, T data);

    /**
     * viewType is ignored, so every row uses mLayoutId; attachToRoot is false because RecyclerView
     * adds the view itself.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent,int viewType){
        View view = mInflater.inflate(mLayoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }
    public void bindItemHolder(BaseViewHolder holder, int position) {
        T data = mData.get(position);
        bindItem(holder, position, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds every holder as a BaseViewHolder; a
        // subclass that overrides creation must keep that.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views;
        private View itemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            views = new SparseArray<View>();
        }

        /**
         * 通过viewId获取控件
         */
        public <T extends View> T findView(int viewId) {
            // Checks the cache first; on a miss the view is found and stored. A null result is
            // stored too, and it is looked up again next time because null counts as a miss.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong type compiles, but throws ClassCastException
            // where the result is assigned.
            return (T) view;
        }

        public TextView findTextView(int viewId) {
            return (TextView) findView(viewId);
        }

        public Button findButton(int viewId) {
            return (Button) findView(viewId);
        }

        public EditText findEditText(int viewId) {
            return (EditText) findView(viewId);
        }

        public final ImageButton findImageButton(int viewId) {
            return (ImageButton) findView(viewId);
        }

        public final ImageView findImageView(int viewId) {
            return (ImageView) findView(viewId);
        }

        public final RadioButton findRadioButton(int viewId) {
            return (RadioButton) findView(viewId);
        }

        public final CheckedTextView findCheckedTextView(int viewId) {
            return (CheckedTextView) findView(viewId);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class ItemClickTouchListener extends RecyclerView.SimpleOnItemTouchListener {

        private OnItemClickListener listener;

        private GestureDetectorCompat gestureDetector;

        public ItemClickTouchListener(final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    // A tap between rows finds no child and returns false, leaving the event to
                    // other handlers.
                    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null && ItemClickTouchListener.this.listener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION while the
                        // adapter's data is changing, so listeners should check for it.
                        ItemClickTouchListener.this.listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null && ItemClickTouchListener.this.listener != null) {
                        ItemClickTouchListener.this.listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes to the detector so it can track the whole gesture; it returns true
            // on a handled tap, which intercepts that up event, so the row's own views do not get
            // it.
            return this.gestureDetector.onTouchEvent(e);
        }
    }
}
