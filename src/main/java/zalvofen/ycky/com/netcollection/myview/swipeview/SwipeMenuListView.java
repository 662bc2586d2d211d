/*
 * Splits every touch between the list and its rows. onInterceptTouchEvent and onTouchEvent share
 * the per-gesture state that startTouch sets on ACTION_DOWN: the row under the finger, the down
 * point and offset, the direction, and whether the touch only closes a row. startsSwipe settles
 * the direction once the finger passes the slop; a horizontal gesture then drags touchLayout and
 * opens or closes it on release, while any other gesture goes to ListView. openLayout tracks the
 * single open row and is cleared when that row closes, is rebound or the adapter changes.
 */
package zalvofen.ycky.com.netcollection.myview.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows reveal a menu when swiped left. The menu of each row is built by the
 * SwipeMenuCreator; a tap on one of its items while it is open reports the row position, the menu
 * and the item's index to the OnMenuItemClickListener, and the menu closes. Only one row is open
 * at a time. Rows whose menu has no items do not swipe.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Direction of the current gesture, set at most once per touch by startsSwipe; NONE until the
	 * finger passes the slop.
	 */
	private static final int DIRECTION_NONE = 0;
	private static final int DIRECTION_HORIZONTAL = 1;
	private static final int DIRECTION_VERTICAL = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	/**
	 * System distance in pixels that a finger must move before a touch counts as a drag.
	 */
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * Row offset at ACTION_DOWN, so dragging a row that is already open continues from where it
	 * stands.
	 */
	private int downOffset;
	private int direction;
	/**
	 * Set when a touch only closes the open row; the rest of that gesture is swallowed.
	 */
	private boolean closingTouch;
	/**
	 * Row under the finger at ACTION_DOWN; null for a touch on no row or on a child that is not a
	 * SwipeMenuLayout.
	 */
	private SwipeMenuLayout touchLayout;
	/**
	 * The one row that is open or opening, or null.
	 */
	private SwipeMenuLayout openLayout;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * The creator is asked for a menu each time a new row view is made, so it may be set before or
	 * after the adapter.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * The adapter is wrapped so each row gets its menu; getItem, getCount and data change
	 * notifications still go to the given adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The previous open row belonged to the old adapter's views.
		openLayout = null;
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				// Intercepting the down sends the whole gesture to onTouchEvent, where it is
				// swallowed, so the tap never reaches a row.
				if (closingTouch) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a horizontal swipe is found, the list takes the rest of the gesture from
				// the touched child.
				if (startsSwipe(ev)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Every event of a closing touch is swallowed until it ends, so the list neither scrolls
		// nor clicks.
		if (closingTouch) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closingTouch = false;
			}
			return true;
		}
		// When no child took the down, moves come straight here without onInterceptTouchEvent, so
		// the direction may be decided here.
		if (action == MotionEvent.ACTION_MOVE && direction == DIRECTION_NONE && startsSwipe(ev)) {
			// The list's own press and click handling stops here.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (direction == DIRECTION_HORIZONTAL) {
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					// A drag to the left raises the offset: from offset 0, a finger 60 px left of
					// the down point gives swipe(60), and anything past the menu width is clamped.
					touchLayout.swipe(downOffset - (int) (ev.getX() - downX));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A row let go more than half open opens fully; otherwise it closes.
					if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
						touchLayout.smoothOpen();
						openLayout = touchLayout;
					} else {
						touchLayout.smoothClose();
						if (openLayout == touchLayout) {
							openLayout = null;
						}
					}
					direction = DIRECTION_NONE;
					break;
			}
			// Horizontal gestures never reach ListView, so the list does not scroll while a row is
			// dragged.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Finds the row under the finger. A touch outside the open row's menu closes that row.
	 */
	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		direction = DIRECTION_NONE;
		closingTouch = false;
		touchLayout = null;
		// pointToPosition gives an adapter position; subtracting the first visible position gives
		// the child index.
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View row = getChildAt(position - getFirstVisiblePosition());
			if (row instanceof SwipeMenuLayout) {
				touchLayout = (SwipeMenuLayout) row;
			}
		}
		if (openLayout != null) {
			boolean onOpenMenu = touchLayout == openLayout
					&& downX >= openLayout.getWidth() - openLayout.getOffset();
			if (!onOpenMenu) {
				openLayout.smoothClose();
				openLayout = null;
				// The touch counts only as a close; a drag on another row needs a new touch.
				closingTouch = true;
				return;
			}
		}
		downOffset = touchLayout != null ? touchLayout.getOffset() : 0;
	}

	/**
	 * Decides the gesture's direction once the finger has moved past the touch slop. Returns true
	 * when it turns out to be a horizontal swipe on a row with a menu.
	 */
	private boolean startsSwipe(MotionEvent ev) {
		if (direction != DIRECTION_NONE) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Below the slop on both axes nothing is decided, and each later move checks again.
		if (dx <= touchSlop && dy <= touchSlop) {
			return false;
		}
		// Horizontal wins only when the X movement is strictly larger, so a drag with dx equal to
		// dy counts as vertical; rows whose menu has zero width never swipe.
		if (dx > dy && touchLayout != null && touchLayout.getMenuWidth() > 0) {
			direction = DIRECTION_HORIZONTAL;
			// Dragging a different row closes the old one; dragging the open row itself continues
			// from its current offset.
			if (openLayout != null && openLayout != touchLayout) {
				openLayout.smoothClose();
			}
			openLayout = null;
			// Stops ancestor views from intercepting the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		// Once vertical, the gesture stays vertical until the next down, so a later sideways move
		// does not start a swipe.
		direction = DIRECTION_VERTICAL;
		return false;
	}

	/**
	 * Wraps each row of the given adapter in a SwipeMenuLayout with its menu.
	 */
	private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				// The old content view is offered back to the wrapped adapter for reuse.
				View content = adapter.getView(position, layout.getContentView(), parent);
				if (content != layout.getContentView()) {
					// If the adapter returned a different view, a new row with a new menu is built
					// around it.
					layout = createLayout(position, content);
				}
				// A rebound row shows another item, so it starts closed, even if it was open
				// before it scrolled away.
				layout.closeNow();
				if (openLayout == layout) {
					openLayout = null;
				}
			} else {
				layout = createLayout(position, adapter.getView(position, null, parent));
			}
			// The menu view keeps the position that onSwipeItemClick later reads back through
			// getPosition.
			layout.getMenuView().setPosition(position);
			return layout;
		}

		private SwipeMenuLayout createLayout(int position, View content) {
			SwipeMenu menu = new SwipeMenu(getContext());
			// Menus are built only when a new row layout is made, not on every getView, so rows of
			// one view type that reuse a layout keep the same menu.
			menu.setViewType(adapter.getItemViewType(position));
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
			menuView.setOnSwipeItemClickListener(this);
			return new SwipeMenuLayout(content, menuView);
		}

		@Override
		public void onSwipeItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
			if (onMenuItemClickListener != null) {
				// The listener runs before the open row starts to close.
				onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
			}
			if (openLayout != null) {
				openLayout.smoothClose();
				openLayout = null;
			}
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		/**
		 * Observers register directly with the wrapped adapter, so its notifyDataSetChanged
		 * refreshes this list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		/**
		 * Passing view types through means ListView reuses a row only for an item of the same
		 * type, which keeps each reused menu on matching rows.
		 */
		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
