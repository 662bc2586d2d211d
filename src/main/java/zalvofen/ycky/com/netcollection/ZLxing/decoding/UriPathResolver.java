/*
 * Turns a picked-image Uri into a file path by its kind: document uris are mapped by provider
 * authority, and content and file uris are handled directly.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由系统图集/文件选择返回的 Uri 取得图片文件路径
 */
public class UriPathResolver {

        /**
         * Document uris of the external storage, downloads and media providers, content uris and
         * file uris; null when no path can be found.
         */
        public static String getPath(Context context, Uri uri) {
                // DocumentsContract exists from API 19, so older systems go straight to the scheme
                // checks.
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        String authority = uri.getAuthority();
                        if ("com.android.externalstorage.documents".equals(authority)) {
                                // "primary:DCIM/a.jpg"
                                String[] split = docId.split(":");
                                // "primary:DCIM/a.jpg" gives the external storage root plus
                                // "/DCIM/a.jpg". Other volumes, or an id with no colon, fall
                                // through to null.
                                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                        } else if ("com.android.providers.downloads.documents".equals(authority)) {
                                // A "raw:" id already holds the path; substring(4) removes those
                                // four characters.
                                if (docId.startsWith("raw:")) {
                                        return docId.substring(4);
                                }
                                long id;
                                try {
                                        id = Long.parseLong(docId);
                                } catch (NumberFormatException e) {
                                        // A non-numeric id cannot be appended to the downloads
                                        // uri, so no path is given.
                                        return null;
                                }
                                Uri contentUri = ContentUris.withAppendedId(
                                                Uri.parse("content://downloads/public_downloads"), id);
                                return queryDataColumn(context, contentUri, null, null);
                        } else if ("com.android.providers.media.documents".equals(authority)) {
                                // "image:42"
                                String[] split = docId.split(":");
                                Uri contentUri = null;
                                // "image:42" selects the external images table with _id = "42". A
                                // type other than image, video or audio leaves contentUri null and
                                // returns null.
                                if ("image".equals(split[0])) {
                                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(split[0])) {
                                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(split[0])) {
                                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                if (contentUri != null && split.length > 1) {
                                        return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                                }
                        }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        // A plain content uri is queried as it is, with no selection.
                        return queryDataColumn(context, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        // A file uri already carries the path.
                        return uri.getPath();
                }
                // Reached for other schemes and for document uris that none of the branches above
                // resolved.
                return null;
        }

        /**
         * Reads the DATA column of the first matching row. It gives null when the query returns no
         * cursor or no rows.
         */
        private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor == null) {
                        return null;
                }
                try {
                        if (cursor.moveToFirst()) {
                                // getColumnIndexOrThrow throws if the provider has no DATA column,
                                // and the exception is not caught here.
                                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        }
                } finally {
                        // Closed in finally, so the cursor is released on return and on exceptions
                        // alike.
                        cursor.close();
                }
                return null;
        }
}
