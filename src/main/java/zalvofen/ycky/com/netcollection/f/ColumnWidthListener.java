/*
 * Callback that applies an array of column widths to a ListView.
 */
package zalvofen.ycky.com.netcollection.f;

import android.widget.ListView;

public interface ColumnWidthListener {
	void applyColumnWidths(ListView lv, int[] widthInts);
}
