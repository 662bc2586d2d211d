/*
 * Drives the asset stock-in, look-up and history screens under Robolectric against the stub
 * server, signed in as courier 8001. Each test builds a screen, types or scans a main code, and
 * checks both the views and what the server stored or last received. Three device photos are
 * seeded before every test so the album picker always has the same photos to tick. pick() opens
 * the picker from the grid's last cell, submit() confirms the dialog, and asset() reads the
 * server's record back as a copy. The camera shadow from the class config feeds frames to the
 * embedded scanner in the camera look-up test.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.l.j;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AssetApi;
import zalvofen.ycky.com.netcollection.DevicePhotos;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CameraFeed;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock-in (AssetAddNewActivity), look-up (AssetQueryActivity), history (AssetHistoryActivity): the 资产 tile's menu. */
@Config(shadows = CameraFeed.Device.class)
public class AssetTest extends SignedInTest {

    /**
     * Runs before every test, so the three photos are seeded into a fresh set each time; pick()'s
     * places 1 to 3 refer to them, because place 0 is the camera cell.
     */
    @Before
    public void devicePhotos() throws IOException {
        DevicePhotos.setUp();
        DevicePhotos.photo("a.jpg");
        DevicePhotos.photo("b.jpg");
        DevicePhotos.photo("c.jpg");
    }

    /**
     * Signs in before building, so the screen starts with courier 8001's session; setup() runs the
     * activity through create, start and resume.
     */
    private static AssetAddNewActivity stockInScreen() {
        signIn("8001", "123456");
        return Robolectric.buildActivity(AssetAddNewActivity.class).setup().get();
    }

    /**
     * The reply arrives after the tap, so callers wait on a view or a toast before checking
     * anything.
     */
    private static void query(Activity screen, String mainCode) {
        ((EditText) screen.findViewById(R.id.lan_quert_edittext)).setText(mainCode);
        tap(screen.findViewById(R.id.btn_query));
    }

    private static GridView photoGrid(AssetAddNewActivity screen) {
        return (GridView) screen.findViewById(R.id.sign_pics);
    }

    /** Taps the photo grid's cell (the last one opens the album picker). */
    private static void tapCell(AssetAddNewActivity screen, int position) {
        // The cell view is built fresh from the adapter rather than taken from the grid's
        // children, so it works without a layout pass; the click goes to the cell's image view.
        photoGrid(screen).getAdapter().getView(position, null, photoGrid(screen)).findViewById(R.id.imageView).performClick();
    }

    /** The grid's last cell opens the album picker (the device's photos after its camera cell): ticks the photos at these places and finishes. */
    private static void pick(AssetAddNewActivity screen, int... places) {
        // The count before picking is kept so the wait below can tell when the grid has grown. For
        // example, an empty form has 1 cell (the picker cell), and two ticked photos make it 3.
        int cells = photoGrid(screen).getAdapter().getCount();
        tapCell(screen, cells - 1);
        AlbumActivity album = DevicePhotos.picker(screen, 3);
        for (int place : places) {
            DevicePhotos.tick(album, place);
        }
        DevicePhotos.finish(album);
        waitFor(() -> photoGrid(screen).getAdapter().getCount() > cells);
    }

    private JsonObject asset(String mainCode) {
        // Reads inside inStore and deep-copies the record, so the test's JsonObject does not
        // follow the server's later writes.
        return server.inStore(store -> store.find("assets", "mainCode", mainCode).deepCopy());
    }

    /** Confirms the submit; the photos go up, then the stock-in. */
    private static void submit(AssetAddNewActivity screen) {
        tap(screen.findViewById(R.id.app_title_tv_right));
        // Asserting the confirm dialog first makes a missing dialog fail here rather than at the
        // button press.
        assertTrue(dialogShows("是否提交"));
        pressDialogButton("确定");
    }

    /**
     * A refusal's warning, then a typed main code, two photos from the album; confirmed, uploaded
     * and stocked in: the form resets and the asset awaits approval, which the next query says.
     */
    @Test
    public void stockInATypedAssetWithTwoPhotos() {
        AssetAddNewActivity screen = stockInScreen();
        query(screen, "ZC0002");
        // ZC0002 is already stocked in, so the query answers with a dialog instead of filling the
        // fields; its delete icon closes the dialog before the next query.
        waitFor(() -> dialogShows("该资产已入库"));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delete).performClick();
        query(screen, "ZC0001");
        // The fields fill only after the reply, so the test waits on the main number before
        // reading the other fields.
        waitFor(() -> "ZC0001".equals(text(screen, R.id.txv_asset_main_number)));
        assertEquals("电子秤", text(screen, R.id.txv_asset_name));
        assertEquals("张明", text(screen, R.id.txv_asset_belong));
        assertEquals("示例一部", text(screen, R.id.txv_online_store));

        pick(screen, 1, 2);
        // Two ticked photos plus the picker cell make three cells.
        assertEquals(3, photoGrid(screen).getAdapter().getCount());
        submit(screen);
        waitForToast("提交入库成功");
        // After success the form resets to an empty main number and only the picker cell.
        assertEquals("", text(screen, R.id.txv_asset_main_number));
        assertEquals(1, photoGrid(screen).getAdapter().getCount());
        JsonObject stocked = asset("ZC0001");
        // Status "2" is the state that the query at the end reports as under review.
        assertEquals("2", stocked.get("approveStatus").getAsString());
        assertEquals("8001", stocked.get("scanPersonCode").getAsString());
        assertEquals(2, stocked.getAsJsonArray("pics").size());
        for (JsonElement pic : stocked.getAsJsonArray("pics")) {
            // Every stored pic name must match a file the server received, which shows the upload
            // ran before the stock-in.
            assertNotNull(server.file(pic.getAsString()));
        }

        query(screen, "ZC0001");
        waitFor(() -> dialogShows("该资产正在审核中"));
    }

    /**
     * Stops before any upload: no code, an unknown code, no photo; three photos fill the grid (no
     * picker cell), one is left after deleting two in the viewer (its list replaces the form's): too
     * few. This look-up asks status "0" (the look-up's "1").
     */
    @Test
    public void stockInNeedsACodeAndTwoPhotos() {
        AssetAddNewActivity screen = stockInScreen();
        // With an empty field the toast comes at once, because no request is made.
        tap(screen.findViewById(R.id.btn_query));
        assertEquals("请输入主编码", ShadowToast.getTextOfLatestToast());
        query(screen, "ZC9999");
        waitForToast("没有查询到相关数据");
        // The stock-in screen sends status "0"; the look-up screen sends "1" (see
        // lookUpByTheCamera).
        assertEquals("0", server.lastRequest("assets/get_by_main_code").param("status"));
        query(screen, "ZC0001");
        waitFor(() -> "ZC0001".equals(text(screen, R.id.txv_asset_main_number)));
        // Submitting with no photo is refused before any confirm dialog appears.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // Three photos take all three cells, so no picker cell is left and the count stays 3.
        pick(screen, 1, 2, 3);
        assertEquals(3, photoGrid(screen).getAdapter().getCount());
        // Cell 2 is the third photo; the viewer is asked to open at position 3.
        tapCell(screen, 2);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, asked.intent.getIntExtra("position", 0));
        // The viewer is built from the intent the screen asked for, and its result is handed back
        // by hand with receiveResult.
        CheckPhtotoActivity viewer = Robolectric.buildActivity(CheckPhtotoActivity.class, asked.intent).setup().get();
        // Two deletions, each confirmed, leave one photo in the viewer's list.
        for (int i = 0; i < 2; i++) {
            viewer.findViewById(R.id.photo_delete).performClick();
            pressDialogButton("是");
        }
        viewer.findViewById(R.id.photo_back).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // One photo plus the picker cell gives two cells.
        assertEquals(2, photoGrid(screen).getAdapter().getCount());
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertEquals("请至少添加两张图片", ShadowToast.getTextOfLatestToast());
        // No attachment request was made, so every refusal stopped before the upload.
        assertNull(server.lastRequest("attachment/add"));
    }

    /** An upload that cannot reach the server says so, and the confirm can be tried again. */
    @Test
    public void aFailedUploadCanBeTriedAgain() {
        AssetAddNewActivity screen = stockInScreen();
        query(screen, "ZC0001");
        waitFor(() -> "ZC0001".equals(text(screen, R.id.txv_asset_main_number)));
        pick(screen, 1, 2);
        // With the stub server stopped, the upload fails at the network.
        server.stop();
        for (int attempt = 0; attempt < 2; attempt++) {
            // Resetting the toasts each round makes the wait see this attempt's message, not the
            // previous one.
            ShadowToast.reset();
            submit(screen);
            // String.valueOf turns a null latest toast into "null", so startsWith cannot throw
            // before any toast shows.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传图片失败"));
        }
    }

    /** Stock-in edit mode, opened as the history opens a rejected asset: no query; stocked in again, RESULT_OK back. */
    @Test
    public void resubmitARejectedAsset() {
        signIn("8001", "123456");
        // The asset is rejected on the server first, so the record parsed below carries that
        // state.
        AssetApi.reject(server, "ZC0002");
        AssetEntity rejected = new Gson().fromJson(asset("ZC0002"), AssetEntity.class);
        // The extra is built by j.a from the entity parsed from the server's record, as the
        // history would pass it.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AssetAddNewActivity.class).putExtra("asset", j.a(rejected));
        AssetAddNewActivity screen = Robolectric.buildActivity(AssetAddNewActivity.class, edit).setup().get();
        // In edit mode the query bar is hidden, and the fields come from the extra instead of a
        // query.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_query).getVisibility());
        assertEquals("巴枪", text(screen, R.id.txv_asset_name));
        pick(screen, 1, 2);
        submit(screen);
        // Edit mode finishes the screen after success instead of resetting the form.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", asset("ZC0002").get("approveStatus").getAsString());
    }

    /** Look-up by the embedded camera: a frame with no code shows nothing and scanning goes on; a code shows the asset's fields. */
    @Test
    public void lookUpByTheCamera() {
        signIn("8001", "123456");
        AssetQueryActivity query = Robolectric.buildActivity(AssetQueryActivity.class).setup().get();
        tap(query.findViewById(R.id.btn_scan));
        assertEquals(View.GONE, query.findViewById(R.id.lan_shouchu).getVisibility());
        // A frame without a code must leave the main number empty and send no look-up; the scanner
        // then returns to waiting.
        assertTrue(CameraFeed.blank(query));
        waitFor(() -> CameraFeed.waiting(query));
        assertEquals("", text(query, R.id.txv_asset_main_number));
        assertNull(server.lastRequest("assets/get_by_main_code"));

        // A frame carrying ZC0001 triggers the look-up, which sends status "1".
        assertTrue(CameraFeed.show(query, "ZC0001"));
        waitFor(() -> "ZC0001".equals(text(query, R.id.txv_asset_main_number)));
        assertEquals("电子秤", text(query, R.id.txv_asset_name));
        assertEquals("8001", text(query, R.id.txv_asset_belong_num));
        assertEquals("运营部", text(query, R.id.txv_partment_name));
        assertEquals("101", text(query, R.id.txv_room_number));
        assertEquals("1", server.lastRequest("assets/get_by_main_code").param("status"));
        // The result area, hidden before, shows once an asset is found.
        assertEquals(View.VISIBLE, query.findViewById(R.id.lan_shouchu).getVisibility());
    }

    /** Look-up typed: the asset's fields show; an unknown code says so. */
    @Test
    public void lookUpATypedAsset() {
        signIn("8001", "123456");
        AssetQueryActivity query = Robolectric.buildActivity(AssetQueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.lan_quert_edittext)).setText("ZC0002");
        tap(query.findViewById(R.id.btn_query));
        // The test waits for any main number to show, then checks the fields of ZC0002.
        waitFor(() -> !text(query, R.id.txv_asset_main_number).isEmpty());
        assertEquals("巴枪", text(query, R.id.txv_asset_name));
        assertEquals("张明", text(query, R.id.txv_asset_belong));
        assertEquals("示例物流公司", text(query, R.id.txv_company_name));

        ((EditText) query.findViewById(R.id.lan_quert_edittext)).setText("ZC9999");
        tap(query.findViewById(R.id.btn_query));
        waitForToast("没有查询到相关数据");
    }

    /**
     * History as far as its code goes: the status options are blank, so no pick sets a status and the
     * query stops at that check; the dates come from the picker; a pull-down loads the history and a
     * second one keeps the rows until the reply; a row opens nothing without the rejected status.
     */
    @Test
    public void historyStopsAtTheBlankStatusAndLoadsOnPull() throws InterruptedException {
        signIn("8001", "123456");
        AssetHistoryActivity history = Robolectric.buildActivity(AssetHistoryActivity.class).setup().get();
        tap(history.findViewById(R.id.lay_statu));
        AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog build its list before the options are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = status.getListView();
        assertEquals(4, options.getAdapter().getCount());
        // Picking the last of the four options leaves no tag on the status view, so the query
        // below has no status to send.
        shadowOf(options).performItemClick(3);
        assertNull(history.findViewById(R.id.txv_statu).getTag());

        tap(history.findViewById(R.id.layout_start_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 11 shows as month 12 in the field.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work pending from the click before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-01", text(history, R.id.txv_start_date));

        tap(history.findViewById(R.id.btn_query));
        // The query shows an empty toast text and sends no history request.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("assets/history"));

        ListView list = history.findViewById(R.id.code_ud_dan);
        // A pull-down of 400 loads the history without the status check, and one row comes back.
        pullLayout(history.findViewById(R.id.x_asset_pull), 400);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The background thread blocks inside inStore until countDown or 10 seconds. While it
        // waits, the second pull must keep the one row it already shows.
        CountDownLatch replyHeld = new CountDownLatch(1);
        new Thread(() -> server.inStore(store -> {
            try {
                replyHeld.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible after the catch.
                Thread.currentThread().interrupt();
            }
            return null;
        })).start();
        pullLayout(history.findViewById(R.id.x_asset_pull), 400);
        // The sleep gives the second pull time to start before the row count is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Releasing the latch lets the held thread leave inStore.
        replyHeld.countDown();

        // populateItems lays out the rows so that row 0 can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The row's status is not the rejected one, so the tap starts nothing.
        assertNull(shadowOf(history).getNextStartedActivity());
    }
}
