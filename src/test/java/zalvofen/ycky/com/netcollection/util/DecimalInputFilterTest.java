/*
 * Tests DecimalInputFilter by appending characters one at a time to a Robolectric EditText, so the
 * filter judges each keystroke against the text already there, as it would during typing. The
 * expected strings fix the rules: at most one dot, two decimal places, eight integer digits, no
 * leading dot, no digit after a lone zero, and letters or signs dropped.
 */
package zalvofen.ycky.com.netcollection.util;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /** Types the keys one at a time into a fresh EditText carrying the filter. */
    private static String type(String keys) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        for (char c : keys.toCharArray()) {
            edit.getText().append(String.valueOf(c));
        }
        return edit.getText().toString();
    }

    @Test
    public void decimalPartKeepsOneDotAndTwoDigits() {
        assertEquals("12.34", type("12.345"));
        assertEquals("1.23", type("1.2.3"));
        assertEquals("0.5", type("0.5"));
    }

    @Test
    public void integerPartRefusesLeadingDotDigitAfterLoneZeroAndNinthDigit() {
        assertEquals("5", type(".5"));
        assertEquals("0", type("05"));
        assertEquals("12345678", type("123456789"));
        // The ninth 9 is refused, but the dot and the digit after it still go in, so one refused
        // key does not block the keys that follow.
        assertEquals("12345678.9", type("123456789.9"));
    }

    @Test
    public void nonDigitsAreDropped() {
        assertEquals("12", type("1a-2"));
        assertEquals("1.5", type("1.x5"));
    }
}
