/*
 * A JUnit base for Robolectric tests. Before each test it starts a StubServer, publishes its URL
 * as a system property, and points the static application instance at the current Robolectric
 * application. After each test it stops the server and clears the properties. waitFor lets a test
 * block until an asynchronous result appears, by draining the main looper over and over.
 */
package zalvofen.ycky.com.netcollection;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import zalvofen.ycky.com.netcollection.base.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test has a backend stand-in of its own, fresh from the seed, on a free
 * local port, and the app is pointed at it through the netcollection.server setting. A process starts
 * the Application once; Robolectric makes a new one per test but keeps static fields, so
 * application.getInstance() is pointed at this test's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() {
        // server.url() carries the port that was actually chosen.
        server = StubServer.start(0);
        System.setProperty("netcollection.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("netcollection.server");
        // The location property is cleared as well, so a value one test sets cannot leak into the
        // next test.
        System.clearProperty("netcollection.location");
    }

    @Before
    public void currentApplication() throws Exception {
        // mInstance is private and static, so it is set through reflection with setAccessible; the
        // field name must match the one in application.
        Field instance = application.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        // Robolectric's media player knows no data source until told; the scan sounds are raw resources.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // There is a 15-second limit in all. Each round idles the main looper so posted callbacks
        // run, then sleeps 20 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (!reached(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A last idle, then the check. If the deadline passed first, the test fails with the
        // message. An exception thrown here propagates instead of counting as "not reached".
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** A condition that throws (a list reloading for a moment, a view not there yet) is not reached yet. */
    private static boolean reached(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; errors such as AssertionError still propagate.
            return false;
        }
    }
}
