package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the service hotline, on the login screen against the backend stand-in. */
public class LoginActivityTest extends SignedInTest {

    private LoginActivity login;

    private void loginScreen() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Staff ("0"), employee ("M", "2") and agent (phone, "1") accounts sign in, their account is
     * kept for the other screens and the main screen opens; the remember box decides auto-login.
     */
    @Test
    public void eachAccountTypeSignsInAndOpensTheMainScreen() {
        String[][] accounts = {
                // account, login type, staff id kept, remember box
                {"8001", "0", "101", "on"},
                {"M8002", "2", "102", "off"},
                {"13800138000", "1", "101", "on"},
        };
        for (String[] a : accounts) {
            loginScreen();
            ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(a[3].equals("on"));
            submitLogin(login, a[0], "123456");
            waitFor(login::isFinishing);

            started(login, MainAct.class);
            assertEquals(a[1], PrefsStore.getLogin(login));
            assertEquals(a[2], PrefsStore.getLitterer(login));
            assertEquals(a[0], PrefsStore.getUserId(login));
            // Auto-login keeps the digest the request sent, not the password.
            assertEquals(StringCodec.encryptAndEncode(a[0] + "123456"), PrefsStore.getUserPass(login));
            assertEquals(a[3].equals("on") ? "login" : "", PrefsStore.getCheckBox(login));
        }
        assertEquals("示例便利店代收点", PrefsStore.getAgentName(login));
        assertEquals("张明", PrefsStore.getWaiterName(login));
    }

    /** The eye button shows only with a password typed, and switches it between shown and hidden. */
    @Test
    public void eyeButtonShowsAndHidesThePassword() {
        loginScreen();
        EditText password = login.findViewById(R.id.login_password);
        View eye = login.findViewById(R.id.login_display);
        assertEquals(View.GONE, eye.getVisibility());

        password.setText("123456");
        assertEquals(View.VISIBLE, eye.getVisibility());
        tap(eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        password.setText("");
        assertEquals(View.GONE, eye.getVisibility());
    }

    /** An empty account or password is refused on the screen; nothing is sent. */
    @Test
    public void emptyAccountOrPasswordIsNotSent() {
        loginScreen();

        submitLogin(login, "", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        submitLogin(login, "8001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("/login"));
        assertFalse(login.isFinishing());
    }

    /** A wrong password shows the server's reason and stays on the login screen. */
    @Test
    public void wrongPasswordShowsTheServersReason() {
        loginScreen();
        submitLogin(login, "8001", "654321");

        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Without a connected network the screen says so and sends nothing. */
    @Test
    public void noNetworkIsShownAndNothingSent() {
        loginScreen();
        ConnectivityManager connectivity = (ConnectivityManager) login.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    network.getType(), network.getSubtype(), false, NetworkInfo.State.DISCONNECTED));
        }
        submitLogin(login, "8001", "123456");

        assertTrue(shows(login, "无网络"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("/login"));
        assertFalse(login.isFinishing());
    }

    /** The hotline entry asks first, then opens the dialer on the service number. */
    @Test
    public void hotlineAsksThenDialsTheServiceNumber() {
        loginScreen();
        tap(login.findViewById(R.id.tv_login_call));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否呼叫客服热线", text(dialog, R.id.txt_title));
        assertEquals("客服热线4000000000", text(dialog, R.id.txt_msg));
        pressDialogButton("拨打");

        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
