// Backend stand-in: the app gateway's asset endpoints (look-up by main code, stock-in, scan history).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/**
 * Assets are the list "assets" (AssetEntity fields). A stock-in sets "approveStatus" "2" (审核中)
 * with the scan person, time and photos; approval makes it "1", a rejection "3". Without a status
 * the asset was never stocked in.
 */
public final class AssetApi {

    private final Store store;

    private AssetApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AssetApi api = new AssetApi(store);
        server.route(APP + "assets/get_by_main_code", api::byMainCode);
        server.route(APP + "assets/add", api::add);
        server.route(APP + "assets/history", api::history);
    }

    /** Test hook: the approver rejects the asset's stock-in. */
    public static void reject(StubServer server, String mainCode) {
        server.inStore(store -> {
            store.find("assets", "mainCode", mainCode).addProperty("approveStatus", "3");
            return null;
        });
    }

    /** body {mainCode, status}: "1" looks any asset up; "0" (for a stock-in) refuses one stocked in and not rejected. */
    private StubServer.Reply byMainCode(Request r) {
        JsonObject body = r.params();
        JsonObject asset = store.find("assets", "mainCode", text(body, "mainCode"));
        if (asset == null) {
            return ok("查询成功");
        }
        String approve = text(asset, "approveStatus");
        if ("0".equals(text(body, "status")) && approve != null && !"3".equals(approve)) {
            return fail("E3001", "1".equals(approve) ? "该资产已入库" : "该资产正在审核中");
        }
        return ok("查询成功", asset.deepCopy());
    }

    /** body {list: [mainCode], scanPersonCode, scanTime, pics: [file ids]}: each asset goes pending approval. */
    private StubServer.Reply add(Request r) {
        JsonObject body = r.params();
        JsonArray codes = body.getAsJsonArray("list");
        if (codes == null || codes.size() == 0 || body.getAsJsonArray("pics") == null || body.getAsJsonArray("pics").size() == 0) {
            return fail("E0001", "请补全入库信息");
        }
        for (JsonElement code : codes) {
            if (store.find("assets", "mainCode", code.getAsString()) == null) {
                return fail("E3002", "资产不存在：" + code.getAsString());
            }
        }
        for (JsonElement code : codes) {
            JsonObject asset = store.find("assets", "mainCode", code.getAsString());
            asset.addProperty("approveStatus", "2");
            asset.add("scanPersonCode", body.get("scanPersonCode"));
            asset.add("scanTime", body.get("scanTime"));
            asset.add("pics", body.get("pics"));
        }
        return ok("提交成功");
    }

    /**
     * body {approveStatus "1"/"2"/"3" (anything else: all), startDate, endDate (yyyy-MM-dd), PageSize, PageIndex (from 0)}:
     * the assets stocked in between those days.
     */
    private StubServer.Reply history(Request r) {
        JsonObject body = r.params();
        String status = text(body, "approveStatus");
        boolean all = !"1".equals(status) && !"2".equals(status) && !"3".equals(status);
        String start = text(body, "startDate");
        String end = text(body, "endDate");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("assets")) {
            JsonObject asset = e.getAsJsonObject();
            String approve = text(asset, "approveStatus");
            String day = text(asset, "scanTime") == null ? null : text(asset, "scanTime").substring(0, 10);
            if (approve != null && (all || status.equals(approve))
                    && (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || day.compareTo(end) <= 0)) {
                found.add(asset.deepCopy());
            }
        }
        int size = body.get("PageSize").getAsInt();
        int from = body.get("PageIndex").getAsInt() * size;
        return ok("查询成功", Store.page(found, from, size));
    }
}
