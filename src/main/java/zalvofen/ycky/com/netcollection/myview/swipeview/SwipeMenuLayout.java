/*
 * Holds two children, the row content and its menu, and moves both by translationX instead of
 * laying them out again. onMeasure sizes the row from the content and gives the menu the same
 * height, and onLayout places the menu just past the right edge. Every movement goes through
 * setOffset, which clamps the offset and applies it to both children. swipe follows a finger,
 * animateTo animates, and closeNow snaps shut; each one cancels a running animation first, so only
 * the latest request moves the row.
 */
package zalvofen.ycky.com.netcollection.myview.swipeview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * One row of a SwipeMenuListView: the adapter's row view with its SwipeMenuView laid out just
 * past the right edge. Swiping left slides both by the same offset, from 0 (closed) up to the
 * menu's width (open).
 */
public class SwipeMenuLayout extends FrameLayout {

	/**
	 * Length of every open or close animation, whatever distance is left.
	 */
	private static final int ANIMATION_MILLIS = 200;

	private View contentView;
	private SwipeMenuView menuView;
	/**
	 * Pixels the row is shifted left: 0 when closed, the menu width when fully open.
	 */
	private int offset;
	private boolean open;
	private ValueAnimator animator;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		// AbsListView params, because the row is returned directly from a list adapter's getView.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.contentView = contentView;
		this.menuView = menuView;
		menuView.setLayout(this);
		// A row inflated with a parent keeps its own height; one inflated without gets
		// wrap_content.
		ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
		int contentHeight = contentParams != null ? contentParams.height : LayoutParams.WRAP_CONTENT;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return contentView;
	}

	public SwipeMenuView getMenuView() {
		return menuView;
	}

	/**
	 * True once the menu has been swiped or animated fully open; it turns false as soon as a close
	 * or a new swipe starts.
	 */
	public boolean isOpen() {
		return open;
	}

	public int getMenuWidth() {
		// A measured width, so it is 0 before the first measure pass, and setOffset then keeps the
		// row at 0.
		return menuView.getMeasuredWidth();
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Slides the row to the given offset, kept between 0 and the menu's width.
	 */
	public void swipe(int newOffset) {
		cancelAnimation();
		// The list view settles a dragged row on release with smoothOpen or smoothClose.
		open = false;
		setOffset(newOffset);
	}

	private void setOffset(int newOffset) {
		// Clamped to 0 through the menu width: with a 150 px menu, 200 becomes 150 and -20 becomes
		// 0.
		offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
		contentView.setTranslationX(-offset);
		// Both children move by the same amount, so the menu, laid out at x = width, slides into
		// the space the content leaves.
		menuView.setTranslationX(-offset);
	}

	public void smoothOpen() {
		animateTo(getMenuWidth(), true);
	}

	public void smoothClose() {
		animateTo(0, false);
	}

	/**
	 * Closes at once, for a row that is about to show another item.
	 */
	public void closeNow() {
		cancelAnimation();
		open = false;
		setOffset(0);
	}

	private void animateTo(int target, final boolean opening) {
		cancelAnimation();
		open = false;
		// Starts from the current offset, so a half-open row animates only the remaining distance.
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(ANIMATION_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
				// Only the last frame sets open, so a cancelled animation leaves it false.
				if (animation.getAnimatedFraction() >= 1f) {
					open = opening;
				}
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			// Cancelling before the animator is replaced stops the old update listener from moving
			// the row.
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * The row is as tall as its content; the menu is measured to that height and to the sum of
	 * its items' widths.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT);
		// Uses the content's own height param; the constructor always added the content with
		// params, so they are never null here.
		int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height);
		contentView.measure(contentWidthSpec, contentHeightSpec);
		int height = contentView.getMeasuredHeight();
		// An UNSPECIFIED width lets the menu take its natural width however narrow the row is.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(contentView.getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		contentView.layout(0, 0, width, height);
		// Laid out outside the row's own bounds, the menu shows only as far as the negative
		// translation brings it in.
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}
