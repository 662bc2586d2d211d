/*
 * Plain data holder for one menu button; of its six properties only the view and the width have
 * setters, and the others keep their defaults.
 */
package zalvofen.ycky.com.netcollection.myview.swipeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One button of a row's swipe menu. SwipeMenuView shows the item's view, then its icon and title
 * when they are present, in a column as wide as the item.
 */
public class SwipeMenuItem {

	private View view;
	private int width;
	/**
	 * SwipeMenuView reads these too; the menus built so far give no icon or title, so they stay
	 * null and 0 and only the item's view shows.
	 */
	private Drawable icon;
	private String title;
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
	}

	/**
	 * The view must be set before the menu is shown, because SwipeMenuView adds it to the row.
	 */
	public View getView() {
		return view;
	}

	/**
	 * A view that already has a parent cannot be added again, so each menu needs its own view
	 * instance.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Width in pixels.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Given in pixels, not dp: for 70 dp on a screen of density 2, pass 140.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
