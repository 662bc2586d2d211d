// Backend stand-in: the SRM API's piece labels of a waybill (PrintSubBillInfo), read from the waybills it holds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.SrmApi.FAILED;
import static stubserver.SrmApi.SRM;
import static stubserver.SrmApi.body;
import static stubserver.SrmApi.srm;
import static stubserver.SrmApi.srmOk;
import static stubserver.Store.text;

/**
 * A waybill of the list "waybills" (fields of the create request) gives one label per piece
 * ("Piece"): SubBillList "billCode-1" .. "billCode-N"; the site, time and dictionary names come
 * from its create request, the cities from the regions of its two sites ("srmSites"), and
 * BlCityWide is 1 when they are the same city.
 */
public final class LabelApi {

    /** A region is province, city, district: the city is the next part ending in 市 after the province. */
    private static final Pattern CITY = Pattern.compile("^.*?(?:省|自治区|市)(.+?市)");

    private final Store store;

    private LabelApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        LabelApi api = new LabelApi(store);
        server.route(SRM + "PrintSubBillInfo/getPrintSubBillInfo2Wbms", api::labels);
    }

    /** Test hook: a waybill as YDSubmitActivity's create request leaves it (e.g. BillCode, Piece, OpSite). */
    public static void addWaybill(StubServer server, JsonObject createRequest) {
        server.inStore(store -> {
            JsonObject bill = createRequest.deepCopy();
            bill.addProperty("billCode", text(createRequest, "BillCode"));
            store.list("waybills").add(bill);
            return null;
        });
    }

    /** body {BillCode, ScanSiteCode, ...}: Data is [the PrintBill of that waybill]. */
    private StubServer.Reply labels(Request r) {
        String billCode = text(body(r), "BillCode");
        JsonObject bill = store.find("waybills", "billCode", billCode);
        if (bill == null) {
            return srm(FAILED, "运单" + billCode + "不存在", JsonNull.INSTANCE);
        }
        int pieces = Integer.parseInt(text(bill, "Piece"));
        JsonObject label = new JsonObject();
        label.addProperty("BillCode", billCode);
        label.addProperty("SendDate", text(bill, "OpTime"));
        label.addProperty("PieceNumber", pieces);
        label.addProperty("SendSite", text(bill, "OpSite"));
        label.addProperty("DestinationSite", text(bill, "Destination"));
        label.addProperty("ProductTimeName", valueName("product_effect", text(bill, "ProductAging")));
        label.addProperty("DispatchTypeName", valueName("service_way", text(bill, "ServiceMode")));
        label.addProperty("PaymentTypeName", valueName("pay_way", text(bill, "PaymentMode")));
        String sendCity = city(text(bill, "OpSite"));
        String destinationCity = city(text(bill, "Destination"));
        label.addProperty("SendCity", sendCity);
        label.addProperty("DestinationCity", destinationCity);
        label.addProperty("BlCityWide", sendCity != null && sendCity.equals(destinationCity) ? 1 : 0);
        JsonArray subBills = new JsonArray();
        for (int i = 1; i <= pieces; i++) {
            subBills.add(billCode + "-" + i);
        }
        label.add("SubBillList", subBills);
        JsonArray data = new JsonArray();
        data.add(label);
        return srmOk(data);
    }

    /** The city of the named site's first region: "广东省深圳市南山区" and "北京市北京市海淀区" give "深圳市" and "北京市". */
    private String city(String siteName) {
        JsonObject site = store.find("srmSites", "siteNameShort", siteName);
        if (site == null || !site.has("regions")) {
            return null;
        }
        Matcher m = CITY.matcher(site.getAsJsonArray("regions").get(0).getAsString());
        return m.find() ? m.group(1) : null;
    }

    private String valueName(String type, String code) {
        JsonElement rows = store.table("srmDictionary").get(type);
        if (rows != null) {
            for (JsonElement e : rows.getAsJsonArray()) {
                if (String.valueOf(code).equals(text(e.getAsJsonObject(), "ValueCode"))) {
                    return text(e.getAsJsonObject(), "ValueName");
                }
            }
        }
        return null;
    }
}
