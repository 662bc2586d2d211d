// Backend stand-in: the app gateway's attendance endpoints (clock in / out, this month's punches).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.text;

/** Punches are the list "punches": {waiterCode, waiterName, attendanceCardAddress, longitude, latitude, type, attendanceCardDatetime}. */
final class PunchApi {

    private final Store store;

    private PunchApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        PunchApi api = new PunchApi(store);
        server.route(APP + "punchsign/attendance_card", api::punch);
        server.route(APP + "punchsign/calendar", api::calendar);
    }

    /** params {waiterCode (login account), waiterName, attendanceCardAddress, longitude, latitude, type "1" on / "0" off duty}. */
    private StubServer.Reply punch(Request r) {
        JsonObject punch = r.params();
        if (store.find("waiters", "account", text(punch, "waiterCode")) == null) {
            return fail("E1001", "员工不存在");
        }
        if (text(punch, "longitude") == null || text(punch, "latitude") == null) {
            return fail("E0001", "缺少打卡位置");
        }
        punch.addProperty("attendanceCardDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("punches").add(punch);
        return ok("打卡成功");
    }

    /** params {waiterCode, pageNum (from 1), pageSize}: that worker's punches of this month, newest first. */
    private StubServer.Reply calendar(Request r) {
        String waiter = r.param("waiterCode");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<JsonObject> mine = new ArrayList<>();
        JsonArray all = store.list("punches");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (waiter != null && waiter.equals(text(p, "waiterCode")) && text(p, "attendanceCardDatetime").startsWith(month)) {
                mine.add(p);
            }
        }
        int size = Integer.parseInt(r.param("pageSize"));
        int from = (Integer.parseInt(r.param("pageNum")) - 1) * size;
        return ok("查询成功", Store.page(mine, from, size));
    }
}
