/*
 * Tests the agent-point order screens against the stub server, signed in as courier 8001 or as an
 * agent account. OrderExistActivity shows two tabs: pending orders, and the courier's agents. From
 * the agents tab come each agent's orders, its details and its history. The collect scan runs
 * through X_CaptureActivity, CameraFeed and the real-name form. The helpers reach into the shown
 * lists and dialogs, and move started intents and results between activities by hand.
 * CameraFeed.Device is installed as the camera shadow for every test here, and the server state
 * each assertion reads goes through OrdersApi.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.OrdersApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CameraFeed;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.ZLxing.X_CaptureActivity;
import zalvofen.ycky.com.netcollection.fragment.NetAgentListFragment;
import zalvofen.ycky.com.netcollection.fragment.OrderListFragment;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.vallelia.util.JsonSerializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvofen.ycky.com.netcollection.act.OrdersJobsTest.home;
import static zalvofen.ycky.com.netcollection.act.OrdersJobsTest.pull;
import static zalvofen.ycky.com.netcollection.act.OrdersJobsTest.rows;
import static zalvofen.ycky.com.netcollection.act.OrdersJobsTest.settle;
import static zalvofen.ycky.com.netcollection.act.OrdersJobsTest.swipeMenu;

/**
 * The agent-point orders (pending orders, the courier's agents, their orders, details, history)
 * and their collect scan; the agent type names and percentage; the pending list's paging; the
 * collect scan's branches.
 */
@Config(shadows = CameraFeed.Device.class)
public class AgentOrdersTest extends SignedInTest {

    /**
     * Depth-first over the view tree: true as soon as any ShowcaseView in it is VISIBLE. A guide
     * view that is present but hidden does not count.
     */
    private static boolean guideShown(View view) {
        if (view instanceof ShowcaseView) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (guideShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The staff home's 代收点订单 tile (first page, fourth tile). */
    private static OrderExistActivity agentPoint(MainAct main) {
        // The tile is the fourth item, adapter position 3, on the pager's first page.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would fail here with an exception.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        View tile = page.findViewHolderForAdapterPosition(3).itemView;
        // The tile is touched at its centre through OrdersJobsTest.drag instead of performClick,
        // so the page's own touch handling picks the tile.
        OrdersJobsTest.drag(page, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0, 0);
        return open(main, OrderExistActivity.class);
    }

    /**
     * One text per row, in list order, read from the row view with that id.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(OrdersJobsTest.text(row, id));
        }
        return texts;
    }

    /** A tap on the list's row (xUtils' click guard as in tap). */
    private static void tapRow(ListView list, int row) throws InterruptedException {
        Thread.sleep(310);
        // The row index is passed as both position and id.
        list.performItemClick(rows(list).get(row), row, row);
    }

    private static void pickReason(String reason) {
        // The choices are the latest dialog's single-choice list. populateItems creates its row
        // views so getChildAt can return the row to click. A reason not among the adapter items
        // fails the test.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_list);
        shadowOf(choices).populateItems();
        for (int i = 0; i < choices.getCount(); i++) {
            if (reason.equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(choices.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no reason " + reason);
    }

    /** Courier 8001's agent-point screen on its agents tab, the two agents listed. */
    private static OrderExistActivity agentsTab() {
        // The screen is built directly rather than from the home tile; the wait for exactly two
        // agents makes sure the agents tab's data has loaded before the test goes on.
        home("8001");
        OrderExistActivity point = Robolectric.buildActivity(OrderExistActivity.class).setup().get();
        tap(point.findViewById(R.id.tv_mainfrg_net));
        settle();
        ListView agents = (ListView) point.findViewById(R.id.netweb_list);
        waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 2);
        return point;
    }

    /** The intent as the started screen gets it: through a Parcel, so its orders are copies as on a device. */
    private static Intent delivered(Intent sent) {
        // The reading position must be set back to 0 before the Intent is recreated. Recycling
        // returns the parcel to the pool once the copy is made.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The real-name form (CardActivity, request 500) the scanner asked for since the last look, or null. */
    private static ShadowActivity.IntentForResult cardAsked(X_CaptureActivity capture) {
        ShadowActivity.IntentForResult asked, card = null;
        // Drains every activity started for a result since the last call and keeps the last one
        // with request code 500. Other requests drained here are lost to later checks.
        while ((asked = shadowOf(capture).getNextStartedActivityForResult()) != null) {
            if (asked.requestCode == 500) {
                card = asked;
            }
        }
        return card;
    }

    /** The scanned order's real-name form submitted as it is; its result handed back to the scanner. */
    private static void fillCard(X_CaptureActivity capture, String code) {
        // A one-element array lets the lambda keep the found request between polls; once found,
        // later polls stop asking.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor(() -> asked[0] != null || (asked[0] = cardAsked(capture)) != null);
        assertEquals(code, asked[0].intent.getStringExtra("recode"));
        CardActivity card = Robolectric.buildActivity(CardActivity.class, asked[0].intent).setup().get();
        tap(card.findViewById(R.id.card_bt_submit));
        assertTrue(card.isFinishing());
        // receiveResult hands the form's result code and intent to the scanner's onActivityResult,
        // as the system would once the form finished.
        shadowOf(capture).receiveResult(asked[0].intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
    }

    /**
     * Staff: the 代收点订单 tile opens the two tabs with the one-time guide; the pending list
     * loads; the title and header buttons open their screens (staff 我的订单: the empty state);
     * an agent sees the hotline instead of search and no list.
     */
    @Test
    public void agentPointTabsGuideAndButtons() {
        MainAct main = home("8001");
        OrderExistActivity point = agentPoint(main);
        // The guide shows on the first opening, and getDisLogin then reads "1"; that stored flag
        // is why the second opening below shows no guide.
        assertTrue(guideShown(point.getWindow().getDecorView()));
        assertEquals("1", PrefsStore.getDisLogin(point));
        assertEquals(View.VISIBLE, point.findViewById(R.id.ll_hide).getVisibility());
        ListView pending = (ListView) point.findViewById(R.id.list_mainfrg);
        waitFor(() -> pending.getAdapter().getCount() == 3);

        tap(point.findViewById(R.id.tv_mainfrg_net));
        settle();
        assertTrue(point.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NetAgentListFragment);
        tap(point.findViewById(R.id.tv_mainfrg_waiting));
        settle();
        assertTrue(point.getFragmentManager().findFragmentById(R.id.content_frame) instanceof OrderListFragment);

        tap(point.findViewById(R.id.app_add_click));
        // Both the add button and the search field open QueryActivity with type "tz"; home_code
        // and tv_screen open the scanner with types "0" and "2".
        assertEquals("tz", started(point, QueryActivity.class).getStringExtra("type"));
        tap(point.findViewById(R.id.input_edittext));
        assertEquals("tz", started(point, QueryActivity.class).getStringExtra("type"));
        tap(point.findViewById(R.id.home_code));
        assertEquals("0", started(point, CaptureActivity.class).getStringExtra("type"));
        tap(point.findViewById(R.id.tv_screen));
        assertEquals("2", started(point, CaptureActivity.class).getStringExtra("type"));
        tap(point.findViewById(R.id.tv_oder));
        // The staff member's own order list comes back empty, so the screen shows its no-orders
        // view.
        MyOrderActivity mine = open(point, MyOrderActivity.class);
        waitFor(() -> mine.findViewById(R.id.no_program_error).getVisibility() == View.VISIBLE);
        tap(point.findViewById(R.id.app_back_click));
        assertTrue(point.isFinishing());

        OrderExistActivity again = agentPoint(main);
        assertFalse(guideShown(again.getWindow().getDecorView()));

        // Signing in as an agent account: the staff-only header is gone, the agent section shows,
        // and the add button offers a call dialog instead of starting an activity.
        home("13800138000");
        OrderExistActivity agent = Robolectric.buildActivity(OrderExistActivity.class).setup().get();
        assertEquals(View.GONE, agent.findViewById(R.id.ll_hide).getVisibility());
        assertEquals(View.VISIBLE, agent.findViewById(R.id.ll_mainfrg_net).getVisibility());
        tap(agent.findViewById(R.id.app_add_click));
        assertTrue(dialogShows("拨打"));
        assertNull(shadowOf(agent).getNextStartedActivity());
    }

    /**
     * Pending orders: rows of the courier's agents, newest first; pull down reloads page one,
     * pull up adds the next ten (offset paging); a swiped order cancelled with a reason leaves the list.
     */
    @Test
    public void pendingOrdersPageAndCancelByReason() {
        home("8001");
        OrderExistActivity point = Robolectric.buildActivity(OrderExistActivity.class).setup().get();
        ListView pending = (ListView) point.findViewById(R.id.list_mainfrg);
        waitFor(() -> pending.getAdapter().getCount() == 3);
        View first = rows(pending).get(0);
        assertEquals("示例便利店代收点", OrdersJobsTest.text(first, R.id.tv_mainfrg_name));
        assertEquals("12-01 11:40", OrdersJobsTest.text(first, R.id.tv_mainfrg_time));
        assertEquals("地址: 示例市示例区示例路1号", OrdersJobsTest.text(first, R.id.tv_mainfrg_addr));
        assertEquals("电话: 13800138000", OrdersJobsTest.text(first, R.id.tv_mainfrg_tel));
        assertEquals("订单: D20261201003", OrdersJobsTest.text(first, R.id.tv_mainfrg_ordernum));

        // Ten more orders are added on the server. Pulling down reloads only page one, 10 rows;
        // pulling up adds the next page, up to 13. Thirteen distinct order numbers show the second
        // page did not repeat the first.
        OrdersApi.addOrders(server, "202", "10", 10);
        pull((ViewGroup) point.findViewById(R.id.refreshLayout), true);
        waitFor(() -> pending.getAdapter().getCount() == 10);
        pull((ViewGroup) point.findViewById(R.id.refreshLayout), false);
        waitFor(() -> pending.getAdapter().getCount() == 13);
        List<String> orders = column(pending, R.id.tv_mainfrg_ordernum);
        assertEquals(13, new HashSet<>(orders).size());

        // After the cancel the list shows 10 rows, not 12, because it shows one page again; the
        // order leaves the list, and the server records status 30 with the chosen reason as
        // remark.
        swipeMenu(pending, 1);
        pickReason("信息填写错误");
        waitFor(() -> pending.getAdapter().getCount() == 10);
        assertFalse(column(pending, R.id.tv_mainfrg_ordernum).contains("订单: D20261201002"));
        assertEquals("30", OrdersApi.order(server, "Y30002").get("orderstatus").getAsString());
        assertEquals("信息填写错误", OrdersApi.order(server, "Y30002").get("remark").getAsString());
    }

    /** Cancelling the last pending order empties the list: a refresh that comes back empty drops the rows. */
    @Test
    public void cancellingTheLastPendingOrderEmptiesTheList() {
        home("8001");
        // Orders Y30001 and Y30003 are set to status 40 on the server, so only Y30002 is still
        // pending and the list starts with one row.
        OrdersApi.setStatus(server, "Y30001", "40");
        OrdersApi.setStatus(server, "Y30003", "40");
        OrderExistActivity point = Robolectric.buildActivity(OrderExistActivity.class).setup().get();
        ListView pending = (ListView) point.findViewById(R.id.list_mainfrg);
        waitFor(() -> pending.getAdapter().getCount() == 1);
        swipeMenu(pending, 0);
        pickReason("其他");
        // The reload after the cancel comes back empty, and the list must drop its last row
        // instead of keeping the old one.
        waitFor(() -> pending.getAdapter().getCount() == 0);
        assertEquals("30", OrdersApi.order(server, "Y30002").get("orderstatus").getAsString());
    }

    /**
     * Agents of this courier: each with its order count; an agent's orders, one cancelled by
     * swipe (that row only goes); 详细 shows the agent, 历史 its done orders; an agent without
     * orders opens its details at once.
     */
    @Test
    public void agentsOrdersDetailsAndHistory() throws Exception {
        OrderExistActivity point = agentsTab();
        ListView agents = (ListView) point.findViewById(R.id.netweb_list);
        View shop = rows(agents).get(0);
        assertEquals("示例便利店代收点", OrdersJobsTest.text(shop, R.id.tv_netweb_netname));
        assertEquals("王芳", OrdersJobsTest.text(shop, R.id.tv_netweb_ername));
        assertEquals("编号: DS0201", OrdersJobsTest.text(shop, R.id.tv_netweb_num));
        // tv_netweb_haomatch shows each agent's order count: 3 for the first agent, 0 for the
        // second.
        assertEquals("3", OrdersJobsTest.text(shop, R.id.tv_netweb_haomatch));
        assertEquals("0", OrdersJobsTest.text(rows(agents).get(1), R.id.tv_netweb_haomatch));

        tapRow(agents, 0);
        AgentOrderActivity orders = open(point, AgentOrderActivity.class);
        assertEquals("示例便利店代收点", text(orders, R.id.app_title));
        ListView list = (ListView) orders.findViewById(R.id.list_agentorder);
        assertEquals(3, list.getAdapter().getCount());
        swipeMenu(list, 1);
        pickReason("其他");
        // Only the swiped row goes, and the other two keep their order.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("订单: D20261201003", "订单: D20261201001"), column(list, R.id.tv_mainfrg_ordernum));
        assertEquals("30", OrdersApi.order(server, "Y30002").get("orderstatus").getAsString());

        tap(orders.findViewById(R.id.app_add_click));
        X_detailsActivity details = open(orders, X_detailsActivity.class);
        assertEquals("DS0201", text(details, R.id.tv_dai_bh));
        assertEquals("示例一组", text(details, R.id.tv_dai_sh));
        assertEquals("便利店/超市", text(details, R.id.tv_dai_lb));
        // The percentage shows without a trailing ".0"; the second agent shows 12.5%, so a
        // fraction is kept.
        assertEquals("10%", text(details, R.id.tv_dai_tcbl));
        tap(details.findViewById(R.id.btn_histroy));
        X_oMyOrder history = open(details, X_oMyOrder.class);
        ListView done = (ListView) history.findViewById(R.id.o_lv_order_ok);
        waitFor(() -> done.getAdapter().getCount() == 3);
        // History lists the agent's done orders, Y30002 among them after its cancel above, in the
        // order the server returns them.
        assertEquals(Arrays.asList("Y30002", "Y30005", "Y30004"), column(done, R.id.o_order_yno));

        tapRow(agents, 1);
        AgentOrderActivity none = open(point, AgentOrderActivity.class);
        // An agent with no orders finishes its order screen at once and opens the agent's details
        // in its place.
        assertTrue(none.isFinishing());
        X_detailsActivity fruit = open(none, X_detailsActivity.class);
        assertEquals("鲜花水果店", text(fruit, R.id.tv_dai_lb));
        assertEquals("12.5%", text(fruit, R.id.tv_dai_tcbl));
    }

    /** The agent type codes 1-9 as names (numbers read back as "n.0" too), and the percentage without ".0". */
    @Test
    public void agentTypeNamesAndPercentage() {
        home("8001");
        String[] names = {"零散代收点", "美宜佳", "便利店/超市", "鲜花水果店", "五金杂货店", "药店", "数码3c", "服饰/化妆品", "洗衣店"};
        for (int type = 1; type <= 9; type++) {
            // Odd types go as a JSON string and even ones as a number with ".0", and the
            // percentage is always n.0. Example: type 4 sends agenttype 4.0 and percentage 8.0,
            // expecting the fourth name and "8%".
            String json = "{\"agentname\":\"店\",\"agenttype\":" + (type % 2 == 0 ? type + ".0" : "\"" + type + "\"") + ",\"percentage\":" + (type * 2) + ".0}";
            NewAgentByWaiterID.ResultInfoBean agent = JsonSerializer.getInstance().fromJson(json, NewAgentByWaiterID.ResultInfoBean.class);
            X_detailsActivity details = Robolectric.buildActivity(X_detailsActivity.class,
                    new Intent().putExtra("order", agent)).setup().get();
            assertEquals(names[type - 1], text(details, R.id.tv_dai_lb));
            assertEquals(type * 2 + "%", text(details, R.id.tv_dai_tcbl));
        }
    }

    /**
     * From the pending list (type 0): the order's code scanned, its real-name form filled, the
     * collect is posted and the order leaves the pending list, also when its row was taken off the
     * scan screen first; scanned again it is already collected.
     */
    @Test
    public void collectScanFromPendingList() {
        home("8001");
        OrderExistActivity point = Robolectric.buildActivity(OrderExistActivity.class).setup().get();
        ListView pending = (ListView) point.findViewById(R.id.list_mainfrg);
        waitFor(() -> pending.getAdapter().getCount() == 3);
        // Each pending row has its own collect button; it starts the scanner with the int extra
        // type 0.
        rows(pending).get(0).findViewById(R.id.tv_mainfrg_receive).performClick();
        Intent receive = started(point, X_CaptureActivity.class);
        assertEquals(0, receive.getIntExtra("type", -1));
        // The scanner gets a parcelled copy, so removing a row on the scan screen does not remove
        // it from the pending list's own data.
        X_CaptureActivity capture = Robolectric.buildActivity(X_CaptureActivity.class, delivered(receive)).setup().get();
        assertEquals("示例便利店代收点", text(capture, R.id.app_title));
        // The scanner's first row is removed before scanning; the scanned code is still matched
        // and the order still collected.
        rows((ListView) capture.findViewById(R.id.code_x_dan)).get(0).findViewById(R.id.x_list_lanshou).performClick();
        waitForToast("删除成功");

        assertTrue(CameraFeed.show(capture, "Y30003"));
        fillCard(capture, "Y30003");
        waitFor(() -> pending.getAdapter().getCount() == 2);
        assertFalse(column(pending, R.id.tv_mainfrg_ordernum).contains("订单: D20261201003"));
        // On the server the order moves to status 40 with the collecting courier's name.
        assertEquals("40", OrdersApi.order(server, "Y30003").get("orderstatus").getAsString());
        assertEquals("张明", OrdersApi.order(server, "Y30003").get("waiterName").getAsString());

        // The scanner must register a new one-shot callback before the next frame; a second scan
        // of the same code gets the already-collected toast and no real-name form.
        waitFor(() -> CameraFeed.waiting(capture));
        assertTrue(CameraFeed.show(capture, "Y30003"));
        waitForToast("该运单已被揽收");
        assertNull(cardAsked(capture));
    }

    /**
     * From an agent's orders (type 1): a code of no shown order; another shown order than the
     * tapped one collected, and that row leaves the agent's list; the server's refusal of an
     * order cancelled meanwhile is shown and its row stays.
     */
    @Test
    public void collectScanMatchesShownOrders() throws Exception {
        OrderExistActivity point = agentsTab();
        ListView agents = (ListView) point.findViewById(R.id.netweb_list);
        tapRow(agents, 0);
        AgentOrderActivity orders = open(point, AgentOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.list_agentorder);
        // Started from an agent's order list, the scanner gets type 1 and matches only the orders
        // shown there.
        rows(list).get(0).findViewById(R.id.tv_mainfrg_receive).performClick();
        Intent receive = started(orders, X_CaptureActivity.class);
        assertEquals(1, receive.getIntExtra("type", -1));
        X_CaptureActivity capture = Robolectric.buildActivity(X_CaptureActivity.class, delivered(receive)).setup().get();

        // A code that matches none of the shown orders gets a toast and no form.
        assertTrue(CameraFeed.show(capture, "Y88888"));
        waitForToast("没有相应的订单");
        assertNull(cardAsked(capture));

        waitFor(() -> CameraFeed.waiting(capture));
        // Y30001 is not the tapped row, yet it is one of the shown orders, so it is collected and
        // only its row leaves the agent's list.
        assertTrue(CameraFeed.show(capture, "Y30001"));
        fillCard(capture, "Y30001");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("订单: D20261201003", "订单: D20261201002"), column(list, R.id.tv_mainfrg_ordernum));
        assertEquals("40", OrdersApi.order(server, "Y30001").get("orderstatus").getAsString());

        // The order is cancelled on the server while still shown. The scan and the form still go
        // through, the server refuses the collect, the toast shows its reason, and the row stays.
        OrdersApi.setStatus(server, "Y30002", "30");
        waitFor(() -> CameraFeed.waiting(capture));
        assertTrue(CameraFeed.show(capture, "Y30002"));
        fillCard(capture, "Y30002");
        waitForToast("该订单已取消");
        assertEquals(2, list.getAdapter().getCount());
    }
}
