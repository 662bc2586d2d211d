// Backend stand-in: the app gateway's agent earnings (the monthly list with each month's bills).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.app;
import static stubserver.StubServer.fail;
import static stubserver.Store.text;

/**
 * "agentEarnings": one record a month per agent (agentCode, earningsDate "yyyy-MM", totalCost,
 * isPayment 0 settled / 1 to settle / 2 this month, billCodeList). totalCount is the number of bills.
 */
public final class ProfitApi {

    private final Store store;

    private ProfitApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        ProfitApi api = new ProfitApi(store);
        server.route(APP + "proxy/my_gains", api::myGains);
    }

    /** params {agentCode}: the agent's months, oldest first. */
    private StubServer.Reply myGains(Request r) {
        String agentCode = r.param("agentCode");
        if (store.find("agents", "agentcode", agentCode) == null) {
            return fail("E1001", "代收点不存在");
        }
        List<JsonObject> months = new ArrayList<>();
        for (JsonElement e : store.list("agentEarnings")) {
            JsonObject m = e.getAsJsonObject();
            if (agentCode.equals(text(m, "agentCode"))) {
                JsonObject row = m.deepCopy();
                row.addProperty("totalCount", String.valueOf(m.getAsJsonArray("billCodeList").size()));
                months.add(row);
            }
        }
        months.sort((a, b) -> text(a, "earningsDate").compareTo(text(b, "earningsDate")));
        JsonArray info = new JsonArray();
        months.forEach(info::add);
        return app(StubServer.SUCCESS, "查询成功", info);
    }

    // ---------------------------------------------------------------- test hooks

    /** Drops the agent's earnings (an agent with none yet). */
    public static void clear(StubServer server, String agentCode) {
        server.inStore(s -> {
            JsonArray all = s.list("agentEarnings");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (agentCode.equals(text(all.get(i).getAsJsonObject(), "agentCode"))) {
                    all.remove(i);
                }
            }
            return null;
        });
    }
}
