/*
 * Drives LanJianActivity in Robolectric through its modes, each opened for a signed-in account
 * with a "type" extra, feeding codes either by typing them and tapping submit or by showing frames
 * to the shadowed camera feed. It then checks the rows, the total, the toasts and what the server
 * stored, as read back through BatchApi and server.inStore. The helpers chain in order: screen
 * builds the activity, type fills the entry panel, card builds the CardActivity that the batch
 * screen started, submitCard returns its result, and submitAll confirms the batch. Rows are looked
 * up by their code text after idling the main looper, so the list has laid out its children first.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BatchApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CameraFeed;
import zalvofen.ycky.com.netcollection.adapter.LanAdapter;
import zalvofen.ycky.com.netcollection.enity.Lan;
import zalvofen.ycky.com.netcollection.enity.ProfitEntity;
import zalvofen.ycky.com.netcollection.myview.ProfitDialog;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuLayout;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LanJianActivity's four modes against the backend stand-in, by typed code and by its own camera, then its rules. */
@Config(shadows = CameraFeed.Device.class)
public class LanJianActivityTest extends SignedInTest {

    /** Signs in and opens the screen as the home tile of that mode does. */
    private static LanJianActivity screen(String account, String type) {
        // Sign-in must come first because setup() below runs the whole create, start and resume
        // sequence at once, so the screen reads the signed-in account as it starts.
        signIn(account, "123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LanJianActivity.class).putExtra("type", type);
        // setup() leaves the activity resumed and laid out, so the returned screen's views can be
        // tapped straight away.
        return Robolectric.buildActivity(LanJianActivity.class, open).setup().get();
    }

    /** Types the code in the entry panel and taps 确定. */
    private static void type(LanJianActivity lan, String code) {
        ((EditText) lan.findViewById(R.id.lan_quert_edittext)).setText(code);
        // After this tap the screen either refuses the code with a toast or starts CardActivity;
        // callers check which one happened.
        tap(lan.findViewById(R.id.lan_bt_login_submit));
    }

    /** The card screen the code opened, its weight typed when given. */
    private static CardActivity card(LanJianActivity lan, String weight) {
        // started() takes the intent the batch screen launched, carrying the "id" and "type"
        // extras the card screen reads, so card() only works after type() was given a code that
        // was accepted.
        Intent toCard = started(lan, CardActivity.class);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, toCard).setup().get();
        // A null weight leaves the field as the card screen filled it.
        if (weight != null) {
            ((EditText) card.findViewById(R.id.card_ed_weight)).setText(weight);
        }
        return card;
    }

    /** Taps the card screen's submit and hands its result back to the batch screen. */
    private static void submitCard(LanJianActivity lan, CardActivity card) {
        tap(card.findViewById(R.id.card_bt_submit));
        // Submitting must finish the card screen, which shows its result has been set before the
        // result is read below.
        assertTrue(card.isFinishing());
        // The two activities were built separately, so the card's result code and intent are
        // handed to lan's result handling here; the new row only appears after this call.
        shadowOf(lan).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
    }

    /** A typed code through its card screen, with no certificate. */
    private static void addTyped(LanJianActivity lan, String code, String weight) {
        type(lan, code);
        submitCard(lan, card(lan, weight));
    }

    /** Holds the code before the screen's camera (a frame whenever the app asks for one) until it has been read. */
    private static void scan(Activity screen, BarcodeFormat format, String code, BooleanSupplier read) {
        // waitFor keeps polling, and every failed check shows one more frame, so the camera gets a
        // fresh frame on each poll. read is tested before showing, so no further frame of the same
        // code follows once the screen has handled it.
        waitFor(() -> {
            if (read.getAsBoolean()) {
                return true;
            }
            CameraFeed.show(screen, format, code);
            return false;
        });
    }

    /** Taps the title's 提交 and confirms. */
    private static void submitAll(LanJianActivity lan) {
        tap(lan.findViewById(R.id.app_add_click));
        // The confirm dialog must be up before its 确定 button can be pressed.
        assertTrue(dialogShows("是否提交"));
        pressDialogButton("确定");
    }

    /**
     * Returns the laid-out list child whose lan_w_no text equals the code, or null when there is
     * none; only children currently on screen are searched.
     */
    private static View row(LanJianActivity lan, String code) {
        ListView list = (ListView) lan.findViewById(R.id.code_ud_dan);
        // Idling runs pending adapter changes and layout, so children added by the last action are
        // present before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(((TextView) list.getChildAt(i).findViewById(R.id.lan_w_no)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean red(View row) {
        // A row counts as red when its code text uses the main_red colour resource.
        return ((TextView) row.findViewById(R.id.lan_w_no)).getCurrentTextColor() == row.getResources().getColor(R.color.main_red);
    }

    /** A finger swipe to the left across the row, then a tap on the menu it opens. */
    private static void swipeRemove(LanJianActivity lan, String code) {
        SwipeMenuListView list = (SwipeMenuListView) lan.findViewById(R.id.code_ud_dan);
        SwipeMenuLayout row = (SwipeMenuLayout) row(lan, code);
        // y is the row's vertical middle, and x starts 20 px inside the list's right edge, so the
        // finger moves leftward from there.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 20;
        long down = SystemClock.uptimeMillis();
        // Seven events form one gesture: DOWN at step 0, MOVE at steps 1 to 5 and UP at step 6,
        // each 60 px further left, ending 360 px left of where it started.
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same downTime, which ties them into a single gesture; the
            // trailing 0 is the meta state.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - step * 60, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Running the looper for 500 ms lets the menu finish opening before isOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(row.isOpen());
        // The first child of the opened menu is the item that removes the row.
        row.getMenuView().getChildAt(0).performClick();
    }

    /** 揽件扫描: typed codes, each through the card screen (a "6…" 13-digit one with weight and payment), submitted; the batch clears. */
    @Test
    public void collectBatchGoesThroughTheCardScreenAndClearsOnSuccess() {
        LanJianActivity lan = screen("8001", "0");
        assertEquals("揽件扫描", text(lan, R.id.app_title));
        // The floating button opens the typed-entry panel, which is hidden until then.
        tap(lan.findViewById(R.id.fab));
        assertTrue(lan.findViewById(R.id.lan_shouchu).isShown());

        type(lan, "1234567890");
        CardActivity card = card(lan, null);
        // The first accepted code gets id 1. A 10-digit code carries no "type" extra, while the
        // 13-digit code beginning with 6 gets type 1.
        assertEquals(1, card.getIntent().getIntExtra("id", 0));
        assertFalse(card.getIntent().hasExtra("type"));
        tap(card.findViewById(R.id.card_rl_type));
        // The type dialog appears asynchronously, so the test waits until the latest dialog holds
        // its yd_list8 list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yd_list8) != null);
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yd_list8);
        // The first entry is the certificate type the server later records as "01".
        shadowOf(types).performItemClick(0);
        ((EditText) card.findViewById(R.id.card_ed_num)).setText("110101199003071234");
        ((EditText) card.findViewById(R.id.card_ed_address)).setText("示例路2号");
        submitCard(lan, card);

        type(lan, "6123456789012");
        card = card(lan, "5");
        assertEquals(2, card.getIntent().getIntExtra("id", 0));
        assertEquals(1, card.getIntent().getIntExtra("type", 0));
        submitCard(lan, card);
        assertEquals("5", ((TextView) row(lan, "6123456789012").findViewById(R.id.lan_weight3)).getText().toString());
        // Two submitted cards give two rows, so the total reads "2".
        assertEquals("2", text(lan, R.id.total_count));

        submitAll(lan);
        waitForToast("揽收成功");
        // On success the count returns to "0" and the rows are cleared, but this mode keeps the
        // screen open.
        assertEquals("0", text(lan, R.id.total_count));
        assertNull(row(lan, "1234567890"));
        assertFalse(lan.isFinishing());
        JsonObject certified = BatchApi.collected(server, "1234567890");
        assertEquals("01", certified.get("certType").getAsString());
        assertEquals("110101199003071234", certified.get("certNo").getAsString());
        // The certified bill had no payment chosen, so paymentType is empty. The weighed bill
        // carries "3", and idwaiterId is the staff id kept for account 8001.
        assertEquals("", certified.get("paymentType").getAsString());
        JsonObject weighed = BatchApi.collected(server, "6123456789012");
        assertEquals("5", weighed.get("weight").getAsString());
        assertEquals("3", weighed.get("paymentType").getAsString());
        assertEquals("101", weighed.get("idwaiterId").getAsString());
    }

    /**
     * 代存取回: a bill not stored comes back as a problem shown on its row, the screen stays; the
     * row swiped away, the rest is taken back and the screen closes. The collect rule is not applied.
     */
    @Test
    public void returnMarksProblemRowsThenClosesOnSuccess() {
        LanJianActivity lan = screen("8001", "1");
        assertEquals("代存取回", text(lan, R.id.app_title));
        // In this mode a scanned code becomes a row directly, and the next line confirms that no
        // card screen was started for it.
        scan(lan, BarcodeFormat.CODE_128, "3000000001", () -> row(lan, "3000000001") != null);
        assertNull(shadowOf(lan).getNextStartedActivity());
        tap(lan.findViewById(R.id.fab));
        // The 6-prefixed 13-digit code that the collect mode refuses is accepted here, and still
        // goes through the card screen because it was typed.
        addTyped(lan, "6912345678901", "2");
        assertEquals("2", text(lan, R.id.total_count));

        submitAll(lan);
        // The server rejects the whole batch: only the problem row shows 未寄存, and the other bill
        // is left unretrieved.
        waitForToast("存在问题单号");
        View problem = row(lan, "6912345678901");
        assertEquals("未寄存", ((TextView) problem.findViewById(R.id.tv_bcz)).getText().toString());
        assertTrue(problem.findViewById(R.id.tv_bcz).isShown());
        assertFalse(row(lan, "3000000001").findViewById(R.id.tv_bcz).isShown());
        assertFalse(BatchApi.storedParcel(server, "3000000001").has("retrieved"));

        // Removing the problem row brings the total down to 1, so the next submit sends only the
        // good bill.
        swipeRemove(lan, "6912345678901");
        assertEquals("1", text(lan, R.id.total_count));
        assertNull(row(lan, "6912345678901"));
        submitAll(lan);
        // The request is asynchronous, so the test waits for the screen to close on success.
        waitFor(lan::isFinishing);
        assertEquals("101", BatchApi.storedParcel(server, "3000000001").getAsJsonObject("retrieved").get("idwaiterId").getAsString());
    }

    /**
     * The typed-code checks of the collect mode: bill-code rule, collect rule, duplicate, the 500
     * cap (checked before adding); an empty batch is not submitted; a bill collected before comes
     * back red and the batch stays.
     */
    @Test
    public void collectChecksAndAlreadyCollectedBillShownRed() {
        LanJianActivity lan = screen("8001", "0");
        // With no rows, the submit button toasts at once instead of asking for confirmation.
        tap(lan.findViewById(R.id.app_add_click));
        assertEquals("无可提交订单", ShadowToast.getTextOfLatestToast());
        tap(lan.findViewById(R.id.fab));

        // Each pair is an input and its expected toast: the 5-digit code fails the length check,
        // the 10-character code fails the digits check, and the 6-prefixed 13-digit code fails the
        // collect rule.
        String[][] refused = {{"12345", "运单号请输入10,12或13位的数字"}, {"12345abcde", "请输入正确的运单号"}, {"6912345678901", "不允许揽件的运单号！"}};
        for (String[] r : refused) {
            type(lan, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused codes opened a card screen.
        assertNull(shadowOf(lan).getNextStartedActivity());
        addTyped(lan, "2000000001", null);
        // Typing an already-listed code is refused as a duplicate before any card screen opens.
        type(lan, "2000000001");
        assertEquals("存在相同的运单号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lan).getNextStartedActivity());
        assertEquals("1", text(lan, R.id.total_count));

        submitAll(lan);
        // The server reports the bill as already collected: its row turns red and the batch keeps
        // its one row.
        waitForToast("存在已揽收的运单");
        assertTrue(red(row(lan, "2000000001")));
        assertEquals("1", text(lan, R.id.total_count));

        // getAdapter returns a WrapperListAdapter, so the LanAdapter holding the rows is unwrapped
        // before rows are added to it.
        LanAdapter rows = (LanAdapter) ((android.widget.WrapperListAdapter) ((ListView) lan.findViewById(R.id.code_ud_dan)).getAdapter()).getWrappedAdapter();
        List<Lan> more = new ArrayList<>();
        // The adapter is filled to 499 rows, 1 existing plus 498 generated. The codes are "1"
        // followed by 100000000 plus the index, for example 1100000000 for index 0, which keeps
        // them 10 digits long and distinct from the typed codes.
        while (rows.getCount() + more.size() < 499) {
            Lan full = new Lan();
            full.setLdan("1" + (100000000 + more.size()));
            more.add(full);
        }
        rows.addAll(more);
        // This typed code becomes the 500th row through the card screen.
        addTyped(lan, "1234567890", null);
        assertEquals("500", text(lan, R.id.total_count));
        // A 501st code is refused by the cap before any card screen opens, so the adapter still
        // holds 500 rows.
        type(lan, "1234567891");
        assertEquals("单次最多扫描500个单号!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lan).getNextStartedActivity());
        assertEquals(500, rows.getCount());
    }

    /** 到件扫描 from the agent's home: the guide shows once; a scanned and a typed bill are reported; the same bills again come back as problems. */
    @Test
    public void arrivalBatchFromTheAgentHome() {
        MainAct main = mainScreen("13800138000");
        // The dj_text tile on the agent's main screen opens this screen in arrival mode.
        tap(main.findViewById(R.id.dj_text));
        LanJianActivity lan = open(main, LanJianActivity.class);
        assertTrue(dialogShows("我知道了"));
        pressDialogButton("我知道了");
        scan(lan, BarcodeFormat.CODE_128, "4000000001", () -> row(lan, "4000000001") != null);
        // A scanned row shows its time as four digits, two, two, then hours and minutes.
        assertTrue(((TextView) row(lan, "4000000001").findViewById(R.id.lan_no3)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        tap(lan.findViewById(R.id.fab));
        addTyped(lan, "4000000002", null);
        submitAll(lan);
        waitFor(lan::isFinishing);
        for (String bill : new String[]{"4000000001", "4000000002"}) {
            // Each reported bill is stored on the server under the agent code DS0201.
            assertEquals("DS0201", server.inStore(store -> store.find("agentArrivals", "billCode", bill).get("agentCode").getAsString()));
        }

        tap(main.findViewById(R.id.dj_text));
        LanJianActivity again = open(main, LanJianActivity.class);
        assertFalse(dialogShows("我知道了"));
        tap(again.findViewById(R.id.fab));
        addTyped(again, "4000000002", null);
        submitAll(again);
        // The bill was already reported, so the server returns it as a problem. The row's tv_bcz
        // marker appears later, so the test polls for it.
        waitForToast("存在问题单号，请修改后再次提交！");
        waitFor(() -> row(again, "4000000002").findViewById(R.id.tv_bcz).isShown());
        assertFalse(again.isFinishing());
    }

    /**
     * 收益核销: the QR the agent's ProfitDialog draws, read by the staff's camera, shows the month and
     * is written off once; a QR of other text is refused; nothing shown, nothing to write off.
     */
    @Test
    public void profitQrFromTheProfitDialogIsWrittenOff() throws Exception {
        signIn("13800138000", "123456");
        ProfitEntity month = new Gson().fromJson("{\"earningsDate\":\"2026-11\",\"totalCost\":\"18.00\",\"totalCount\":\"2\",\"isPayment\":1}", ProfitEntity.class);
        // A plain Activity hosts the dialog, which draws its QR into profit_code when shown.
        ProfitDialog dialog = new ProfitDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.CustomDialogStyle, R.layout.dialog_profit_layout, month, null);
        dialog.show();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.profit_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The drawn bitmap's pixels are decoded with ZXing's QRCodeReader, so the test scans
        // exactly the text the dialog encoded without building that text itself.
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        LanJianActivity lan = screen("8001", "3");
        assertEquals("收益核销", text(lan, R.id.app_title));
        // This mode has no typed entry, so the floating button is hidden.
        assertFalse(lan.findViewById(R.id.fab).isShown());
        tap(lan.findViewById(R.id.profit_close));
        assertEquals("没有核销的数据！", ShadowToast.getTextOfLatestToast());
        // A slash-separated text that the dialog did not draw is refused with a toast, and the
        // result panel stays hidden.
        scan(lan, BarcodeFormat.QR_CODE, "2026-11/18.00/2/DS0201/", () -> "请扫描正确的收益核销二维码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lan.findViewById(R.id.profit_content).isShown());

        // The dialog's own payload opens the panel with the month, the count as "2票" and the cost
        // as "18.00元".
        scan(lan, BarcodeFormat.QR_CODE, payload, () -> lan.findViewById(R.id.profit_content).isShown());
        assertEquals("2026-11", text(lan, R.id.profit_time));
        assertEquals("2票", text(lan, R.id.profit_count));
        assertEquals("18.00元", text(lan, R.id.profit_cost));
        // Closing the shown panel sends the write-off. The server records the agent code and the
        // month, and sets isPayment to 0.
        tap(lan.findViewById(R.id.profit_close));
        waitForToast("核销成功");
        assertEquals("DS0201", BatchApi.writeOffs(server).get(0).getAsJsonObject().get("agentCode").getAsString());
        assertEquals("2026-11", BatchApi.writeOffs(server).get(0).getAsJsonObject().get("createTime").getAsString());
        assertEquals(0, (int) server.inStore(store -> store.find("agentEarnings", "earningsDate", "2026-11").get("isPayment").getAsInt()));
        assertFalse(lan.findViewById(R.id.profit_content).isShown());
        // After the write-off the panel is empty, so a second tap toasts again and nothing is sent
        // twice.
        tap(lan.findViewById(R.id.profit_close));
        assertEquals("没有核销的数据！", ShadowToast.getTextOfLatestToast());
    }

    /** A scanned code the collect rule refuses leaves the camera reading; the next code goes on to the card screen. */
    @Test
    public void scanningResumesAfterARefusedCode() {
        LanJianActivity lan = screen("8001", "0");
        // The refused scan toasts and starts no card screen, and the camera keeps reading frames.
        scan(lan, BarcodeFormat.CODE_128, "6912345678901", () -> "不允许揽件的运单号！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(lan).getNextStartedActivity());
        // The next code is accepted: the total reaches "1" and a card screen with id 1 is started.
        scan(lan, BarcodeFormat.CODE_128, "1234567890", () -> "1".equals(text(lan, R.id.total_count)));
        assertEquals(1, started(lan, CardActivity.class).getIntExtra("id", 0));
        assertEquals("1", text(lan, R.id.total_count));
    }
}
