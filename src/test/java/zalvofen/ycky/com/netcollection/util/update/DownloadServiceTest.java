package zalvofen.ycky.com.netcollection.util.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zalvofen.ycky.com.netcollection.AppTest;

public class DownloadServiceTest extends AppTest {

    private HttpServer fileServer;

    @After
    public void stopFileServer() {
        if (fileServer != null) {
            fileServer.stop(0);
        }
    }

    /**
     * Bound with "download_url", the service saves the served APK, reports rising progress up to 1
     * and then 2, and stores "download.path"; a listener set after the end still gets 2.
     */
    @Test
    public void downloadsTheApkWithRisingProgressThenFinished() throws Exception {
        final byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fileServer.createContext("/app/netcollection.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream body = exchange.getResponseBody();
            body.write(apk);
            body.close();
        });
        fileServer.start();
        String url = "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/app/netcollection.apk";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(activity, DownloadService.class).putExtra("download_url", url);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        final List<Float> progress = new ArrayList<>();
        service.setActivity(activity);
        service.setProgressListener(progress::add);
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(intent);
        assertSame(service, binder.getService());

        long deadline = System.currentTimeMillis() + 20000;
        while ((progress.isEmpty() || progress.get(progress.size() - 1) != DownloadService.FINISHED)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Float.valueOf(2f), progress.get(progress.size() - 1));
        assertTrue(progress.toString(), progress.size() > 2);
        for (int i = 1; i < progress.size() - 1; i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        assertEquals(Float.valueOf(1f), progress.get(progress.size() - 2));

        File saved = new File(ConfigStore.getString("download.path", ""));
        assertEquals("netcollection.apk", saved.getName());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        final List<Float> late = new ArrayList<>();
        service.setProgressListener(late::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2f), late);
    }
}
