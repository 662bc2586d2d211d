/*
 * Compares StringCodec.encode with java.util.Base64's basic encoder over the UTF-8 bytes, which
 * never inserts line breaks, so a chunked or differently encoded output fails; it then checks that
 * decode gives back the original text.
 */
package zalvofen.ycky.com.netcollection.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringCodecTest {

    @Test
    public void encodeIsUnchunkedBase64AndDecodeReversesIt() {
        // longer than one 76-character Base64 line, so any line breaks would show
        String text = "{\"waybill\":\"1234567890123\",\"phone\":\"13812345678\",\"remark\":\"a+b/c=d&e\"}ycky1546300800000";
        String encoded = StringCodec.encode(text);
        assertEquals(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), encoded);
        assertEquals(text, StringCodec.decode(encoded));
    }
}
