package zalvofen.ycky.com.netcollection.myview.swipeview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SwipeMenuView manages the items in the SwipeMenuListView.
 * 
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView listView;
	private SwipeMenu menu;
	private OnSwipeItemClickListener onSwipeItemClickListener;
	private SwipeMenuLayout menuLayout;
	private int position; // Position of this list item's menu in the list

	/**
	 * Gets this list item's menu position in the list.
	 * 
	 * @return The position of this view's menu in the list.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets this list item's menu position in the list.
	 * 
	 * @param position
	 *            The position of this view's menu in the list.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Constructs a new SwipeMenuView. SwipeMenuView manages the items in the
	 * SwipeMenuListView.
	 * 
	 * @param menu
	 *            The menu of this list item.
	 * @param listView
	 *            The SwipeMenuListView this list item belongs to.
	 */
	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// The running index becomes the view id of each item container, so a click reports the
		// item's position in menu order.
		int i = 0;
		// Traverse all menu items to create them
		for (final SwipeMenuItem item : menu.getMenuItems()) {
			addItemView(item, i++);
		}
	}

	/**
	 * Adds a menu item to the view.
	 * 
	 * @param item
	 *            The menu item to be added.
	 * @param id
	 *            The unique identifier of the menu item within this view.
	 */
	private void addItemView(SwipeMenuItem item, int id) {
		// Each item gets its own width and fills the row height.
		LayoutParams params = new LayoutParams(item.getWidth(),
												LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		// The item's own view comes first; the icon and then the title are stacked below it in
		// this vertical container.
		parent.addView(item.getView());
		parent.setOnClickListener(this);
		addView(parent);

		// Add icon or title to the menu item
		if (item.getIcon() != null) {
			parent.addView(createIconView(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitleView(item));
		}
	}

	/**
	 * Creates an icon view for the menu item.
	 * 
	 * @param item
	 *            The menu item for which to create an icon view.
	 * @return The created icon view.
	 */
	private ImageView createIconView(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	/**
	 * Creates a title view for the menu item.
	 * 
	 * @param item
	 *            The menu item for which to create a title view.
	 * @return The created title view.
	 */
	private TextView createTitleView(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	/**
	 * Handles click events for the menu items.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// Clicks are ignored when no listener is set or the menu is not open. setLayout must have
		// been called before a click once a listener is set.
		if (onSwipeItemClickListener != null && menuLayout.isOpen()) {
			// The view id is the index given in addItemView, so it matches the getMenuItem index.
			onSwipeItemClickListener.onSwipeItemClick(this, menu, v.getId());
		}
	}

	/**
	 * Interface definition for callbacks to be invoked when a menu item is
	 * clicked.
	 */
	public interface OnSwipeItemClickListener {
		/**
		 * Called when a menu item is clicked.
		 * 
		 * @param view
		 *            The SwipeMenuView whose menu item was clicked.
		 * @param menu
		 *            The menu that contains the clicked item.
		 * @param index
		 *            The unique identifier of the clicked menu item.
		 */
		void onSwipeItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	/**
	 * Gets the listener for menu item click events.
	 * 
	 * @return The listener for menu item click events.
	 */
	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
		return onSwipeItemClickListener;
	}

	/**
	 * Sets the listener for menu item click events.
	 * 
	 * @param onSwipeItemClickListener
	 *            The listener for menu item click events.
	 */
	public void setOnSwipeItemClickListener(
			OnSwipeItemClickListener onSwipeItemClickListener) {
		this.onSwipeItemClickListener = onSwipeItemClickListener;
	}

	/**
	 * Sets the menu layout that contains this menu view.
	 * 
	 * @param menuLayout
	 *            The menu layout.
	 */
	public void setLayout(SwipeMenuLayout menuLayout) {
		this.menuLayout = menuLayout;
	}

}
