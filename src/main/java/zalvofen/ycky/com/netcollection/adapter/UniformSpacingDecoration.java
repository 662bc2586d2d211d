package zalvofen.ycky.com.netcollection.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Pads every item by one fixed amount on the left, right and bottom, and pads the first item on
 * top as well, so the gaps between items are not doubled.
 */
public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public UniformSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Only position 0 gets top spacing; the other items take theirs from the bottom spacing of
        // the item above.
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }

}
