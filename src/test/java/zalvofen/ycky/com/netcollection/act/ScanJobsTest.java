/*
 * Tests the shared scanner CaptureActivity with frames fed through CameraFeed, a shadow set by
 * @Config. The intent's "type" extra decides what the scanner does with a code: return it to the
 * caller, open the query screen, or dial the bill's phone. A test either captures the scanner
 * intent a caller started or builds the scanner directly, then shows a frame and waits for the
 * scanner to finish or to ask for the next frame.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CameraFeed;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic scanner (ZLxing.CaptureActivity) for each caller, a code shown to Robolectric's camera. */
@Config(shadows = CameraFeed.Device.class)
public class ScanJobsTest extends SignedInTest {

    /** The scanner the screen started, shown the code until it closes. */
    private static CaptureActivity scanner(Intent started, String code) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // waitFor(isFinishing) returns only after the scanner has read the code and set its
        // result.
        assertTrue(CameraFeed.show(scanner, code));
        waitFor(scanner::isFinishing);
        return scanner;
    }

    /** Each caller kind: pay ("entity"), "4" (asset, sign), "5" (pickup), no type (250, "result"); the bill shows in its field. */
    @Test
    public void scannedBillComesBackToEachCaller() {
        // Each row holds the caller class, its start intent, the scan button id and the field the
        // result fills.
        Object[][] callers = {
                {PayActivity.class, new Intent(), R.id.pay_code, R.id.pay_edittext},
                {AssetAddNewActivity.class, new Intent(), R.id.lan_quert_code, R.id.lan_quert_edittext},
                {NormalSignActivity.class, new Intent().putExtra("id", "3"), R.id.sign_quert_code, R.id.sign_quert_edittext},
                {YDSubmitActivity.class, new Intent().putExtra("type", "no"), R.id.yd_quert_code, R.id.yd_quert_edittext},
                {X_queryActivity.class, new Intent(), R.id.x_quert_code, R.id.x_quert_edittext},
        };
        for (Object[] c : callers) {
            @SuppressWarnings("unchecked")
            Activity caller = Robolectric.buildActivity((Class<? extends Activity>) c[0], (Intent) c[1]).setup().get();
            tap(caller.findViewById((Integer) c[2]));
            // Succeeds only if the caller used startActivityForResult. The intent it captures
            // carries the type that picks the result key.
            ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
            CaptureActivity scanner = scanner(asked.intent, "1000000001");
            // Hands the scanner's result code and intent back as if the system delivered them.
            shadowOf(caller).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            // The message is the caller's simple class name, so a failure names the caller.
            assertEquals(caller.getClass().getSimpleName(), "1000000001", text(caller, (Integer) c[3]));
        }
    }

    /** Type "0" (单号采集 on the home screen): the scanner opens the tracking query with "cx" and the bill. */
    @Test
    public void scanToTrackOpensTheQuery() {
        MainAct main = mainScreen("8001");
        // Drains every intent started so far so that started() below sees the scanner.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request the main screen makes on start
        }
        tap(main.findViewById(R.id.home_code));
        CaptureActivity scanner = scanner(started(main, CaptureActivity.class), "1000000001");
        Intent query = started(scanner, QueryActivity.class);
        assertEquals("cx", query.getStringExtra("type"));
        assertEquals("1000000001", query.getStringExtra("code"));
    }

    /** Type "call" (呼出 on the main screen): a bill with no phone shows the server's reason and scanning goes on; a bill's phone opens the dial screen. */
    @Test
    public void scanToCallDialsTheBillsPhone() {
        MainAct main = mainScreen("8001");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request the main screen makes on start
        }
        tap(main.findViewById(R.id.layout_call));
        // Built by hand instead of with scanner(), because the first code must not finish it.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started(main, CaptureActivity.class)).setup().get();
        assertTrue(CameraFeed.show(scanner, "1000000002"));
        waitForToast("该运单没有联系电话");
        assertFalse(scanner.isFinishing());
        // The next frame is shown only once the scanner is waiting for one again.
        waitFor(() -> CameraFeed.waiting(scanner));
        assertTrue(CameraFeed.show(scanner, "1000000001"));
        waitFor(scanner::isFinishing);
        Intent dial = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 13912345678 is the phone stored for bill 1000000001.
        assertEquals("tel:13912345678", dial.getDataString());
    }

    /** A frame with no code returns nothing; the scanner asks for the next frame and reads the code in it. */
    @Test
    public void frameWithoutCodeKeepsScanning() {
        // Type "pay" returns the code under the "entity" extra.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("type", "pay")).setup().get();
        assertTrue(CameraFeed.blank(scanner));
        waitFor(() -> CameraFeed.waiting(scanner));
        assertFalse(scanner.isFinishing());
        assertTrue(CameraFeed.show(scanner, "1000000001"));
        waitFor(scanner::isFinishing);
        assertEquals("1000000001", shadowOf(scanner).getResultIntent().getStringExtra("entity"));
    }

    /** A denied camera: the scanner shows the permission dialog, whose 设置 opens the app's settings. */
    @Test
    public void deniedCameraShowsPermissionDialog() {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("type", "pay")).setup().get();
        // Denying before the surfaces are created means the permission check in surfacesCreated
        // sees the camera denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        CameraFeed.surfacesCreated(scanner);
        assertTrue(dialogShows("您没有打开相机的权限，请去设置打开该权限！"));
        pressDialogButton("设置");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scanner).getNextStartedActivity().getAction());
    }
}
