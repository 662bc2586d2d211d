// Backend stand-in: the SRM API's shared parts (its envelope and the dictionary service).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * The SRM API takes a raw JSON body and answers {"StatusCode","ErrorMessage","Data","ExptMsgDetail"}; success is the
 * one code {@link #SUCCESS}. Its dictionaries are the table "srmDictionary" (type alias -> rows of
 * ValueCode / ValueName); each area that reads a dictionary seeds its own types there.
 */
final class SrmApi {

    /** Path prefix of the SRM API: ApiUrls' non-debug address. */
    static final String SRM = "/srm-api/";
    /** Path prefix of the SRM scan service. */
    static final String SRM_SCAN = "/srm-scan/";
    static final String SUCCESS = "Sx001-00001-000000";
    static final String FAILED = "Sx001-00001-000001";

    private final Store store;

    private SrmApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        SrmApi api = new SrmApi(store);
        server.route(SRM + "dictionaryType/getdictionaryType", api::dictionary);
    }

    /** The raw JSON body of an SRM request. */
    static JsonObject body(Request r) {
        return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static StubServer.Reply srm(String statusCode, String errorMessage, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", statusCode);
        o.addProperty("ErrorMessage", errorMessage);
        o.add("Data", data);
        o.addProperty("ExptMsgDetail", "");
        return StubServer.Reply.json(200, o);
    }

    static StubServer.Reply srmOk(JsonElement data) {
        return srm(SUCCESS, "", data);
    }

    /** body {TypeAliasList: [...]}: Data holds each asked type with its rows (an unknown type: no rows). */
    private StubServer.Reply dictionary(Request r) {
        JsonObject data = new JsonObject();
        JsonObject dictionary = store.table("srmDictionary");
        for (JsonElement alias : body(r).getAsJsonArray("TypeAliasList")) {
            JsonElement rows = dictionary.get(alias.getAsString());
            data.add(alias.getAsString(), rows == null ? new JsonArray() : rows.deepCopy());
        }
        return srmOk(data);
    }
}
