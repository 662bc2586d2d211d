/*
 * Reads a whole input stream into memory, as bytes or as text in a named charset. readToString and
 * readBytes always close the input, while readBytesAndClose lets the caller choose.
 */
package zalvofen.ycky.com.netcollection.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readToString(InputStream inputStream, String charsetName) throws IOException {
        String s = new String(readBytes(inputStream), charsetName);
        return s;
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        return readBytesAndClose(inputStream, true);
    }

    public static byte[] readBytesAndClose(InputStream inputStream, boolean shouldClose) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            // For a ByteArrayInputStream, available() is exactly the number of bytes left, so one
            // read of that size takes everything without a copy buffer.
            if (inputStream instanceof ByteArrayInputStream) {
                int size = inputStream.available();
                byte[] bytes = new byte[size];
                inputStream.read(bytes, 0, size);
                return bytes;
            }
            bos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            // For example, a 2500-byte stream is read as 1024, 1024 and 452 bytes, and then read
            // returns -1; only nRead bytes are written each time, because a read may fill less
            // than the buffer.
            while (true) {
                int nRead = inputStream.read(buf, 0, buf.length);
                if (nRead == -1) {
                    break;
                }
                bos.write(buf, 0, nRead);
            }
            byte[] byteArray = bos.toByteArray();
            return byteArray;
        } finally {
            // Closing a ByteArrayOutputStream has no effect; the input is still closed when
            // reading throws.
            closeQuietly(bos);
            if (shouldClose) {
                closeQuietly(inputStream);
            }
        }
    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
