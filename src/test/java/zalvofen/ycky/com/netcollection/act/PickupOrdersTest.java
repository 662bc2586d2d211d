/*
 * Drives the pickup screens in Robolectric against the server seeded through PickupApi, checking
 * both what the views show and what the server stored. Each test signs in first with
 * SignedInTest.signIn, then builds activities directly with the intent extras a caller would pass.
 * Network replies arrive asynchronously, so every check on loaded data goes through waitFor. The
 * list helpers read rows from the YouDActivity fragments by tab index, so they rely on the
 * fragment manager listing the three tab fragments in tab order.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PickupApi;
import zalvofen.ycky.com.netcollection.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickup orders by status, order detail, refusal, delivery range, customer pickup, extra weight. */
public class PickupOrdersTest extends SignedInTest {

    /** The order list of the YouDActivity tab (0 untreated, 1 picked up, 2 refused). */
    private static ListView list(YouDActivity screen, int tab) {
        // Index 0, 1 and 2 pick the untreated, picked-up and refused fragments. This holds only
        // while the fragments are added in tab order.
        Fragment f = screen.getFragmentManager().getFragments().get(tab);
        return (ListView) f.getView().findViewById(R.id.yd_list);
    }

    private static String orderNo(ListView list, int row) {
        // getChildAt counts only rows that are laid out, so row is relative to the first visible
        // row. That is why the paging test scrolls back with setSelection(0) before it reads row 0
        // again.
        return text(list.getChildAt(row), R.id.tv_ydorder);
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    private static YouDActivity ordersScreen() {
        // setup() runs create, start and resume, so the list requests are already sent when this
        // returns. Callers must waitFor the counts before reading rows.
        return Robolectric.buildActivity(YouDActivity.class, new Intent().putExtra("id", "4")).setup().get();
    }

    /** Three tabs by status, ten a page and more on pulling up; an opened order loses its unread mark, also on the next visit. */
    @Test
    public void ordersByStatusPagedAndMarkedRead() {
        signIn("8001", "123456");
        // The seed has two untreated orders and nine more are added, 11 in all. With ten a page,
        // the first load shows 10 and the pull-up brings the 11th.
        PickupApi.addOrders(server, "S0101", 9);
        YouDActivity screen = ordersScreen();
        // The picked-up and refused tabs each hold one seeded order, so all three counts together
        // prove that every tab loaded its own status.
        waitFor(() -> list(screen, 0).getCount() == 10 && list(screen, 1).getCount() == 1 && list(screen, 2).getCount() == 1);
        assertEquals("DD20261201001", orderNo(list(screen, 0), 0));
        assertEquals(View.VISIBLE, list(screen, 0).getChildAt(0).findViewById(R.id.iv_ydu).getVisibility());
        // Selecting row 9 brings the last loaded row into view. The pull is sent only once the
        // list reports that it cannot scroll further down.
        list(screen, 0).setSelection(9);
        waitFor(() -> !list(screen, 0).canScrollVertically(1));
        // dy -400 is a pull upward, which pullLayout sends as the load-more gesture. The list's
        // parent is the pull-to-refresh layout.
        pullLayout((View) list(screen, 0).getParent(), -400);
        // 10 from the first page plus the one remaining order gives 11.
        waitFor(() -> list(screen, 0).getAdapter().getCount() == 11);
        // Scrolls back so that child 0 is the first order again for the tap below.
        list(screen, 0).setSelection(0);

        // Yd_tab_3 shows the refused list, index 2 in list().
        tap(screen.findViewById(R.id.Yd_tab_3));
        waitFor(() -> list(screen, 2).isShown());
        assertEquals("DD20261130004", orderNo(list(screen, 2), 0));
        tap(screen.findViewById(R.id.Yd_tab_1));
        waitFor(() -> list(screen, 0).isShown());

        list(screen, 0).performItemClick(list(screen, 0).getChildAt(0), 0, 0);
        // Row 0, DD20261201001, opens its detail with orderId "3001", the id the refusal test uses
        // to build the detail screen directly.
        assertEquals("3001", started(screen, YD_OrderXX.class).getStringExtra("orderId"));
        // The unread mark hides on the row that was opened, without a reload.
        waitFor(() -> list(screen, 0).getChildAt(0).findViewById(R.id.iv_ydu).getVisibility() == View.INVISIBLE);

        // A fresh screen reloads from the server, so the hidden mark on row 0 shows that the read
        // state was kept. Row 1 was never opened and still shows its mark.
        YouDActivity again = ordersScreen();
        waitFor(() -> list(again, 0).getChildCount() > 1);
        assertEquals(View.INVISIBLE, list(again, 0).getChildAt(0).findViewById(R.id.iv_ydu).getVisibility());
        assertEquals(View.VISIBLE, list(again, 0).getChildAt(1).findViewById(R.id.iv_ydu).getVisibility());
    }

    /** The detail, a refusal with a reason from the dictionary; the order then leaves the untreated tab on refresh. */
    @Test
    public void refusedOrderLeavesTheUntreatedTab() {
        signIn("8001", "123456");
        YouDActivity orders = ordersScreen();
        // Without added orders, the untreated tab holds only the seed's two.
        waitFor(() -> list(orders, 0).getCount() == 2);

        YD_OrderXX detail = Robolectric.buildActivity(YD_OrderXX.class, new Intent().putExtra("orderId", "3001")).setup().get();
        waitFor(() -> "DD20261201001".equals(text(detail, R.id.yd_dai_bh)));
        assertEquals("赵一", text(detail, R.id.yd_dai_lb));
        assertEquals("北京市海淀区学院路2号", text(detail, R.id.tv_dai_dz));
        // The refuse button starts YD_jushouActivity for a result. The captured intent both builds
        // that screen and later delivers its result back to the detail screen.
        tap(detail.findViewById(R.id.yd_daishoudian2));
        Intent refuse = started(detail, YD_jushouActivity.class);
        YD_jushouActivity screen = Robolectric.buildActivity(YD_jushouActivity.class, refuse).setup().get();

        // Submitting before a reason is chosen only toasts a prompt.
        tap(screen.findViewById(R.id.ydj_daishoudianp));
        waitForToast("请选择拒收原因");
        tap(screen.findViewById(R.id.ydj_q_address));
        // Waiting for one dictionary entry to show makes sure the reason list is filled before row
        // 0 is clicked.
        waitFor(() -> dialogShows("禁寄物品"));
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yd_list8);
        // A click with a null view at position 0 picks the first reason, which fills the reason
        // field.
        reasons.performItemClick(null, 0, 0);
        assertEquals("客户取消", text(screen, R.id.ydnj_quert_edittext1));
        ((EditText) screen.findViewById(R.id.ydj_feedback_contect)).setText("客户电话取消");
        tap(screen.findViewById(R.id.ydj_daishoudianp));
        waitFor(() -> dialogShows("拒收成功"));
        pressDialogButton("确认");
        // Pressing 确认 sets result code 1. Delivering that code to the detail screen makes it
        // finish.
        assertEquals(1, shadowOf(screen).getResultCode());
        shadowOf(detail).receiveResult(refuse, 1, null);
        assertTrue(detail.isFinishing());

        JsonObject order = PickupApi.order(server, "DD20261201001");
        // The server stores the handling state "2" together with the chosen reason and the typed
        // description.
        assertEquals("2", order.get("BlHandle").getAsString());
        assertEquals("客户取消", order.get("RefuseReason").getAsString());
        assertEquals("客户电话取消", order.get("RefuseDesc").getAsString());
        // A positive dy pulls down, which refreshes. The list built before the refusal drops the
        // order only after this refresh.
        pullLayout((View) list(orders, 0).getParent(), 400);
        waitFor(() -> list(orders, 0).getCount() == 1);
        assertEquals("DD20261201002", orderNo(list(orders, 0), 0));
    }

    /** The empty-field checks, a region picked from city.json; an address a site serves shows the site, another the failure text. */
    @Test
    public void deliveryRangeOfAnAddress() {
        // Built without signing in; the range query needs no login in this test.
        SendScopeActivity screen = Robolectric.buildActivity(SendScopeActivity.class).setup().get();
        tap(screen.findViewById(R.id.btn_query));
        // With both fields empty there is one combined message; with the detail filled, only the
        // region is reported missing.
        assertEquals("收货地址和详细地址为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_detailed_info)).setText("科技路 1号");
        tap(screen.findViewById(R.id.btn_query));
        assertEquals("收货地址为空!", ShadowToast.getTextOfLatestToast());

        tap(screen.findViewById(R.id.tv_select_address));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // Position 1 in each of the three columns gives 广东省 深圳市 南山区 from city.json.
        for (int id : new int[]{R.id.listViewFirst, R.id.listViewSecond, R.id.listViewThird}) {
            ((ListView) picker.findViewById(id)).performItemClick(null, 1, 1);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", text(screen, R.id.tv_select_address));
        ((EditText) screen.findViewById(R.id.et_detailed_info)).setText(" ");
        tap(screen.findViewById(R.id.btn_query));
        assertEquals("详细地址为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_detailed_info)).setText("科技路 1号");
        tap(screen.findViewById(R.id.btn_query));
        waitFor(() -> "S0101".equals(text(screen, R.id.txv_site_code)));
        // The region and the detail are joined with every space removed: "广东省 深圳市 南山区" + "科技路 1号"
        // gives "广东省深圳市南山区科技路1号".
        assertTrue(server.lastRequest("site/deliveryrange").fields.get("params").contains("\"address\":\"广东省深圳市南山区科技路1号\""));
        assertEquals("该地址在派送范围内！\n由示例快递深圳示例一部派送", text(screen, R.id.tv_info));
        assertEquals("075500000001", text(screen, R.id.txv_site_phone));
        assertEquals("南山区、福田区全境", text(screen, R.id.txv_site_dispatch_range));

        // Reopening reuses the same dialog object held in picker. Only the first column is
        // changed, to position 0, which gives a region the site does not serve.
        tap(screen.findViewById(R.id.tv_select_address));
        ((ListView) picker.findViewById(R.id.listViewFirst)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_confirm).performClick();
        tap(screen.findViewById(R.id.btn_query));
        waitFor(() -> screen.findViewById(R.id.txv_faile_info).isShown());
        assertEquals("该地址不在派送范围内！\n请联系客服确认", text(screen, R.id.txv_faile_info));
        // On failure, the site details layout is hidden and only the failure text shows.
        assertFalse(screen.findViewById(R.id.layout_detail_parent).isShown());
    }

    /** Customer pickup (opened by nothing): a wrong pickup code shows the problem, a resend, the right code closes the screen. */
    @Test
    public void customerPickupCode() {
        signIn("8001", "123456");
        // Built with no extras.
        da_shouActivity screen = Robolectric.buildActivity(da_shouActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ds_quert_edittext)).setText("1234567890");
        tap(screen.findViewById(R.id.ds_bt_login_submit));
        // Submitting shows the pickup-code dialog at once, with the entered bill number in it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1234567890", text(dialog, R.id.qh_order));
        ((EditText) dialog.findViewById(R.id.qh_dialog_no)).setText("111111");
        dialog.findViewById(R.id.qh_btn_pos).performClick();
        // A wrong code shows the problem inside the dialog, which stays open.
        waitFor(() -> "取件码错误".equals(text(dialog, R.id.tv_ist)));
        dialog.findViewById(R.id.qh_btn_neg).performClick();
        waitForToast("发送成功");
        // After a resend, the negative button turns into a countdown label ending in 秒后重试.
        assertTrue(text(dialog, R.id.qh_btn_neg).endsWith("秒后重试"));
        ((EditText) dialog.findViewById(R.id.qh_dialog_no)).setText("246810");
        // 246810 is the seeded right code. Success finishes the screen and toasts 校验成功.
        dialog.findViewById(R.id.qh_btn_pos).performClick();
        waitFor(screen::isFinishing);
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
    }

    /** Extra weight (opened by nothing): the empty weight check, then the weight sent for the scanned code. */
    @Test
    public void extraWeightForAScannedCode() {
        signIn("8001", "123456");
        // The scanned code comes in the "recode" extra and is shown as it is.
        KgActivity screen = Robolectric.buildActivity(KgActivity.class, new Intent().putExtra("recode", "6000000000001")).setup().get();
        assertEquals("6000000000001", text(screen, R.id.text_code_kg));
        tap(screen.findViewById(R.id.app_title_tv_right));
        // The empty-weight message is a view laid over the content, not a toast, so it is found by
        // searching the window.
        assertTrue(shows(screen, "重量不能为空"));
        ((EditText) screen.findViewById(R.id.et_time_weight)).setText("2.5");
        tap(screen.findViewById(R.id.app_title_tv_right));
        waitFor(screen::isFinishing);
        // Exactly one scan record is stored. The weight keeps its typed text "2.5", and idwaiterId
        // "101" is the waiter id the record carries for account 8001.
        JsonArray records = PickupApi.scanRecords(server);
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals("6000000000001", record.get("transferCode").getAsString());
        assertEquals("2.5", record.get("weight").getAsString());
        assertEquals("101", record.get("idwaiterId").getAsString());
    }
}
