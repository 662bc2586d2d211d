// Backend stand-in: the app gateway's batch endpoints of LanJianActivity (collect a batch, return stored parcels, write off a profit).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/**
 * State: "collects" (bills collected, one record per bill as the collect request sent it),
 * "storedParcels" (parcels deposited at agents: billCode, agentCode, "retrieved" once taken back),
 * "writeOffs" (profit months written off: agentCode, createTime; the month's "agentEarnings" become
 * settled, isPayment 0). A batch with a problem bill changes
 * nothing and answers "L0001" with the problem bills.
 */
public final class BatchApi {

    static final String PROBLEM = "L0001";

    private final Store store;

    private BatchApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        BatchApi api = new BatchApi(store);
        server.route(APP + "receive/pack", api::collect);
        server.route(APP + "proxy/deposit_retrieve", api::retrieve);
        server.route(APP + "proxy/write_off_status", api::writeOff);
    }

    /** params {transferCode: JSON text of [{transferCode, weight, paymentType, certType, certNo, certAddress}], idwaiterId}. */
    private StubServer.Reply collect(Request r) {
        String waiter = r.param("idwaiterId");
        if (store.find("waiters", "idwaiterId", waiter) == null) {
            return fail("E1001", "揽件员不存在");
        }
        String items = r.param("transferCode");
        JsonArray bills = items == null ? new JsonArray() : new JsonParser().parse(items).getAsJsonArray();
        if (bills.size() == 0) {
            return fail("E0001", "没有揽件的运单");
        }
        JsonArray problems = new JsonArray();
        for (JsonElement e : bills) {
            String code = text(e.getAsJsonObject(), "transferCode");
            if (store.find("collects", "billCode", code) != null) {
                problems.add(code);
            }
        }
        if (problems.size() > 0) {
            return StubServer.app(PROBLEM, "存在已揽收的运单", problems);
        }
        for (JsonElement e : bills) {
            JsonObject bill = e.getAsJsonObject().deepCopy();
            bill.add("billCode", bill.remove("transferCode"));
            bill.addProperty("idwaiterId", waiter);
            store.list("collects").add(bill);
        }
        return ok("揽收成功");
    }

    /** params {billCodes: [{billCode, submittime}], idwaiterId}: each bill must be stored and not yet retrieved. */
    private StubServer.Reply retrieve(Request r) {
        String waiter = r.param("idwaiterId");
        if (store.find("waiters", "idwaiterId", waiter) == null) {
            return fail("E1001", "取件员不存在");
        }
        JsonArray bills = r.params().has("billCodes") ? r.params().getAsJsonArray("billCodes") : new JsonArray();
        if (bills.size() == 0) {
            return fail("E0001", "没有取回的运单");
        }
        JsonObject problems = new JsonObject();
        for (JsonElement e : bills) {
            String code = text(e.getAsJsonObject(), "billCode");
            JsonObject parcel = store.find("storedParcels", "billCode", code);
            if (parcel == null) {
                problems.addProperty(code, "未寄存");
            } else if (parcel.has("retrieved")) {
                problems.addProperty(code, "已取回");
            }
        }
        if (problems.size() > 0) {
            JsonArray info = new JsonArray();
            info.add(problems);
            return StubServer.app(PROBLEM, "存在问题单号", info);
        }
        for (JsonElement e : bills) {
            JsonObject parcel = store.find("storedParcels", "billCode", text(e.getAsJsonObject(), "billCode"));
            JsonObject retrieved = new JsonObject();
            retrieved.addProperty("idwaiterId", waiter);
            retrieved.addProperty("submittime", text(e.getAsJsonObject(), "submittime"));
            parcel.add("retrieved", retrieved);
        }
        return ok("取回成功");
    }

    /** params {agentCode, createTime}: a known agent's month, written off once. */
    private StubServer.Reply writeOff(Request r) {
        String agentCode = r.param("agentCode");
        String month = r.param("createTime");
        if (store.find("agents", "agentcode", agentCode) == null) {
            return fail("E1001", "代收点不存在");
        }
        if (month == null || month.trim().isEmpty()) {
            return fail("E0001", "核销时间不能为空");
        }
        for (JsonElement e : store.list("writeOffs")) {
            JsonObject w = e.getAsJsonObject();
            if (agentCode.equals(text(w, "agentCode")) && month.equals(text(w, "createTime"))) {
                return fail("E1005", "该收益已核销");
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("agentCode", agentCode);
        w.addProperty("createTime", month);
        store.list("writeOffs").add(w);
        for (JsonElement e : store.list("agentEarnings")) {
            JsonObject earnings = e.getAsJsonObject();
            if (agentCode.equals(text(earnings, "agentCode")) && text(earnings, "earningsDate").startsWith(month)) {
                earnings.addProperty("isPayment", 0);
            }
        }
        return ok("核销成功");
    }

    // ---------------------------------------------------------------- test hooks

    /** A copy of the collect record of that bill, or null. */
    public static JsonObject collected(StubServer server, String billCode) {
        return server.inStore(store -> store.findCopy("collects", "billCode", billCode));
    }

    /** A copy of the stored parcel of that bill, or null. */
    public static JsonObject storedParcel(StubServer server, String billCode) {
        return server.inStore(store -> store.findCopy("storedParcels", "billCode", billCode));
    }

    /** A copy of the write-offs. */
    public static JsonArray writeOffs(StubServer server) {
        return server.inStore(store -> store.list("writeOffs").deepCopy());
    }
}
