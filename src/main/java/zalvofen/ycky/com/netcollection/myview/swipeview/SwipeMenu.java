package zalvofen.ycky.com.netcollection.myview.swipeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered menu items for one list row; SwipeMenuView adds one child per item in this order.
 */
public class SwipeMenu {
	private Context context;
	private List<SwipeMenuItem> menuItems;
	/**
	 * Stays 0 until setViewType is called.
	 */
	private int viewType;

	/**
	 * Constructs a new SwipeMenu instance.
	 * 
	 * @param context The context in which this SwipeMenu is created.
	 */
	public SwipeMenu(Context context) {
		this.context = context;
		menuItems = new ArrayList<SwipeMenuItem>();
	}

	/**
	 * Gets the context in which this SwipeMenu is created.
	 *
	 * @return The context.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Adds a menu item to the swipe menu.
	 *
	 * @param item The menu item to add.
	 */
	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	/**
	 * Removes a menu item from the swipe menu.
	 *
	 * @param item The menu item to remove.
	 */
	public void removeMenuItem(SwipeMenuItem item) {
		menuItems.remove(item);
	}

	/**
	 * Gets the list of menu items in the swipe menu.
	 *
	 * @return The list of menu items.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list, so changes through it change this menu.
		return menuItems;
	}

	/**
	 * Gets a menu item at the specified index in the swipe menu.
	 *
	 * @param index The index of the menu item to retrieve.
	 * @return The menu item at the specified index.
	 */
	public SwipeMenuItem getMenuItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
		return menuItems.get(index);
	}

	/**
	 * Gets the view type of the swipe menu.
	 *
	 * @return The view type of the swipe menu.
	 */
	public int getViewType() {
		return viewType;
	}

	/**
	 * Sets the view type of the swipe menu.
	 *
	 * @param viewType The view type of the swipe menu.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
