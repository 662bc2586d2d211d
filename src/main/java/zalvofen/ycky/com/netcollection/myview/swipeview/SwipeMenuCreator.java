package zalvofen.ycky.com.netcollection.myview.swipeview;

/**
 * SwipeMenuCreator
 * The interface is responsible for customizing the swipe menu layout.
 */
public interface SwipeMenuCreator {
    /**
     * Used to fill a swipe menu with its menu items.
     *
     * @param menu The swipe menu to customize.
     */
    void create(SwipeMenu menu);
}
