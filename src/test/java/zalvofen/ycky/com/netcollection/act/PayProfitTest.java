/*
 * Robolectric tests for fee collection by staff account 8001 and for the earnings screens of agent
 * 13800138000, both against the stub server. Screens are built straight from an explicit intent
 * after signIn, without going through MainAct. QR codes the app draws are read back from their
 * pixels with ZXing, so the tests compare what the code holds, not just that an image exists.
 * Profit rows are made with the adapter's getView, so their text can be read without laying out
 * the ListView.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PayApi;
import stubserver.ProfitApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.TestActivity;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a waybill fee (staff 8001), the agent's earnings (13800138000). */
public class PayProfitTest extends SignedInTest {

    private static <T extends android.app.Activity> T screen(Class<T> type) {
        // Builds the activity from an explicit intent on the application context and runs it to
        // resumed with setup().
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private PayActivity payScreen() {
        signIn("8001", "123456");
        return screen(PayActivity.class);
    }

    private static void submitBill(PayActivity pay, String bill) {
        ((EditText) pay.findViewById(R.id.pay_edittext)).setText(bill);
        // Clearing toasts first makes getTextOfLatestToast report only what this submit showed.
        ShadowToast.reset();
        tap(pay.findViewById(R.id.bt_pay_submit));
    }

    /** The text a QR code on the screen holds, read from its pixels. */
    private static String qrText(ImageView view) throws Exception {
        // The ARGB pixels feed a luminance source; the hybrid binarizer turns them black and white
        // for QRCodeReader, which throws if no code is found.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Bill typed and checked, its freight shown, WeChat: the payment QR; unpaid until the customer pays; then 支付成功. */
    @Test
    public void feeIsCollectedByPaymentQr() throws Exception {
        PayActivity pay = payScreen();
        submitBill(pay, "1200000001");
        waitFor(() -> text(pay, R.id.pay_total).length() > 0);
        assertEquals("周五", text(pay, R.id.pay_sname));
        assertEquals("12.00元", text(pay, R.id.pay_total));

        tap(pay.findViewById(R.id.wechat));
        waitFor(() -> dialogShows("请使用微信扫描二维码"));
        String qr = qrText((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_piccode));
        // The QR holds three colon-separated fields; the middle one is the transaction id, and the
        // amount after it must match the 12.00 freight.
        String transaction = qr.split(":")[1];
        assertEquals("PAY:" + transaction + ":12.00", qr);
        // The app polls getOrder.do while the QR is open. Sleeping 1.5 s lets several polls pass,
        // so this proves an unpaid order opens nothing and keeps the dialog up.
        waitFor(() -> server.lastRequest("getOrder.do") != null);
        Thread.sleep(1500);
        waitFor(() -> true);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertTrue(dialogShows("请使用微信扫描二维码"));

        // customerPays marks the bill paid on the stub and returns the same transaction id the QR
        // carried; the next poll then sees it paid.
        assertEquals(transaction, PayApi.customerPays(server, "1200000001"));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After payment the bill field is cleared and the summary screen gets bill, amount and
        // method.
        assertEquals("", text(pay, R.id.pay_yno));
        TestActivity done = open(pay, TestActivity.class);
        assertEquals("运单号:1200000001,金额:12.00元,支付方式:微信", text(done, R.id.pay_text));
    }

    /** Rules: the length check, an unknown bill, and the freight / cash-on-delivery choice. */
    @Test
    public void billChecksAndFeeTypes() {
        PayActivity pay = payScreen();
        submitBill(pay, "");
        assertEquals("运单号不能为空", ShadowToast.getTextOfLatestToast());
        // 12000000011 has 11 digits, not 10, 12 or 13, so it is rejected locally and
        // checkWayBill.do is never requested.
        submitBill(pay, "12000000011");
        assertEquals("运单号请输入10,12或13位的数字", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("checkWayBill.do"));

        submitBill(pay, "1299999999");
        waitForToast("运单号不存在");

        // Each choice is {button text, feeType sent to getWayBillInfo.do, total shown}: 运费 sends
        // "0" and shows 10.00元, 代收货款 sends "1" and shows 88.00元.
        for (String[] choice : new String[][]{{"运费", "0", "10.00元"}, {"代收货款", "1", "88.00元"}}) {
            submitBill(pay, "1200000002");
            waitFor(() -> dialogShows("请选择运费或代收货款"));
            pressDialogButton(choice[0]);
            waitFor(() -> choice[2].equals(text(pay, R.id.pay_total)));
            assertEquals(choice[1], server.lastRequest("getWayBillInfo.do").param("feeType"));
        }
    }

    private MyProfitActivity profitScreen() {
        signIn("13800138000", "123456");
        return screen(MyProfitActivity.class);
    }

    private static ListView months(MyProfitActivity screen) {
        return (ListView) screen.findViewById(R.id.m_profit_list);
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row, so cells can be read even when
        // the list has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String cell(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Newest month first, each with its state; the settlement QR; a month's bills; pull to refresh. */
    @Test
    public void earningsByMonth() throws Exception {
        MyProfitActivity screen = profitScreen();
        waitFor(() -> months(screen).getAdapter().getCount() == 3);
        ListView list = months(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(cell(list, i, R.id.profit_item_year) + " " + cell(list, i, R.id.profit_item_month) + " " + cell(list, i, R.id.profit_item_count)
                    + " " + cell(list, i, R.id.profit_item_cost) + " " + cell(list, i, R.id.profit_item_state));
        }
        // Months come newest first, with year, month, bill count, amount and a state text that
        // depends on whether the month is current, payable or already settled.
        assertEquals(Arrays.asList("2026 12月 1票 6.00元 本月费用\n次月结算", "2026 11月 2票 18.00元 我要\n结款", "2026 9月 3票 35.50元 已结"), rows);

        // Only the payable month's state opens the settlement dialog, here for 18.00 over two
        // bills.
        row(list, 1).findViewById(R.id.profit_item_state).performClick();
        Dialog settle = ShadowDialog.getLatestDialog();
        assertEquals("2026年11月", text(settle, R.id.profit_year));
        assertEquals("¥18.00", text(settle, R.id.profit_money));
        String payload = qrText((ImageView) settle.findViewById(R.id.profit_code));
        // The QR payload decodes to slash-separated fields: month, amount, bill count, the agent
        // code, then a fixed tail.
        assertEquals("2026-11/18.00/2/DS0201/ycapp", StringCodec.decode(payload));
        // Closing the dialog sends a new my_gains request; the comparison is by identity, so any
        // newer request object ends the wait.
        stubserver.Request before = server.lastRequest("my_gains");
        settle.findViewById(R.id.ib_delete).performClick();
        waitFor(() -> server.lastRequest("my_gains") != before);

        // The third month has three bills; the detail list shows them as 运单号 plus code.
        list.performItemClick(row(list, 2), 2, 2);
        ProfitDetailActivity detail = open(screen, ProfitDetailActivity.class);
        ListView bills = (ListView) detail.findViewById(R.id.profit_detail);
        assertEquals("运单号:1200000103", ((TextView) row(bills, 2).findViewById(android.R.id.text1)).getText().toString());

        stubserver.Request last = server.lastRequest("my_gains");
        pullLayout(screen.findViewById(R.id.m_profit_rf), 400);
        assertTrue(shows(screen, "正在刷新..."));
        waitFor(() -> !shows(screen, "正在刷新..."));
        // The pull showed 正在刷新... until the reload ended, and a new my_gains request was sent,
        // again three months.
        assertNotSame(last, server.lastRequest("my_gains"));
        assertEquals(3, months(screen).getAdapter().getCount());
    }

    /** Rule: the filter keeps the codes holding the trimmed text, case as typed; clearing brings all back. */
    @Test
    public void billFilter() {
        signIn("13800138000", "123456");
        MyProfitActivity screen = screen(MyProfitActivity.class);
        waitFor(() -> months(screen).getAdapter().getCount() == 3);
        months(screen).performItemClick(row(months(screen), 2), 2, 2);
        ProfitDetailActivity detail = open(screen, ProfitDetailActivity.class);
        ListView bills = (ListView) detail.findViewById(R.id.profit_detail);
        EditText search = (EditText) detail.findViewById(R.id.edit_search);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.delete).getVisibility());
        // Each case is {typed text, rows left}: "0102" keeps 1, " 12 " is trimmed to "12" and
        // keeps 1, "10000001" keeps 2, "x" keeps none.
        String[][] cases = {{"0102", "1"}, {" 12 ", "1"}, {"10000001", "2"}, {"x", "0"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), bills.getAdapter().getCount());
        }
        // The delete button is INVISIBLE while the field is empty. It shows once text is typed,
        // and pressing it clears the filter and brings back all three bills.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.delete).getVisibility());
        detail.findViewById(R.id.delete).performClick();
        assertEquals(3, bills.getAdapter().getCount());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.delete).getVisibility());
    }

    /** An agent with no earnings yet sees 暂无收益记录, and a pull ends. */
    @Test
    public void noEarningsShowTheEmptyText() {
        // Removing all earnings of agent DS0201 on the stub leaves the list empty, so empty_button
        // shows.
        ProfitApi.clear(server, "DS0201");
        MyProfitActivity screen = profitScreen();
        waitFor(() -> screen.findViewById(R.id.empty_button).getVisibility() == View.VISIBLE);
        pullLayout(screen.findViewById(R.id.m_profit_rf), 400);
        waitFor(() -> !shows(screen, "正在刷新..."));
    }

    /**
     * The clock check before each load: the device's clock two days ahead, then the server
     * stopped (the first pull after it, on a kept-alive connection): no request. TimeChecker reads Robolectric's device clock once instrumented.
     */
    @Test
    @Config(instrumentedPackages = "zalvofen.ycky.com.netcollection.util.TimeChecker")
    public void clockCheckStopsTheLoad() {
        signIn("13800138000", "123456");
        // The device clock moves 2 × 24 × 3600 × 1000 = 172,800,000 ms ahead, so the check before
        // the first load fails with 请校准本机时间.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
        MyProfitActivity screen = screen(MyProfitActivity.class);
        waitForToast("请校准本机时间");

        // With the server stopped, the next pull fails its clock check on the network and shows
        // 请检查网络是否连接. No refresh stays shown, and no my_gains request was ever recorded.
        server.stop();
        pullLayout(screen.findViewById(R.id.m_profit_rf), 400);
        waitForToast("请检查网络是否连接");
        assertFalse(shows(screen, "正在刷新..."));
        assertNull(server.lastRequest("my_gains"));
    }
}
