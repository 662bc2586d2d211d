// Backend stand-in: signing for waybills (SRM bill check, sign photos, sign records) and the courier's sign-in at a collection point or store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.FILES;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.isEmpty;
import static stubserver.Store.text;

/**
 * "signBills": bills with amounts due (billCode, DPayMent, ReturnCount, GoodsPayment, PaymentType)
 * or refused ones (billCode, refusal). "signs": signed bills (billCode and the saved record).
 * "signPhotos": uploaded sign photos. "signInPoints": collection points (empCode of the courier who
 * signs in there), "signInStores": stores, both with coordinates; "signIns": sign-in records.
 */
public final class SignApi {

    static final String FAILED = "Ex001-00001-000001";
    /** Stores within this distance (km) of the courier are listed, and only there can he sign in. */
    static final double STORE_RADIUS_KM = 3;

    private final Store store;

    private SignApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        SignApi api = new SignApi(store);
        server.route(SrmApi.SRM + "verifySignBillCode/validSignBillCode", api::checkBill);
        server.route(SrmApi.SRM_SCAN + "SrmSign/upload", api::uploadPhotos);
        server.route(SrmApi.SRM_SCAN + "SrmSign/saveSign", api::saveSign);
        server.route(APP + "punchsign/sign_in_agents", api::points);
        server.route(APP + "punchsign/sign_in_stores", api::stores);
        server.route(APP + "punchsign/sign_in", api::signIn);
    }

    /** Test hook: copies of the sign records of that bill. */
    public static List<JsonObject> signs(StubServer server, String billCode) {
        return server.inStore(s -> records(s.list("signs"), "billCode", billCode));
    }

    /** Test hook: copies of the sign-in records of that courier. */
    public static List<JsonObject> signIns(StubServer server, String jobNo) {
        return server.inStore(s -> records(s.list("signIns"), "jobNo", jobNo));
    }

    private static List<JsonObject> records(JsonArray list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            if (value.equals(text(e.getAsJsonObject(), key))) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    /** Why the bill cannot be signed, or null. */
    private String refusal(String billCode) {
        if (store.find("signs", "billCode", billCode) != null) {
            return "该运单已签收";
        }
        return text(store.find("signBills", "billCode", billCode), "refusal");
    }

    /** Body {BillCode, ScanSiteCode, ScanSite, ScanUserCode, ScanUser, ScanTime}: may it be signed, and what is due. */
    private StubServer.Reply checkBill(Request r) {
        String billCode = text(SrmApi.body(r), "BillCode");
        if (billCode == null || billCode.isEmpty()) {
            return SrmApi.srm(FAILED, "运单号不能为空", JsonNull.INSTANCE);
        }
        JsonObject bill = store.find("signBills", "billCode", billCode);
        String refusal = refusal(billCode);
        JsonObject data = new JsonObject();
        data.addProperty("BillCode", billCode);
        data.addProperty("IsAllow", refusal == null ? "1" : "0");
        data.addProperty("Message", refusal == null ? "" : refusal);
        for (String key : new String[]{"DPayMent", "ReturnCount", "GoodsPayment", "PaymentType"}) {
            String value = text(bill, key);
            data.addProperty(key, value == null ? "" : value);
        }
        return SrmApi.srmOk(data);
    }

    /** Multipart, one part "file" per photo: Data lists the URL of each, in order. */
    private StubServer.Reply uploadPhotos(Request r) {
        JsonArray urls = new JsonArray();
        for (Request.Part part : r.files.getOrDefault("file", new ArrayList<>())) {
            byte[] photo = part.data;
            if (photo.length == 0) {
                continue;
            }
            long id = store.nextId("signPhotos", "photoId");
            String fdid = "SRM/sign/" + id + ".jpg";
            JsonObject record = new JsonObject();
            record.addProperty("photoId", id);
            record.addProperty("fdid", fdid);
            record.addProperty("size", photo.length);
            store.list("signPhotos").add(record);
            store.putFile(fdid, photo);
            urls.add(r.base + FILES + fdid);
        }
        return urls.size() == 0 ? SrmApi.srm(FAILED, "上传图片为空", urls) : SrmApi.srmOk(urls);
    }

    /**
     * Body: SignType "01" (SignMan) or "02" (ErrorType = ValueCode of the exception_info
     * dictionary, ErrorTypeName, ErrorRemark), BillCode, UrlPic (comma list of uploaded photos)
     * and the scan fields. The record joins "signs" under "billCode".
     */
    private StubServer.Reply saveSign(Request r) {
        JsonObject body = SrmApi.body(r);
        String billCode = text(body, "BillCode");
        if (billCode == null || billCode.isEmpty()) {
            return SrmApi.srm(FAILED, "运单号不能为空", JsonNull.INSTANCE);
        }
        String refusal = refusal(billCode);
        if (refusal != null) {
            return SrmApi.srm(FAILED, refusal, JsonNull.INSTANCE);
        }
        String urls = text(body, "UrlPic");
        if ("01".equals(text(body, "SignType"))) {
            if (isEmpty(text(body, "SignMan"))) {
                return SrmApi.srm(FAILED, "签收人为空", JsonNull.INSTANCE);
            }
        } else if ("02".equals(text(body, "SignType"))) {
            JsonObject type = null;
            for (JsonElement e : store.table("srmDictionary").getAsJsonArray("exception_info")) {
                if (e.getAsJsonObject().get("ValueCode").getAsString().equals(text(body, "ErrorType"))) {
                    type = e.getAsJsonObject();
                }
            }
            if (type == null || !text(type, "ValueName").equals(text(body, "ErrorTypeName"))) {
                return SrmApi.srm(FAILED, "异常类型错误", JsonNull.INSTANCE);
            }
            if (isEmpty(urls)) {
                return SrmApi.srm(FAILED, "异常签收须有图片", JsonNull.INSTANCE);
            }
        } else {
            return SrmApi.srm(FAILED, "签收类型错误", JsonNull.INSTANCE);
        }
        if (!isEmpty(urls)) {
            for (String url : urls.split(",")) {
                int at = url.indexOf(FILES);
                if (at < 0 || store.file(url.substring(at + FILES.length())) == null) {
                    return SrmApi.srm(FAILED, "图片不存在", JsonNull.INSTANCE);
                }
            }
        }
        JsonObject record = body.deepCopy();
        record.addProperty("billCode", billCode);
        store.list("signs").add(record);
        return SrmApi.srmOk(JsonNull.INSTANCE);
    }

    /** params {jobNo}: the collection points that courier signs in at. */
    private StubServer.Reply points(Request r) {
        JsonArray points = new JsonArray();
        for (JsonElement e : store.list("signInPoints")) {
            if (e.getAsJsonObject().get("empCode").getAsString().equals(r.param("jobNo"))) {
                points.add(e);
            }
        }
        return StubServer.app(StubServer.SUCCESS, "查询成功", points);
    }

    /** params {latitude, longitude}: the stores within the radius, nearest first, with "distance" in km. */
    private StubServer.Reply stores(Request r) {
        double[] at = position(r.params());
        if (at == null) {
            return fail("E0001", "定位信息为空");
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : store.list("signInStores")) {
            JsonObject shop = e.getAsJsonObject().deepCopy();
            double km = distanceKm(at, shop);
            if (km <= STORE_RADIUS_KM) {
                shop.addProperty("distance", String.format(Locale.ROOT, "%.2f", km));
                near.add(shop);
            }
        }
        near.sort((a, b) -> Double.compare(Double.parseDouble(text(a, "distance")), Double.parseDouble(text(b, "distance"))));
        JsonArray list = new JsonArray();
        near.forEach(list::add);
        return StubServer.app(StubServer.SUCCESS, "查询成功", list);
    }

    /**
     * params {jobNo, jobName, agentCode, agentName, address, telDate, locAddress, imgPath, remark,
     * latitude, longitude, typeStatus (0 point, 1 store)}: joins "signIns". A store sign-in needs the
     * fix within the radius of the store.
     */
    private StubServer.Reply signIn(Request r) {
        JsonObject params = r.params();
        if (store.find("waiters", "account", text(params, "jobNo")) == null) {
            return fail("E1001", "派件员不存在");
        }
        double[] at = position(params);
        if (at == null) {
            return fail("E0001", "定位信息为空");
        }
        if (isEmpty(text(params, "imgPath"))) {
            return fail("E0001", "签到图片为空");
        }
        boolean atStore = "1".equals(text(params, "typeStatus"));
        JsonObject place = atStore ? store.find("signInStores", "storeCode", text(params, "agentCode"))
                : store.find("signInPoints", "agentCode", text(params, "agentCode"));
        if (place == null) {
            return fail("E1001", atStore ? "门店不存在" : "代收点不存在");
        }
        if (atStore && distanceKm(at, place) > STORE_RADIUS_KM) {
            return fail("E1002", "不在门店附近,不能签到");
        }
        JsonObject record = params.deepCopy();
        store.list("signIns").add(record);
        return ok("签到成功");
    }

    /** The request's latitude and longitude, or null when either is missing or not a number. */
    private static double[] position(JsonObject params) {
        try {
            return new double[]{Double.parseDouble(text(params, "latitude")), Double.parseDouble(text(params, "longitude"))};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance from the position to the record's latitude/longitude. */
    private static double distanceKm(double[] at, JsonObject place) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(place.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(place.get("longitude").getAsDouble() - at[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
