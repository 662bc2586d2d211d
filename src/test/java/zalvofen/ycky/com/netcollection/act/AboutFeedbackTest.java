/*
 * Tests the About screen and the feedback form against the stub server, after signing in through
 * SignedInTest. One test reaches About from the main screen's drawer, checks the version text and
 * the update dialog, and follows the link to feedback. The others build FeedbackActivity directly.
 * They fill its two fields through fill and check both what the screen shows and what the server
 * recorded for the feedback/add request.
 */
package zalvofen.ycky.com.netcollection.act;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import zalvofen.ycky.com.netcollection.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** About and feedback. */
public class AboutFeedbackTest extends SignedInTest {

    /** From the drawer, the version shows; the update check says it is the newest; 意见反馈 opens feedback. */
    @Test
    public void aboutShowsVersionChecksUpdateAndOpensFeedback() {
        // Staff account 8001 is used throughout this class, with password 123456 where the test
        // signs in itself.
        MainAct main = mainScreen("8001");
        tap(main.findViewById(R.id.x_tvMySettings));
        AboutActivity about = open(main, AboutActivity.class);

        assertEquals("V3.5.5", text(about, R.id.ycappv));
        tap(about.findViewById(R.id.about_versions));
        // The update check's answer arrives as a dialog, so the test waits for it and presses its
        // button before tapping on.
        waitFor(() -> dialogShows("已经是最新版本"));
        pressDialogButton("确定");
        tap(about.findViewById(R.id.about_feedback));
        started(about, FeedbackActivity.class);
    }

    /**
     * Writes content and contact, then submits with the title bar's right-hand view; each call
     * overwrites both fields, so a call fully sets the form.
     */
    private static void fill(FeedbackActivity feedback, String content, String contact) {
        ((EditText) feedback.findViewById(R.id.feedback_contect)).setText(content);
        ((EditText) feedback.findViewById(R.id.feedback_connect)).setText(contact);
        tap(feedback.findViewById(R.id.app_title_tv_right));
    }

    /** The feedback with a phone contact reaches the server under the staff id; its reason is shown. */
    @Test
    public void feedbackReachesServerAndItsReasonShows() {
        signIn("8001", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        fill(feedback, " 扫描后无法打印 ", "13912345678");

        waitForToast("提交成功，感谢您的反馈");
        JsonObject sent = server.lastFeedback();
        assertEquals("扫描后无法打印", sent.get("content").getAsString());
        assertEquals("13912345678", sent.get("contact").getAsString());
        // createId is the signed-in staff member's id on the server, not the login name 8001.
        assertEquals("101", sent.get("createId").getAsString());
        // Submitting does not close the form.
        assertFalse(feedback.isFinishing());
    }

    /** Both fields needed and a phone must be a phone, on the phone; other contact kinds go as typed; a refusal shows the server's reason. */
    @Test
    public void feedbackChecksAndServerRefusal() {
        signIn("8001", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        fill(feedback, "建议", "");
        assertTrue(shows(feedback, "请补全你的信息"));
        fill(feedback, "建议", "12345");
        assertTrue(shows(feedback, "请输入正确的手机号码"));
        // Neither check sent anything: the server has recorded no feedback/add request.
        assertNull(server.lastRequest("feedback/add"));

        // my_iqq switches the contact to a kind that is not checked as a phone, so 12345 passes.
        tap(feedback.findViewById(R.id.my_iqq));
        // Content of spaces only passes the screen's own checks, reaches the server, and comes
        // back refused; the toast shows the server's reason.
        fill(feedback, "   ", "12345");
        waitForToast("反馈内容不能为空");
        assertEquals("12345", server.lastRequest("feedback/add").param("contact"));
    }
}
