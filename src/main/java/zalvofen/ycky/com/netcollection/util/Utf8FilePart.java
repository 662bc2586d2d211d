/*
 * A commons-httpclient file part for multipart uploads whose Content-Disposition header writes the
 * file name as UTF-8 bytes, so names outside ASCII are sent intact, while the part name stays
 * ASCII.
 */
package zalvofen.ycky.com.netcollection.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * 在Content-Disposition中使用utf-8编码写入文件名
 */
public class Utf8FilePart extends FilePart{

    public Utf8FilePart(String fileName, File file) throws FileNotFoundException {
        super(fileName, file);
    }
    @Override
    protected void sendDispositionHeader(OutputStream out) throws IOException {
        out.write(CONTENT_DISPOSITION_BYTES);
        out.write(QUOTE_BYTES);
        out.write(EncodingUtil.getAsciiBytes(getName()));
        out.write(QUOTE_BYTES);
        String filename = getSource().getFileName();
        if (filename != null) {
            out.write(EncodingUtil.getAsciiBytes("; filename="));
            out.write(QUOTE_BYTES);
            out.write(EncodingUtil.getBytes(filename, "utf-8"));
            out.write(QUOTE_BYTES);
        }
    }
}
