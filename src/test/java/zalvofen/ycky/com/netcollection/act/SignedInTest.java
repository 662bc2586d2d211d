package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job tests that start signed in: the user signs in on LoginActivity against the backend stand-in. */
public abstract class SignedInTest extends AppTest {

    /** Signs in on LoginActivity and returns the intent it opens MainAct with. */
    protected static Intent signIn(String account, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        tap(login.findViewById(R.id.bt_login_submit));
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Signs in with the seed password and shows the main screen. */
    protected static MainAct mainScreen(String account) {
        return Robolectric.buildActivity(MainAct.class, signIn(account, "123456")).setup().get();
    }

    /** The next activity the screen started, checked to be of that class (null: an implicit intent). */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen == null ? null : screen.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * A user's tap. xUtils drops a click on an @Event view that comes within 300 ms of the one
     * before (any view, any screen), so a tap waits that long first.
     */
    static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Presses the button of the dialog on top that shows this text. */
    protected static void pressDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /** Whether the dialog on top shows this text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Whether a view showing exactly this text is on the screen (SVProgressHUD messages are views over the content). */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
