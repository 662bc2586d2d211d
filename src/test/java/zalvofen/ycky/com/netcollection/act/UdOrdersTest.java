/*
 * Tests the U递 screens for staff 8001: the customer list in UDactivity and the three tabs of
 * UDWeightActivity (re-weigh, orders to pay, collected orders). Each test builds a screen under
 * Robolectric, works its list rows and dialogs, and reads the server's order records through
 * UdApi. Lists fill only after their requests return, so the helpers wait for non-empty adapters
 * and read rows by building each row view from the adapter. The CameraFeed.Device shadow lets a
 * test feed a decoded tracking number into the screen's scan preview.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.UdApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CameraFeed;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U递 (staff 8001, grid 101): customers, collect, re-weigh, payment confirmation, collected orders. */
@Config(shadows = CameraFeed.Device.class)
public class UdOrdersTest extends SignedInTest {

    /** The text of a view in row i of the list. */
    private static String row(ListView list, int i, int id) {
        // Builds the row view from the adapter rather than reading an on-screen child, so it works
        // whether or not the list has been laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Reads one field down every row in adapter order; tests compare its toString, such as
     * [UD0002, UD0003].
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(row(list, i, id));
        }
        return texts;
    }

    /** Signs in as staff 8001 and opens the tabs of that customer, on tab 1 (re-weigh). */
    private UDWeightActivity weighScreen() {
        signIn("8001", "123456");
        // The phone selects the customer; 13700137001 is the customer listed on the customer
        // screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UDWeightActivity.class).putExtra("phone", "13700137001");
        return Robolectric.buildActivity(UDWeightActivity.class, open).setup().get();
    }

    private static ListView list(UDWeightActivity screen, int id) {
        // Waits for both the view and its data, because a tab creates its list later and fills it
        // from the server; a null view or an empty adapter keeps the wait going.
        waitFor(() -> screen.findViewById(id) != null && ((ListView) screen.findViewById(id)).getAdapter().getCount() > 0);
        return (ListView) screen.findViewById(id);
    }

    /** Taps 录入附重 on the first order row: the re-weigh dialog. */
    private static android.app.Dialog weighDialog(UDWeightActivity screen) {
        ListView orders = list(screen, R.id.UD_code_x_dan);
        // ud_text1 of row 0 is the 录入附重 button.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.ud_text1).performClick();
        // The dialog opens after the tap is handled, so the latest dialog is taken only once it
        // shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(android.app.Dialog dialog, String bill, String weight) {
        ((EditText) dialog.findViewById(R.id.ud_dialog_no)).setText(bill);
        ((EditText) dialog.findViewById(R.id.ud_dialog_et)).setText(weight);
        // Clears earlier toasts so that the message read after the click belongs to this attempt.
        ShadowToast.reset();
        dialog.findViewById(R.id.ud_btn_pos).performClick();
    }

    /** The grid's customers with orders not yet collected; the phone offers to dial; a row opens the customer's tabs. */
    @Test
    public void customersWithPendingOrdersOpenTheirOrders() throws InterruptedException {
        signIn("8001", "123456");
        UDactivity ud = Robolectric.buildActivity(UDactivity.class, new Intent(RuntimeEnvironment.getApplication(), UDactivity.class)).setup().get();
        waitFor(() -> ((ListView) ud.findViewById(R.id.ud_netweb_list)).getAdapter().getCount() > 0);
        ListView customers = (ListView) ud.findViewById(R.id.ud_netweb_list);
        assertEquals(1, customers.getAdapter().getCount());
        assertEquals("赵一", row(customers, 0, R.id.ud_name));
        assertEquals("3", row(customers, 0, R.id.ud_netweb_haomatch));

        // Tapping the phone asks first; 拨打 then starts a tel: intent carrying the number.
        customers.getAdapter().getView(0, null, customers).findViewById(R.id.ud_phone).performClick();
        assertTrue(dialogShows("13700137001"));
        pressDialogButton("拨打");
        assertEquals("tel:13700137001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Thread.sleep(310); // xUtils' guard against a second click within 300 ms
        // Clicking the row opens that customer's tabs, with the phone as an extra.
        customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
        assertEquals("13700137001", started(ud, UDWeightActivity.class).getStringExtra("phone"));
    }

    /** The order waiting for its weight; tracking number typed, weight entered: uploaded, the row goes. */
    @Test
    public void reweighUploadsTheRealWeight() {
        UDWeightActivity screen = weighScreen();
        android.app.Dialog dialog = weighDialog(screen);
        assertEquals("UD0001", ((TextView) dialog.findViewById(R.id.ud_order)).getText().toString());
        // A 10-digit bill and a weight of 3 pass every check.
        confirm(dialog, "1000000009", "3");
        waitFor(() -> !dialog.isShowing());
        // The weighed order leaves the list.
        assertEquals(0, ((ListView) screen.findViewById(R.id.UD_code_x_dan)).getAdapter().getCount());
        JsonObject order = UdApi.order(server, "UD0001");
        assertEquals("3", order.get("weight").getAsString());
        assertEquals("1000000009", order.get("billNo").getAsString());
        // Re-weighing moves the state to 10; the refused case below leaves it at 1.
        assertEquals("10", order.get("state").getAsString());
    }

    /** By camera: the screen's own preview decodes the tracking number into the dialog. */
    @Test
    public void reweighTakesTheScannedTrackingNumber() {
        UDWeightActivity screen = weighScreen();
        android.app.Dialog dialog = weighDialog(screen);
        // show returns true when the screen has a preview to feed; the decoded number then lands
        // in the open dialog's bill field.
        assertTrue(CameraFeed.show(screen, "120000000009"));
        waitFor(() -> "120000000009".equals(((EditText) dialog.findViewById(R.id.ud_dialog_no)).getText().toString()));
    }

    /** Each bad entry keeps the dialog with its message; a refused upload keeps the row. */
    @Test
    public void weightChecksKeepTheDialog() {
        UDWeightActivity screen = weighScreen();
        android.app.Dialog dialog = weighDialog(screen);
        // Each row is bill, weight and expected toast. 0 and 10000 fall outside 1 to 9999, and
        // 3000000000 goes beyond int range yet gets the same message. The 11-digit bill breaks the
        // rule of 10 or 12 digits, and an empty field is caught before its format is checked.
        String[][] bad = {
                {"", "3", "运单号不能为空"},
                {"1000000009", "", "重量不能为空"},
                {"1000000009", "0", "重量请输入1-9999之间的数字"},
                {"1000000009", "10000", "重量请输入1-9999之间的数字"},
                {"1000000009", "3000000000", "重量请输入1-9999之间的数字"},
                {"10000000091", "3", "运单号请输入10或12位的数字"},
        };
        for (String[] b : bad) {
            confirm(dialog, b[0], b[1]);
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // None of these attempts reached the server.
        assertNull(server.lastRequest("inputWeight.do"));

        // The server refuses this bill as already used; the dialog and the row stay, and the
        // order's state stays 1.
        confirm(dialog, "1000000002", "3");
        waitForToast("运单号已被使用");
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ListView) screen.findViewById(R.id.UD_code_x_dan)).getAdapter().getCount());
        assertEquals("1", UdApi.order(server, "UD0001").get("state").getAsString());
    }

    /**
     * Tab 2 lists the orders to pay and drops their cached rows; 揽收 counts the unpaid, collects
     * the paid; with only unpaid ones left nothing is sent; once paid it is collected. Collected orders: tab 3.
     */
    @Test
    public void paidOrdersAreCollected() {
        // Seeds the cache the app reads through DatabaseHelper; the table name is the entity's
        // class name with dots turned into underscores.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("vallelia.db", 0, null);
        String table = UDOrderEntity.class.getName().replace('.', '_');
        db.execSQL("CREATE TABLE " + table + " (orderNumber TEXT, payStatus TEXT)");
        // UD0002 is an order to pay and UD0099 is not, so opening tab 2 must delete only UD0002's
        // row.
        for (String cached : new String[]{"UD0002", "UD0099"}) {
            ContentValues row = new ContentValues();
            row.put("orderNumber", cached);
            db.insert(table, null, row);
        }
        db.close();

        // UD0003 is paid before the screen opens; UD0002 is not.
        UdApi.pay(server, "UD0003");
        UDWeightActivity screen = weighScreen();
        tap(screen.findViewById(R.id.ud_tab_2));
        ListView toPay = list(screen, R.id.ud_list2);
        assertEquals("[UD0002, UD0003]", column(toPay, R.id.ud_w_no3).toString());
        assertEquals("[未支付, 支付成功]", column(toPay, R.id.ud_text).toString());
        // The cache keeps only UD0099, the order that tab 2 did not list.
        assertEquals("[UD0099]", cachedOrders());

        tap(screen.findViewById(R.id.app_title_tv_right));
        // One order, UD0002, is still unpaid, and the dialog counts it before collecting the paid
        // ones.
        assertTrue(dialogShows("还有1单未支付，是否揽收已支付订单？"));
        pressDialogButton("确认");
        // State 20 marks an order collected; the unpaid UD0002 stays at 10.
        waitFor(() -> "20".equals(UdApi.order(server, "UD0003").get("state").getAsString()));
        waitFor(() -> ShadowToast.showedToast("提交成功"));
        assertEquals("10", UdApi.order(server, "UD0002").get("state").getAsString());
        // The collected order leaves tab 2, so one row remains.
        waitFor(() -> screen.findViewById(R.id.ud_list2) != null && ((ListView) screen.findViewById(R.id.ud_list2)).getAdapter().getCount() == 1);

        stubserver.Request sent = server.lastRequest("downPayment.do");
        // Only the paid order goes out in the orders array.
        assertEquals(1, sent.params().getAsJsonArray("orders").size());
        assertEquals("UD0003", sent.params().getAsJsonArray("orders").get(0).getAsJsonObject().get("orderNo").getAsString());
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("还有1单未支付，是否揽收已支付订单？"));
        pressDialogButton("确认");
        // With no paid order left, the tap ends in a toast and sends nothing: the last downPayment
        // request is still the same object.
        assertEquals("没有可以揽件的订单", ShadowToast.getTextOfLatestToast());
        assertSame(sent, server.lastRequest("downPayment.do"));

        UdApi.pay(server, "UD0002");
        // Switching to tab 3 and back makes tab 2 load again, so UD0002's new status shows.
        tap(screen.findViewById(R.id.ud_tab_3));
        list(screen, R.id.ud_list3);
        tap(screen.findViewById(R.id.ud_tab_2));
        waitFor(() -> screen.findViewById(R.id.ud_list2) != null && "支付成功".equals(row((ListView) screen.findViewById(R.id.ud_list2), 0, R.id.ud_text)));
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("还有0单未支付，是否揽收已支付订单？"));
        pressDialogButton("确认");
        waitFor(() -> "20".equals(UdApi.order(server, "UD0002").get("state").getAsString()));

        tap(screen.findViewById(R.id.ud_tab_3));
        ListView collected = list(screen, R.id.ud_list3);
        // UD0004 was collected already; the two orders collected here join it.
        assertEquals("[UD0002, UD0003, UD0004]", column(collected, R.id.ud_w_no3).toString());
        assertEquals("[支付成功, 支付成功, 支付成功]", column(collected, R.id.ud_text).toString());
    }

    /** 揽收 tapped before tab 2 has loaded works on tab 3's collected orders; the refusal is not taken as success. */
    @Test
    public void refusedCollectIsNoSuccess() {
        UDWeightActivity screen = weighScreen();
        tap(screen.findViewById(R.id.ud_tab_3));
        list(screen, R.id.ud_list3);
        tap(screen.findViewById(R.id.ud_tab_2));
        // 揽收 is tapped right after tab 2 is chosen and before it has loaded, so the orders it
        // works on are tab 3's collected ones.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("还有0单未支付，是否揽收已支付订单？"));
        ShadowToast.reset();
        pressDialogButton("确认");
        // The server's refusal, 没有已支付的订单, is shown, and 提交成功 never is.
        waitFor(() -> ShadowToast.showedToast("没有已支付的订单"));
        assertFalse(ShadowToast.showedToast("提交成功"));
    }

    /** Tab 2 with the server unreachable: the loading overlay goes. */
    @Test
    public void unreachableServerEndsTheOverlay() {
        UDWeightActivity screen = weighScreen();
        // The server stops after the first tab has loaded, so only tab 2's request fails.
        server.stop();
        tap(screen.findViewById(R.id.ud_tab_2));
        waitFor(() -> screen.findViewById(R.id.ud_list2) != null);
        waitFor(() -> !shows(screen, "加载中"));
        // A failed load leaves the list empty.
        assertFalse(((ListView) screen.findViewById(R.id.ud_list2)).getAdapter().getCount() > 0);
    }

    private static String cachedOrders() {
        List<String> numbers = new ArrayList<>();
        // Reads the cache through DatabaseHelper, the same access the app uses, so the test sees
        // exactly what the app left there.
        for (UDOrderEntity e : com.vallelia.util.DatabaseHelper.findAll(RuntimeEnvironment.getApplication(), UDOrderEntity.class)) {
            numbers.add(e.getOrderNumber());
        }
        return numbers.toString();
    }
}
