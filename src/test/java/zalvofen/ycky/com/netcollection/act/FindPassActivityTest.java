package zalvofen.ycky.com.netcollection.act;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zalvofen.ycky.com.netcollection.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password: a texted code from the stand-in, then a new password. */
public class FindPassActivityTest extends SignedInTest {

    private FindPassActivity screen;

    /** Opened from the login screen's 忘记密码. */
    private void findPassScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_findpass));
        screen = open(login, FindPassActivity.class);
    }

    private void fill(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The agent asks for a code, types it with a new password, and can then sign in with that password. */
    @Test
    public void textedCodeResetsThePassword() {
        findPassScreen();
        fill(R.id.fpass_phone, "13800138000");
        tap(screen.findViewById(R.id.fpass_code));
        waitFor(() -> shows(screen, "验证码已发送，请查收"));

        fill(R.id.fpass_pass, server.verifyCode("13800138000"));
        fill(R.id.fpass_newpass, "654321");
        fill(R.id.fpass_nnewpass, "654321");
        tap(screen.findViewById(R.id.bt_pass_submit));
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        signIn("13800138000", "654321");
    }

    /** The code button is locked for a minute, counting down, and then offers itself again. */
    @Test
    public void codeButtonCountsDownAMinute() {
        findPassScreen();
        Button code = screen.findViewById(R.id.fpass_code);
        fill(R.id.fpass_phone, "13800138000");
        tap(code);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重试", code.getText().toString());
        assertFalse(code.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重试", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取", code.getText().toString());
        assertTrue(code.isClickable());
    }

    /** A number that is no mobile number is refused for the code and for the reset; nothing is sent. */
    @Test
    public void phoneNumberIsCheckedBeforeAnythingIsSent() {
        findPassScreen();
        fill(R.id.fpass_phone, "1380013800");
        fill(R.id.fpass_pass, "123456");
        fill(R.id.fpass_newpass, "654321");
        fill(R.id.fpass_nnewpass, "654321");

        tap(screen.findViewById(R.id.fpass_code));
        assertEquals("手机号码规则错误", ShadowToast.getTextOfLatestToast());
        assertEquals("获取", text(screen, R.id.fpass_code));
        tap(screen.findViewById(R.id.bt_pass_submit));
        assertEquals("手机号码规则不对哦", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("verfycode"));
        assertNull(server.lastRequest("password/update"));
    }

    /** Two different new passwords are refused on the screen; nothing is sent. */
    @Test
    public void mismatchedNewPasswordsAreNotSent() {
        findPassScreen();
        fill(R.id.fpass_phone, "13800138000");
        fill(R.id.fpass_pass, "123456");
        fill(R.id.fpass_newpass, "654321");
        fill(R.id.fpass_nnewpass, "654322");

        tap(screen.findViewById(R.id.bt_pass_submit));
        assertTrue(shows(screen, "两次输入的密码不一致"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("password/update"));
        assertFalse(screen.isFinishing());
    }
}
