/*
 * Fixes ToolUtil's validation rules by example under Robolectric: phone numbers, two waybill
 * checks and the empty-JSON check. Rejections are checked through ShadowToast, which records the
 * toasts shown during the test. Acceptances compare the toast count before and after, so an
 * accepted number must show no toast at all.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumberAcceptsOnlyKnownMobilePrefixesWithElevenDigits() {
        // Accepted examples start with 139, 147, 150, 170 and 189; among the rejects, 145 and 190
        // fail on their prefix, and the 10- and 12-digit numbers fail on length.
        for (String ok : new String[]{"13912345678", "14712345678", "15012345678", "17012345678", "18912345678"}) {
            assertTrue(ok, ToolUtil.isPhoneNumber(ok));
        }
        for (String bad : new String[]{"14512345678", "19012345678", "1381234567", "138123456789"}) {
            assertFalse(bad, ToolUtil.isPhoneNumber(bad));
        }
    }

    @Test
    public void collectWaybillCheckRejectsWithToastAndAcceptsTenTwelveThirteenDigits() {
        assertRejected(ToolUtil.isValidWaybillNumber("", context), "运单号不能为空");
        assertRejected(ToolUtil.isValidWaybillNumber("12345abcde", context), "请输入正确的运单号");
        assertRejected(ToolUtil.isValidWaybillNumber("12345678901", context), "运单号请输入10,12或13位的数字");
        // Thirteen digits passes the length rule, but a 13-digit number starting with 69 is
        // refused as one that may not be collected.
        assertRejected(ToolUtil.isValidWaybillNumber("6912345678901", context), "不允许揽件的运单号！");

        int toasts = ShadowToast.shownToastCount();
        assertTrue(ToolUtil.isValidWaybillNumber("1234567890", context));
        assertTrue(ToolUtil.isValidWaybillNumber("123456789012", context));
        assertTrue(ToolUtil.isValidWaybillNumber("1234567890123", context));
        // only a 13-digit number starting with 69 is refused
        assertTrue(ToolUtil.isValidWaybillNumber("691234567890", context));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void lengthOnlyWaybillCheckSkipsTheDigitAnd69Rules() {
        assertRejected(ToolUtil.isWaybillNumberLengthValid("", context), "运单号不能为空");
        assertRejected(ToolUtil.isWaybillNumberLengthValid("12345678901", context), "运单号请输入10,12或13位的数字");

        int toasts = ShadowToast.shownToastCount();
        assertTrue(ToolUtil.isWaybillNumberLengthValid("6912345678901", context));
        // Letters pass here because only the length (10, 12 or 13) is counted.
        assertTrue(ToolUtil.isWaybillNumberLengthValid("AB12345678", context));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyJsonCoversNullBlankNullTextAndEmptyContainers() {
        for (String empty : new String[]{null, "", "null", "{}", "[]"}) {
            assertTrue(String.valueOf(empty), ToolUtil.isEmptyJson(empty));
        }
        // A lone space does not count as empty, so the check does not trim its input.
        assertFalse(ToolUtil.isEmptyJson(" "));
    }

    /**
     * Checks both the false result and that the latest toast carries the expected message; a rule
     * that rejected without showing a toast would fail here.
     */
    private static void assertRejected(boolean result, String toast) {
        assertFalse(toast, result);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
