/*
 * Loads a file from the app's assets as UTF-8 text and returns an empty string when the file can't
 * be opened or read, so callers can't tell a missing asset from an empty one.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetFileReader {
    public static String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            // The buffer is sized by available() and filled by one read call; the decoded text is
            // appended only after both steps succeed.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String result = new String(buffer, "utf-8");
            sb.append(result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
