/*
 * Runs the app the way a device launcher would, so its first real screen can be seen without a
 * phone. It starts the stub server, points the app at it through the system property
 * netcollection.server, and opens the package's launcher activity. It keeps following each screen
 * that finishes at once to the activity it started, until one stays open. It then lets that
 * screen's network replies arrive for two seconds and writes its rendered window as a PNG. The
 * server and the property are set up before anything is opened and are torn down in the finally
 * block, whatever fails.
 */
package zalvofen.ycky.com.netcollection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Pstart): the host's part only. Robolectric creates the
 * Application the manifest names; this starts the backend stand-in, points the app at it, opens the
 * launch intent of the package, follows the screens it opens until one stays, and saves a PNG of
 * that first real screen under target/screens/ (the property screens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // The property is set before the Application is fetched or any activity is built, so the
        // app already sees it while it starts up; the finally block clears it again, so later
        // tests in the same JVM do not see it.
        System.setProperty("netcollection.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application " + app.getClass().getName() + ", backend stand-in at " + server.url());
            // The package manager resolves the activity the manifest marks as launcher; with no
            // such activity the result is null and the assertion fails.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("no launcher activity", launch);

            Activity screen = open(launch);
            // A screen that finishes during its first frames, such as a splash that hands over, is
            // replaced by the activity it started. If it finished without starting anything, the
            // assertion stops the run rather than looping.
            while (screen.isFinishing()) {
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertNotNull(screen.getClass().getSimpleName() + " closed without opening a screen", next);
                screen = open(next);
            }
            // Replies to the requests the screen made on opening.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
                // Each idle runs what is queued on the main looper so far; the short sleep lets
                // work outside that looper post its results before the next round, about a hundred
                // rounds in all.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            View root = screen.getWindow().getDecorView();
            // The decor view has its laid-out size by now; NATIVE graphics mode makes draw produce
            // real pixels instead of an empty bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file is named after the screen's class, so a later run overwrites the PNG for
            // the same screen.
            File png = new File(System.getProperty("screens.dir", "target/screens"), screen.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("First screen " + screen.getClass().getName() + " saved as " + png.getAbsolutePath());
        } finally {
            server.stop();
            System.clearProperty("netcollection.server");
        }
    }

    /** Starts the activity the intent names, as Android does, and lets its first frames run. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + screen.getName());
        // setup takes the activity through create, start, postCreate, resume and visible; the idle
        // then runs what those steps posted.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
