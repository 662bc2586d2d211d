/*
 * Gives each grid cell offsets so spacing is shared evenly across columns. The amount for each
 * side comes from a map keyed by the four public constants, and includeEdge decides whether the
 * outer sides of the grid also get spacing.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_KEY = "top_decoration";
    public static final String BOTTOM_KEY = "bottom_decoration";
    public static final String LEFT_KEY = "left_decoration";
    public static final String RIGHT_KEY = "right_decoration";

    private int spanCount;//一行几个条目
    private boolean includeEdge;

    private Integer topSpacing;
    private Integer bottomSpacing;
    private Integer leftSpacing;
    private Integer rightSpacing;

    /**
     * A key missing from the map leaves that spacing null, and getItemOffsets then throws when it
     * unboxes it.
     */
    public GridSpacingDecoration(int spanCount, HashMap<String, Integer> spaceMaps, boolean includeEdge) {
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.topSpacing = spaceMaps.get(TOP_KEY);
        this.leftSpacing = spaceMaps.get(LEFT_KEY);
        this.rightSpacing = spaceMaps.get(RIGHT_KEY);
        this.bottomSpacing = spaceMaps.get(BOTTOM_KEY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Works out the column from the adapter position, which assumes each item spans one
        // column.
        int column = position % spanCount; // item column

        if (includeEdge) {
            //如果布局包含边缘
            outRect.left = leftSpacing - column * leftSpacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * rightSpacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { //top edge
                outRect.top = topSpacing;
            }
            outRect.bottom = bottomSpacing; // item bottom
        } else {
            // The same numbers give left 0, 10, 20 and right 20, 10, 0, so inner gaps still total
            // 30 and the outer sides get nothing.
            outRect.left = column * leftSpacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = rightSpacing - (column + 1) * rightSpacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Top spacing goes on every row but the first, so it only separates rows.
            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }
        }
    }

}
