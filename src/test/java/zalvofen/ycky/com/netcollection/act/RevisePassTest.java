package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, from the main screen's drawer, for both account kinds. */
public class RevisePassTest extends SignedInTest {

    private static void fill(Activity revise, String old, String password, String again) {
        ((EditText) revise.findViewById(R.id.revise_ypass)).setText(old);
        ((EditText) revise.findViewById(R.id.revise_newpass)).setText(password);
        ((EditText) revise.findViewById(R.id.revise_ynewpass)).setText(again);
        tap(revise.findViewById(R.id.bt_revised_submit));
    }

    /** Staff: new password accepted by the server, then logged out; the new password signs in. */
    @Test
    public void staffChangesPasswordAndSignsInWithIt() {
        changePassword("8001", R.id.layUpdatePassword);
    }

    /** Agent: the agent endpoint takes the change; logged out; the new password signs in. */
    @Test
    public void agentChangesPasswordAndSignsInWithIt() {
        changePassword("13800138000", R.id.tvMyFavorites);
    }

    private static void changePassword(String account, int drawerItem) {
        MainAct main = mainScreen(account);
        tap(main.findViewById(drawerItem));
        RevisePassActicity revise = open(main, RevisePassActicity.class);

        fill(revise, "123456", "654321", "654321");
        waitFor(revise::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(revise).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(StringCodec.encryptAndEncode(account + "654321"), PrefsStore.getUserPass(revise));

        shadowOf(main).receiveResult(revise.getIntent(), Activity.RESULT_OK, null);
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PrefsStore.getLogin(main));
        signIn(account, "654321");
    }

    /** Empty field and mismatch are caught on the phone; a wrong old password gets the server's reason; the screen stays. */
    @Test
    public void checksKeepTheScreenOpen() {
        signIn("8001", "123456");
        RevisePassActicity revise = Robolectric.buildActivity(RevisePassActicity.class).setup().get();

        fill(revise, "123456", " ", "654321");
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        fill(revise, "123456", "654321", "654322");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("password/update"));

        fill(revise, "111111", "654321", "654321");
        waitForToast("原密码错误");
        assertFalse(revise.isFinishing());
    }
}
