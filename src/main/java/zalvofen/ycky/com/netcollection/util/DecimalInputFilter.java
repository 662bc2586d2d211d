/*
 * An Android input filter that keeps typed text to a non-negative decimal with at most two digits
 * after one dot. filter returns what replaces the typed source: empty or the replaced span of dest
 * to refuse it, or that span plus the source to accept it. Without a dot, a lone leading 0 cannot
 * be followed by a digit and only a dot is accepted once eight characters are present; accepted
 * text must also parse to no more than Integer.MAX_VALUE.
 */
package zalvofen.ycky.com.netcollection.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;
    private static final String ZERO = "0";
    private static final int MAX_LENGTH = 8;
    /**
     * Upper bound on the parsed value; without a dot the eight-character limit usually stops
     * growth first, since 99999999 is far below it.
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final String DOT = ".";
    /**
     * Matches any run of digits and dots, so it only screens characters; the branches below handle
     * how many dots there are and where they sit.
     */
    Pattern digitPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result;
        String sourceText = source.toString();
        String destText = dest.toString();
        // Deletions arrive as an empty source, and returning empty lets them through.
        if (TextUtils.isEmpty(sourceText)) {
            result = "";
        } else {
            Matcher mMatcher = digitPattern.matcher(source);
            if (destText.contains(DOT)) {
                //当前已输入的内容已经包含点了
                if (!mMatcher.matches()) {
                    result = "";
                } else {
                    if (DOT.equals(source.toString())) {
                        // A second dot is refused outright.
                        return "";
                    }

                    //小数点之后的位数
                    int dotLen = dend - destText.indexOf(DOT);
                    // dotLen counts from the dot to the cursor: with dest 1.23 and the cursor at
                    // the end it is 4 - 1 = 3, over two, so the digit is refused; with 1.2 it is
                    // 2, so typing 3 gives 1.23.
                    if (dotLen > DECIMAL_DIGITS) {
                        // Returning the replaced span of dest, which is empty when nothing is
                        // selected, leaves the field as it was.
                        return dest.subSequence(dstart, dend);
                    }
                    //判断范围
                    if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {
                        // Over Integer.MAX_VALUE, so the typed text is dropped and the existing
                        // text stays.
                        result = dest.subSequence(dstart, dend);
                    } else {
                        result = dest.subSequence(dstart, dend) + sourceText;
                    }
                }
            } else {
                //当前还没有点
                if (!mMatcher.matches()) {
                    result = "";
                } else {
                    // In order, the branches refuse a dot as the first character, any digit after
                    // a lone 0 (05 cannot form but 0.5 can), and anything but a dot once eight
                    // characters are present.
                    if (DOT.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                        //第一个点
                        result = "";
                    } else if (!DOT.equals(source.toString()) && ZERO.equals(destText)) {
                        //第一个不是点并且第一个是0
                        result = "";
                    } else if (dest.length() == MAX_LENGTH && !DOT.equals(source.toString())) {
                        //已够8位
                        result = "";
                    } else {
                        //判断范围
                        if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {
                            result = dest.subSequence(dstart, dend);
                        } else {
                            result = dest.subSequence(dstart, dend) + sourceText;
                        }
                    }
                }
            }
        }
        return result;
    }
}
