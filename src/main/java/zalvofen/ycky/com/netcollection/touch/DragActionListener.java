/*
 * Callbacks for item drag events: swipe, moving one holder onto another, selection when a drag
 * starts, and clearing when it ends.
 */
package zalvofen.ycky.com.netcollection.touch;

import android.support.v7.widget.RecyclerView;

public interface DragActionListener {
    void onItemSwiped(RecyclerView.ViewHolder position);

    void onItemMove(RecyclerView.ViewHolder one, RecyclerView.ViewHolder two);

    void onItemSelected(RecyclerView.ViewHolder position);

    void onItemCleared(RecyclerView.ViewHolder position);
}
