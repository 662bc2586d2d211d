/*
 * Checks the label printing output and the printer routing. Frames from buildPrintData are checked
 * byte by byte: an 8-byte header, then 608-byte bands each with a 4-byte head and tail, then a
 * 4-byte trailer. Labels from renderBill are turned into bands and compared dot by dot with a
 * reference label drawn here using the same paint, positions and sizes, inside a chosen window.
 * NATIVE graphics mode makes Robolectric render text for real, so the dots can be compared.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.enity.PrintBill;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceModels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the labels' ESC/POS stream (BillPrinter, BitmapEncoder) and of the printer routing (BluetoothDeviceManager). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillPrinterTest extends AppTest {

    /**
     * Only the piece count, the city-wide flag and the dispatch address are set; every other field
     * keeps its default.
     */
    private static PrintBill bill(int cityWide, String address) {
        PrintBill bill = new PrintBill();
        bill.setPieceNumber(3);
        bill.setBlCityWide(cityWide);
        bill.setDispatchAddress(address);
        return bill;
    }

    /** The dots of a 600×620 label's 77 bands, [row][column]. */
    private static boolean[][] dots(byte[] bands) {
        // 77 bands of 8 rows give 616 rows, so the last 4 rows of a 620-row label are never
        // printed.
        boolean[][] dots = new boolean[77 * 8][600];
        for (int b = 0; b < 77; b++) {
            for (int x = 0; x < 600; x++) {
                for (int l = 0; l < 8; l++) {
                    // A band is 608 bytes: a 4-byte head, 600 column bytes and a 4-byte tail. For
                    // example, row 9, column 5 is band 1, byte 608+4+5, bit 6.
                    dots[b * 8 + l][x] = (bands[b * 608 + 4 + x] >> (7 - l) & 1) == 1;
                }
            }
        }
        return dots;
    }

    /** A 616×680 label holding only these texts (text, x, y, size each), white, scaled and banded as the labels are. */
    private static boolean[][] labelWith(Object... texts) {
        // The reference is drawn at 616×680 and then scaled to 600×620 like the labels, so the
        // coordinates passed in are unscaled.
        Bitmap label = Bitmap.createBitmap(616, 680, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The arguments come in groups of four: text, x, y and size.
        for (int i = 0; i < texts.length; i += 4) {
            p.setTextSize((Integer) texts[i + 3]);
            canvas.drawText((String) texts[i], (Integer) texts[i + 1], (Integer) texts[i + 2], p);
        }
        return dots(BitmapEncoder.bitmapToBand8(BitmapEncoder.scaleBitmap(BitmapEncoder.whiteBackground(label), 600, 620)));
    }

    /**
     * Compares rows top to bottom-1 and columns left to 599. An expected window with no ink fails,
     * so an empty area cannot pass.
     */
    private static void assertSameDots(boolean[][] expected, boolean[][] actual, int top, int bottom, int left) {
        int inked = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < 600; x++) {
                assertEquals("dot " + x + "," + y, expected[y][x], actual[y][x]);
                inked += expected[y][x] ? 1 : 0;
            }
        }
        assertTrue(inked > 0);
    }

    /** A dot where luminance < 128 whatever the alpha; bit 7 the top row of a band; only whole bands of 8 rows. */
    @Test
    public void bandEncoding() {
        // 17 rows make two whole bands, rows 0–7 and 8–15. Row 16 is dropped, so the black pixel
        // at (3,16) never appears.
        Bitmap image = Bitmap.createBitmap(8, 17, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // Red falls below the threshold and gives a dot; green does not, so column 0 of band 0 is
        // 0x80.
        image.setPixel(0, 0, Color.RED);
        image.setPixel(0, 1, Color.GREEN);
        // TRANSPARENT has black colour channels, so row 7 gets a dot despite zero alpha, and
        // column 1 of band 0 is 0x01.
        image.setPixel(1, 7, Color.TRANSPARENT);
        image.setPixel(2, 8, Color.BLACK);
        image.setPixel(3, 16, Color.BLACK);
        // The head's third byte counts columns in groups of 8: 1 here, and 75 for 600 columns.
        byte[] band0 = {0x1D, 0x2A, 1, 1, (byte) 0x80, 1, 0, 0, 0, 0, 0, 0, 0x1D, 0x2F, 0, 0x0A};
        byte[] band1 = {0x1D, 0x2A, 1, 1, 0, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0x1D, 0x2F, 0, 0x0A};
        byte[] both = Arrays.copyOf(band0, 32);
        System.arraycopy(band1, 0, both, 16, 16);
        assertArrayEquals(both, BitmapEncoder.bitmapToBand8(image));
    }

    /** One piece: INIT, line spacing 0, normal size, the 600×620 label as 77 bands of 600 columns, bold off, form feed. */
    @Test
    public void frameOfOnePiece() {
        byte[] frame = BillPrinter.buildPrintData(null, bill(0, "北京市海淀区学院路2号"), "880000000012-1");
        // 8 + 77×608 + 4 = 46828 bytes.
        assertEquals(8 + 77 * 608 + 4, frame.length);
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x33, 0, 0x1D, 0x21, 0}, Arrays.copyOf(frame, 8));
        for (int b = 0; b < 77; b++) {
            int at = 8 + b * 608;
            assertArrayEquals(new byte[]{0x1D, 0x2A, 75, 1}, Arrays.copyOfRange(frame, at, at + 4));
            assertArrayEquals(new byte[]{0x1D, 0x2F, 0, 0x0A}, Arrays.copyOfRange(frame, at + 604, at + 608));
        }
        assertArrayEquals(new byte[]{0x1B, 0x45, 0, 0x0C}, Arrays.copyOfRange(frame, frame.length - 4, frame.length));
    }

    /** The piece text: "件数:n/N" with n what follows the code's first "-"; city-wide: a "K" and "n/N". */
    @Test
    public void pieceText() {
        // With code "880000000012-2-9" the piece number is "2", not "2-9", and the total 3 comes
        // from the bill. The check covers rows 0–23 from column 280.
        assertSameDots(labelWith("件数:2/3", 400, 35, 40),
                dots(BillPrinter.renderBill(null, bill(0, ""), "880000000012-2-9")), 0, 24, 280);
        // City-wide labels draw a large "K" next to a smaller "2/3".
        assertSameDots(labelWith("K", 290, 50, 50, "2/3", 400, 38, 35),
                dots(BillPrinter.renderBill(null, bill(1, ""), "880000000012-2")), 0, 24, 280);
    }

    /** The address: 16 characters a line, the third line takes the whole rest. */
    @Test
    public void addressWrapsAt16And32() {
        // 17 characters put 16 on the first line and "Q" alone on the second.
        String address = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcd";
        assertSameDots(labelWith(address.substring(0, 16), 93, 580, 30, "Q", 93, 618, 30),
                dots(BillPrinter.renderBill(null, bill(0, address.substring(0, 17)), "X-1")), 496, 616, 88);
        // 40 characters give two lines of 16 and put all 8 remaining characters on the third.
        assertSameDots(labelWith(address.substring(0, 16), 93, 580, 30, address.substring(16, 32), 93, 618, 30, address.substring(32), 93, 656, 30),
                dots(BillPrinter.renderBill(null, bill(0, address), "X-1")), 496, 616, 88);
    }

    /** A name starting EXP341 or JLP351 goes to that JQ driver; any other name, or none, to the generic device. */
    @Test
    public void routingByDeviceName() {
        final List<Object> connected = new ArrayList<>();
        // The listener records the connected model, or "generic" when it is null, and "lost" on a
        // disconnect.
        BluetoothDeviceManager manager = BluetoothDeviceManager.init(RuntimeEnvironment.getApplication());
        manager.setListener(new BluetoothDeviceManager.ConnectionListener() {
            @Override
            public void onConnected(DeviceModels.DeviceModel model) {
                connected.add(model == null ? "generic" : model);
            }

            @Override
            public void onDisconnected(DeviceModels.DeviceModel model) {
                connected.add("lost");
            }
        });
        // "XJLP351" contains JLP351 but does not start with it, so it goes generic, as does a null
        // name.
        for (String name : new String[]{"EXP341-01", "JLP351", "XJLP351", null}) {
            // Resetting the shadows gives each round a new device, even though the address is the
            // same.
            ShadowBluetoothDevice.reset();
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            shadowOf(device).setName(name);
            int before = connected.size();
            manager.connectDevice(device);
            // Connections are reported asynchronously, so each round waits for its new entry.
            waitFor(() -> connected.size() > before);
        }
        // No "lost" entry appears, so moving to the next device never reported a disconnect.
        assertEquals(Arrays.asList(DeviceModels.DeviceModel.EXP341, DeviceModels.DeviceModel.JLP351, "generic", "generic"), connected);
    }
}
