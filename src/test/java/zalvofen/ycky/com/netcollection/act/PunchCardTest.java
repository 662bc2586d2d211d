/*
 * Tests clock in and out, with the Geocoder replaced by SignedInTest.DeviceGeocoder so that the
 * location client resolves the address set by fix(). punchScreen signs in, optionally sets a fix,
 * and returns once the screen has shown its first time. Server state is read through
 * server.inStore, and greetings are counted as ClockInDialog instances shown. The order matters:
 * the fix must be set before the activity is built, and a store change must happen before the tap
 * it should affect.
 */
package zalvofen.ycky.com.netcollection.act;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.myview.ClockInDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Clock in / out (PunchCardActivity, home tile 考勤打卡) and this month's punches (PunchCardHistoryActivity). */
@Config(shadows = SignedInTest.DeviceGeocoder.class)
public class PunchCardTest extends SignedInTest {

    /** The screen a signed-in courier opens from the 考勤打卡 tile, once its first fix (if any) has shown. */
    private static PunchCardActivity punchScreen(String account, boolean fix) {
        signIn(account, "123456");
        // Without a fix, the location property and the geocoder answer are left untouched.
        if (fix) {
            fix("31.2304,121.4737", "上海市", "黄浦区", "南京东路", "100号");
        }
        PunchCardActivity punch = Robolectric.buildActivity(PunchCardActivity.class).setup().get();
        // A non-empty tv_time marks the screen's first update.
        waitFor(() -> !text(punch, R.id.tv_time).isEmpty());
        return punch;
    }

    private static long greetings() {
        // getShownDialogs lists every dialog shown so far, including dismissed ones. So the counts
        // 1 and then 2 mean exactly one greeting per punch.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ClockInDialog).count();
    }

    private JsonObject[] punches() {
        // Reads the store's "punches" list as JSON objects in stored order, so index 0 is the
        // first punch.
        return server.inStore(s -> new com.google.gson.Gson().fromJson(s.list("punches"), JsonObject[].class));
    }

    /** Clock in and out at the fix's address; one greeting each, after the server took the punch; both rows in this month's list. */
    @Test
    public void clockInAndOutThenSeeThemInTheMonthsList() {
        PunchCardActivity punch = punchScreen("8001", true);
        // The shown address joins city, district, street and number without spaces.
        assertEquals("上海市黄浦区南京东路100号", text(punch, R.id.tv_result));
        assertEquals("张明 , 您好", text(punch, R.id.tv_waiter_name));

        tap(punch.findViewById(R.id.btn_GoToWork));
        // The stored punch is awaited before the greeting, which shows that the greeting follows
        // the server's reply.
        waitFor(() -> punches().length == 1);
        waitFor(() -> dialogShows("   祝您工作愉快！"));
        assertEquals(1, greetings());
        tap(punch.findViewById(R.id.btn_GoOffWork));
        waitFor(() -> dialogShows("   感谢您的付出！"));
        assertEquals(2, greetings());
        JsonObject clockIn = punches()[0];
        assertEquals("8001", clockIn.get("waiterCode").getAsString());
        // The clock-in is stored with type "1" and the clock-out with type "0".
        assertEquals("1", clockIn.get("type").getAsString());
        assertEquals("0", punches()[1].get("type").getAsString());
        // The latitude is the first part of the fix "31.2304,121.4737".
        assertEquals("31.2304", clockIn.get("latitude").getAsString());
        assertEquals("上海市黄浦区南京东路100号", clockIn.get("attendanceCardAddress").getAsString());

        // Finds the visible 打卡记录 text anywhere in the window and clicks it.
        find(punch.getWindow().getDecorView(), "打卡记录").performClick();
        PunchCardHistoryActivity history = open(punch, PunchCardHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // populateItems lays out the adapter's rows so that getChildAt returns them.
        shadowOf(list).populateItems();
        // The newest punch, the clock-out, is listed first.
        View newest = list.getChildAt(0);
        assertEquals("下班", ((TextView) newest.findViewById(R.id.tv_workState)).getText().toString());
        assertEquals(Color.parseColor("#3392f9"), ((TextView) newest.findViewById(R.id.tv_workState)).getCurrentTextColor());
        TextView onDuty = list.getChildAt(1).findViewById(R.id.tv_workState);
        assertEquals("上班", onDuty.getText().toString());
        assertEquals(Color.parseColor("#19d982"), onDuty.getCurrentTextColor());
        assertEquals(View.GONE, history.findViewById(R.id.layout_null).getVisibility());
    }

    /** No fix: the punch is refused on the phone and nothing is sent; a worker with no punches sees the empty state. */
    @Test
    public void noFixRefusesThePunchAndNoPunchesShowEmpty() {
        // M8002 is an account with no punches and no fix set.
        PunchCardActivity punch = punchScreen("M8002", false);
        assertEquals("定位失败！", text(punch, R.id.tv_result));
        tap(punch.findViewById(R.id.btn_GoToWork));
        assertEquals("打卡失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // No attendance_card request was ever made, so the refusal happened on the phone.
        assertNull(server.lastRequest("attendance_card"));
        assertEquals(0, greetings());

        // Still signed in as M8002, so the month's list comes back empty.
        PunchCardHistoryActivity history = Robolectric.buildActivity(PunchCardHistoryActivity.class).setup().get();
        waitFor(() -> history.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** The server refuses the punch: its reason shows and no greeting. */
    @Test
    public void refusedPunchShowsTheReasonAndNoGreeting() {
        PunchCardActivity punch = punchScreen("8001", true);
        // Removing the first waiter after the screen opened makes the server answer the punch with
        // 员工不存在.
        server.inStore(s -> s.list("waiters").remove(0));
        tap(punch.findViewById(R.id.btn_GoToWork));
        waitForToast("员工不存在");
        assertEquals(0, greetings());
    }
}
