/*
 * Drives the waybill sign form, the signature pad and courier sign-in end to end under
 * Robolectric, then checks through SignApi what the server recorded. Each test signs in as 8001
 * and builds the activity with setup(). It then taps views, answers dialogs, and hands a child
 * screen's result back with receiveResult, because Robolectric does not deliver results between
 * built activities by itself. Photos come from DevicePhotos, prepared before every test, and
 * locations from the inherited fix, resolved by the DeviceGeocoder shadow. The form's photo grid
 * always ends in a camera cell, so a count of 1 means no photo.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import stubserver.SignApi;
import zalvofen.ycky.com.netcollection.DevicePhotos;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.myview.PaintView;
import zalvofen.ycky.com.netcollection.service.MyService;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing for a waybill (NormalSignActivity), the signature pad (SignNatureActivity), courier sign-in (ClerkSignActivity). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SignedInTest.DeviceGeocoder.class)
public class SigningTest extends SignedInTest {

    /**
     * Prepares DevicePhotos before each test; tests then place their own files with
     * DevicePhotos.photo before opening the picker.
     */
    @Before
    public void devicePhotos() {
        DevicePhotos.setUp();
    }

    /** The sign form as the home tile (id "3" normal, "4" exception) or a stop (also "Code") opens it. */
    private static ActivityController<NormalSignActivity> signForm(String id, String code) {
        // setup() runs create, start and resume at once, so the sign-in and the extras must be in
        // place before the build.
        signIn("8001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalSignActivity.class).putExtra("id", id);
        // Without a code the bill field starts empty; with one, as from a stop, the form opens
        // with that bill already filled in.
        if (code != null) {
            intent.putExtra("Code", code);
        }
        return Robolectric.buildActivity(NormalSignActivity.class, intent).setup();
    }

    /** Taps the cell of the photo grid (the last one is the camera / picker cell). */
    private static void tapCell(NormalSignActivity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.sign_pics);
        // The adapter builds a fresh view for the position and the click goes to its imageView, so
        // the grid need not be laid out on screen.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView).performClick();
    }

    private static int cells(NormalSignActivity screen) {
        // The count includes the camera cell: 1 means no photo, 2 means one photo.
        return ((GridView) screen.findViewById(R.id.sign_pics)).getAdapter().getCount();
    }

    /** The picker the form's camera cell opens. */
    private static AlbumActivity picker(NormalSignActivity screen, int photos) {
        // The camera cell is last, so its index is the count minus one; with no photos that is
        // cell 0.
        tapCell(screen, cells(screen) - 1);
        return DevicePhotos.picker(screen, photos);
    }

    /** Opens the picker, ticks the device's photo and finishes: it joins the form's photos. */
    private static void pickDevicePhoto(NormalSignActivity screen) {
        AlbumActivity album = picker(screen, 1);
        DevicePhotos.tick(album, 1);
        DevicePhotos.finish(album);
        // The pick lands later, so the helper waits until the grid shows one photo plus the camera
        // cell.
        waitFor(() -> cells(screen) == 2);
    }

    /**
     * Normal signing: bill typed, signer chosen, a photo from the album picker (viewed and deleted, then
     * picked again); last seven confirmed; signed with the photo uploaded, the form resets.
     */
    @Test
    public void signForABillWithAPhotoFromTheAlbum() throws Exception {
        // Id 3 opens normal signing, with no bill given.
        NormalSignActivity screen = signForm("3", null).get();
        // Opening the form starts MyService; the exception test checks that destroying the form
        // stops it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> service.getComponent().getClassName().equals(MyService.class.getName())));
        DevicePhotos.photo("parcel.jpg");
        ((EditText) screen.findViewById(R.id.sign_quert_edittext)).setText("770000000101");
        tap(screen.findViewById(R.id.Z_sign_ll));
        ListView signers = (ListView) screen.findViewById(R.id.lv);
        // Row 0 of the signer list is 本人签收, which becomes the SignMan the server records.
        signers.performItemClick(null, 0, 0);
        assertEquals("本人签收", text(screen, R.id.Z_user));
        pickDevicePhoto(screen);
        // Cell 0 is now the photo rather than the camera cell, so tapping it opens the viewer for
        // a result.
        tapCell(screen, 0);
        ShadowActivity.IntentForResult toViewer = shadowOf(screen).getNextStartedActivityForResult();
        // The viewer is given position 1 for cell 0, and with a single photo its indicator reads
        // 1/1.
        assertEquals(1, toViewer.intent.getIntExtra("position", 0));
        CheckPhtotoActivity viewer = Robolectric.buildActivity(CheckPhtotoActivity.class, toViewer.intent).setup().get();
        assertEquals("1/1", text(viewer, R.id.photo_ind));
        viewer.findViewById(R.id.photo_delete).performClick();
        // Confirming the delete makes the viewer finish with a result for the form.
        pressDialogButton("是");
        assertTrue(viewer.isFinishing());
        // The viewer's result is passed back by hand; the form drops the photo and only the camera
        // cell remains.
        shadowOf(screen).receiveResult(toViewer.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertEquals(1, cells(screen));
        // Picked again so that the sign has a photo to upload.
        pickDevicePhoto(screen);

        // The title's right view submits; it first asks the user to confirm the bill's last seven
        // digits.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("您签收的运单号后七位是"));
        assertTrue(dialogShows("0000101"));
        pressDialogButton("提交");
        waitFor(() -> dialogShows("签收成功"));
        pressDialogButton("确认");
        // After success the form resets: the bill is cleared and the photos fall back to the
        // camera cell alone.
        assertEquals("", text(screen, R.id.sign_quert_edittext));
        assertEquals(1, cells(screen));

        List<JsonObject> signs = SignApi.signs(server, "770000000101");
        assertEquals(1, signs.size());
        // 01 marks normal signing; the exception test expects 02.
        assertEquals("01", signs.get(0).get("SignType").getAsString());
        assertEquals("本人签收", signs.get(0).get("SignMan").getAsString());
        assertEquals("S0101", signs.get(0).get("ScanSiteCode").getAsString());
        String url = signs.get(0).get("UrlPic").getAsString();
        // "/files/" is seven characters long, so the substring is the stored file's name; a
        // non-null file shows the photo itself was uploaded, not only its URL.
        assertNotNull(server.file(url.substring(url.indexOf("/files/") + 7)));
    }

    /**
     * Exception signing, from a stop: the type from the SRM dictionary, a remark, a photo by the camera
     * in the picker; amounts due confirmed with their sum; signed, RESULT_OK to the stop.
     */
    @Test
    public void exceptionSignFromAStopWithACameraPhoto() throws Exception {
        // Id 4 opens exception signing, and the code passed in from the stop fills the bill field.
        ActivityController<NormalSignActivity> form = signForm("4", "770000000104");
        NormalSignActivity screen = form.get();
        DevicePhotos.photo("shelf.jpg");
        assertEquals("770000000104", text(screen, R.id.sign_quert_edittext));
        // The first submit stops at the missing exception type.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("请选择异常信息"));
        pressDialogButton("是");
        tap(screen.findViewById(R.id.Y_SP_click));
        Spinner types = (Spinner) screen.findViewById(R.id.Y_SP);
        // The spinner fills from the server's dictionary after the tap; all three entries must be
        // there before one is selected.
        waitFor(() -> types.getCount() == 3);
        // Index 1 is stored on the server as ErrorType 2, 地址错误.
        types.setSelection(1);
        ((EditText) screen.findViewById(R.id.Y_ed_b)).setText("门牌号不存在");
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("请提交图片"));
        pressDialogButton("是");

        // This photo is taken with the camera inside the picker rather than picked from the
        // device.
        AlbumActivity album = picker(screen, 1);
        DevicePhotos.takePhoto(album);
        // The album grid holds three items once the shot has been added to it.
        waitFor(() -> DevicePhotos.grid(album).getAdapter().getItemCount() == 3);
        DevicePhotos.finish(album);
        waitFor(() -> cells(screen) == 2);

        tap(screen.findViewById(R.id.app_title_tv_right));
        pressDialogButton("提交");
        // After 提交 the form fetches the amounts due and shows them before signing; 是 goes on.
        waitFor(() -> dialogShows("到付款:12.5,回单份数:1.0,代收货款:100.0"));
        pressDialogButton("是");
        waitFor(() -> dialogShows("签收成功"));
        pressDialogButton("确认");
        // Opened from a stop, a successful sign returns RESULT_OK and finishes instead of
        // resetting the form.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Destroying the form stops MyService, which opening the form had started.
        form.destroy();
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        JsonObject sign = SignApi.signs(server, "770000000104").get(0);
        assertEquals("02", sign.get("SignType").getAsString());
        assertEquals("2", sign.get("ErrorType").getAsString());
        assertEquals("地址错误", sign.get("ErrorTypeName").getAsString());
        assertEquals("门牌号不存在", sign.get("ErrorRemark").getAsString());
        assertEquals("异常签收", sign.get("SignMan").getAsString());
        assertEquals("12.5", sign.get("Topayment").getAsString());
        // CodFee is stored as 100 even though the dialog showed 100.0.
        assertEquals("100", sign.get("CodFee").getAsString());
    }

    /**
     * Draws one vertical stroke at x: down at y 20, moves to 60 and 100, up at 140, all with one
     * timestamp. Each event goes back to the pool after dispatch, since obtain takes it from
     * there.
     */
    private static void stroke(PaintView pad, float x) {
        long down = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 140}}) {
            MotionEvent event = MotionEvent.obtain(down, down, step[0], x, step[1], 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Sleeps 310 ms first, longer than the 300 ms click guard noted in UdOrdersTest, so the row
     * click is not dropped as a second click.
     */
    private static void tapRow(ListView list, int position) throws InterruptedException {
        Thread.sleep(310);
        list.performItemClick(null, position, position);
    }

    private static void assertToast(String text) {
        // Toasts are posted to the main looper, so it is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The checks in order (empty bill, no signer, bill under 7, no photo), the pad (empty ->
     * 请绘制签名, undo and clear take strokes away, save -> the signature joins the photos), then a
     * refused bill shows its message and is not signed; the next bill is signed with the signature,
     * which the reset form then no longer holds.
     */
    @Test
    public void checksSignaturePadAndARefusedBill() throws Exception {
        // The submit checks run in a fixed order, and each step below satisfies one check so that
        // the next one fires.
        NormalSignActivity screen = signForm("3", null).get();
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("运单号不能为空"));
        pressDialogButton("是");
        ((EditText) screen.findViewById(R.id.sign_quert_edittext)).setText("123456");
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertTrue(dialogShows("签收人为空"));
        pressDialogButton("是");
        tap(screen.findViewById(R.id.Z_sign_ll));
        ((ListView) screen.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertToast("运单号错误");
        ((EditText) screen.findViewById(R.id.sign_quert_edittext)).setText("770000000199");
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertToast("至少上传一张图片");

        tap(screen.findViewById(R.id.im_signature));
        ShadowActivity.IntentForResult padRequest = shadowOf(screen).getNextStartedActivityForResult();
        // The pad is opened for request code 666, and its result is later returned against the
        // same intent.
        assertEquals(666, padRequest.requestCode);
        Intent toPad = padRequest.intent;
        SignNatureActivity sign = Robolectric.buildActivity(SignNatureActivity.class, toPad).setup().get();
        PaintView pad = (PaintView) sign.findViewById(R.id.palettview);
        // Saving with nothing drawn is refused.
        tap(sign.findViewById(R.id.btn_save));
        assertToast("请绘制签名");
        // Two strokes; each back tap removes the latest one, so one tap leaves a bitmap and a
        // second tap leaves none.
        stroke(pad, 40);
        stroke(pad, 80);
        tap(sign.findViewById(R.id.layout_paint_back));
        assertNotNull(pad.getSignatureBitmap());
        tap(sign.findViewById(R.id.layout_paint_back));
        assertNull(pad.getSignatureBitmap());
        stroke(pad, 40);
        // Clean removes every stroke at once, so the next save is refused again.
        tap(sign.findViewById(R.id.layout_paint_clean));
        tap(sign.findViewById(R.id.btn_save));
        assertToast("请绘制签名");
        stroke(pad, 60);
        tap(sign.findViewById(R.id.btn_save));
        assertToast("保存成功");
        assertTrue(sign.isFinishing());
        shadowOf(screen).receiveResult(toPad, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        // The saved signature joins the photos: one photo plus the camera cell.
        assertEquals(2, cells(screen));

        tap(screen.findViewById(R.id.app_title_tv_right));
        // 0000199 is the last seven digits of 770000000199.
        assertTrue(dialogShows("0000199"));
        pressDialogButton("提交");
        // The server refuses this bill; the form shows the server's message and no sign is
        // recorded.
        waitForToast("该运单已拦截,不能签收");
        assertTrue(SignApi.signs(server, "770000000199").isEmpty());

        ((EditText) screen.findViewById(R.id.sign_quert_edittext)).setText("770000000102");
        tap(screen.findViewById(R.id.app_title_tv_right));
        pressDialogButton("提交");
        waitFor(() -> dialogShows("签收成功"));
        pressDialogButton("确认");
        // The reset after success drops the signature too, leaving only the camera cell.
        assertEquals(1, cells(screen));
        DevicePhotos.photo("parcel.jpg");
        // A device photo can still be added after the reset, so the grid works again.
        pickDevicePhoto(screen);
        assertEquals(2, cells(screen));
    }


    private static ClerkSignActivity clerkSign() {
        // Signs in first so that setup() builds the screen for a signed-in courier.
        signIn("8001", "123456");
        return Robolectric.buildActivity(ClerkSignActivity.class).setup().get();
    }

    /** The camera button; the camera app answers. */
    private static void takePhoto(ClerkSignActivity screen) throws IOException {
        // The camera button starts the camera app; DevicePhotos answers it, and the preview shows
        // once the photo arrives.
        tap(screen.findViewById(R.id.camera_btn));
        DevicePhotos.answerCamera(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_img).getVisibility());
    }

    /** Sign-in at a collection point: its checks, the point chosen, photo previewed, deleted and taken again; signed in once a fix came. */
    @Test
    public void signInAtACollectionPoint() throws Exception {
        ClerkSignActivity screen = clerkSign();
        // Submitting with no point chosen is refused first.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertToast("请选择代收点信息");
        tap(screen.findViewById(R.id.ll_shop));
        // started returns the intent the screen launched; the chooser is built from it so that its
        // result can be handed back against that intent.
        Intent choose = started(screen, ChooseCollectionPointActivity.class);
        ChooseCollectionPointActivity points = Robolectric.buildActivity(ChooseCollectionPointActivity.class, choose).setup().get();
        ListView list = (ListView) points.findViewById(R.id.collection_list);
        // The list fills from the server, and one point is expected.
        waitFor(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        assertEquals("深圳市南山区科技园南路12号", text(screen, R.id.text_shop));
        // With a point chosen, the next check is the photo.
        tap(screen.findViewById(R.id.app_title_tv_right));
        assertToast("没有图片信息");

        takePhoto(screen);
        tap(screen.findViewById(R.id.photo_img));
        Intent preview = started(screen, PicActivity.class);
        // The preview receives the path that PrefsStore holds for the sign-in photo.
        assertEquals(PrefsStore.getSignPic(screen), preview.getStringExtra("pic"));
        Robolectric.buildActivity(PicActivity.class, preview).setup();
        tap(screen.findViewById(R.id.delete_img));
        // Delete hides the photo as INVISIBLE, which keeps its space; taking a new photo shows it
        // again.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.photo_img).getVisibility());
        takePhoto(screen);
        tap(screen.findViewById(R.id.app_title_tv_right));
        // With point and photo set, submitting still waits for a location.
        assertToast("正在定位中");

        fix("22.5405,113.953", "深圳市", "南山区", "科技园南路", "10号");
        // The address parts passed to fix appear joined into one line in text_location.
        waitFor(() -> text(screen, R.id.text_location).equals("深圳市南山区科技园南路10号"));
        tap(screen.findViewById(R.id.app_title_tv_right));
        // A successful sign-in finishes the screen.
        waitFor(screen::isFinishing);
        List<JsonObject> signIns = SignApi.signIns(server, "8001");
        assertEquals(1, signIns.size());
        // A2001 is the code of the point chosen above, and the latitude is the one passed to fix.
        assertEquals("A2001", signIns.get(0).get("agentCode").getAsString());
        assertEquals("0", signIns.get(0).get("typeStatus").getAsString());
        assertEquals("22.5405", signIns.get(0).get("latitude").getAsString());
        String imgPath = signIns.get(0).get("imgPath").getAsString();
        // The same /files/ check as for signing: the photo file itself reached the server.
        assertNotNull(server.file(imgPath.substring(imgPath.indexOf("/files/") + 7)));
    }

    /** Sign-in at a store: none without a fix; the nearby store chosen; moved away, the server refuses with its reason and the overlay goes. */
    @Test
    public void storeSignInNeedsAFixAndTheStoreNearby() throws Exception {
        ClerkSignActivity screen = clerkSign();
        ((TabLayout) screen.findViewById(R.id.sign_table)).getTabAt(1).select();
        assertEquals("请选择门店", text(screen, R.id.text_shop));
        tap(screen.findViewById(R.id.ll_shop));
        // Before any location arrives the store chooser does not open, because stores are looked
        // up near the location.
        assertToast("正在定位中,请稍后");

        fix("22.5405,113.953", "深圳市", "南山区", "科技园南路", "10号");
        waitFor(() -> text(screen, R.id.text_location).equals("深圳市南山区科技园南路10号"));
        tap(screen.findViewById(R.id.ll_shop));
        Intent choose = started(screen, ChooseStoreActivity.class);
        // The chooser receives the location's latitude as a string extra.
        assertEquals("22.5405", choose.getStringExtra("latitude"));
        ChooseStoreActivity stores = Robolectric.buildActivity(ChooseStoreActivity.class, choose).setup().get();
        ListView list = (ListView) stores.findViewById(R.id.store_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        assertEquals("南山科技园店", text(screen, R.id.text_shop));
        takePhoto(screen);

        // A second location, far from the store; the server, not the screen, refuses this sign-in.
        fix("22.72,114.25", "深圳市", "龙岗区", "龙翔大道", "1号");
        waitFor(() -> text(screen, R.id.text_location).equals("深圳市龙岗区龙翔大道1号"));
        tap(screen.findViewById(R.id.app_title_tv_right));
        waitForToast("不在门店附近,不能签到");
        // The upload overlay must close after the refusal.
        waitFor(() -> !shows(screen, "信息上传中..."));
        assertTrue(SignApi.signIns(server, "8001").isEmpty());
        // The screen stays open so the courier can try again.
        assertFalse(screen.isFinishing());
    }
}
