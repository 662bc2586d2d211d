/*
 * Opens the client QR code screen from the main screen's drawer item, saves the screen and
 * long-presses the code. It checks the written file, the toast, the media-scan broadcast and the
 * URL loaded in the web screen. The @After removes the file and any directories the removal left
 * empty.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.ApiPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The client QR code. */
public class CodeActivityTest extends SignedInTest {

    /** The app writes to "sdcard/…" relative to the working directory, which is "/" on a phone and the project here. */
    @After
    public void removeSavedPicture() {
        File picture = new File(ApiPaths.tempPicPath);
        picture.delete();
        // The loop walks up the parents and stops at the first delete that fails, which is any
        // directory still holding files, so only empty directories go, nearest first.
        for (File dir = picture.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) {
        }
    }

    /** From the drawer: 保存到手机 writes the screen as a PNG and has it scanned; a long press on the code opens the download page. */
    @Test
    public void savesTheCodeAndLongPressOpensDownloadPage() {
        MainAct main = mainScreen("8001");
        tap(main.findViewById(R.id.x_tvDiscussMeeting));
        CodeActivity code = open(main, CodeActivity.class);

        tap(code.findViewById(R.id.save_to_phone));
        // A non-empty file shows the PNG was written.
        assertTrue(new File(ApiPaths.tempPicPath).length() > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first broadcast sent must be the media-scan request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        code.findViewById(R.id.er_code).performLongClick();
        MoWebActivity web = open(code, MoWebActivity.class);
        WebView page = (WebView) web.findViewById(R.id.mo_web_view);
        assertEquals(ApiPaths.baiduDownloadUrl, shadowOf(page).getLastLoadedUrl());
    }
}
