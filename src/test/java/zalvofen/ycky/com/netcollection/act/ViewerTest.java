/*
 * Drives three display screens under Robolectric and checks what they show and whether they
 * finish. The photo viewer gets a serializable list of AlbumFile paths and a start position, and
 * its result Intent is read back to see which paths survive deletion. The picture screen gets a
 * JPEG written here into the public DCIM directory. The payment page gets a pushed message extra.
 * Helpers such as text, find, pressDialogButton and waitFor are inherited, and every activity is
 * built with setup() before any view is touched.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.TestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewers: the photo viewer CheckPhtotoActivity, PicActivity and the 收款成功 page (base/TestActivity). */
public class ViewerTest extends SignedInTest {

    /** The picked photos as the signing and asset screens send them. */
    private static CheckPhtotoActivity photoViewer(int position, String... paths) {
        // Wraps each path in a new AlbumFile with only its path set, keeping argument order, so
        // returned() can compare plain path lists.
        ArrayList<AlbumFile> pics = new ArrayList<>();
        for (String path : paths) {
            AlbumFile pic = new AlbumFile();
            pic.setPath(path);
            pics.add(pic);
        }
        // The position is 1-based: position 2 lands on pager item 1 and the indicator reads "2/3",
        // as the first test asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPhtotoActivity.class)
                .putExtra("position", position).putExtra("pics", pics);
        // setup() runs create, start, resume and visible, so the pager and indicator are filled
        // before the test reads them.
        return Robolectric.buildActivity(CheckPhtotoActivity.class, intent).setup().get();
    }

    /**
     * getSerializableExtra returns a Serializable, so the cast to a list of AlbumFile cannot be
     * checked by the compiler.
     */
    @SuppressWarnings("unchecked")
    private static List<String> returned(Activity viewer) {
        List<String> paths = new ArrayList<>();
        // Iterating the extra throws if the viewer set no "pics" list, so every test that calls
        // this also proves the extra is present.
        for (AlbumFile pic : (ArrayList<AlbumFile>) shadowOf(viewer).getResultIntent().getSerializableExtra("pics")) {
            paths.add(pic.getPath());
        }
        return paths;
    }

    /** Opens on the tapped photo, pages on, deletes the one shown after 是; back hands the rest to the caller. */
    @Test
    public void photoViewerBrowsesDeletesAndReturnsTheRest() {
        // Three photos opened at position 2, so the viewer should start on b.jpg.
        CheckPhtotoActivity viewer = photoViewer(2, "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg");
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_viewpager);
        assertEquals("2/3", text(viewer, R.id.photo_ind));
        assertEquals(1, pager.getCurrentItem());

        // Paging directly must move the indicator too, showing that it follows page changes and
        // not just the start position.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.photo_ind));
        viewer.findViewById(R.id.photo_delete).performClick();
        // 否 closes the prompt without deleting, so the indicator still reads 3/3.
        pressDialogButton("否");
        assertEquals("3/3", text(viewer, R.id.photo_ind));
        viewer.findViewById(R.id.photo_delete).performClick();
        pressDialogButton("是");
        // After 是 on the last of three, c.jpg is gone and the new last page is shown, so the
        // indicator reads 2/2.
        assertEquals("2/2", text(viewer, R.id.photo_ind));

        // Back finishes with RESULT_OK and hands over the remaining paths in their original order,
        // a.jpg then b.jpg.
        viewer.findViewById(R.id.photo_back).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), returned(viewer));
    }

    /** Deleting the only photo closes the viewer with an empty list. */
    @Test
    public void deletingTheLastPhotoClosesTheViewer() {
        CheckPhtotoActivity viewer = photoViewer(1, "/sdcard/a.jpg");
        viewer.findViewById(R.id.photo_delete).performClick();
        pressDialogButton("是");
        assertTrue(viewer.isFinishing());
        // The single photo is removed and the list comes back empty rather than absent.
        assertEquals(Arrays.asList(), returned(viewer));
    }

    /** PicActivity: the named DCIM photo in a frame of 80% by 60% of the display; a tap closes it. */
    @Test
    public void pictureShowsDcimPhotoAndTapCloses() throws Exception {
        // The screen gets only the name "sign_1.jpg", so the file is placed where that name is
        // looked up.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sign_1.jpg");
        // The DCIM directory is created first so the FileOutputStream does not fail on a missing
        // parent.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any decodable JPEG will do; only the arrival of a drawable is checked, not its
            // pixels.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActivity.class).putExtra("pic", "sign_1.jpg");
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, intent).setup().get();
        ImageView image = (ImageView) pic.findViewById(R.id.pic_iv);
        DisplayMetrics display = pic.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams size = image.getLayoutParams();
        // The frame is the truncated product: a 480-pixel-wide display gives (int) 384.0 = 384,
        // and the assertion applies the same cast.
        assertEquals((int) (display.widthPixels * 0.8), size.width);
        assertEquals((int) (display.heightPixels * 0.6), size.height);
        // The drawable may arrive after setup returns, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> image.getDrawable() != null);

        ((View) image.getParent()).performClick();
        // Tapping the image's parent, not the ImageView itself, is what finishes the screen.
        assertTrue(pic.isFinishing());
    }

    /** 收款成功: shows the pushed payment message; 完成 closes it. */
    @Test
    public void paySuccessShowsPushedMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("jpush", "已收款 12.50 元");
        TestActivity page = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertEquals("已收款 12.50 元", text(page, R.id.pay_text));
        // 完成 has no id used here, so it is found by its text anywhere in the decor view.
        find(page.getWindow().getDecorView(), "完成").performClick();
        assertTrue(page.isFinishing());
    }
}
