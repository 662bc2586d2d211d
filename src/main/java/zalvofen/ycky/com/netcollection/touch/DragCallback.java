/*
 * Adapts RecyclerView's ItemTouchHelper to a DragActionListener. Items can be dragged in all four
 * directions after a long press but are never swiped. Each time one holder passes over another,
 * onItemMove is called and the move is reported as accepted. When a drag starts, the row turns
 * light gray and onItemSelected fires; on release, clearView restores a white background and calls
 * onItemCleared unless a layout is in progress.
 */
package zalvofen.ycky.com.netcollection.touch;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragCallback extends ItemTouchHelper.Callback {

    private DragActionListener callback;

    public DragCallback(DragActionListener callback){ this.callback = callback; }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // No swipe directions, in line with isItemViewSwipeEnabled returning false, so onSwiped
        // does nothing.
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        callback.onItemMove(viewHolder, target);
        // Returning true tells ItemTouchHelper the holder now sits at the target's position, so
        // the listener is expected to reorder its data to match.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() { return true; }

    @Override
    public boolean isItemViewSwipeEnabled() { return false; }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state marks the end of a gesture, which clearView handles; here only an active
        // drag is marked.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            callback.onItemSelected(viewHolder);
            if (viewHolder!=null&&viewHolder.itemView!=null)
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // RecyclerView rejects adapter changes while it computes a layout, so the listener is not
        // called in that case.
        if (!recyclerView.isComputingLayout())
            callback.onItemCleared(viewHolder);
        if (viewHolder.itemView!=null)
        viewHolder.itemView.setBackgroundColor(Color.WHITE);

    }
}
