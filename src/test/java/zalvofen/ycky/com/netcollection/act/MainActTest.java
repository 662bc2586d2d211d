/*
 * Robolectric tests that sign in as a staff, agent or "M" account and check how MainAct builds its
 * screen from the stored user type. They check which drawer shows, which fragment fills
 * content_frame, what logging out clears from PrefsStore, and how an avatar change runs through
 * album pick, crop and upload until the new picture URL is stored. Each test starts from
 * mainScreen of the base class and drives views with tap and pressDialogButton. It reads the
 * intents MainAct started through started(), then inspects the stub server to see what the app
 * sent.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.fragment.CollectionFragment;
import zalvofen.ycky.com.netcollection.fragment.HomeFragment;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen per user type, the avatar, and the user-type switch they rest on. */
public class MainActTest extends SignedInTest {

    /**
     * Returns whatever fragment MainAct put in content_frame, or null when it put none there, as
     * happens for an unknown user type.
     */
    private static Fragment content(MainAct main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Staff account: staff drawer with name and phone, the tile home; logging out goes back to login. */
    @Test
    public void staffSeesStaffDrawerAndHomeThenLogsOut() {
        // Account 8001 signs in as staff; the staff and agent drawers exclude each other, so one
        // is VISIBLE and the other GONE.
        MainAct main = mainScreen("8001");

        assertEquals(View.VISIBLE, main.findViewById(R.id.x_ll_drawer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_drawer).getVisibility());
        assertEquals("张明", text(main, R.id.x_profile_tv1));
        assertEquals("13900139001", text(main, R.id.x_profile_tv2));
        assertTrue(content(main) instanceof HomeFragment);

        tap(main.findViewById(R.id.x_tvLoginOut));
        // Logout asks first, and only the 退出 button goes on to clear the stored values and start
        // the login screen.
        pressDialogButton("退出");

        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // After logout the stored login type and litterer read back as empty strings, not null.
        assertEquals("", PrefsStore.getLogin(main));
        assertEquals("", PrefsStore.getLitterer(main));
    }

    /** Agent account: agent drawer with the shop and its 店小二, the agent home; hotline and 店小二 dial; logging out goes back to login. */
    @Test
    public void agentSeesAgentDrawerAndHomeDialsThenLogsOut() {
        MainAct main = mainScreen("13800138000");

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_drawer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.x_ll_drawer).getVisibility());
        assertEquals("示例便利店代收点", text(main, R.id.profile_tv1));
        assertEquals("张明", text(main, R.id.littwo_name));
        assertEquals("13900139001", text(main, R.id.littwo_phone));
        // Agents also get the right-hand title icon, which the staff test does not check.
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_title_iv_right).getVisibility());
        assertTrue(content(main) instanceof CollectionFragment);

        // The hotline and the 店小二 row each confirm through a 拨打 dialog, then start an intent whose
        // data is a tel: URI holding the number.
        tap(main.findViewById(R.id.app_add_click));
        pressDialogButton("拨打");
        assertEquals(Uri.parse("tel:4000000000"), started(main, null).getData());
        tap(main.findViewById(R.id.todayView));
        pressDialogButton("拨打");
        assertEquals(Uri.parse("tel:13900139001"), started(main, null).getData());

        tap(main.findViewById(R.id.tvLoginOut));
        pressDialogButton("退出");

        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PrefsStore.getLogin(main));
        // Agent logout also clears the agent id and agent code, not just the login type.
        assertEquals("", PrefsStore.getAgentId(main));
        assertEquals("", PrefsStore.getAgentCode(main));
    }

    /** The user-type switch: an "M" account (type "2") gets the staff screen; an unknown type an empty one. */
    @Test
    public void managerGetsStaffScreenAndUnknownTypeGetsNoHome() {
        MainAct manager = mainScreen("M8002");
        // The "M" prefix makes the login store type "2", and MainAct gives that type the same
        // drawer and home as staff.
        assertEquals("2", PrefsStore.getLogin(manager));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.x_ll_drawer).getVisibility());
        assertEquals("李华", text(manager, R.id.x_profile_tv1));
        assertTrue(content(manager) instanceof HomeFragment);

        // logout(manager, false) clears the stored type, so a MainAct built afterwards finds no
        // type it knows. Both drawers then stay GONE and content_frame stays empty.
        MainAct.logout(manager, false);
        MainAct unknown = Robolectric.buildActivity(MainAct.class).setup().get();
        assertEquals(View.GONE, unknown.findViewById(R.id.x_ll_drawer).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.ll_drawer).getVisibility());
        assertNull(content(unknown));
    }

    /** Staff: album pick, crop, multipart upload, waiter/update; the avatar is kept on the staff record and shown. */
    @Test
    public void staffChangesAvatar() {
        MainAct main = mainScreen("8001");

        changeAvatar(main, R.id.x_profile_image);

        // Upload and update finish asynchronously, so the test polls until a staff picture URL is
        // stored before checking the toast.
        waitFor(() -> !PrefsStore.getXPicUrl(main).isEmpty());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the uploaded file's id under "pic" on the account, and the stored URL
        // is the server base, then "/files/", then that id.
        String fdid = server.account("8001").get("pic").getAsString();
        assertNotNull(server.file(fdid));
        assertEquals(server.url() + "/files/" + fdid, PrefsStore.getXPicUrl(main));
    }

    /** Agent: the same steps end in agent_site/update; the avatar is kept on the agent's shop. */
    @Test
    public void agentChangesAvatar() {
        MainAct main = mainScreen("13800138000");

        changeAvatar(main, R.id.profile_image);

        // Agents store the URL under the agent picture key, not the staff one, so this polls
        // getPicUrl instead of getXPicUrl.
        waitFor(() -> !PrefsStore.getPicUrl(main).isEmpty());
        String fdid = server.account("13800138000").get("pic").getAsString();
        assertNotNull(server.file(fdid));
        assertEquals(server.url() + "/files/" + fdid, PrefsStore.getPicUrl(main));
    }

    /** Avatar, 相册: the picked photo goes to the crop screen as a 1:1 square; the crop comes back as a bitmap. */
    private static void changeAvatar(MainAct main, int avatar) {
        tap(main.findViewById(avatar));
        pressDialogButton("相册");
        // 相册 starts an ACTION_PICK intent, which the test answers with a media content URI as if a
        // photo had been chosen.
        Intent pick = started(main, null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Receiving the pick makes MainAct start the crop intent on that same URI, with aspectX
        // and aspectY both 1 so the crop comes out square.
        Intent crop = started(main, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        // The crop result carries a 300 by 300 bitmap in the "data" extra, and this result is what
        // sets off the upload checked by the callers.
        Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
    }
}
