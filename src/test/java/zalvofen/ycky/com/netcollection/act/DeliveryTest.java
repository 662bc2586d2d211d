/*
 * Drives the dispatch-list screens of courier 8001 under Robolectric against the stub server, with
 * the courier's position given by the netcollection.location system property. Every controller
 * built here is kept in opened and torn down after each test. Helpers reach into
 * DeliveryActivity's fragments and build list rows straight from the adapters. Each next screen is
 * built from the intent the previous one started, so every hop is driven by hand. The map tests
 * read the map's private marker and line lists by reflection.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.RouteApi;
import stubserver.Store;
import stubserver.StubServer;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.LabelEditAdapter;
import zalvofen.ycky.com.netcollection.base.LocService;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;
import zalvofen.ycky.com.netcollection.fragment.DelayDeliveryFragment;
import zalvofen.ycky.com.netcollection.fragment.DeliverySendFragment;
import zalvofen.ycky.com.netcollection.util.maputils.MapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 派件清单 (DeliveryActivity) of courier 8001: the dispatch route, the exceptions tab, a stop's
 * waybills, picking stops, the route map, navigation, terminal addresses;
 * the courier's position upload.
 */
public class DeliveryTest extends SignedInTest {

    /**
     * These are the four stop addresses in the order the route lists them; SHOP is the stop with
     * no waybills.
     */
    static final String A = "广东省深圳市南山区科技园南路10号", SHOP = "示例便利店代收点(广东省深圳市南山区学府路5号)",
            B = "广东省深圳市南山区后海大道20号", C = "广东省深圳市福田区深南大道30号";

    /**
     * Controllers to tear down after each test, so no screen from one test stays alive into the
     * next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void courierHere() {
        // This sets the position before any screen reads it; the route request's latitude 22.54
        // comes from here, and tests that clear the property have no fix.
        System.setProperty("netcollection.location", "22.5400,113.9500");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Each controller is paused, stopped and destroyed in that order, as a real teardown
            // runs them.
            c.pause().stop().destroy();
        }
    }

    /** Signs in as courier 8001 and opens 派件清单 (the tile's intent); waits for the first route. */
    ActivityController<DeliveryActivity> delivery() {
        signIn("8001", "123456");
        return reopen();
    }

    /** 派件清单 opened again, e.g. after the app was closed. */
    ActivityController<DeliveryActivity> reopen() {
        ActivityController<DeliveryActivity> c = Robolectric.buildActivity(DeliveryActivity.class).setup();
        opened.add(c);
        // The route reply arrives after setup, so the controller is returned only once the stop
        // list has rows.
        waitFor(() -> !stopList(c.get()).isEmpty());
        return c;
    }

    <T extends Activity> T show(Activity from, Class<T> screen) {
        // The intent is the one `from` started, so the new screen gets the same extras it would
        // get on a device.
        ActivityController<T> c = Robolectric.buildActivity(screen, started(from, screen)).setup();
        opened.add(c);
        return c.get();
    }

    static <T> T fragment(DeliveryActivity a, Class<T> type) {
        // Pending transactions run first, so fragments added during setup are found; if none
        // matches, the test fails.
        a.getFragmentManager().executePendingTransactions();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Texts of each list row's view of that id. */
    static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by the adapter without a recycled view, so all rows are read even
            // when the list is not laid out.
            rows.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static List<String> stopList(DeliveryActivity a) {
        return rows((ListView) fragment(a, DelayDeliveryFragment.class).getView().findViewById(R.id.list_delivery), R.id.txv_ddevilery_address);
    }

    static String count(DeliveryActivity a, Class<? extends Fragment> tab) {
        return ((TextView) fragment(a, tab).getView().findViewById(R.id.txv_count)).getText().toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The bill signed: the signing area appends it to "signs". */
    static void signed(StubServer server, String billCode) {
        // The bill is added inside inStore to the server's "signs" list, so later route replies
        // leave it out (see the refresh in the first test).
        server.inStore(store -> {
            JsonObject sign = new JsonObject();
            sign.addProperty("billCode", billCode);
            store.list("signs").add(sign);
            return null;
        });
    }

    /** The route from the courier's fix, a row per stop in computed order, the total; an empty stop; a stop's waybills; pull to refresh. */
    @Test
    public void dispatchRouteFromTheCouriersFix() {
        DeliveryActivity delivery = delivery().get();
        // The route request body is parsed to check the courier code and the latitude of the fix.
        JsonObject sent = new JsonParser().parse(new String(server.lastRequest("vrp").body)).getAsJsonObject();
        assertEquals("8001", sent.get("empCode").getAsString());
        assertEquals(22.54, sent.get("latitude").getAsDouble(), 1e-9);
        // Each row shows a stop and its waybill count; the total of 4 is 2+0+1+1.
        assertEquals(Arrays.asList(A + "(2个运单)", SHOP + "(0个运单)", B + "(1个运单)", C + "(1个运单)"), stopList(delivery));
        assertEquals("共4个运单", count(delivery, DelayDeliveryFragment.class));

        ListView list = (ListView) fragment(delivery, DelayDeliveryFragment.class).getView().findViewById(R.id.list_delivery);
        // The empty stop shows a toast instead of opening details.
        tapRow(list, 1);
        assertEquals("没有详细运单", lastToast());
        tapRow(list, 0);
        Intent details = started(delivery, DeliveryDetailActivity.class);
        assertEquals(A, details.getStringExtra("address"));
        assertTrue(details.getStringExtra("details").contains("770000000102"));

        // Signing one of A's two bills and pulling to refresh drops A to one bill and the total to
        // 3.
        signed(server, "770000000101");
        pullLayout(fragment(delivery, DelayDeliveryFragment.class).getView().findViewById(R.id.delivery_pull_refresh), 400);
        waitFor(() -> stopList(delivery).get(0).equals(A + "(1个运单)"));
        assertEquals("共3个运单", count(delivery, DelayDeliveryFragment.class));
    }

    /** With location off: only the dialog asking to turn it on, no route request. */
    @Test
    public void locationOffAsksToTurnItOn() {
        signIn("8001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // Location is switched off in the shadow LocationManager before the screen is built.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        opened.add(Robolectric.buildActivity(DeliveryActivity.class).setup());
        assertTrue(dialogShows("您没有打开GPS的权限，请去设置打开该权限！"));
        assertNull(server.lastRequest("vrp"));
    }

    /**
     * Exceptions saved by the last session come back; located ones first, the unlocated one greyed
     * and not selectable; select all skips it; ticking one counts one; revoked -> back on the route;
     * leaving by the title back saves the rest for the next start.
     */
    @Test
    public void exceptionsTabSelectRevokeAndRestore() {
        // Two exception bills are saved for 8001 before the screen reads them, and their stops
        // leave the route, so only two rows remain.
        new DeliveryState().putDeliveryException("8001", "[{\"billCode\":\"770000000104\"},{\"billCode\":\"770000000105\"}]");
        DeliveryActivity delivery = delivery().get();
        assertEquals(Arrays.asList(A + "(2个运单)", SHOP + "(0个运单)"), stopList(delivery));

        tap(delivery.findViewById(R.id.txv_already));
        View tab = fragment(delivery, DeliverySendFragment.class).getView();
        ListView list = (ListView) tab.findViewById(R.id.list_delivery_send);
        // There are three rows: the two saved bills and 103, whose address is flagged and is
        // listed last.
        assertEquals(Arrays.asList("运单号:770000000104", "运单号:770000000105", "运单号:770000000103 (该运单地址异常)"),
                rows(list, R.id.txv_devilery_number));
        // The flagged row's tick is hidden, so that row cannot be selected.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.img_check).getVisibility());
        assertEquals("共3个运单", count(delivery, DeliverySendFragment.class));
        View tick = row(list, 0).findViewById(R.id.img_check);
        tick.performClick();
        assertEquals("共1个运单", count(delivery, DeliverySendFragment.class));
        // The select-all control is the first sibling of the 全选 label.
        View selectAll = ((ViewGroup) find(tab, "全选").getParent()).getChildAt(0);
        // Select all takes only the two selectable rows (2, not 3), and a second tap clears them
        // (0).
        tap(selectAll);
        assertEquals("共2个运单", count(delivery, DeliverySendFragment.class));
        tap(selectAll);
        assertEquals("共0个运单", count(delivery, DeliverySendFragment.class));
        tick.performClick();
        assertEquals("共1个运单", count(delivery, DeliverySendFragment.class));

        // Revoking the ticked 104 returns it to the route, where its stop B comes back with one
        // waybill.
        tap(tab.findViewById(R.id.txv_backout));
        pressDialogButton("确定");
        assertEquals(Arrays.asList("运单号:770000000105", "运单号:770000000103 (该运单地址异常)"), rows(list, R.id.txv_devilery_number));
        tap(delivery.findViewById(R.id.txv_delay));
        waitFor(() -> stopList(delivery).equals(Arrays.asList(A + "(2个运单)", SHOP + "(0个运单)", B + "(1个运单)")));

        // Leaving by the title back saves the remaining exceptions, so the reopened screen shows
        // the same two rows and a three-stop route.
        tap(delivery.findViewById(R.id.app_back_click));
        assertTrue(delivery.isFinishing());
        DeliveryActivity again = reopen().get();
        waitFor(() -> stopList(again).size() == 3);
        tap(again.findViewById(R.id.txv_already));
        assertEquals(Arrays.asList("运单号:770000000105", "运单号:770000000103 (该运单地址异常)"),
                rows((ListView) fragment(again, DeliverySendFragment.class).getView().findViewById(R.id.list_delivery_send), R.id.txv_devilery_number));
    }

    /**
     * updateDate takes a zero-based month, and idling the main looper runs the date handler before
     * the field is read.
     */
    static void pickDate(View field, int year, int month, int day) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Date check: an end date before the start date is refused (months compared, not minutes); a later one is taken. */
    @Test
    public void endDateBeforeStartIsRefused() {
        DeliveryActivity delivery = delivery().get();
        tap(delivery.findViewById(R.id.txv_already));
        View tab = fragment(delivery, DeliverySendFragment.class).getView();
        pickDate(tab.findViewById(R.id.txv_start_date), 2026, 2, 1);
        // The refused end date is still written to the field, month index 1 showing as 02, and a
        // toast is shown.
        pickDate(tab.findViewById(R.id.txv_end_date), 2026, 1, 15);
        assertEquals("2026-02-15", ((TextView) tab.findViewById(R.id.txv_end_date)).getText().toString());
        assertEquals("请正确选择时间", lastToast());
        // The toast count is kept to show that the later end date adds no toast.
        int toasts = ShadowToast.shownToastCount();
        pickDate(tab.findViewById(R.id.txv_end_date), 2026, 3, 15);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * A stop's waybills; marking one exception takes it off here and out of the next route; 签收
     * asks the kind and opens the signing screen for that bill, whose success takes the row off.
     */
    @Test
    public void stopDetailsMarkExceptionAndSign() {
        ActivityController<DeliveryActivity> c = delivery();
        tapRow((ListView) fragment(c.get(), DelayDeliveryFragment.class).getView().findViewById(R.id.list_delivery), 0);
        // The dispatch screen is paused while details are open; resuming it below is what brings
        // in the new route.
        c.pause();
        DeliveryDetailActivity detail = show(c.get(), DeliveryDetailActivity.class);
        assertEquals(A + "(2个运单)", text(detail, R.id.txv_delivery_address));
        ListView bills = (ListView) detail.findViewById(R.id.list_delivery_detail);
        assertEquals(Arrays.asList("运单号:770000000101", "运单号:770000000102"), rows(bills, R.id.txv_ddevilery_bill_code));

        // Marking 101 as an exception drops A to one waybill.
        row(bills, 0).findViewById(R.id.txv_exception).performClick();
        assertTrue(dialogShows("确定要将此订单设置为异常订单吗?"));
        pressDialogButton("确定");
        assertEquals(A + "(1个运单)", text(detail, R.id.txv_delivery_address));

        row(bills, 0).findViewById(R.id.txv_sign).performClick();
        assertTrue(dialogShows("选择签收类型"));
        // The exception confirm must be gone once the sign-type dialog is up.
        assertFalse(dialogShows("确定要将此订单设置为异常订单吗?"));
        pressDialogButton("正常签收");
        Intent sign = started(detail, NormalSignActivity.class);
        assertEquals("770000000102", sign.getStringExtra("Code"));
        assertEquals("3", sign.getStringExtra("id"));
        // The server records the signature before the signing screen's OK result is delivered, so
        // the row leaves the list.
        signed(server, "770000000102");
        shadowOf(detail).receiveResult(sign, Activity.RESULT_OK, new Intent());
        assertEquals(A + "(0个运单)", text(detail, R.id.txv_delivery_address));

        detail.onBackPressed();
        c.resume();
        waitFor(() -> stopList(c.get()).equals(Arrays.asList(SHOP + "(0个运单)", B + "(1个运单)", C + "(1个运单)")));
        // A is gone, one bill signed and one an exception, yet 101 still appears in the body of
        // the new route request.
        assertTrue(new String(server.lastRequest("vrp").body).contains("770000000101"));
    }

    /** The stops to pick: filter with its count, remove one, none chosen -> 请选择地址; the chosen one between start and end goes to the map. */
    @Test
    public void pickStopsForTheMap() {
        DeliveryActivity delivery = delivery().get();
        tap(delivery.findViewById(R.id.lay_search));
        DeliverySearchActivity search = show(delivery, DeliverySearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.list_delivery);
        assertEquals(Arrays.asList(A, SHOP, B, C), rows(list, R.id.txv_ddevilery_address));
        ((EditText) search.findViewById(R.id.label_quert_edittext)).setText("南山区");
        assertEquals("共搜索到3个地址", text(search, R.id.txv_result_search));
        assertEquals(Arrays.asList(A, SHOP, B), rows(list, R.id.txv_ddevilery_address));

        tap(search.findViewById(R.id.bt_plan_map));
        assertEquals("请选择地址", lastToast());
        // Row 0 is removed, then the new row 1 (B) is chosen by tapping its content.
        row(list, 0).findViewById(R.id.img_del).performClick();
        row(list, 1).findViewById(R.id.layout_content).performClick();
        assertEquals(Arrays.asList(SHOP, B), rows(list, R.id.txv_ddevilery_address));
        tap(search.findViewById(R.id.bt_plan_map));

        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> points = JsonSerializer.getInstance().fromJson(
                started(search, DriveRouteActivity.class).getStringExtra("data"),
                new TypeToken<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>>() {
                }.getType());
        // The map gets three points: a start with no address, the chosen stop B, and the route's
        // end at the terminal address.
        assertEquals(Arrays.asList(null, B, "广东省深圳市福田区福华路网点仓库8号"),
                Arrays.asList(points.get(0).getAddress(), points.get(1).getAddress(), points.get(2).getAddress()));
        assertEquals(3, points.size());
        assertTrue(search.isFinishing());
    }

    static void tapMarker(MapView mapView, double latitude, double longitude) {
        // The coordinates are projected to a screen point with the map's projection; only an
        // ACTION_UP is dispatched, 2 pixels above that point.
        Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 2, 0);
        mapView.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the map stand-in holds (markers or lines). */
    static int onMap(MapView mapView, String what) throws Exception {
        // AMap's private list field is read by name through reflection, so the name must match the
        // field exactly.
        Field field = AMap.class.getDeclaredField(what);
        field.setAccessible(true);
        return ((List<?>) field.get(mapView.getMap())).size();
    }

    /** The map after 规划路线 on the dispatch tab, zoomed in on stop A as a user would. */
    DriveRouteActivity plannedMap(ActivityController<DeliveryActivity> c) {
        tap(c.get().findViewById(R.id.bt_plan_map));
        // The map screen is started only after the route is planned, so the test waits for the
        // started intent before building the screen.
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        c.pause();
        DriveRouteActivity map = show(c.get(), DriveRouteActivity.class);
        ((MapView) map.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(22.5405, 113.9530), 16, 0, 0)));
        return map;
    }

    /**
     * The whole run on the map (a marker per point, a line between neighbours, the own
     * position); a stop's orders, ride and walk time and distance from the fix; the own-position
     * marker and the end; the stop's waybills, an exception there leaves the map; navigation to it.
     */
    @Test
    public void planTheRunOnTheMap() throws Exception {
        ActivityController<DeliveryActivity> c = delivery();
        DriveRouteActivity map = plannedMap(c);
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        waitFor(() -> {
            try {
                // There are 6 points (start, 4 stops, end), so 6 markers plus the own-position
                // marker make 7, and the lines between neighbours make 5.
                return onMap(mapView, "markers") == 7;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(5, onMap(mapView, "polylines"));

        tapMarker(mapView, 22.5405, 113.9530);
        assertEquals(A, text(map, R.id.tv_address));
        assertEquals("此处有2订单", text(map, R.id.adressnumber));
        // The distance and times are measured from the fix to stop A.
        assertEquals("313米", text(map, R.id.tv_distence));
        assertEquals("1分钟", text(map, R.id.tv_riding));
        assertEquals("3分钟", text(map, R.id.tv_walk));

        // The own-position marker also shows stop A.
        tapMarker(mapView, 22.5400, 113.9500);
        assertEquals(A, text(map, R.id.tv_address));
        tapMarker(mapView, 22.5410, 114.0550);
        assertEquals("广东省深圳市福田区福华路网点仓库8号(终点)", text(map, R.id.tv_address));
        assertEquals("终点", text(map, R.id.adressnumber));
        // The end marker has no stop to open, so tapping gotomap starts nothing.
        tap(map.findViewById(R.id.gotomap));
        assertNull(shadowOf(map).getNextStartedActivity());

        tapMarker(mapView, 22.5405, 113.9530);
        tap(map.findViewById(R.id.gotomap));
        DeliveryDetailActivity detail = show(map, DeliveryDetailActivity.class);
        assertEquals(A + "(2个运单)", text(detail, R.id.txv_delivery_address));
        row((ListView) detail.findViewById(R.id.list_delivery_detail), 0).findViewById(R.id.txv_exception).performClick();
        pressDialogButton("确定");
        // The exception set in the detail screen reaches the map, which now counts one order at A.
        assertEquals("此处有1订单", text(map, R.id.adressnumber));

        tap(map.findViewById(R.id.go_map));
        Intent navi = started(map, GPSNaviActivity.class);
        // Navigation starts at the fix and ends at stop A's coordinates.
        assertEquals(22.54, navi.getDoubleExtra("startlatitude", 0), 1e-9);
        assertEquals(113.9530, navi.getDoubleExtra("endlongitude", 0), 1e-9);
        ActivityController<GPSNaviActivity> guidance = Robolectric.buildActivity(GPSNaviActivity.class, navi).setup();
        opened.add(guidance);
        assertFalse(guidance.get().isFinishing());
    }

    /** Without a fix: no route times, and navigating asks for a map app. */
    @Test
    public void navigationWithoutAFixAsksForAMapApp() {
        ActivityController<DeliveryActivity> c = delivery();
        // The fix is cleared after the route has loaded, so only the map screen runs without a
        // position.
        System.clearProperty("netcollection.location");
        DriveRouteActivity map = plannedMap(c);
        tapMarker((MapView) map.findViewById(R.id.mapview), 22.5405, 113.9530);
        assertEquals("此处有2订单", text(map, R.id.adressnumber));
        // Without a fix the times stay empty, and navigation falls back to asking for a map app.
        assertEquals("", text(map, R.id.tv_riding));
        tap(map.findViewById(R.id.go_map));
        assertEquals("请下载地图应用", lastToast());
    }

    static String routeEnd(DeliveryActivity delivery) {
        // The last dispatch point is the route's end.
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> points = fragment(delivery, DelayDeliveryFragment.class).getDispatchPoints();
        return points.get(points.size() - 1).getAddress();
    }

    /** The worker's terminal addresses; another made the default (the dispatch route now ends there); one deleted. */
    @Test
    public void terminalAddressesDefaultAndDelete() {
        ActivityController<DeliveryActivity> c = delivery();
        assertEquals("广东省深圳市福田区福华路网点仓库8号", routeEnd(c.get()));
        tap(c.get().findViewById(R.id.img_setting));
        c.pause();
        DeliverySettingActivity settings = show(c.get(), DeliverySettingActivity.class);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // The addresses load from the server, so the test waits for both rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("广东省 深圳市福田区福华路网点仓库8号\t(网点)", "广东省 深圳市罗湖区东门街道家园9号\t(家)"), rows(list, R.id.txv_address));

        // Tapping row 1 makes it the default, and the route's end then changes to that address.
        row(list, 1).findViewById(R.id.layout_click).performClick();
        waitFor(() -> "广东省深圳市罗湖区东门街道家园9号".equals(routeEnd(c.get())));

        row(list, 0).findViewById(R.id.img_del).performClick();
        pressDialogButton("确定");
        assertEquals(Arrays.asList("广东省 深圳市罗湖区东门街道家园9号\t(家)"), rows(list, R.id.txv_address));
        // The server's deletion is awaited on its own, apart from the list update.
        waitFor(() -> server.inStore(store -> store.find("terminalAddresses", "terminalAddressId", "1") == null));
    }

    /** Fills and saves the address editor; returns its result to the list screen. */
    void save(DeliverySettingActivity settings, Intent request, DeliverySettingEditActivity edit, String detail) {
        ((EditText) edit.findViewById(R.id.edt_detail_address)).setText(detail);
        tap(edit.findViewById(R.id.app_add_click));
        pressDialogButton("确定");
        waitFor(edit::isFinishing);
        // The editor's result is handed back by hand with the intent the list screen sent.
        shadowOf(settings).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** A new terminal address (province/city/area picked, a label from label/get), then one edited keeping its label. */
    @Test
    public void addAndEditTerminalAddress() {
        signIn("8001", "123456");
        ActivityController<DeliverySettingActivity> c = Robolectric.buildActivity(DeliverySettingActivity.class).setup();
        opened.add(c);
        DeliverySettingActivity settings = c.get();
        ListView list = (ListView) settings.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);

        tap(settings.findViewById(R.id.btn_new_address));
        Intent add = shadowOf(settings).peekNextStartedActivity();
        DeliverySettingEditActivity edit = show(settings, DeliverySettingEditActivity.class);
        RecyclerView labels = (RecyclerView) edit.findViewById(R.id.grid_label);
        // The wait covers the three labels and the third label's view holder, which is clicked
        // below.
        waitFor(() -> labels.getAdapter().getItemCount() == 3 && labels.findViewHolderForAdapterPosition(2) != null);
        tap(edit.findViewById(R.id.layout_choice_city));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Province, city and area are each picked at row 1 in turn, then confirmed.
        for (int[] pick : new int[][]{{R.id.listViewFirst, 1}, {R.id.listViewSecond, 1}, {R.id.listViewThird, 1}}) {
            ListView level = (ListView) picker.findViewById(pick[0]);
            level.performItemClick(row(level, pick[1]), pick[1], pick[1]);
        }
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.txv_city));
        labels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txv_label).performClick();
        save(settings, add, edit, "科技园仓库1号");
        // The new address is appended as the third row with the third label.
        assertEquals("广东省 深圳市南山区科技园仓库1号\t(公司)", rows(list, R.id.txv_address).get(2));

        row(list, 0).findViewById(R.id.img_edit).performClick();
        Intent change = shadowOf(settings).peekNextStartedActivity();
        DeliverySettingEditActivity edit2 = show(settings, DeliverySettingEditActivity.class);
        assertEquals("广东省 深圳市 福田区", text(edit2, R.id.txv_city));
        RecyclerView labels2 = (RecyclerView) edit2.findViewById(R.id.grid_label);
        waitFor(() -> labels2.getAdapter().getItemCount() == 3);
        // The edited address opens with its first label checked, so it is saved with the same
        // label.
        assertTrue(((LabelEditAdapter) labels2.getAdapter()).getData().get(0).getChecked());
        save(settings, change, edit2, "福华路网点仓库18号");
        // The edited address moves to the end of the list.
        assertEquals(Arrays.asList("广东省 深圳市罗湖区东门街道家园9号\t(家)", "广东省 深圳市南山区科技园仓库1号\t(公司)",
                "广东省 深圳市福田区福华路网点仓库18号\t(网点)"), rows(list, R.id.txv_address));
        assertEquals("福华路网点仓库18号", server.inStore(store -> Store.text(store.find("terminalAddresses", "terminalAddressId", "1"), "detailAddress")));
    }

    /** The courier's position: a signed-in courier's fix goes to the server, which keeps the last one. */
    @Test
    public void signedInCouriersFixIsUploaded() {
        signIn("8001", "123456");
        // startCommand with flags 0 and start id 1 runs the service once.
        ServiceController<LocService> service = Robolectric.buildService(LocService.class).create().startCommand(0, 1);
        // The position is stored under worker id "101", not the courier code 8001.
        waitFor(() -> RouteApi.position(server, "101") != null);
        assertEquals(113.95, RouteApi.position(server, "101").get("longitude").getAsDouble(), 1e-9);
        service.destroy();
    }

    /** MapUtils' texts for route times and lengths. */
    @Test
    public void mapUtilsFormatsTimesAndLengths() {
        // Under a minute the duration is shown in seconds, then in minutes, then in hours and
        // minutes, with the minutes dropped on whole hours: 3900 s is 1 h 5 min.
        assertEquals(Arrays.asList("45秒", "10分钟", "1小时5分钟", "2小时"), Arrays.asList(MapUtils.formatDuration(45),
                MapUtils.formatDuration(600), MapUtils.formatDuration(3900), MapUtils.formatDuration(7200)));
        // 850 stays in metres, while 1234 becomes kilometres with one decimal, 1.2.
        assertEquals(Arrays.asList("850米", "1.2公里"), Arrays.asList(MapUtils.formatDistance(850), MapUtils.formatDistance(1234)));
    }
}
