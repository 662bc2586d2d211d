/*
 * Checks the version check that LoginActivity runs when it opens: the server publishes versions,
 * and the test reads the dialog, presses its button and checks what follows. A version's kind is
 * the prefix before the dash: 1 is forced, 2 is a notice, and other values are optional; the part
 * after the dash is the version marked as forced. Tests that end the app catch System.exit with a
 * temporary SecurityManager so the JVM keeps running. Real service binding is switched on before
 * each test and off after it, so the download goes through the declared service.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.update.ConfigStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check the login screen makes when it opens (local version 3.5.5), against the
 * versions the stand-in publishes.
 */
public class UpdateCheckTest extends SignedInTest {

    /**
     * The cache field is private, so it is cleared through reflection; left alone, FileProvider
     * would resolve paths against folders that no longer exist.
     */
    @Before
    public void realServices() throws Exception {
        // Android binds the declared DownloadService for real.
        System.setProperty("robolectric.bindRealServices", "true");
        // FileProvider keeps the roots it read, the files folders of an earlier test, in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void fakeServices() {
        // Restores the default so that other test classes get unbound services again.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Only the seeded 3.5.5 is published: the login screen shows nothing. */
    @Test
    public void noNewerVersionShowsNothing() {
        // The latch counts down when the server answers heartbeats, so the absence of a dialog is
        // checked after the reply rather than before it.
        CountDownLatch answered = replyTo("heartbeats");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        waitFor(() -> answered.getCount() == 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    /**
     * A newer version marked "1" (forced): its notes, one button only, no way round it; the APK comes
     * down through DownloadService, the installer opens and the app ends itself.
     */
    @Test
    public void newerForcedVersionIsDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 200 KiB of bytes from a fixed seed, later compared byte for byte with the saved file.
        byte[] apk = new byte[200 * 1024];
        new Random(5).nextBytes(apk);
        // 3.6.0 is newer than the local 3.5.5 and is marked 1, forced.
        server.addVersion("3.6.0", "1-3.6.0", "修复已知问题;优化扫描速度", apk);
        Robolectric.buildActivity(LoginActivity.class).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新内容", text(dialog, R.id.txt_title));
        // Semicolons in the notes become line breaks.
        assertEquals("修复已知问题\n优化扫描速度", text(dialog, R.id.txt_msg));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        // The dialog is not cancelable, so neither back nor a tap outside closes it.
        assertFalse(shadowOf(dialog).isCancelable());

        // Pressing 更新 downloads the APK, opens the installer and then ends the app with status 0.
        assertEquals(0, exitStatusOf(() -> pressDialogButton("更新")));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // ConfigStore holds the path where the download was saved.
        File saved = new File(ConfigStore.getString("download.path", ""));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A newer version marked "2" is a notice with only a way out: the app ends itself. */
    @Test
    public void noticeVersionOnlyLetsTheUserOut() {
        // Marked 2, with no file to download.
        server.addVersion("3.6.0", "2-3.6.0", "系统升级中;请稍后使用", null);
        Robolectric.buildActivity(LoginActivity.class).setup();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("通知", text(dialog, R.id.txt_title));
        assertEquals("系统升级中\n请稍后使用", text(dialog, R.id.txt_msg));
        assertEquals("退出", text(dialog, R.id.btn_pos));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        assertEquals(0, exitStatusOf(() -> pressDialogButton("退出")));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A newer version of another kind is optional: 下次再说 lets the user go on. A forced version
     * ("isForce") above this one but below the newest says the version is too old.
     */
    @Test
    public void optionalAndTooOldBranches() {
        // Marked 0 with forced version 3.5.5, which is not above the local 3.5.5, so the update is
        // optional.
        server.addVersion("3.6.0", "0-3.5.5", "界面调整", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("更新内容", text(optional, R.id.txt_title));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_neg).getVisibility());
        pressDialogButton("下次再说");
        assertFalse(optional.isShowing());
        assertFalse(login.isFinishing());

        // Now 3.6.0 is forced: 3.5.5 is below 3.6.0, which is below 3.7.0, so the local version is
        // too old and the dialog offers no way round.
        server.addVersion("3.7.0", "0-3.6.0", "界面调整", null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits for a new dialog rather than the one already closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != optional);
        Dialog tooOld = ShadowDialog.getLatestDialog();
        assertEquals("当前版本过低，请更新到最新版本", text(tooOld, R.id.txt_msg));
        assertEquals(View.GONE, tooOld.findViewById(R.id.btn_neg).getVisibility());
    }

    /** A newer version whose last part has two digits (3.5.10 after 3.5.5) is offered too. */
    @Test
    public void twoDigitVersionPartIsNewer() {
        // Compared part by part as numbers, 10 is greater than 5, so 3.5.10 is newer; compared as
        // text it would be older.
        server.addVersion("3.5.10", "0-3.5.5", "界面调整", null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("更新内容", text(ShadowDialog.getLatestDialog(), R.id.txt_title));
    }

    /** System.exit, stopped so that the test goes on. */
    private static final class Exit extends SecurityException {
        /**
         * The status passed to System.exit, read back by exitStatusOf.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** Does the action, then runs the main looper until the app calls System.exit; returns its status. */
    private static int exitStatusOf(Runnable action) {
        // Allows every other check so the app and Robolectric run as usual; only checkExit throws,
        // which stops System.exit before it ends the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            // The condition never holds, so the looper keeps running until the app's exit throws
            // Exit out of it.
            waitFor(() -> false);
        } catch (Exit exit) {
            return exit.status;
        } finally {
            // Removed in every case so that later tests run without this manager.
            System.setSecurityManager(null);
        }
        // Reached only if the wait returned without the app calling exit.
        fail("the app did not end itself");
        return -1;
    }
}
