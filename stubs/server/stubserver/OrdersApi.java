// Backend stand-in: agent-point orders (pending, collected, cancelled), the agents' pick-up orders, arrivals at an agent point, and the tracking backend's waybill scans.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.app;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.page;
import static stubserver.Store.text;

/**
 * "agentOrders": orders placed at an agent point (assignsite = the agent's agentid); orderstatus
 * "10" pending, "20" declined by the agent, "30" cancelled by the courier (remark = reason),
 * "40" collected (waiterName = the courier). "pickupOrders": parcels waiting at an agent point for
 * pick-up (agentCode, status 0 waiting / 1 picked up). "agentArrivals": bills scanned in as arrived
 * at an agent point. "trackScans": the tracking backend's scans of each bill (BillCode + the
 * YunDanEntity fields). Dates in the seed are "yyyy-MM-dd HH:mm:ss".
 */
public final class OrdersApi {

    static final String TRACK = "/gateway/wbts/internal_track/v1_0_0/detail";
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private final Store store;

    private OrdersApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        OrdersApi api = new OrdersApi(store);
        server.route(APP + "site_order/agent_order/get_by_agent", api::ordersOfAgent);
        server.route(APP + "site_order/agent_order/get_order_site", api::agentsOfWaiter);
        server.route(APP + "site_order/agent_pending_order", api::pendingOrArrival);
        server.route(APP + "proxy/order", api::pickupOrders);
        server.route(APP + "receive/pack/status", api::updateStatus);
        server.route(TRACK, api::track);
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds count orders of that status at the agent, each a minute older than the one before, all older than the seed's. */
    public static void addOrders(StubServer server, String agentid, String status, int count) {
        server.inStore(store -> {
            long id = store.nextId("agentOrders", "orderid");
            for (int i = 0; i < count; i++, id++) {
                JsonObject o = new JsonObject();
                o.addProperty("orderid", id);
                o.addProperty("ordercode", "D" + (900000 + id));
                o.addProperty("transfercode", "Y" + (900000 + id));
                o.addProperty("orderstatus", status);
                o.addProperty("orderdate", new SimpleDateFormat(DATE).format(new Date(1735689600000L - id * 60000)));
                o.addProperty("assignsite", agentid);
                store.list("agentOrders").add(o);
            }
            return null;
        });
    }

    /** A copy of the order with that transfer code, or null. */
    public static JsonObject order(StubServer server, String transfercode) {
        return server.inStore(store -> store.findCopy("agentOrders", "transfercode", transfercode));
    }

    public static void setStatus(StubServer server, String transfercode, String status) {
        server.inStore(store -> {
            store.find("agentOrders", "transfercode", transfercode).addProperty("orderstatus", status);
            return null;
        });
    }

    // ---------------------------------------------------------------- endpoints

    /** params {ordersite (agentid), type "1" pending / "0" done, pageIndex (row offset), pageSize}. */
    private StubServer.Reply ordersOfAgent(Request r) {
        String agentid = r.param("ordersite");
        List<JsonObject> rows = orders(o -> agentid != null && agentid.equals(text(o, "assignsite"))
                && "1".equals(r.param("type")) == isPending(o));
        return ok("查询成功", page(rows, number(r.param("pageIndex")), number(r.param("pageSize"))));
    }

    /** params {waiterId}: the courier's agents, each with its pending orders. */
    private StubServer.Reply agentsOfWaiter(Request r) {
        String waiterId = r.param("waiterId");
        if (store.find("waiters", "idwaiterId", waiterId) == null) {
            return fail("E1001", "业务员不存在");
        }
        List<JsonElement> agents = new ArrayList<>();
        for (JsonObject agent : agentsOf(waiterId)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"agentid", "agentname", "agentcode", "boss", "bossphone", "address", "agenttype", "percentage", "group"}) {
                if (agent.has(key)) {
                    row.add(key, agent.get(key).deepCopy());
                }
            }
            JsonArray models = new JsonArray();
            for (JsonObject o : orders(o -> isPending(o) && text(agent, "agentid").equals(text(o, "assignsite")))) {
                JsonObject m = new JsonObject();
                m.add("ordercode", o.get("ordercode"));
                m.add("orderdate", o.get("orderdate"));
                m.add("transfercode", o.get("transfercode"));
                m.add("orderstatus", o.get("orderstatus"));
                models.add(m);
            }
            row.add("waiterAgentSiteOrderModels", models);
            agents.add(row);
        }
        return ok("查询成功", agents.toArray(new JsonElement[0]));
    }

    /**
     * Three callers. With "billCodes": an arrival batch {billCodes [{billCode, submittime}], agentCode}.
     * type 0 {orderwaiter}: the pending orders at the courier's agents. type 1 {waiterId,
     * assignSite}: the done orders (of one agent when assignSite is given). pageIndex is a row
     * offset, except for the caller that also sends "ordersite" (completed orders), which counts
     * pages from 0.
     */
    private StubServer.Reply pendingOrArrival(Request r) {
        JsonObject p = r.params();
        if (p.has("billCodes")) {
            return arrival(p);
        }
        boolean pending = "0".equals(r.param("type"));
        String waiterId = r.param(pending ? "orderwaiter" : "waiterId");
        if (store.find("waiters", "idwaiterId", waiterId) == null) {
            return fail("E1001", "业务员不存在");
        }
        String site = r.param("assignSite");
        List<String> sites = new ArrayList<>();
        for (JsonObject agent : agentsOf(waiterId)) {
            if (site == null || site.isEmpty() || site.equals(text(agent, "agentid"))) {
                sites.add(text(agent, "agentid"));
            }
        }
        List<JsonObject> rows = orders(o -> sites.contains(text(o, "assignsite")) && pending == isPending(o));
        int size = number(r.param("pageSize"));
        int index = number(r.param("pageIndex"));
        return ok(rows.isEmpty() ? "暂无订单" : "查询成功", page(rows, p.has("ordersite") ? index * size : index, size));
    }

    private StubServer.Reply arrival(JsonObject p) {
        String agentCode = text(p, "agentCode");
        if (store.find("agents", "agentcode", agentCode) == null) {
            return fail("E1001", "代收点不存在");
        }
        JsonArray bills = p.getAsJsonArray("billCodes");
        if (bills.size() == 0) {
            return fail("E0001", "请扫描运单");
        }
        JsonObject problems = new JsonObject();
        for (JsonElement e : bills) {
            String bill = text(e.getAsJsonObject(), "billCode");
            for (JsonElement a : store.list("agentArrivals")) {
                if (bill.equals(text(a.getAsJsonObject(), "billCode")) && agentCode.equals(text(a.getAsJsonObject(), "agentCode"))) {
                    problems.addProperty(bill, "重复到件");
                }
            }
        }
        if (problems.size() > 0) {
            JsonArray info = new JsonArray();
            info.add(problems);
            return app("L0001", "存在问题单号", info);
        }
        for (JsonElement e : bills) {
            JsonObject a = new JsonObject();
            a.add("billCode", e.getAsJsonObject().get("billCode"));
            a.addProperty("agentCode", agentCode);
            a.add("submittime", e.getAsJsonObject().get("submittime"));
            store.list("agentArrivals").add(a);
        }
        return ok("到件成功");
    }

    /** params {agentCode, status "0"/"1", pageIndex, pageSize}: status "0" counts pages from 0, status "1" from 1. */
    private StubServer.Reply pickupOrders(Request r) {
        String agentCode = r.param("agentCode");
        String status = r.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("pickupOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (agentCode != null && agentCode.equals(text(o, "agentCode")) && status != null && status.equals(text(o, "status"))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> text(o, "statusTime")).reversed());
        int size = number(r.param("pageSize"));
        int first = number(r.param("pageIndex")) - ("1".equals(status) ? 1 : 0);
        return ok("查询成功", page(rows, first * size, size));
    }

    /**
     * params {transferCode, idwaiterId, type}: type "0" collects a pending order (with assignSite,
     * certType, certNo, certAddress), "1" cancels it for the courier, "2" declines it for the agent
     * (both with remark).
     */
    private StubServer.Reply updateStatus(Request r) {
        JsonObject order = store.find("agentOrders", "transfercode", r.param("transferCode"));
        if (order == null) {
            return fail("E3001", "没有相应的订单");
        }
        String status = text(order, "orderstatus");
        if (!"10".equals(status)) {
            return fail("E3002", "40".equals(status) ? "该运单已被揽收" : "该订单已取消");
        }
        String type = r.param("type");
        if ("0".equals(type)) {
            if (!text(order, "assignsite").equals(r.param("assignSite"))) {
                return fail("E3003", "订单不属于该代收点");
            }
            JsonObject waiter = store.find("waiters", "idwaiterId", r.param("idwaiterId"));
            order.addProperty("orderstatus", "40");
            order.addProperty("waiterName", waiter == null ? "" : text(waiter, "name"));
            for (String key : new String[]{"idwaiterId", "certType", "certNo", "certAddress"}) {
                order.addProperty(key, r.param(key));
            }
        } else if ("1".equals(type) || "2".equals(type)) {
            order.addProperty("orderstatus", "1".equals(type) ? "30" : "20");
            order.addProperty("remark", r.param("remark"));
            order.addProperty("idwaiterId", r.param("idwaiterId"));
        } else {
            return fail("E0001", "操作类型错误");
        }
        return ok("0".equals(type) ? "揽收成功" : "取消成功");
    }

    /** Form field billCode: {StatusCode, Data [{BillCode, List [scans, newest first]}]}. */
    private StubServer.Reply track(Request r) {
        String bill = r.fields.get("billCode");
        if (bill == null || bill.trim().isEmpty()) {
            return SrmApi.srm("E0001", "运单号不能为空", new JsonArray());
        }
        List<JsonObject> scans = new ArrayList<>();
        for (JsonElement e : store.list("trackScans")) {
            if (bill.trim().equals(text(e.getAsJsonObject(), "BillCode"))) {
                scans.add(e.getAsJsonObject());
            }
        }
        scans.sort(Comparator.comparing((JsonObject o) -> text(o, "ScanDate")).reversed());
        JsonArray list = new JsonArray();
        scans.forEach(s -> list.add(s.deepCopy()));
        JsonObject detail = new JsonObject();
        detail.addProperty("BillCode", bill.trim());
        detail.add("List", list);
        JsonArray data = new JsonArray();
        data.add(detail);
        return SrmApi.srm(StubServer.SUCCESS, "", data);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isPending(JsonObject order) {
        return "10".equals(text(order, "orderstatus"));
    }

    private List<JsonObject> agentsOf(String waiterId) {
        List<JsonObject> agents = new ArrayList<>();
        for (JsonElement e : store.list("agents")) {
            if (waiterId != null && waiterId.equals(text(e.getAsJsonObject(), "waiterId"))) {
                agents.add(e.getAsJsonObject());
            }
        }
        return agents;
    }

    /** The orders that pass the test, newest first, as the app reads them (orderdate in ms, agent fields added). */
    private List<JsonObject> orders(Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("agentOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (test.test(o)) {
                JsonObject row = o.deepCopy();
                row.addProperty("orderdate", millis(text(o, "orderdate")));
                JsonObject agent = store.find("agents", "agentid", text(o, "assignsite"));
                for (String key : new String[]{"agentname", "bossphone", "address"}) {
                    row.addProperty(key, text(agent, key));
                }
                row.addProperty("agentSiteId", text(o, "assignsite"));
                for (String key : new String[]{"waiterName", "remark"}) {
                    if (!row.has(key)) {
                        row.addProperty(key, "");
                    }
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderdate").getAsLong()).reversed());
        return rows;
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
