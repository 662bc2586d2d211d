/*
 * A static test fixture. setUp clears FileProvider's cached roots, moves external storage to the
 * parent of DCIM, installs a fake media-store provider and grants permissions. photo writes a JPEG
 * into DCIM and lists it; answerCamera plays the camera app for an image-capture intent; picker,
 * tick, takePhoto and finish work the album picker's grid and toolbar. mediaStore is shared static
 * state, so photo and the provider work only after setUp has run in the same test.
 */
package zalvofen.ycky.com.netcollection;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.album.ui.CameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the device's photos as the app's pickers and cameras meet them — a media store (a
 * provider under MediaStore.AUTHORITY), the camera app answering an image capture, and album
 * 2.0.2's picker used as a user does. Call {@link #setUp()} in a @Before (tests run NATIVE graphics).
 */
public final class DevicePhotos {

    /**
     * Replaced on every setUp; photo adds to the instance that the current test installed.
     */
    private static MediaStoreImages mediaStore;

    private DevicePhotos() {
    }

    /**
     * One external storage, as on a phone (Robolectric's puts DCIM outside the storage root the
     * album camera's FileProvider serves), an empty media store, and the storage and camera permissions granted.
     */
    public static void setUp() {
        // FileProvider keeps the roots it found for the process; each test has a storage of its own.
        try {
            // Reads the private static field by reflection. Its name must match the one in the
            // support library's FileProvider, or setUp fails with IllegalStateException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The storage root becomes the parent of DCIM, so DCIM now lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Registering under the media-store authority sends resolver queries and calls for
        // MediaStore to this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A photo the device holds: a JPEG in DCIM that the media store lists. */
    public static File photo(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs does nothing if the folder already exists. Writing the same name twice overwrites
        // the file but adds a second entry to the list.
        dir.mkdirs();
        File photo = new File(dir, name);
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out);
        }
        // Listed only after the file has been written, so queries never list an empty file.
        mediaStore.photos.add(photo);
        return photo;
    }

    private static void jpeg(OutputStream out) {
        // A solid 1600x1200 bitmap compressed at quality 95, which gives a real, decodable JPEG.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    /** The camera app the activity started for an image capture: writes its photo where it is told, RESULT_OK. */
    public static void answerCamera(Activity from) throws IOException {
        // Takes the next started activity, so that activity must be the capture intent; any other
        // intent fails the assertion.
        Intent capture = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes through the content resolver to the EXTRA_OUTPUT URI. A URI from the fake media
        // store is therefore opened by its openFile.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(out);
        }
        // Delivers RESULT_OK with no data intent, since the photo is already at the output
        // location.
        shadowOf(from).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The album picker the activity just started, once it lists that many of the device's photos (after its camera cell). */
    public static AlbumActivity picker(Activity from, int photos) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the picker through create, start and resume, and the picker then loads its
        // photos asynchronously.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // The count is photos + 1 because position 0 is the camera cell; the null check lets the
        // wait go on while the adapter is missing.
        AppTest.waitFor(() -> grid(album).getAdapter() != null && grid(album).getAdapter().getItemCount() == photos + 1);
        return album;
    }

    /** The picker's grid, laid out: position 0 is its camera cell, then the photos. */
    public static RecyclerView grid(AlbumActivity album) {
        RecyclerView grid = (RecyclerView) album.findViewById(com.yanzhenjie.album.R.id.rv_content_list);
        // Measuring and laying out at a fixed 480x800 makes the RecyclerView create view holders.
        // Without a layout, findViewHolderForAdapterPosition has nothing to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Ticks the photo at that grid position. */
    public static void tick(AlbumActivity album, int position) {
        // Positions count the camera cell, so the first photo is position 1. Only positions laid
        // out within 480x800 have a holder.
        grid(album).findViewHolderForAdapterPosition(position).itemView.findViewById(com.yanzhenjie.album.R.id.layout_album_check).performClick();
    }

    /** The picker's camera cell; the camera app answers. */
    public static void takePhoto(AlbumActivity album) throws IOException {
        // Clicking position 0 starts the album's CameraActivity, which must then start the image
        // capture that answerCamera handles.
        grid(album).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // The CameraActivity is built and set up first, so that its capture intent is waiting as
        // the next started activity.
        answerCamera(Robolectric.buildActivity(CameraActivity.class, intent).setup().get());
    }

    /** The picker's finish button: the ticked photos go back to the screen. */
    public static void finish(AlbumActivity album) {
        Toolbar toolbar = (Toolbar) album.findViewById(com.yanzhenjie.album.R.id.toolbar);
        // Runs the finish menu action by its id, without clicking any toolbar view.
        toolbar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        // The wait ends once the picker is finishing, after it has sent the ticked photos back.
        AppTest.waitFor(album::isFinishing);
    }

    /**
     * The media store as far as the app reads it: the images (each in its folder), a scanned file's
     * content URI (Android turns a camera's file:// output into one for apps targeting below 30),
     * and the file behind such a URI.
     */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * A photo's index in this list is the row ID used in content URIs, so the n-th file added
         * has ID n-1.
         */
        final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_data", "_display_name", "title", "bucket_id", "bucket_display_name",
                    "mime_type", "date_added", "date_modified", "latitude", "longitude", "_size"});
            // Only the external images URI lists photos; any other URI gets an empty cursor with
            // the same columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (File photo : photos) {
                    // Every photo shares bucket ID 1, with the bucket named after its folder.
                    // Dates are in seconds since the epoch, and the location is 0,0.
                    rows.addRow(new Object[]{photo.getPath(), photo.getName(), photo.getName(), 1, photo.getParentFile().getName(),
                            "image/jpeg", photo.lastModified() / 1000, photo.lastModified() / 1000, 0f, 0f, photo.length()});
                }
            }
            return rows;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // scan_file adds the file and returns the external images URI with the file's index
            // appended. Any other method returns an empty bundle.
            if ("scan_file".equals(method)) {
                photos.add(new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.size() - 1));
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's ID indexes photos, so an ID past the end of the list throws
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(photos.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no type is given, nothing is inserted, and
            // nothing is deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
