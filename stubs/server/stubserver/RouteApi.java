// Backend stand-in: the routing backend (the day's dispatch route, terminal addresses, address labels) and the courier's position upload.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.text;

/**
 * "routeWaybills": the couriers' waybills of the day (empCode, billCode, acceptAddress, acceptMan,
 * acceptMobile, latitude, longitude; 0 or none = not located). "routeStops": stops a courier passes
 * every day (empCode, address, latitude, longitude). "terminalAddresses" and "routeLabels" per
 * worker; "routeGeocodes": district ("省市区") -> coordinates; "courierPositions": waiter id -> the
 * last position uploaded. Signed bills are the list "signs".
 */
public final class RouteApi {

    /** Path prefix of the routing backend: ApiUrls' non-debug routing address. */
    static final String ROUTING = "/gateway/routing/";

    private final Store store;

    private RouteApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        RouteApi api = new RouteApi(store);
        server.route(ROUTING + "vrp", api::vrp);
        server.route(ROUTING + "terminal_address/list", api::terminalAddresses);
        server.route(ROUTING + "terminal_address", api::saveTerminalAddress);
        server.route(ROUTING + "terminal_address/del", api::deleteTerminalAddress);
        server.route(ROUTING + "label/get", api::labels);
        server.route(StubServer.APP + "waiter/location", api::uploadPosition);
    }

    /**
     * Raw body {empCode, exBillCodes, latitude, longitude}. The route starts at the courier, visits
     * the stops nearest-next (the courier's daily stops and each address of a located waybill) and
     * ends at the default terminal address (else back at the start). Bills in exBillCodes and bills
     * without coordinates are the exceptions; signed bills are left out.
     */
    private StubServer.Reply vrp(Request r) {
        JsonObject body = SrmApi.body(r);
        String empCode = text(body, "empCode");
        if (empCode == null || store.find("waiters", "account", empCode) == null) {
            return SrmApi.srm("Ex001-00001-000001", "无此派件员", JsonNull.INSTANCE);
        }
        Set<String> excluded = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray("exBillCodes")) {
            excluded.add(e.getAsString());
        }
        Set<String> signed = new HashSet<>();
        for (JsonElement e : store.list("signs")) {
            signed.add(text(e.getAsJsonObject(), "billCode"));
        }
        Map<String, JsonObject> stops = new LinkedHashMap<>();
        for (JsonElement e : store.list("routeStops")) {
            JsonObject stop = e.getAsJsonObject();
            if (empCode.equals(text(stop, "empCode"))) {
                stops.put(text(stop, "address"), point(text(stop, "address"), coordinate(stop, "latitude"), coordinate(stop, "longitude")));
            }
        }
        JsonArray exceptions = new JsonArray();
        for (JsonElement e : store.list("routeWaybills")) {
            JsonObject bill = e.getAsJsonObject().deepCopy();
            String billCode = text(bill, "billCode");
            if (!empCode.equals(text(bill, "empCode")) || signed.contains(billCode)) {
                continue;
            }
            bill.remove("empCode");
            bill.addProperty("latitude", coordinate(bill, "latitude"));
            bill.addProperty("longitude", coordinate(bill, "longitude"));
            if (excluded.contains(billCode) || coordinate(bill, "latitude") == 0 || coordinate(bill, "longitude") == 0) {
                exceptions.add(bill);
                continue;
            }
            String address = text(bill, "acceptAddress");
            if (!stops.containsKey(address)) {
                stops.put(address, point(address, coordinate(bill, "latitude"), coordinate(bill, "longitude")));
            }
            stops.get(address).getAsJsonArray("dispatchRouteModelList").add(bill);
        }
        double lat = coordinate(body, "latitude"), lng = coordinate(body, "longitude");
        JsonArray points = new JsonArray();
        points.add(point(null, lat, lng));
        List<JsonObject> left = new ArrayList<>(stops.values());
        while (!left.isEmpty()) {
            JsonObject nearest = left.get(0);
            for (JsonObject stop : left) {
                if (distance(lat, lng, stop) < distance(lat, lng, nearest)) {
                    nearest = stop;
                }
            }
            left.remove(nearest);
            nearest.addProperty("id", String.valueOf(points.size()));
            points.add(nearest);
            lat = coordinate(nearest, "latitude");
            lng = coordinate(nearest, "longitude");
        }
        points.add(end(empCode, points.get(0).getAsJsonObject()));
        JsonObject model = new JsonObject();
        model.add("dispatchClusterPointModel", points);
        JsonArray models = new JsonArray();
        models.add(model);
        JsonObject data = new JsonObject();
        data.add("dispatchModels", models);
        data.add("exDispatchModels", exceptions);
        return SrmApi.srmOk(data);
    }

    /** The worker's default terminal address at its district's coordinates; else the start again. */
    private JsonObject end(String worker, JsonObject start) {
        for (JsonElement e : store.list("terminalAddresses")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject at = store.table("routeGeocodes").getAsJsonObject(text(a, "province") + text(a, "city") + text(a, "area"));
            if (worker.equals(text(a, "workerCode")) && "1".equals(text(a, "isdefault")) && at != null) {
                return point(text(a, "province") + text(a, "city") + text(a, "area") + text(a, "detailAddress"),
                        coordinate(at, "latitude"), coordinate(at, "longitude"));
            }
        }
        return point(null, coordinate(start, "latitude"), coordinate(start, "longitude"));
    }

    /** params {workerCode}: the worker's terminal addresses. */
    private StubServer.Reply terminalAddresses(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("terminalAddresses")) {
            if (r.param("workerCode") != null && r.param("workerCode").trim().equals(text(e.getAsJsonObject(), "workerCode"))) {
                list.add(e.deepCopy());
            }
        }
        return SrmApi.srmOk(list);
    }

    /**
     * params: a terminal address. With a terminalAddressId it replaces that one, else it is added
     * under a new id; a default one makes the worker's others non-default. Data: the saved address.
     */
    private StubServer.Reply saveTerminalAddress(Request r) {
        JsonObject address = r.params();
        String worker = text(address, "workerCode");
        if (worker == null || text(address, "province") == null || text(address, "detailAddress") == null) {
            return SrmApi.srm("Ex001-00001-000002", "请填写完整地址", JsonNull.INSTANCE);
        }
        String id = text(address, "terminalAddressId");
        JsonObject old = store.find("terminalAddresses", "terminalAddressId", id);
        if (id != null && old == null) {
            return SrmApi.srm("Ex001-00001-000003", "终点站不存在", JsonNull.INSTANCE);
        }
        if (old == null) {
            address.addProperty("terminalAddressId", store.nextId("terminalAddresses", "terminalAddressId"));
        } else {
            store.list("terminalAddresses").remove(old);
        }
        if ("1".equals(text(address, "isdefault"))) {
            for (JsonElement e : store.list("terminalAddresses")) {
                if (worker.equals(text(e.getAsJsonObject(), "workerCode"))) {
                    e.getAsJsonObject().addProperty("isdefault", 0);
                }
            }
        }
        store.list("terminalAddresses").add(address);
        return SrmApi.srmOk(address);
    }

    /** params {terminalAddressId}. */
    private StubServer.Reply deleteTerminalAddress(Request r) {
        JsonObject old = store.find("terminalAddresses", "terminalAddressId", r.param("terminalAddressId"));
        if (old == null) {
            return SrmApi.srm("Ex001-00001-000003", "终点站不存在", JsonNull.INSTANCE);
        }
        store.list("terminalAddresses").remove(old);
        return SrmApi.srmOk(new JsonArray());
    }

    /** params {worker_code}: the worker's labels not deleted. */
    private StubServer.Reply labels(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("routeLabels")) {
            JsonObject label = e.getAsJsonObject();
            if (r.param("worker_code") != null && r.param("worker_code").trim().equals(text(label, "workerCode")) && !"1".equals(text(label, "isDelete"))) {
                list.add(label.deepCopy());
            }
        }
        return SrmApi.srmOk(list);
    }

    /** Signed form, params {waiterId, latitude, longitude}: keeps the staff member's last position. */
    private StubServer.Reply uploadPosition(Request r) {
        String waiterId = r.param("waiterId");
        if (store.find("waiters", "idwaiterId", waiterId) == null) {
            return StubServer.fail("E1001", "网点人员不存在");
        }
        JsonObject position = new JsonObject();
        position.addProperty("latitude", Double.parseDouble(r.param("latitude")));
        position.addProperty("longitude", Double.parseDouble(r.param("longitude")));
        store.table("courierPositions").add(waiterId, position);
        return StubServer.ok("上传成功");
    }

    /** The last position uploaded for that waiter id, or null (test hook). */
    public static JsonObject position(StubServer server, String waiterId) {
        return server.inStore(store -> {
            JsonObject p = store.table("courierPositions").getAsJsonObject(waiterId);
            return p == null ? null : p.deepCopy();
        });
    }

    private static JsonObject point(String address, double latitude, double longitude) {
        JsonObject point = new JsonObject();
        point.addProperty("latitude", latitude);
        point.addProperty("longitude", longitude);
        point.addProperty("address", address);
        point.add("dispatchRouteModelList", new JsonArray());
        return point;
    }

    private static double coordinate(JsonObject o, String key) {
        String v = text(o, key);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Squared degrees with longitude shrunk by the latitude: enough to find the nearest stop. */
    private static double distance(double lat, double lng, JsonObject stop) {
        double dLat = coordinate(stop, "latitude") - lat;
        double dLng = (coordinate(stop, "longitude") - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
