/*
 * Robolectric tests for parcel tracking, the agent's order lists and the staff's completed-order
 * list, signed in against the stub server. Static helpers here settle the main looper, lay out
 * ListView rows, read row text and the resource behind an ImageView, and fake finger drags. These
 * drags drive pull-to-refresh layouts and swipe menus. Every helper that reads views first calls
 * settle(), so queued posts and animations have run before rows are read. Several tests sign one
 * account out and another in on the same application, to check that lists never carry data across
 * accounts.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.OrdersApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.fragment.OrderOkFragment;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parcel tracking, my orders, completed orders; the order-status icons and the completed list's paging and empty state. */
public class OrdersJobsTest extends SignedInTest {

    /** The main screen of that account, with the permission request it makes on start taken off. */
    static MainAct home(String account) {
        // Drains the started-activity queue, so the next started() or open() a test calls sees
        // only the activity its own tap launched.
        MainAct main = mainScreen(account);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        return main;
    }

    static void settle() {
        // Advances the main looper by half a second of fake time, which runs posted callbacks and
        // lets short scroll or swipe animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The rows a list shows, laid out. */
    static List<View> rows(ListView list) {
        settle();
        // Without populateItems the ListView may have no children in Robolectric even when its
        // adapter has items, so the row list would come back empty.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        // Only the children laid out are collected, so rows past the visible area are missing and
        // index 0 is the first visible row, not always adapter position 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int drawn(ImageView view, boolean background) {
        // Returns the resource id the drawable was inflated from; completed-order rows set their
        // icon as the background, tracking rows as the image.
        return shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The whole gesture shares one down time, so the view treats every event as part of a
        // single touch; recycle hands the event back to the pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drag on the view from (x, y) by (dx, dy), let go at the end. */
    static void drag(View view, float x, float y, float dx, float dy) {
        settle();
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            // The move runs in quarters: for dy -300 from y = 400 the finger passes 325, 250, 175
            // and 100, then lifts at 100, so the layout sees a steady drag, not a jump.
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /** Pull down (refresh) or up (load more, the list scrolled to its end first) on a pull-to-refresh layout. */
    static void pull(ViewGroup layout, boolean down) {
        // The loop condition !down makes this run only for a pull up; selecting the last item puts
        // the list at its end, so the drag loads more instead of scrolling.
        for (int i = 0; i < layout.getChildCount() && !down; i++) {
            if (layout.getChildAt(i) instanceof ListView) {
                ListView list = (ListView) layout.getChildAt(i);
                list.setSelection(list.getCount() - 1);
            }
        }
        // The drag starts at the layout's centre and moves 300 px down to refresh or 300 px up to
        // load more.
        drag(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, 0, down ? 300 : -300);
    }

    /** Swipes the row open and taps its menu item. */
    static void swipeMenu(ListView list, int row) {
        // Scrolling to the top and laying out again makes child index equal adapter position, so
        // getChildAt(row) is the requested row.
        list.setSelection(0);
        list.requestLayout();
        settle();
        SwipeMenuLayout layout = (SwipeMenuLayout) list.getChildAt(row);
        // The drag starts 10 px inside the right edge at the row's vertical middle and moves 300
        // px left, far enough to open the row's menu; the first menu child is then clicked.
        drag(list, list.getWidth() - 10, layout.getTop() + layout.getHeight() / 2f, -300, 0);
        layout.getMenuView().getChildAt(0).performClick();
        settle();
    }

    /** The header search opens tracking; a bill's scans are listed newest first, the first scan with the logo; a scanned bill ("cx") is looked up at once. */
    @Test
    public void trackingListsTheBillsScans() {
        MainAct main = home("8001");
        tap(main.findViewById(R.id.input_edittext));
        QueryActivity query = open(main, QueryActivity.class);
        // The header search opens QueryActivity in "tz" mode; the scanned path below uses "cx".
        assertEquals("tz", query.getIntent().getStringExtra("type"));

        ((EditText) query.findViewById(R.id.quert_edittext)).setText(" YC1000000003 ");
        query.findViewById(R.id.bt_login_submit).performClick();
        // The lookup answers asynchronously, so the test waits until the result screen has been
        // started.
        waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        Order_resultactivity result = open(query, Order_resultactivity.class);

        assertEquals("YC1000000003", text(result, R.id.quert_result_yno));
        List<View> rows = rows((ListView) result.findViewById(R.id.lv_orde));
        // Three scans come back, newest at index 0 and the first scan, shown with the logo, at
        // index 2.
        assertEquals(3, rows.size());
        assertEquals("到件", text(rows.get(0), R.id.title));
        assertEquals("2026-11-30 09:00:00", text(rows.get(0), R.id.order_statetime));
        assertEquals("快件已到达【示例便利店代收点】", text(rows.get(0), R.id.state_site));
        assertEquals("揽件", text(rows.get(2), R.id.title));
        assertEquals(R.mipmap.route_ok, drawn((ImageView) rows.get(1).findViewById(R.id.iv_list_icon), false));
        assertEquals(R.mipmap.logo, drawn((ImageView) rows.get(2).findViewById(R.id.iv_list_icon), false));

        // A "cx" intent that already carries a code starts the lookup during setup, with no typing
        // and no button press.
        QueryActivity scanned = Robolectric.buildActivity(QueryActivity.class,
                new Intent().putExtra("type", "cx").putExtra("code", "YC1000000003")).setup().get();
        waitFor(() -> shadowOf(scanned).peekNextStartedActivity() != null);
        assertEquals("YC1000000003", started(scanned, Order_resultactivity.class).getStringExtra("code"));
    }

    /** An empty bill, an unknown bill, no network (no overlay left) and a server out of reach each say so. */
    @Test
    public void trackingTellsEmptyUnknownOfflineAndUnreachable() throws Exception {
        MainAct main = home("8001");
        tap(main.findViewById(R.id.input_edittext));
        QueryActivity query = open(main, QueryActivity.class);
        EditText bill = (EditText) query.findViewById(R.id.quert_edittext);
        View submit = query.findViewById(R.id.bt_login_submit);

        // With the field empty, the check happens before any request and shows 运单不能为空.
        submit.performClick();
        assertTrue(shows(query, "运单不能为空"));

        bill.setText("YC9999999999");
        // The latch counts down when the stub answers "detail". Idling the main looper afterwards
        // runs the app's reply handler before the message is checked.
        CountDownLatch replied = replyTo("detail");
        submit.performClick();
        assertTrue(replied.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(query, "暂无此运单信息"));
        // An unknown bill shows a message and opens no result screen.
        assertNull(shadowOf(query).peekNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) query.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; a null active network makes
        // the app see no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit.performClick();
        assertEquals(View.VISIBLE, query.findViewById(R.id.no_net).getVisibility());
        // Going offline shows the no_net view and leaves no progress overlay behind.
        assertFalse(SVProgressHUD.isShowing(query));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The network comes back but the server property points at an address nothing answers on.
        // The no_net view hides at once, and the failure shows as 无法连接服务器.
        System.setProperty("netcollection.server", "http://127.0.0.1:1");
        submit.performClick();
        assertEquals(View.GONE, query.findViewById(R.id.no_net).getVisibility());
        waitFor(() -> shows(query, "无法连接服务器"));
    }

    /**
     * Agent: 待派件 lists the shop's pending orders; a swiped one declined with a reason leaves
     * the list; 待揽件, 已派件 (after a pull down: the declined one too; status icons, the courier)
     * and 已揽件 list theirs.
     */
    @Test
    public void myOrdersListsAndDeclinesByReason() {
        MainAct main = home("13800138000");
        tap(main.findViewById(R.id.tv_oder));
        // A controller is kept, not just the activity, so the screen can be paused, stopped and
        // destroyed before the account change at the end.
        ActivityController<MyOrderActivity> shown = Robolectric.buildActivity(MyOrderActivity.class, started(main, MyOrderActivity.class)).setup();
        MyOrderActivity orders = shown.get();

        ListView send = (ListView) orders.findViewById(R.id.lv_order_send);
        // The pending list loads asynchronously; three orders are expected for this shop.
        waitFor(() -> send.getAdapter().getCount() == 3);
        View first = rows(send).get(0);
        assertEquals("D20261201003", text(first, R.id.no_dno));
        assertEquals("Y30003", text(first, R.id.no_yno));
        assertEquals("2026-12-01 11:40", text(first, R.id.no_time));

        swipeMenu(send, 0);
        // Declining row 0 with a reason removes it from 待派件. The server then holds orderstatus
        // "20" and the chosen reason as remark.
        pressDialogButton("有违禁物品");
        waitFor(() -> send.getAdapter().getCount() == 2);
        assertEquals("Y30002", text(rows(send).get(0), R.id.no_yno));
        assertEquals("20", OrdersApi.order(server, "Y30003").get("orderstatus").getAsString());
        assertEquals("有违禁物品", OrdersApi.order(server, "Y30003").get("remark").getAsString());

        // order_pick switches to the 待揽件 list within the same screen.
        orders.findViewById(R.id.order_pick).performClick();
        ListView pick = (ListView) orders.findViewById(R.id.lv_order_pick);
        waitFor(() -> pick.getAdapter().getCount() == 2);
        assertEquals("YC1000000002", text(rows(pick).get(0), R.id.no_yno));
        assertEquals("2026-12-01 09:05", text(rows(pick).get(0), R.id.no_time));

        tap(orders.findViewById(R.id.tab_2));
        // tab_2 shows the completed lists in OrderOkFragment, reached through its static
        // getInstance.
        View done = OrderOkFragment.getInstance().getView();
        ListView doneSend = (ListView) done.findViewById(R.id.lv_order_send);
        waitFor(() -> doneSend.getAdapter().getCount() == 2);
        // The completed 已派件 list shows two at first. After a pull down it reloads to three, the
        // declined order now among them.
        pull((ViewGroup) done.findViewById(R.id.orderOk_send_pull), true);
        waitFor(() -> doneSend.getAdapter().getCount() == 3);
        List<View> doneRows = rows(doneSend);
        assertEquals("Y30003", text(doneRows.get(0), R.id.no_ok_yno));
        // A declined order and Y30005 get the failure icon as background, Y30004 the completed
        // one. The courier name row is VISIBLE only on the completed row.
        assertEquals(R.mipmap.failure_order, drawn((ImageView) doneRows.get(0).findViewById(R.id.iv_ok_icon), true));
        assertEquals("Y30005", text(doneRows.get(1), R.id.no_ok_yno));
        assertEquals(R.mipmap.failure_order, drawn((ImageView) doneRows.get(1).findViewById(R.id.iv_ok_icon), true));
        assertEquals("Y30004", text(doneRows.get(2), R.id.no_ok_yno));
        assertEquals(R.mipmap.completed_order, drawn((ImageView) doneRows.get(2).findViewById(R.id.iv_ok_icon), true));
        assertEquals("张明", text(doneRows.get(2), R.id.no_ok_dxe));
        assertEquals(View.VISIBLE, doneRows.get(2).findViewById(R.id.yv_ok_dxe).getVisibility());
        assertEquals(View.GONE, doneRows.get(1).findViewById(R.id.yv_ok_dxe).getVisibility());

        done.findViewById(R.id.order_pick).performClick();
        ListView donePick = (ListView) done.findViewById(R.id.lv_order_pick);
        waitFor(() -> donePick.getAdapter().getCount() == 1);
        assertEquals("YC1000000003", text(rows(donePick).get(0), R.id.no_yno));

        // the shop leaves the screen and logs out, courier 8001 signs in on the same phone: none of the shop's orders or parcels
        shown.pause().stop().destroy();
        tap(main.findViewById(R.id.tvLoginOut));
        pressDialogButton("退出");
        MainAct courier = home("8001");
        tap(courier.findViewById(R.id.tv_oder));
        MyOrderActivity mine = open(courier, MyOrderActivity.class);
        // For the courier both tabs reach the empty state, and both adapters hold nothing, so no
        // order of the shop stays in the lists.
        waitFor(() -> mine.findViewById(R.id.no_program_error).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.order_pick).performClick();
        waitFor(() -> mine.findViewById(R.id.no_program_error).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_order_send)).getAdapter().getCount());
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_order_pick)).getAdapter().getCount());
    }

    /**
     * Staff: 已完成订单 from the drawer lists the done orders of the courier's agents with their
     * status icons; pull down reloads, pull up adds the next page; a courier with none sees the empty state.
     */
    @Test
    public void completedOrdersPageAndShowEmpty() {
        MainAct main = home("8001");
        tap(main.findViewById(R.id.x_tvMyComments));
        X_MyOrderActivity done = open(main, X_MyOrderActivity.class);
        ListView list = (ListView) done.findViewById(R.id.x_lv_order_ok);
        // Account 8001 starts with two completed orders: Y30005 failed, Y30004 completed.
        waitFor(() -> list.getAdapter().getCount() == 2);
        List<View> rows = rows(list);
        assertEquals("Y30005", text(rows.get(0), R.id.no_ok_yno));
        assertEquals(R.mipmap.failure_order, drawn((ImageView) rows.get(0).findViewById(R.id.iv_ok_icon), true));
        assertEquals("Y30004", text(rows.get(1), R.id.no_ok_yno));
        assertEquals(R.mipmap.completed_order, drawn((ImageView) rows.get(1).findViewById(R.id.iv_ok_icon), true));

        // Ten more orders are added on the stub server, making twelve in all.
        OrdersApi.addOrders(server, "202", "40", 10);
        pull((ViewGroup) done.findViewById(R.id.x_orderOk_pull), true);
        // Twelve orders with a page of ten show as ten after the refresh; the pull up loads the
        // remaining two, giving twelve.
        waitFor(() -> list.getAdapter().getCount() == 10);
        pull((ViewGroup) done.findViewById(R.id.x_orderOk_pull), false);
        waitFor(() -> list.getAdapter().getCount() == 12);
        List<String> codes = new ArrayList<>();
        // No bill code may appear twice, which would happen if the load more repeated the first
        // page.
        for (View row : rows(list)) {
            assertFalse(codes.contains(text(row, R.id.no_ok_yno)));
            codes.add(text(row, R.id.no_ok_yno));
        }
        assertEquals(View.GONE, done.findViewById(R.id.x_no_program_error).getVisibility());

        MainAct other = home("M8002");
        tap(other.findViewById(R.id.x_tvMyComments));
        X_MyOrderActivity none = open(other, X_MyOrderActivity.class);
        // An account with no completed orders shows x_no_program_error and hides the pull layout,
        // not an empty list.
        waitFor(() -> none.findViewById(R.id.x_no_program_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.x_orderOk_pull).getVisibility());
    }
}
