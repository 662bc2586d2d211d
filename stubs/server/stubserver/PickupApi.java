// Backend stand-in: pickup orders and waybills (SRM), sites and delivery ranges, customer pickup codes, extra-weight scan records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.app;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.SrmApi.FAILED;
import static stubserver.SrmApi.SRM;
import static stubserver.SrmApi.body;
import static stubserver.SrmApi.srm;
import static stubserver.SrmApi.srmOk;
import static stubserver.Store.isEmpty;
import static stubserver.Store.text;

/**
 * SRM pickup orders are the list "srmOrders" (BlHandle "0" untreated, "1" picked up, "2" refused,
 * SiteCode the site that picks them up); created waybills the list "waybills" ("billCode" plus the
 * create request's fields); sites the list "srmSites", each serving the regions of its "regions"
 * (an address is in range when it names one); customer pickup codes the table "customerPickups"
 * (bill code -> code); extra weights the list "scanRecords".
 */
public final class PickupApi {


    private final Store store;

    private PickupApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PickupApi api = new PickupApi(store);
        server.route(SRM + "SrmOrder/getSrmOrderPage", api::orderPage);
        server.route(SRM + "SrmOrder/getSrmOrderDetail", api::orderDetail);
        server.route(SRM + "SrmOrder/rejectionOrder", api::reject);
        server.route(SRM + "SrmOrder/addOrder2BillPDA", r -> api.addWaybill(r, true));
        server.route(SRM + "SrmDeliveryBill/addDeliveryBill", r -> api.addWaybill(r, false));
        server.route(SRM + "base/SiteQuery/Query", api::sites);
        server.route(APP + "site/deliveryrange", api::deliveryRange);
        server.route(APP + "proxy/customer_check", api::customerCheck);
        server.route(APP + "proxy/resend_vcode", api::resendCode);
        server.route(APP + "receive/scan_record", api::scanRecord);
    }

    /** Test hook: adds count untreated orders for that site, numbered from OrderId 9001 on. */
    public static void addOrders(StubServer server, String siteCode, int count) {
        server.inStore(store -> {
            for (int i = 0; i < count; i++) {
                JsonObject o = new JsonObject();
                long id = store.nextId("srmOrders", "OrderId");
                o.addProperty("OrderId", Math.max(id, 9001));
                o.addProperty("OrderNo", "DD" + Math.max(id, 9001));
                o.addProperty("BlHandle", "0");
                o.addProperty("SiteCode", siteCode);
                o.addProperty("SenderName", "寄件人" + i);
                o.addProperty("CreateTime", "2026-12-02 10:00:00");
                store.list("srmOrders").add(o);
            }
            return null;
        });
    }

    /** Test hook: a copy of the order with that number, or null. */
    public static JsonObject order(StubServer server, String orderNo) {
        return server.inStore(store -> store.findCopy("srmOrders", "OrderNo", orderNo));
    }

    /** Test hook: a copy of the waybill with that code, or null. */
    public static JsonObject waybill(StubServer server, String billCode) {
        return server.inStore(store -> store.findCopy("waybills", "billCode", billCode));
    }

    /** Test hook: the scan records received. */
    public static JsonArray scanRecords(StubServer server) {
        return server.inStore(store -> store.list("scanRecords").deepCopy());
    }

    /** {PageSize, PageIndex (from 0), BlHandle, ScanSiteCode}: that page of the site's orders in that state. */
    private StubServer.Reply orderPage(Request r) {
        JsonObject q = body(r);
        int size = Integer.parseInt(text(q, "PageSize"));
        int index = Integer.parseInt(text(q, "PageIndex"));
        JsonArray matching = new JsonArray();
        for (JsonElement e : store.list("srmOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "BlHandle").equals(text(q, "BlHandle")) && text(o, "SiteCode").equals(text(q, "ScanSiteCode"))) {
                matching.add(o);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = index * size; i < Math.min(matching.size(), (index + 1) * size); i++) {
            page.add(matching.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("PageSize", size);
        data.addProperty("PageIndex", index);
        data.addProperty("TotalCount", matching.size());
        data.addProperty("PageCount", (matching.size() + size - 1) / size);
        data.add("ResultList", page);
        return srmOk(data);
    }

    /** {Id}: the order with that OrderId. */
    private StubServer.Reply orderDetail(Request r) {
        JsonObject o = store.find("srmOrders", "OrderId", text(body(r), "Id"));
        return o == null ? srm(FAILED, "订单不存在", JsonNull.INSTANCE) : srmOk(o.deepCopy());
    }

    /** {OrderId, Refusereason, Remark, ...}: an untreated order becomes refused ("2") with that reason. */
    private StubServer.Reply reject(Request r) {
        JsonObject q = body(r);
        JsonObject o = store.find("srmOrders", "OrderId", text(q, "OrderId"));
        if (o == null || !"0".equals(text(o, "BlHandle"))) {
            return srm(FAILED, o == null ? "订单不存在" : "订单已处理", JsonNull.INSTANCE);
        }
        if (isEmpty(text(q, "Refusereason"))) {
            return srm(FAILED, "拒收原因不能为空", JsonNull.INSTANCE);
        }
        o.addProperty("BlHandle", "2");
        o.addProperty("RefuseReason", text(q, "Refusereason"));
        o.addProperty("RefuseDesc", text(q, "Remark"));
        return srmOk(JsonNull.INSTANCE);
    }

    /**
     * The create request (BillCode, DestinationCode, Piece, ..., and OrderId when from an order):
     * Data is [{Code "success"/"failure", Msg, BusinessNo = the bill code}]. The bill becomes a
     * waybill; its order, if any, is picked up ("1") with that BillNo.
     */
    private StubServer.Reply addWaybill(Request r, boolean fromOrder) {
        JsonObject q = body(r);
        String billCode = text(q, "BillCode");
        JsonObject order = fromOrder ? store.find("srmOrders", "OrderId", text(q, "OrderId")) : null;
        String refused = null;
        if (fromOrder && (order == null || !"0".equals(text(order, "BlHandle")))) {
            refused = order == null ? "订单不存在" : "订单已处理";
        } else if (isEmpty(billCode) || store.find("waybills", "billCode", billCode) != null) {
            refused = "运单号" + billCode + "已存在";
        } else if (store.find("srmSites", "siteCode", text(q, "DestinationCode")) == null) {
            refused = "目的站点不存在";
        }
        JsonObject info = new JsonObject();
        info.addProperty("Code", refused == null ? "success" : "failure");
        info.addProperty("Msg", refused == null ? "提货成功" : refused);
        info.add("Data", JsonNull.INSTANCE);
        info.addProperty("BusinessNo", refused == null ? billCode : "");
        if (refused == null) {
            JsonObject bill = q.deepCopy();
            bill.addProperty("billCode", billCode);
            store.list("waybills").add(bill);
            if (order != null) {
                order.addProperty("BlHandle", "1");
                order.addProperty("BillNo", billCode);
            }
        }
        JsonArray data = new JsonArray();
        data.add(info);
        return srmOk(data);
    }

    /** {Name, Code, ...}: the sites whose name / code contain the given ones (all when empty). */
    private StubServer.Reply sites(Request r) {
        JsonObject q = body(r);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("srmSites")) {
            JsonObject s = e.getAsJsonObject();
            if (String.valueOf(text(s, "siteNameShort")).contains(String.valueOf(text(q, "Name")))
                    && String.valueOf(text(s, "siteCode")).contains(String.valueOf(text(q, "Code")))) {
                JsonObject site = new JsonObject();
                site.addProperty("siteCode", text(s, "siteCode"));
                site.addProperty("siteNameShort", text(s, "siteNameShort"));
                data.add(site);
            }
        }
        return srmOk(data);
    }

    /**
     * params [{orderid, address}]: for each, {orderid: the serving site as JSON text}. An address
     * no site serves: code L with the reason.
     */
    private StubServer.Reply deliveryRange(Request r) {
        JsonArray asked = new JsonParser().parse(r.fields.get("params")).getAsJsonArray();
        JsonArray info = new JsonArray();
        for (JsonElement e : asked) {
            String address = String.valueOf(text(e.getAsJsonObject(), "address"));
            JsonObject site = servingSite(address);
            if (site == null) {
                return app("L0001", "该地址不在派送范围内,请联系客服确认", new JsonArray());
            }
            JsonObject entity = site.deepCopy();
            entity.remove("regions");
            entity.addProperty("resultMsg", "该地址在派送范围内,由" + text(site, "siteName") + "派送");
            JsonObject one = new JsonObject();
            one.addProperty(text(e.getAsJsonObject(), "orderid"), entity.toString());
            info.add(one);
        }
        return app(StubServer.SUCCESS, "查询成功", info);
    }

    private JsonObject servingSite(String address) {
        for (JsonElement e : store.list("srmSites")) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("regions")) {
                for (JsonElement region : s.getAsJsonArray("regions")) {
                    if (address.contains(region.getAsString())) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /** params {user, content: "[{billCode, verifyCode}]"}: S when the code is the bill's (it is then used up), else L with [{billCode: problem}]. */
    private StubServer.Reply customerCheck(Request r) {
        JsonObject table = store.table("customerPickups");
        JsonArray problems = new JsonArray();
        JsonArray content = new JsonParser().parse(r.param("content")).getAsJsonArray();
        for (JsonElement e : content) {
            String bill = text(e.getAsJsonObject(), "billCode");
            String code = text(table, bill);
            if (code == null || !code.equals(text(e.getAsJsonObject(), "verifyCode"))) {
                JsonObject problem = new JsonObject();
                problem.addProperty(bill, code == null ? "没有待取的包裹" : "取件码错误");
                problems.add(problem);
            }
        }
        if (problems.size() > 0) {
            return app("L0001", "校验失败", problems);
        }
        for (JsonElement e : content) {
            table.remove(text(e.getAsJsonObject(), "billCode"));
        }
        return ok("校验成功");
    }

    /** params {billCode}: S when the bill has a pickup code waiting (sent again), else L. */
    private StubServer.Reply resendCode(Request r) {
        return text(store.table("customerPickups"), r.param("billCode")) == null
                ? fail("L0001", "没有待取的包裹") : ok("取件码已重发");
    }

    /** params {transferCode, weight, idwaiterId, ...}: kept when the weight is a positive number. */
    private StubServer.Reply scanRecord(Request r) {
        JsonObject q = r.params();
        String weight = text(q, "weight");
        if (isEmpty(text(q, "transferCode")) || weight == null || !weight.matches("\\d+(\\.\\d+)?") || Double.parseDouble(weight) <= 0) {
            return fail("E0001", "单号或重量有误");
        }
        store.list("scanRecords").add(q);
        return ok("提交成功");
    }
}
