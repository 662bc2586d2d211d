package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Request;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash. Robolectric plays the two-second splash animation through at the first idle of
 * the main looper, so the auto-login tests let the reply reach the main thread first, as it does on
 * a phone within those two seconds.
 */
public class WelcomeActivityTest extends SignedInTest {

    private static void storeAccount(String account, String password, boolean autoLogin) {
        Context app = RuntimeEnvironment.getApplication();
        PrefsStore.setUserId(app, account);
        PrefsStore.setUserPass(app, StringCodec.encryptAndEncode(account + password));
        PrefsStore.setCheckBox(app, autoLogin ? "login" : "");
    }

    /** Opens the splash; its login request is answered (or fails) before the animation plays. */
    private static WelcomeActivity splashAfterTheReply() throws InterruptedException {
        CountDownLatch answered = replyTo("login");
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create();
        assertTrue(answered.await(15, TimeUnit.SECONDS));
        return splash.start().resume().visible().get();
    }

    /** Auto-login on: the stored account signs in again while the splash shows, then the main screen opens. */
    @Test
    public void autoLoginSignsInTheStoredAccountAndOpensTheMainScreen() throws Exception {
        storeAccount("M8002", "123456", true);
        WelcomeActivity splash = splashAfterTheReply();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", PrefsStore.getLogin(splash));
        assertEquals("102", PrefsStore.getLitterer(splash));
        assertEquals("李华", PrefsStore.getDName(splash));
        assertTrue(splash.isFinishing());
        started(splash, MainAct.class);
    }

    /** Auto-login off: no request; the login screen opens when the splash ends. */
    @Test
    public void autoLoginOffOpensTheLoginScreen() {
        storeAccount("8001", "123456", false);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        started(splash, LoginActivity.class);
        assertNull(server.lastRequest("/login"));
    }

    /** A failed request opens the login screen at once; the end of the splash then opens nothing more. */
    @Test
    public void failedAutoLoginOpensTheLoginScreenAtOnce() throws Exception {
        storeAccount("8001", "123456", true);
        String url = System.getProperty("netcollection.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("netcollection.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            WelcomeActivity splash = splashAfterTheReply();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(splash.isFinishing());
            started(splash, LoginActivity.class);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            System.setProperty("netcollection.server", url);
        }
    }

    /** A refused auto-login shows the reason and opens the login screen, never the main screen. */
    @Test
    public void refusedAutoLoginOpensTheLoginScreen() throws Exception {
        storeAccount("8001", "wrong", true);
        WelcomeActivity splash = splashAfterTheReply();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        started(splash, LoginActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Logged in with 自动登录 on, then logged out: the next start shows the login screen and sends nothing. */
    @Test
    public void startAfterLogoutOpensTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        submitLogin(login, "8001", "123456");
        waitFor(login::isFinishing);
        MainAct main = Robolectric.buildActivity(MainAct.class, started(login, MainAct.class)).setup().get();
        tap(main.findViewById(R.id.x_tvLoginOut));
        pressDialogButton("退出");
        Request lastLogin = server.lastRequest("/login");

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        started(splash, LoginActivity.class);
        assertSame(lastLogin, server.lastRequest("/login"));
    }
}
