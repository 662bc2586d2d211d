/*
 * Initialises FileLogger, writes two error lines, zips the logs into a temporary folder, then
 * finds the archive entry named after today's date and reads it as UTF-8 text. The assertions fix
 * the line layout (full-width bar separators between tag, message and mark, and a trailing
 * newline) and require the lines to appear in the order they were written. The random UUID mark
 * keeps lines left in the same day's file by earlier runs from satisfying the checks.
 */
package zalvofen.ycky.com.netcollection.g;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.vallelia.util.DateUtil;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.base.application;

public class LogZipTest extends AppTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the zip is
     * never written to a shared place.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Error lines go to today's log file, and zipLogs (through ZipUtils.zipFiles) packs that file with its text. */
    @Test
    public void zipLogsHoldsTodaysLogWithTheErrorLines() throws Exception {
        Application app = application.getInstance();
        FileLogger.init(app);
        String mark = UUID.randomUUID().toString();
        FileLogger.error("LogZipTest", "上传失败", mark);
        FileLogger.error("LogZipTest", "second", mark);

        File zip = FileLogger.zipLogs(app, true, tmp.getRoot());
        assertNotNull(zip);
        assertTrue(zip.getName().startsWith("android_") && zip.getName().endsWith(".zip"));

        String todays = DateUtil.getDate() + ".log";
        String text = null;
        ZipFile zf = new ZipFile(zip);
        try {
            for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().equals(todays)) {
                    text = read(zf.getInputStream(entry));
                }
            }
        } finally {
            zf.close();
        }
        assertNotNull("no " + todays + " in the zip", text);
        assertTrue(text, text.contains("Error｜LogZipTest｜上传失败｜" + mark + "\n"));
        assertTrue(text, text.contains("Error｜LogZipTest｜second｜" + mark + "\n"));
        // indexOf finds the first occurrence of each line, and the mark is unique to this run, so
        // this checks that the first error was written before the second.
        assertTrue(text.indexOf("上传失败｜" + mark) < text.indexOf("second｜" + mark));
    }

    /**
     * Drains the stream in 4 KB chunks, closes it, and decodes only once at the end, so a
     * multi-byte character split across two chunks is still decoded whole.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
