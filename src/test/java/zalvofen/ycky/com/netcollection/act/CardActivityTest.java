/*
 * Drives CardActivity with a caller id of 2, in the plain certificate mode or the weight mode,
 * fills its fields and reads what it hands back. pickType waits for the type dialog, whose list
 * comes from the dictionary. submit taps and returns the latest toast. returned checks that the
 * screen finished with RESULT_OK and unpacks the Lan from the result. A submitted certificate is
 * kept, so a second form lists it in its history and can return it with one tap.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The certificate form (实名制信息 / 附加信息) opened after a collect scan. */
public class CardActivityTest extends SignedInTest {

    /**
     * The component is set by package and class name because the intent is built without a
     * context; TYPE_WEIGHT is added only in weight mode.
     */
    private static CardActivity form(boolean weight) {
        Intent intent = new Intent().putExtra("id", 2);
        if (weight) {
            intent.putExtra("type", CardActivity.TYPE_WEIGHT);
        }
        return Robolectric.buildActivity(CardActivity.class, intent.setClassName("zalvofen.ycky.com.netcollection",
                CardActivity.class.getName())).setup().get();
    }

    /** Taps 证件类型 and picks that name from the SRM dictionary's list. */
    private static void pickType(CardActivity card, String name) {
        tap(card.findViewById(R.id.card_rl_type));
        // The list fills after the dictionary reply, so the test waits until both the title and
        // the wanted name show.
        waitFor(() -> dialogShows("证件类型") && dialogShows(name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.yd_list8);
        // populateItems creates the child views, so getChildAt(i) returns a row for the click.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            // Every row matching the name is clicked, and the type field must then show it.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertEquals(name, text(card, R.id.card_tv_type));
    }

    private static void fill(Activity card, int id, String text) {
        ((EditText) card.findViewById(id)).setText(text);
    }

    /** Submits and returns the latest toast ("" when none). */
    private static String submit(Activity card) {
        // Resetting first makes a submit that shows no toast return "" rather than an older toast.
        ShadowToast.reset();
        tap(card.findViewById(R.id.card_bt_submit));
        waitFor(() -> true);
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? "" : toast;
    }

    private static Lan returned(Activity card) {
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        return (Lan) shadowOf(card).getResultIntent().getSerializableExtra("Lan");
    }

    /** Type from the dictionary, number, address: the Lan goes back with the caller's id; the next form lists it, a tap returns it; back says 请填写证件信息. */
    @Test
    public void certificateGoesBackAndIntoHistory() {
        CardActivity card = form(false);
        pickType(card, "护照");
        fill(card, R.id.card_ed_num, "E12345678");
        fill(card, R.id.card_ed_address, "北京市朝阳区");
        assertEquals("", submit(card));
        Lan lan = returned(card);
        assertEquals("护照", lan.getCertType());
        // Picking the type also sets its code from the dictionary entry, here "02".
        assertEquals("02", lan.getCertTypeCode());
        assertEquals("E12345678", lan.getCertNo());
        assertEquals("北京市朝阳区", lan.getCertAddress());
        // The caller's id 2 comes back unchanged in the result.
        assertEquals(2, shadowOf(card).getResultIntent().getIntExtra("id", 0));

        CardActivity next = form(false);
        ListView history = (ListView) next.findViewById(R.id.card_lv_history);
        shadowOf(history).populateItems();
        // The certificate just submitted is the last row of the history.
        int row = history.getCount() - 1;
        assertEquals("E12345678", ((Lan) history.getItemAtPosition(row)).getCertNo());
        ShadowToast.reset();
        // Back with nothing filled is refused with a toast, and the screen stays open.
        next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请填写证件信息", ShadowToast.getTextOfLatestToast());
        assertFalse(next.isFinishing());
        history.performItemClick(history.getChildAt(row), row, row);
        assertEquals("E12345678", returned(next).getCertNo());
    }

    /** The checks in order: no type on focus, empty number, empty address, the 二代身份证 pattern. */
    @Test
    public void certificateChecks() {
        CardActivity card = form(false);
        ShadowToast.reset();
        // Focusing the number field before a type is picked shows a toast at once.
        card.findViewById(R.id.card_ed_num).requestFocus();
        waitForToast("请选择证件类型");
        pickType(card, "二代身份证");
        assertEquals("请输入证件号码", submit(card));
        fill(card, R.id.card_ed_num, "110105194912310021");
        assertEquals("请输入证件地址", submit(card));
        fill(card, R.id.card_ed_address, "北京市朝阳区");
        // Each rejected number differs from the accepted form in one way: one digit short, 13
        // where the month sits, a leading 0, a Y as the last character, or a | inside.
        for (String wrong : new String[]{"11010519491231002", "110105194913310021", "010105194912310021", "11010519491231002Y", "110105194912|10021"}) {
            fill(card, R.id.card_ed_num, wrong);
            assertEquals(wrong, "请输入正确的身份证号码", submit(card));
        }
        // A lowercase x as the last character passes the pattern.
        fill(card, R.id.card_ed_num, "11010519491231002x");
        assertEquals("", submit(card));
        assertEquals("11010519491231002x", returned(card).getCertNo());
    }

    /** Weight mode: empty, then 1-9999 written without a leading 0; the payment defaults to 月结. */
    @Test
    public void weightRule() {
        CardActivity card = form(true);
        // The empty weight is checked before its range.
        assertEquals("重量不能为空！", submit(card));
        // The rejected values are 0, a leading 0, 10000 just above the range, and a value far too
        // long.
        for (String wrong : new String[]{"0", "025", "10000", "99999999999"}) {
            fill(card, R.id.card_ed_weight, wrong);
            assertEquals(wrong, "请输入1-9999之间的纯数字！", submit(card));
        }
        fill(card, R.id.card_ed_weight, "9999");
        assertEquals("", submit(card));
        Lan lan = returned(card);
        assertEquals("9999", lan.getLweight());
        // The payment type is 月结 without any pick.
        assertEquals("月结", lan.getPaymentType());
    }
}
