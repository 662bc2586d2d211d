// Backend stand-in: the app gateway's U递 endpoints (customers with pending orders, order lists by state, re-weigh upload, collect).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.app;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/**
 * "udCustomers" (cname, cphone, cprovince, ccity, caddress, grid) and "udOrders" (orderNumber,
 * phone, state, weight, billNo, payPrice, payStatus). An order's state: "1" waits for its real
 * weight, "10" waits for payment and collection (payStatus "20.0" unpaid, "30.0" paid), "20" collected.
 */
public final class UdApi {

    private final Store store;

    private UdApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        UdApi api = new UdApi(store);
        server.route(APP + "udapi/downOrder.do", api::downOrder);
        server.route(APP + "udapi/inputWeight.do", api::inputWeight);
        server.route(APP + "udapi/downPayment.do", api::downPayment);
    }

    /** params {state, grid, phone}: state "0" the grid's customers with orders not yet collected, else that customer's orders in that state. */
    private StubServer.Reply downOrder(Request r) {
        String state = r.param("state");
        String grid = r.param("grid");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("udCustomers")) {
            JsonObject c = e.getAsJsonObject();
            if (!text(c, "grid").equals(grid) || !("0".equals(state) || text(c, "cphone").equals(r.param("phone")))) {
                continue;
            }
            int pending = 0;
            for (JsonElement o : store.list("udOrders")) {
                JsonObject order = o.getAsJsonObject();
                if (text(order, "phone").equals(text(c, "cphone"))) {
                    if ("0".equals(state) && !"20".equals(text(order, "state"))) {
                        pending++;
                    } else if (text(order, "state").equals(state)) {
                        rows.add(order.deepCopy());
                    }
                }
            }
            if ("0".equals(state) && pending > 0) {
                JsonObject row = c.deepCopy();
                row.remove("grid");
                row.addProperty("cudordercount", pending + ".0");
                rows.add(row);
            }
        }
        return app(StubServer.SUCCESS, "查询成功", rows);
    }

    /** params {orderNo, maillNo, itemWeightReal, ...}: the order waiting for its weight takes the weight and the tracking number. */
    private StubServer.Reply inputWeight(Request r) {
        JsonObject order = store.find("udOrders", "orderNumber", r.param("orderNo"));
        if (order == null || !"1".equals(text(order, "state"))) {
            return fail("L0001", "订单不在待录重状态");
        }
        String bill = r.param("maillNo");
        if (store.find("udOrders", "billNo", bill) != null) {
            return fail("L0002", "运单号已被使用");
        }
        order.addProperty("weight", r.param("itemWeightReal"));
        order.addProperty("billNo", bill);
        order.addProperty("state", "10");
        order.addProperty("payStatus", "20.0");
        return ok("录入成功");
    }

    /** params {takeInMan, orders:[{orderNo}]}: the paid ones waiting for collection are collected; the rest stay. */
    private StubServer.Reply downPayment(Request r) {
        int collected = 0;
        for (JsonElement e : r.params().getAsJsonArray("orders")) {
            JsonObject order = store.find("udOrders", "orderNumber", text(e.getAsJsonObject(), "orderNo"));
            if (order != null && "10".equals(text(order, "state")) && "30.0".equals(text(order, "payStatus"))) {
                order.addProperty("state", "20");
                collected++;
            }
        }
        return collected == 0 ? fail("L0003", "没有已支付的订单") : ok("揽收" + collected + "单");
    }

    // ---------------------------------------------------------------- test hooks

    /** The customer pays the order online. */
    public static void pay(StubServer server, String orderNumber) {
        server.inStore(s -> {
            s.find("udOrders", "orderNumber", orderNumber).addProperty("payStatus", "30.0");
            return null;
        });
    }

    /** A copy of the order, or null. */
    public static JsonObject order(StubServer server, String orderNumber) {
        return server.inStore(s -> s.findCopy("udOrders", "orderNumber", orderNumber));
    }
}
