// Backend stand-in: the app gateway's scan endpoints (呼出: the phone of a scanned bill).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/** The table "billPhones" maps a bill code to the phone to call ("" when the bill has none). */
final class ScanApi {

    private final Store store;

    private ScanApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ScanApi api = new ScanApi(store);
        server.route(APP + "scandial/get_phone_by_billcode", api::phoneByBillCode);
    }

    /** params {billCode}: resultInfo [{billCode, phone}]. */
    private StubServer.Reply phoneByBillCode(Request r) {
        String billCode = r.param("billCode");
        JsonObject phones = store.table("billPhones");
        if (billCode == null || !phones.has(billCode)) {
            return fail("L0001", "运单号不存在");
        }
        String phone = text(phones, billCode);
        if (phone == null || phone.isEmpty()) {
            return fail("L0002", "该运单没有联系电话");
        }
        JsonObject info = new JsonObject();
        info.addProperty("billCode", billCode);
        info.addProperty("phone", phone);
        return ok("查询成功", info);
    }
}
