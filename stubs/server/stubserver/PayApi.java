// Backend stand-in: the payment backend (waybill check and fees, customer-scan payment QR, payment state).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.app;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/**
 * "payBills": waybills with their fees ("freight"; "collection" the cash on delivery, "0" when
 * none). "payTransactions": one per payment QR, unpaid until the customer pays it (the test hook
 * {@link #customerPays}); nothing else marks one paid.
 */
public final class PayApi {

    static final String PAY = "/app-payment-api/html/";

    private final Store store;

    private PayApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PayApi api = new PayApi(store);
        server.route(PAY + "mobilepayment/checkWayBill.do", api::checkWayBill);
        server.route(PAY + "mobilepayment/getWayBillInfo.do", api::wayBillInfo);
        server.route(PAY + "mobilepayment/customerScanPayment.do", api::customerScanPayment);
        server.route(PAY + "payAssist/getOrder.do", api::getOrder);
    }

    /** params {billCode, user}: [] with only a freight to collect, the two fees when there is also a cash on delivery; refused: [{billCode: why}]. */
    private StubServer.Reply checkWayBill(Request r) {
        String code = r.param("billCode");
        JsonObject bill = store.find("payBills", "billCode", code);
        if (bill == null) {
            JsonObject why = new JsonObject();
            why.addProperty(code, "运单号不存在");
            JsonArray info = new JsonArray();
            info.add(why);
            return app("E1001", "运单校验失败", info);
        }
        if (Double.parseDouble(text(bill, "collection")) == 0) {
            return ok("校验成功");
        }
        JsonObject fees = new JsonObject();
        fees.addProperty("freight", text(bill, "freight"));
        fees.addProperty("collection", text(bill, "collection"));
        return ok("校验成功", fees);
    }

    /** params {billCode, feeType}: the bill with totalPayment, the cash on delivery for feeType "1", else the freight. */
    private StubServer.Reply wayBillInfo(Request r) {
        JsonObject bill = store.find("payBills", "billCode", r.param("billCode"));
        if (bill == null) {
            return fail("E1001", "运单号不存在");
        }
        JsonObject info = bill.deepCopy();
        info.addProperty("totalPayment", amount(bill, r.param("feeType")));
        return ok("查询成功", info);
    }

    /** params {billCode, feeType, paymentMethod, alias}: a new unpaid transaction; resultInfo [{"payInfo": "{qrCode, transactionId}"}]. */
    private StubServer.Reply customerScanPayment(Request r) {
        JsonObject bill = store.find("payBills", "billCode", r.param("billCode"));
        String method = r.param("paymentMethod");
        if (bill == null) {
            return fail("T1001", "运单号不存在");
        }
        if (!"支付宝".equals(method) && !"微信".equals(method)) {
            return fail("T1002", "不支持的支付方式");
        }
        String id = "TX" + store.nextId("payTransactions", "seq");
        JsonObject tx = new JsonObject();
        tx.addProperty("seq", id.substring(2));
        tx.addProperty("transactionId", id);
        tx.addProperty("billCode", text(bill, "billCode"));
        tx.addProperty("amount", amount(bill, r.param("feeType")));
        tx.addProperty("paymentMethod", method);
        tx.addProperty("paid", false);
        store.list("payTransactions").add(tx);
        JsonObject qr = new JsonObject();
        qr.addProperty("qrCode", "PAY:" + id + ":" + text(tx, "amount"));
        qr.addProperty("transactionId", id);
        JsonObject info = new JsonObject();
        info.addProperty("payInfo", qr.toString());
        return ok("下单成功", info);
    }

    /** params: the transaction id itself (not JSON). [{success "true"|"false", result}]. */
    private StubServer.Reply getOrder(Request r) {
        JsonObject tx = store.find("payTransactions", "transactionId", r.fields.get("params"));
        if (tx == null) {
            return fail("T1003", "交易不存在");
        }
        boolean paid = tx.get("paid").getAsBoolean();
        JsonObject info = new JsonObject();
        info.addProperty("success", String.valueOf(paid));
        info.addProperty("result", paid ? "运单号:" + text(tx, "billCode") + ",金额:" + text(tx, "amount") + "元,支付方式:" + text(tx, "paymentMethod") : "未支付");
        return ok("查询成功", info);
    }

    private static String amount(JsonObject bill, String feeType) {
        return text(bill, "1".equals(feeType) ? "collection" : "freight");
    }

    // ---------------------------------------------------------------- test hooks

    /** The customer scans the QR and pays: the bill's newest unpaid transaction becomes paid. Its id, or null when there is none. */
    public static String customerPays(StubServer server, String billCode) {
        return server.inStore(s -> {
            JsonArray all = s.list("payTransactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject tx = all.get(i).getAsJsonObject();
                if (billCode.equals(text(tx, "billCode")) && !tx.get("paid").getAsBoolean()) {
                    tx.addProperty("paid", true);
                    return text(tx, "transactionId");
                }
            }
            return null;
        });
    }
}
