/*
 * Tests the waybill entry form against the stub server, from typing and pickers through to the
 * bill the server stores. Child screens are handled in two ways: the site picker and weight
 * calculator are either built from the exact Intent the form started, with their result fed back
 * through receiveResult, or replaced by a hand-made result Intent. Dictionary choices go through a
 * dialog whose list is clicked by row. A submit taps the title bar's right view and is confirmed
 * with 是. The test then reads the toast or the waybill saved on the server. The "type" extra sets
 * the mode: "yes" when the form comes from an order's detail, "no" for a standalone bill.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PickupApi;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waybill entry (YDSubmitActivity) with the dictionary pickers, the site picker, the volumetric weight; the form's rules. */
public class WaybillFormTest extends SignedInTest {

    /**
     * The screen reacts to setText right away, with its live figures and input rules, and the
     * assertions after each call depend on that.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static YDSubmitActivity form(String type) {
        // The Intent carries no component or Context, because buildActivity supplies the class;
        // only the "type" extra matters.
        return Robolectric.buildActivity(YDSubmitActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Opens a dictionary picker and picks that row. */
    private static void pick(YDSubmitActivity screen, int id, String shown, int row) {
        // The dialog's list may fill only after a load, so the test waits until the expected entry
        // shows before clicking.
        tap(screen.findViewById(id));
        waitFor(() -> dialogShows(shown));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yd_list8)).performItemClick(null, row, row);
    }

    /** The destination the site picker (YDAddressActivity) answers with. */
    private static void destination(YDSubmitActivity screen, String name, String code) {
        // The picker itself is never built: the same Intent the form started is answered, carrying
        // only the two extras the form reads.
        tap(screen.findViewById(R.id.yd_q_address));
        shadowOf(screen).receiveResult(started(screen, YDAddressActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("DestinationName", name).putExtra("DestinationCode", code));
    }

    private static void submit(YDSubmitActivity screen) {
        // The submit action is the title bar's right-hand view, not a control inside the form.
        tap(screen.findViewById(R.id.app_title_tv_right));
    }

    private static String toast() {
        // Only the latest toast can be read, so each check must read it before the next action
        // raises another.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waybill entry "yes" from an order's detail, with the site sync and search, the weight, the pickers; the label screen opens with the new bill. */
    @Test
    public void createWaybillFromOrder() {
        signIn("8001", "123456");
        // The detail screen loads order 3002 from the server, so the test waits until its order
        // number is shown.
        YD_OrderXX detail = Robolectric.buildActivity(YD_OrderXX.class, new Intent().putExtra("orderId", "3002")).setup().get();
        waitFor(() -> "DD20261201002".equals(text(detail, R.id.yd_dai_bh)));
        tap(detail.findViewById(R.id.yd_daishoudian));
        // The form is built from the Intent the detail screen started, so the order's data reaches
        // it; the order number shows at once.
        YDSubmitActivity screen = Robolectric.buildActivity(YDSubmitActivity.class, started(detail, YDSubmitActivity.class)).setup().get();
        assertEquals("DD20261201002", text(screen, R.id.tv_orderNO));
        // A 10-digit bill code; formChecks shows that 11 digits are refused, so the length matters
        // here.
        type(screen, R.id.yd_quert_edittext, "1200000002");

        tap(screen.findViewById(R.id.yd_q_address));
        Intent pickSite = started(screen, YDAddressActivity.class);
        YDAddressActivity sites = Robolectric.buildActivity(YDAddressActivity.class, pickSite).setup().get();
        // The site picker first syncs its site list and records "yes" when done; a search run
        // earlier would find nothing.
        waitFor(() -> "yes".equals(PrefsStore.getSiteMessage(sites)));
        // 站点 matches no row, while S02 matches exactly one row, whose code is S0201.
        type(sites, R.id.yd_quert_edittext, "站点");
        ListView found = (ListView) sites.findViewById(R.id.yd_list_address);
        assertEquals(0, found.getAdapter().getCount());
        type(sites, R.id.yd_quert_edittext, "S02");
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals("S0201", shadowOf(sites).getResultIntent().getStringExtra("DestinationCode"));
        // The picker's own result code and Intent are passed back unchanged, and the form then
        // shows the name that came with the code.
        shadowOf(screen).receiveResult(pickSite, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("海淀二部", text(screen, R.id.ed_destinationName));

        tap(screen.findViewById(R.id.yd_q_zhongliang));
        Intent weigh = started(screen, YDzhongliangActivity.class);
        YDzhongliangActivity calculator = Robolectric.buildActivity(YDzhongliangActivity.class, weigh).setup().get();
        // With 50×40×30, a volume of 60000, the two buttons show 10.00 and 12.0, which fit
        // 60000/6000 and 60000/5000.
        type(calculator, R.id.YD_time_weight, "50");
        type(calculator, R.id.YD_time_weight1, "40");
        type(calculator, R.id.YD_time_weight2, "30");
        assertEquals("航空(10.00)", text(calculator, R.id.ydZL_daishoudian));
        assertEquals("非航空(12.0)", text(calculator, R.id.ydZL_daishoudian1));
        tap(calculator.findViewById(R.id.ydZL_daishoudian1));
        // The non-aviation figure is taken, so the weight field receives "12.0" exactly as shown
        // on the button.
        shadowOf(screen).receiveResult(weigh, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());
        assertEquals("12.0", text(screen, R.id.yd_quert_edittext2));

        // A volume of 0.012 gives a volume weight of 2.40. The settle weight is the larger of 12.0
        // and 2.40, so it is sent as 12.00.
        type(screen, R.id.yd_quert_edittext3, "0.012");
        type(screen, R.id.yd_quert_edittext4, "2");
        // "15." is accepted while typed and sent as "15".
        type(screen, R.id.yd_quert_edittext9, "15.");
        type(screen, R.id.yd_quert_edittext11, "1000");
        pick(screen, R.id.yd_q_changp, "次日达", 0);
        pick(screen, R.id.yd_q_fw, "自提", 0);
        // Row 1 of the payment dictionary shows 到付 and is sent as PaymentMode "2"; row 0 is sent
        // as "1" in the next test.
        pick(screen, R.id.yd_q_fk, "月结", 1);
        assertEquals("到付", text(screen, R.id.yd_quert_edittext7));

        submit(screen);
        assertTrue(dialogShows("是否提交"));
        pressDialogButton("是");
        waitFor(() -> dialogShows("提货成功"));
        pressDialogButton("确认");
        // After 确认 the label screen is started with the new bill code and the same "yes" type, and
        // the form finishes.
        Intent label = started(screen, LabelActivity.class);
        assertEquals("1200000002", label.getStringExtra("billCode"));
        assertEquals("yes", label.getStringExtra("type"));
        assertTrue(screen.isFinishing());

        JsonObject bill = PickupApi.waybill(server, "1200000002");
        // Each pair is a field name and the value the server must have stored; the name doubles as
        // the assertion message. The operator fields come from the signed-in account 8001.
        String[][] sent = {{"OrderId", "3002"}, {"OrderNo", "DD20261201002"}, {"Destination", "海淀二部"}, {"DestinationCode", "S0201"},
                {"Weight", "12.0"}, {"Volume", "0.012"}, {"VolumeWeight", "2.40"}, {"SettleWeight", "12.00"}, {"Piece", "2"},
                {"Fee", "15"}, {"InsuranceAmount", "1000"}, {"InsuranceFee", "4.00"}, {"ProductAging", "PE1"}, {"ServiceMode", "SW1"},
                {"PaymentMode", "2"}, {"DeliveryType", "1"}, {"OpUserCode", "8001"}, {"OpSiteCode", "S0101"}, {"OpSite", "示例一部"}};
        for (String[] field : sent) {
            assertEquals(field[0], field[1], bill.get(field[0]).getAsString());
        }
        // A successful "yes" bill also marks the source order with BlHandle "1".
        assertEquals("1", PickupApi.order(server, "DD20261201002").get("BlHandle").getAsString());
    }

    /** Waybill entry "no": the back key keeps the form behind its prompt; a bill the server refuses shows its Msg; the operator code loses its ".0". */
    @Test
    public void waybillWithoutOrder() {
        signIn("8001", "123456");
        // The store gets a copy of waiter 8001 with the account "80.01", plus a bill that already
        // uses 1200000003, so the first submit is refused.
        server.inStore(store -> {
            JsonObject waiter = store.find("waiters", "account", "8001").deepCopy();
            waiter.addProperty("account", "80.01");
            store.list("waiters").add(waiter);
            JsonObject bill = new JsonObject();
            bill.addProperty("billCode", "1200000003");
            store.list("waybills").add(bill);
            return null;
        });
        PrefsStore.setUserId(RuntimeEnvironment.getApplication(), "80.01");
        YDSubmitActivity screen = form("no");
        // With type "no" the view LLlLL is not shown.
        assertFalse(screen.findViewById(R.id.LLlLL).isShown());

        // A full back press, down then up, raises the prompt instead of finishing, and 取消 keeps
        // the form open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShows("数据未提交，是否返回！"));
        assertFalse(screen.isFinishing());
        pressDialogButton("取消");

        type(screen, R.id.yd_quert_edittext, "1200000003");
        destination(screen, "示例一部", "S0101");
        type(screen, R.id.yd_quert_edittext4, "1");
        type(screen, R.id.yd_quert_edittext9, "8");
        pick(screen, R.id.yd_q_changp, "次日达", 0);
        pick(screen, R.id.yd_q_fw, "自提", 0);
        pick(screen, R.id.yd_q_fk, "月结", 0);
        submit(screen);
        pressDialogButton("是");
        // The server's refusal message is shown as a toast and the form stays open, so only the
        // code needs retyping.
        waitFor(() -> "运单号1200000003已存在".equals(toast()));
        assertFalse(screen.isFinishing());

        // Only the bill code changes; the rest of the form keeps its values from the refused
        // attempt.
        type(screen, R.id.yd_quert_edittext, "1200000004");
        submit(screen);
        pressDialogButton("是");
        waitFor(() -> dialogShows("提货成功"));
        pressDialogButton("确认");
        assertEquals("1200000004", started(screen, LabelActivity.class).getStringExtra("billCode"));
        JsonObject bill = PickupApi.waybill(server, "1200000004");
        // A "no" bill is sent with DeliveryType "0" and an empty OrderId rather than none.
        assertEquals("0", bill.get("DeliveryType").getAsString());
        assertEquals("", bill.get("OrderId").getAsString());
        // The stored account "80.01" is sent as "801", with its ".0" taken out.
        assertEquals("801", bill.get("OpUserCode").getAsString());
        assertEquals("1", bill.get("PaymentMode").getAsString());
    }

    /** The checks run in order (bill code 10/12/13, destination, pieces, fee, the three choices, the certificate); none sends anything. */
    @Test
    public void formChecks() {
        signIn("8001", "123456");
        YDSubmitActivity screen = form("no");
        // Each row is a bill code and the toast it must cause. 11 digits are refused, while 12
        // digits pass on to the destination check.
        String[][] steps = {
                {"", "运单号不能为空"}, {"12345678901", "运单规则不对"}, {"123456789012", "请输入目的地"}};
        for (String[] step : steps) {
            type(screen, R.id.yd_quert_edittext, step[0]);
            submit(screen);
            assertEquals(step[1], toast());
        }
        destination(screen, "示例一部", "S0101");
        submit(screen);
        assertEquals("请输入件数", toast());
        // A piece count of 0 is refused as it is typed, before any submit: the toast appears and
        // the field is cleared.
        type(screen, R.id.yd_quert_edittext4, "0");
        assertEquals("件数请输正整数", toast());
        assertEquals("", text(screen, R.id.yd_quert_edittext4));
        type(screen, R.id.yd_quert_edittext4, "3");
        submit(screen);
        assertEquals("运费为空", toast());
        type(screen, R.id.yd_quert_edittext9, "0");
        submit(screen);
        assertEquals("运费不能为0", toast());
        type(screen, R.id.yd_quert_edittext9, "5");
        submit(screen);
        assertEquals("请选择产品时效", toast());
        pick(screen, R.id.yd_q_changp, "次日达", 0);
        submit(screen);
        assertEquals("请选择服务类型", toast());
        pick(screen, R.id.yd_q_fw, "自提", 0);
        submit(screen);
        assertEquals("请选择付款方式", toast());
        pick(screen, R.id.yd_q_fk, "月结", 0);

        // Focusing the certificate number before a type is chosen raises a toast, and focus is
        // taken away from the field.
        screen.findViewById(R.id.ed_card_num).requestFocus();
        assertEquals("请选择证件类型", toast());
        assertFalse(screen.findViewById(R.id.ed_card_num).hasFocus());
        tap(screen.findViewById(R.id.rl_card_type));
        waitFor(() -> dialogShows("护照"));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yd_list8)).performItemClick(null, 0, 0);
        submit(screen);
        assertEquals("请输入证件号码", toast());
        type(screen, R.id.ed_card_num, "110101199013071234");
        submit(screen);
        assertEquals("请输入证件地址", toast());
        type(screen, R.id.ed_card_address, "北京市东城区");
        submit(screen);
        assertEquals("请输入正确的身份证号码", toast());
        // The first number fails validation and this one passes, which finally leads to the 是否提交
        // prompt.
        type(screen, R.id.ed_card_num, "11010119900307123X");
        submit(screen);
        assertTrue(dialogShows("是否提交"));
        // The prompt is left unanswered, so nothing reached the server and no bill 123456789012
        // exists.
        assertEquals(null, PickupApi.waybill(server, "123456789012"));
    }

    /** Live figures on the form, the two volumetric formulas, their rounding and input rules. */
    @Test
    public void weightAndFeeFigures() {
        // No sign-in is needed: these figures are computed on the screen itself.
        YDSubmitActivity screen = form("no");
        // The pairs here fit a volume weight of volume × 200: 0.012 gives 2.40 and 0.0375 gives
        // 7.50. The settle weight in yd_quert_edittext8 is the larger of this and the typed
        // weight.
        type(screen, R.id.yd_quert_edittext3, "0.012");
        assertEquals("2.40", text(screen, R.id.caonima));
        assertEquals("2.40", text(screen, R.id.yd_quert_edittext8));
        // Weight 3 beats 2.40, giving 3.00. Weight 1.5 loses, giving 2.40. With the volume
        // cleared, the raw "1.5" is shown unformatted.
        type(screen, R.id.yd_quert_edittext2, "3");
        assertEquals("3.00", text(screen, R.id.yd_quert_edittext8));
        type(screen, R.id.yd_quert_edittext2, "1.5");
        assertEquals("2.40", text(screen, R.id.yd_quert_edittext8));
        type(screen, R.id.yd_quert_edittext3, "");
        assertEquals("", text(screen, R.id.caonima));
        assertEquals("1.5", text(screen, R.id.yd_quert_edittext8));
        type(screen, R.id.yd_quert_edittext3, "0.0375");
        assertEquals("7.50", text(screen, R.id.caonima));
        // The insurance fee fits amount × 0.004 to two places: 1000 gives 4.00 and 1.25 gives
        // 0.01. An empty amount clears the fee.
        type(screen, R.id.yd_quert_edittext11, "1000");
        assertEquals("4.00", text(screen, R.id.caoniba));
        type(screen, R.id.yd_quert_edittext11, "1.25");
        assertEquals("0.01", text(screen, R.id.caoniba));
        type(screen, R.id.yd_quert_edittext11, "");
        assertEquals("", text(screen, R.id.caoniba));
        // A weight from the calculator: the larger side, the volume weight written as a plain double.
        tap(screen.findViewById(R.id.yd_q_zhongliang));
        // The calculator's result "1.2" is smaller than the volume weight 7.50, so the field gets
        // 7.5, written as a plain double.
        shadowOf(screen).receiveResult(started(screen, YDzhongliangActivity.class), Activity.RESULT_OK, new Intent().putExtra("STEP1RESULT", "1.2"));
        assertEquals("7.5", text(screen, R.id.yd_quert_edittext8));

        // Built without an Intent, so all three size fields start empty and a tap on a result asks
        // for the missing fields.
        YDzhongliangActivity calculator = Robolectric.buildActivity(YDzhongliangActivity.class).setup().get();
        tap(calculator.findViewById(R.id.ydZL_daishoudian));
        assertEquals("请补全信息", toast());
        // Each row is three sizes followed by the expected aviation and non-aviation texts.
        // 25×25×2 gives 1250, shown as 0.21 and 0.2. 15×15×15 gives 3375, shown as 0.56 and 0.7.
        String[][] sizes = {{"25", "25", "2", "航空(0.21)", "非航空(0.2)"}, {"15", "15", "15", "航空(0.56)", "非航空(0.7)"}};
        for (String[] s : sizes) {
            type(calculator, R.id.YD_time_weight, s[0]);
            type(calculator, R.id.YD_time_weight1, s[1]);
            type(calculator, R.id.YD_time_weight2, s[2]);
            assertEquals(s[3], text(calculator, R.id.ydZL_daishoudian));
            assertEquals(s[4], text(calculator, R.id.ydZL_daishoudian1));
        }
        EditText length = (EditText) calculator.findViewById(R.id.YD_time_weight);
        // A lone "." is refused with a toast and the field is cleared.
        length.setText(".");
        assertEquals("请输正确的单位", toast());
        assertEquals("", length.getText().toString());
        length.setText("1.2");
        // "1.23" is accepted, but the further "4" is dropped, so at most two decimals survive.
        length.append("3");
        length.append("4");
        assertEquals("1.23", length.getText().toString());
    }
}
