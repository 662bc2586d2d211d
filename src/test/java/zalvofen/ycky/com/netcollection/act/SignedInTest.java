/*
 * Base class for screen tests: it signs in through LoginActivity against the app's server, opens
 * screens from the intents other screens started, and imitates taps, pulls and dialog presses.
 * Views are found by visible text through find, which dialogShows, pressDialogButton and shows all
 * build on. started() consumes the next intent a screen started, so the calls must follow the
 * order in which screens were started. fix() and DeviceGeocoder share static state that sets the
 * location and the address the location client resolves.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import java.util.Locale;
import java.util.List;
import java.util.Collections;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import android.location.Geocoder;
import android.location.Address;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job tests on the screens: signing in on LoginActivity against the backend stand-in, and the user's taps. */
public abstract class SignedInTest extends AppTest {

    /** Types the account and password on the login screen and taps 登录. */
    protected static void submitLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        tap(login.findViewById(R.id.bt_login_submit));
    }

    /** Signs in on LoginActivity and returns the intent it opens MainAct with. */
    protected static Intent signIn(String account, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, account, password);
        // The login screen finishes only once the server has accepted the account.
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        // Fails if login opened anything other than MainAct.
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
        // An implicit intent has no component, so passing null for screen compares null with null.
        assertEquals(screen == null ? null : screen.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Shows the screen of that class that the given screen started. */
    protected static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Uses up the next started intent through started(), so call it once per started screen.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /**
     * Counts down once the app's request to a URL ending with pathEnd has had its answer or failed;
     * the reply then waits on the main looper.
     */
    protected static CountDownLatch replyTo(String pathEnd) {
        final CountDownLatch replied = new CountDownLatch(1);
        // The listener is added to the app's shared queue on every call. It matches by URL suffix,
        // for example "site/deliveryrange".
        application.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith(pathEnd)) {
                // The latch counts down once; later matching requests leave it at zero.
                replied.countDown();
            }
        });
        return replied;
    }

    /**
     * A user's tap. xUtils drops a click on an @Event view that comes within 300 ms of the one
     * before (any view, any screen), so a tap waits that long first.
     */
    static void tap(View view) {
        try {
            // 310 ms stays just past the 300 ms window.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the click still happens.
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** A finger pull on a pull-to-refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    protected static void pullLayout(View layout, int dy) {
        long down = SystemClock.uptimeMillis();
        // Keeps every y at 5 or more. For dy = -400, from = max(5, 405) = 405 and y goes 405, 205,
        // 5; for dy = 400, from = 5 and y goes 5, 205, 405.
        int from = Math.max(5, 5 - dy);
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            // All four events share the down time and x = 50, so they form one gesture.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], 50, from + step[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Presses the button of the dialog on top that shows this text. */
    protected static void pressDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button must be visible, or find returns null.
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
    }

    /** Whether the dialog on top shows this text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails softly when no dialog exists or the top one is dismissed, so it can be polled in
        // waitFor.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The text of the TextView with that id on the screen. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id in the dialog. */
    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether a view showing exactly this text is on the screen (SVProgressHUD messages are views over the content). */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static View find(View view, String text) {
        // An exact match against a shown TextView, including buttons, which are TextViews.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first search that returns the first match in child order.
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets the device's fix and the address its geocoder finds there. */
    protected static void fix(String latLng, String city, String district, String street, String number) {
        // The address parts are set separately; the app joins them into the displayed address.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        DeviceGeocoder.found = Collections.singletonList(address);
        // The fix is passed as "lat,lng" in the system property netcollection.location.
        System.setProperty("netcollection.location", latLng);
    }

    /**
     * The device's geocoding service: the address of the current fix. (Robolectric's own keeps its
     * answer per Geocoder object, and the location client makes a new one for each fix.)
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * volatile so that the test thread's write is seen by whichever thread calls
         * getFromLocation.
         */
        static volatile List<Address> found = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reports the geocoder as available.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the same list for any point.
            return found;
        }
    }

    /** Waits until the latest toast says this. */
    protected static void waitForToast(String text) {
        // Only the latest toast counts; an earlier matching toast followed by another one never
        // satisfies this wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
