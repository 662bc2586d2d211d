/*
 * Writes a set of files and directories into one zip file, walking directories recursively so each
 * file becomes an entry named by its path below the top item passed in. zipFiles owns the output
 * stream and starts every item with an empty prefix; addFileToZip extends that prefix by one name
 * per directory level.
 */
package zalvofen.ycky.com.netcollection.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final int BUFFER_SIZE = 1024 * 1024;

    private static void addFileToZip(File srcFile, ZipOutputStream outStream, String base) throws IOException {
        // Adds a separator only when base is non-blank, so top-level items get bare names: a
        // folder logs holding a.txt yields the entry logs/a.txt where the separator is a slash.
        base += base.trim().length() == 0 ? "" : File.separator;
        base += srcFile.getName();
        // Only plain files produce entries, so an empty directory adds nothing to the archive.
        if (!srcFile.isDirectory()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
            ZipEntry entry = new ZipEntry(base);
            outStream.putNextEntry(entry);
            int len;
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            in.close();
            outStream.flush();
            outStream.closeEntry();
        } else{
            File[] files = srcFile.listFiles();
            for (File file : files) {
                addFileToZip(file, outStream, base);
            }
        }
    }

    public static void zipFiles(Collection<File> srcFiles, File target) throws IOException{
        ZipOutputStream outStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE));
        for (File file : srcFiles) {
            addFileToZip(file, outStream, "");
        }
        // Closing writes the zip's central directory; without it the target is not a readable
        // archive.
        outStream.close();
    }
}
