/*
 * Turns a shipping bill into printer output along several paths. One path draws the label on an
 * Android Canvas and converts the bitmap to printer bytes via BitmapEncoder, wrapped in ESC
 * command bytes for a generic Bluetooth device. Another path sends page-description calls straight
 * to a JLP351 or EXP341 printer. A third sends text and barcode calls through a
 * BluetoothConnection printer. Each print job runs on a new thread, prints one label per piece
 * code, and then sends message 1 to the caller's Handler so the UI can react. printWidth is shared
 * state, used only by the two padding helpers.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;

import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.bluetooth.device.GenericDevice;
import zalvofen.ycky.com.netcollection.enity.BillEntity;
import zalvofen.ycky.com.netcollection.enity.PrintBill;
import zalvofen.ycky.com.netcollection.jq.printer.JqPrinter;
import zalvofen.ycky.com.netcollection.jq.printer.exp.ExpPrinter;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.Barcode;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.JlpPrinter;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.Page;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.Text;
import zalvofen.ycky.com.netcollection.util.TimeChecker;
import zalvofen.ycky.com.netcollection.util.ToastUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.vallelia.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so every caller shares appContext and printWidth, and the render
 * methods keep no state between calls beyond those.
 */
public class BillPrinter {

    /**
     * Set once, when the class is first loaded. The render methods that load fonts/simsun.ttf
     * reach the APK assets through it.
     */
    public static final Context appContext = application.getInstance();
    /**
     * Character width of a printed line, read by centerText and leftPadText. It is public and
     * mutable, so changing it changes the padding for every later call.
     */
    public static int printWidth = 24;

    /**
     * The getter results are thrown away, so the returned bitmap comes entirely from drawBillImage
     * with the same three arguments.
     */
    public static Bitmap createBillImage(BillEntity bill, String pieceNo, String pieceCode) {
        bill.getSendCity();
        bill.getSendSite();
        bill.getAcceptCity();
        bill.getDestination();
        bill.getAcceptManAddress();
        bill.getDispatchRangeName();

        return drawBillImage(bill, pieceNo, pieceCode);
    }

    /**
     * Runs the whole job on a new background thread and returns at once, so the caller learns the
     * outcome only through message 1 on h. On an interrupt the error toast is shown, and the same
     * message 1 is still sent, so the caller cannot tell success from failure by the message
     * alone.
     */
    public static void printBills(final GenericDevice genericDeviceWrapper,
                                  final PrintBill bill, final List<String> pieceCodes,
                                  final Handler h) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("开始打印");
                try {
                    // The pauses around INIT give the device time to take the reset before label
                    // data follows. The 200 ms values are fixed, not derived from any reply.
                    Thread.sleep(200);
                    genericDeviceWrapper.write(EscCommands.INIT);
                    Thread.sleep(200);
                    // Each piece code gets its own full byte block from buildPrintData, which
                    // begins with its own INIT. A list of three codes therefore means three
                    // writes, with a one-second pause after each.
                    for (int i = 0; i < pieceCodes.size(); i++) {
                        String pieceCode = pieceCodes.get(i);
                        byte[] data = buildPrintData(null, bill, pieceCode);
                        genericDeviceWrapper.write(data);
                        Thread.sleep(1000);
                    }
                    // Waits two seconds after the last label before signalling, so the Handler is
                    // told only after the final write has had time to print.
                    Thread.sleep(2000);
                    h.sendEmptyMessage(1);
                    ToastUtil.show("打印完成");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ToastUtil.show("打印出错,请检查打印机");
                    h.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Builds one self-contained job for a single label: reset, default line spacing and normal
     * size, then the raster bytes from renderBill, then bold off and a form feed. The parts stay
     * in list order, and concatBytes joins them, so the reset always comes first and the form feed
     * last.
     */
    public static byte[] buildPrintData(Bitmap picture, PrintBill bill, String pieceCode) {
        // Closes both dedicated printer devices held by BluetoothDeviceManager before building raw
        // ESC data. This happens on every call, so each label in printBills repeats the close.
        BluetoothDeviceManager.jlp351Device.close();
        BluetoothDeviceManager.exp341Device.close();
        List<byte[]> data = new ArrayList<>();
        addBytes(EscCommands.INIT, data);
        addBytes(EscCommands.LINE_SPACING_DEFAULT, data);
        addBytes(EscCommands.SIZE_NORMAL, data);

        // The picture argument goes on to renderBill, and the label bitmap's bytes are placed
        // between the setup commands and the trailing ones.
        addBytes(renderBill(picture, bill, pieceCode), data);

        addBytes(EscCommands.BOLD_OFF, data);
        addBytes(EscCommands.FORM_FEED, data);
        return concatBytes(data);
    }

    /**
     * Changes the bill in place. Each of the ten text fields that StringUtils.isEmpty flags is set
     * to "", so the later drawing and length checks get an empty String for it. Fields outside
     * this list, such as the piece number, are left as they are.
     */
    private static void clearNullFields(PrintBill bill) {
        if (StringUtils.isEmpty(bill.getSendCity())) {
            bill.setSendCity("");
        }

        if (StringUtils.isEmpty(bill.getDestinationUpSite())) {
            bill.setDestinationUpSite("");
        }

        if (StringUtils.isEmpty(bill.getSendSite())) {
            bill.setSendSite("");
        }

        if (StringUtils.isEmpty(bill.getDestinationCity())) {
            bill.setDestinationCity("");
        }

        if (StringUtils.isEmpty(bill.getPaymentTypeName())) {
            bill.setPaymentTypeName("");
        }

        if (StringUtils.isEmpty(bill.getDispatchTypeName())) {
            bill.setDispatchTypeName("");
        }

        if (StringUtils.isEmpty(bill.getDestinationSite())) {
            bill.setDestinationSite("");
        }

        if (StringUtils.isEmpty(bill.getAcceptMan())) {
            bill.setAcceptMan("");
        }

        if (StringUtils.isEmpty(bill.getDispatchAddress())) {
            bill.setDispatchAddress("");
        }

        if (StringUtils.isEmpty(bill.getGoodsPackage())) {
            bill.setGoodsPackage("");
        }
    }

    /**
     * Draws a 616 by 680 canvas in a fixed layout. From the top, it holds the header with the
     * piece count, a timestamp, the destination upper site and city, the origin and payment and
     * dispatch lines, a Code 128 barcode of pieceCode, the recipient, and a delivery address
     * wrapped across up to three lines. The result is scaled to 600 by 620 and returned as
     * BitmapEncoder.bitmapToBand8 bytes.
     */
    public static byte[] renderBill(Bitmap pictureBitmap, PrintBill bill, String pieceCode) {
        // Runs first so the string fields read below come back as "" after the emptiness check,
        // which the address length checks further down depend on.
        clearNullFields(bill);
        String sendCity = bill.getSendCity();
        String destinationUpSite = bill.getDestinationUpSite();
        String sendSite = bill.getSendSite();
        String destinationCity = bill.getDestinationCity();
        String paymentTypeName = bill.getPaymentTypeName();
        String dispatchTypeName = bill.getDispatchTypeName();
        String destinationSite = bill.getDestinationSite();
        String acceptMan = bill.getAcceptMan();
        String dispatchAddress = bill.getDispatchAddress();
        String blCityWideString = Integer.toString(bill.getBlCityWide());
        String goodsPackage = bill.getGoodsPackage();

        // The label size is kept as multiples of 8, giving 77 * 8 = 616 pixels wide and 85 * 8 =
        // 680 high. The canvas bitmap is created at exactly that size.
        float labelWidth = 77f * 8;
        float labelHeight = 85f * 8;

        Bitmap canvasBitmap = Bitmap.createBitmap((int) labelWidth,
                (int) labelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();

        p.setAntiAlias(true);

        Typeface tf1 = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        p.setTypeface(tf1);

        drawText(canvas, p, "星河物流", 15, 33, 30, false);

        // piece codes look like "<code>-<index>"
        String[] codes = pieceCode.split("-");
        // Stays null when pieceCode has no hyphen. For "A100-3" the split gives ["A100", "3"], so
        // blockNo becomes "3" and the header reads "3/" plus the bill's piece number.
        String blockNo = null;

        if (codes.length > 1) {
            blockNo = codes[1];
        }

        // getBlCityWide is an int, turned into a String here, so only the value 1 picks the layout
        // with the large "K" and the smaller count and package. Any other value draws the "件数:"
        // prefix.
        if ("1".equals(blCityWideString)) {
            drawText(canvas, p, "K", 290, 50, 50, false);
            drawText(canvas, p, blockNo + "/" + bill.getPieceNumber(), 400, 38, 35, false);
            drawText(canvas, p, goodsPackage, 410, 65, 24, false);
        } else {
            drawText(canvas, p, "件数:" + blockNo + "/" + bill.getPieceNumber(), 400, 35, 40, false);
            drawText(canvas, p, goodsPackage, 480, 65, 35, false);
        }

        // Resets the typeface before the timestamp. Only fakeBold and the size are set per call by
        // drawText, so the typeface carries over from whatever was set last.
        p.setTypeface(Typeface.DEFAULT);

        // The label is stamped with the time of rendering, so each piece printed in a loop can
        // carry a slightly different time.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String outStart = timeFormatter.format(new Date());
        drawText(canvas, p, outStart, 15, 65, 24, true);

        // The lines are drawn with the same Paint used for text, so stroke width and anti-aliasing
        // are shared. Width 3 is set again before each later line.
        p.setStrokeWidth(3);
        canvas.drawLine(5, 85, 585, 85, p);

        if (destinationUpSite != null) {
            drawText(canvas, p, destinationUpSite, 28, 165, 50, true);
        }

        if (destinationCity != null) {
            drawText(canvas, p, destinationCity, 340, 158, 40, true);
        }

        p.setStrokeWidth(3);
        canvas.drawLine(5, 208, 300, 208, p);

        p.setStrokeWidth(3);
        canvas.drawLine(315, 208, 585, 208, p);

        // The left column pairs origin values at x 15 with payment and dispatch type names at x
        // 125, the latter drawn with fake bold. y 250 and y 300 are text baselines.
        drawText(canvas, p, sendCity, 15, 250, 24, false);
        drawText(canvas, p, paymentTypeName, 125, 250, 30, true);

        drawText(canvas, p, sendSite, 15, 300, 24, false);
        drawText(canvas, p, dispatchTypeName, 125, 300, 30, true);

        if (destinationSite != null) {
            drawText(canvas, p, destinationSite, 353, 280, 40, true);
        }

        p.setStrokeWidth(3);
        canvas.drawLine(5, 335, 585, 335, p);

        // The barcode holds the whole piece code, hyphen included. It is stretched to 480 by 80
        // and placed at x 60, which leaves 60 pixels on each side of the 600-wide line area.
        Bitmap orderBitmap = BitmapEncoder.encodeCode128(pieceCode);
        orderBitmap = BitmapEncoder.scaleBitmap(orderBitmap, 480, 80);
        canvas.drawBitmap(orderBitmap, 60, 350, p);

        // Prints the same piece code as readable text under the barcode, at baseline 455.
        drawText(canvas, p, pieceCode, 200, 455, 24, true);

        drawText(canvas, p, "收件人:", 15, 510, 24, false);
        drawText(canvas, p, acceptMan, 100, 515, 35, false);

        p.setStrokeWidth(3);
        canvas.drawLine(10, 535, 585, 535, p);

        drawText(canvas, p, "收货", 15, 576, 24, false);
        drawText(canvas, p, "地址", 15, 605, 24, false);
        // Wraps the address in 16-character chunks, with at most three lines. A 40-character
        // address gives lines of 16, 16 and 8. A 50-character one gives 16, 16 and 18, because the
        // third line takes all the rest uncut.
        if (dispatchAddress.length() <= 16) {
            drawText(canvas, p, dispatchAddress, 93, 580, 30, false);
        } else if (dispatchAddress.length() <= 32) {
            String address1 = dispatchAddress.substring(0, 16);
            String address2 = dispatchAddress.substring(16, dispatchAddress.length());

            drawText(canvas, p, address1, 93, 580, 30, false);
            drawText(canvas, p, address2, 93, 618, 30, false);
        } else {
            // The third line takes everything from index 32 on, so it can run past the right edge
            // of the label for very long addresses.
            String address1 = dispatchAddress.substring(0, 16);
            String address2 = dispatchAddress.substring(16, 32);
            String address3 = dispatchAddress.substring(32, dispatchAddress.length());

            drawText(canvas, p, address1, 93, 580, 30, false);
            drawText(canvas, p, address2, 93, 618, 30, false);
            drawText(canvas, p, address3, 93, 656, 30, false);
        }

        // Nothing is drawn between save and restore, so this pair leaves the canvas state as it
        // was.
        canvas.save();
        canvas.restore();

        // Fills in the background, then scales the 616 by 680 drawing down to 600 by 620 before it
        // becomes band data. Both dimensions shrink, by different ratios.
        canvasBitmap = BitmapEncoder.whiteBackground(canvasBitmap);
        canvasBitmap = BitmapEncoder.scaleBitmap(canvasBitmap, 600, 620);
        return BitmapEncoder.bitmapToBand8(canvasBitmap);
    }

    /**
     * Sets fakeBold and size on the shared Paint before drawing. Those settings stay on the Paint
     * for later raw canvas calls that do not set them. y is the text baseline, as in
     * Canvas.drawText.
     */
    private static void drawText(Canvas canvas, Paint p, String text, float x, float y, int textSize, boolean fakeBold) {
        p.setFakeBoldText(fakeBold);
        p.setTextSize(textSize);
        canvas.drawText(text, x, y, p);
    }

    /**
     * labelData is read by position. Index 0 is the total piece count, 1 the origin city, 3 the
     * destination city, 2 the origin site and 4 the destination site, so the list needs at least
     * five entries. The 1000 by 500 drawing is scaled to 560 by 342 and returned as
     * bitmapToBitImage8Double bytes, not band data.
     */
    public static byte[] renderLabel(List<String> labelData, String currentPieceNo, String code) {
        Bitmap canvasBitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();

        p.setAntiAlias(true);
        // Loads the font from the APK assets on every call. The title, the counts and the bold
        // field values use this face, and the fixed captions switch back to Typeface.DEFAULT.
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/simsun.ttf");
        p.setTypeface(typeface);
        p.setTextSize(80);

        p.setFakeBoldText(true);
        canvas.drawText("星河物流", 0, 70, p);

        canvas.drawText("件数", 500, 70, p);
        // Draws currentPieceNo over labelData.get(0), so piece 2 of 5 reads "2/5".
        canvas.drawText(currentPieceNo + "/" + labelData.get(0), 660, 70, p);

        // From here on, each caption and value pair toggles bold, size and typeface on the one
        // Paint. Captions use DEFAULT at 50 and values use the asset font at 40, bold. Each value
        // is also drawn 10 pixels higher than its caption.
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(40);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);
        String outStart = timeFormatter.format(new Date());
        canvas.drawText(outStart, 0, 120, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 175, p);

        canvas.drawText("目的", 500 , 175, p);


        canvas.drawText("城市", 0, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(labelData.get(1), 110, 215, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("城市", 500, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(labelData.get(3), 610, 215, p);

        p.setFakeBoldText(false);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 275, p);

        canvas.drawText("目的", 500, 275, p);

        canvas.drawText("站点", 0, 325, p);
        p.setFakeBoldText(true);
        p.setTypeface(typeface);
        p.setTextSize(40);
        canvas.drawText(labelData.get(2), 110, 315, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("站点", 500, 325, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(labelData.get(4), 610, 315, p);

        // The barcode encodes code and currentPieceNo joined by a hyphen, so code "A100" and piece
        // "2" give "A100-2". That matches the form renderBill later splits on.
        Bitmap codeImage = BitmapEncoder.encodeCode128(code + "-" + currentPieceNo);

        // Two sizes are made from one Code 128 image. The 740 by 140 copy runs across the bottom
        // starting at y 350. The 450 by 130 copy is turned left and placed in the right-hand strip
        // from x 840, beside the text.
        Bitmap barcodeImage = BitmapEncoder.scaleBitmap(codeImage, 740, 140);

        Bitmap rotateBitmap = BitmapEncoder.scaleBitmap(codeImage, 450, 130);
        rotateBitmap = BitmapEncoder.rotateLeft(rotateBitmap);

        canvas.drawBitmap(barcodeImage, 0, 350, p);
        canvas.drawBitmap(rotateBitmap, 840, 70, p);

        canvas.save();
        canvas.restore();

        canvasBitmap = BitmapEncoder.whiteBackground(canvasBitmap);
        canvasBitmap = BitmapEncoder.scaleBitmap(canvasBitmap, 560, 342);
        // The output is the scaled 560 by 342 image in the bitImage8Double byte form, which
        // differs from the band form used by the other byte-returning renderers.
        return BitmapEncoder.bitmapToBitImage8Double(canvasBitmap);
    }

    /**
     * Uses the same layout as renderLabel, but the fields come from a BillEntity and the dispatch
     * range name picks the "K" variant. It returns a bitmap, not bytes, and shrinks the finished
     * 1000 by 500 drawing to 100 by 100, so the aspect ratio is not kept.
     */
    public static Bitmap drawBillImage(BillEntity bill, String pieceNo, String pieceCode) {
        String sendCity = bill.getSendCity();
        String sendSite = bill.getSendSite();
        String acceptCity = bill.getAcceptCity();
        String destination = bill.getDestination();
        bill.getAcceptManAddress();
        String dispatchRange = bill.getDispatchRangeName();

        Bitmap canvasBitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();

        p.setAntiAlias(true);
        Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/simsun.ttf");
        p.setTypeface(typeface);
        p.setTextSize(80);

        p.setFakeBoldText(true);
        canvas.drawText("星河物流", 0, 70, p);

        // When the dispatch range name is "1", the "件数" caption is left out, so only the count is
        // drawn at x 660. The large "K" is added below the timestamp instead.
        if (!"1".equals(dispatchRange)) {
            canvas.drawText("件数", 500, 70, p);
        }
        // The count always prints, as pieceNo over the bill's piece number.
        canvas.drawText(pieceNo + "/" + bill.getPieceNumber(), 660, 70, p);

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(40);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);
        String outStart = timeFormatter.format(new Date());
        canvas.drawText(outStart, 0, 120, p);

        // Draws the "K" at size 150 with baseline y 120, then puts the size back to 40. Without
        // that, the next settings would start from the wrong size.
        if ("1".equals(dispatchRange)) {
            p.setTextSize(150);
            canvas.drawText("K", 530, 120, p);
            p.setTextSize(40);
        }

        p.setFakeBoldText(false);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 175, p);

        canvas.drawText("目的", 500, 175, p);


        canvas.drawText("城市", 0, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(sendCity, 110, 215, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("城市", 500, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(acceptCity, 610, 215, p);

        p.setFakeBoldText(false);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 275, p);

        canvas.drawText("目的", 500, 275, p);

        canvas.drawText("站点", 0, 325, p);
        p.setFakeBoldText(true);
        p.setTypeface(typeface);
        p.setTextSize(40);
        canvas.drawText(sendSite, 110, 315, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("站点", 500, 325, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(destination, 610, 315, p);

        // The barcode data is pieceCode and pieceNo joined by a hyphen, the same joined form as in
        // the other bitmap renderers.
        Bitmap codeImage = BitmapEncoder.encodeCode128(pieceCode + "-" + pieceNo);

        Bitmap barcodeImage = BitmapEncoder.scaleBitmap(codeImage, 740, 140);

        Bitmap rotateBitmap = BitmapEncoder.scaleBitmap(codeImage, 450, 130);
        rotateBitmap = BitmapEncoder.rotateLeft(rotateBitmap);

        canvas.drawBitmap(barcodeImage, 0, 350, p);
        canvas.drawBitmap(rotateBitmap, 840, 70, p);

        canvas.save();
        canvas.restore();

        canvasBitmap = BitmapEncoder.whiteBackground(canvasBitmap);
        // The drawing is squeezed into a 100 by 100 bitmap, and that bitmap is what
        // createBillImage hands back.
        return BitmapEncoder.scaleBitmap(canvasBitmap, 100, 100);
    }

    /**
     * Matches drawBillImage line for line, except that all text uses the default typeface instead
     * of the asset font. The 1000 by 500 drawing is scaled to 560 by 342 and returned as band
     * bytes.
     */
    public static byte[] renderSmallLabel(BillEntity bill, String pieceNo, String code) {

        String sendCity = bill.getSendCity();
        String sendSite = bill.getSendSite();
        String acceptCity = bill.getAcceptCity();
        String destination = bill.getDestination();
        bill.getAcceptManAddress();
        String dispatchRange = bill.getDispatchRangeName();

        Bitmap canvasBitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();

        p.setAntiAlias(true);
        // Typeface.DEFAULT with NORMAL style stands in for the asset font. So the later
        // setTypeface calls in this method switch between two faces that differ little or not at
        // all.
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        p.setTypeface(typeface);
        p.setTextSize(80);

        p.setFakeBoldText(true);
        canvas.drawText("星河物流", 0, 70, p);

        // A dispatch range name of "1" drops the "件数" caption and adds the large "K" under the
        // timestamp, as in drawBillImage.
        if (!"1".equals(dispatchRange)) {
            canvas.drawText("件数", 500, 70, p);
        }
        canvas.drawText(pieceNo + "/" + bill.getPieceNumber(), 660, 70, p);

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(40);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);
        String outStart = timeFormatter.format(new Date());
        canvas.drawText(outStart, 0, 120, p);

        if ("1".equals(dispatchRange)) {
            p.setTextSize(150);
            canvas.drawText("K", 530, 120, p);
            p.setTextSize(40);
        }

        p.setFakeBoldText(false);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 175, p);

        canvas.drawText("目的", 500, 175, p);


        canvas.drawText("城市", 0, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(sendCity, 110, 215, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("城市", 500, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(acceptCity, 610, 215, p);

        p.setFakeBoldText(false);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 275, p);

        canvas.drawText("目的", 500, 275, p);

        canvas.drawText("站点", 0, 325, p);
        p.setFakeBoldText(true);
        p.setTypeface(typeface);
        p.setTextSize(40);
        canvas.drawText(sendSite, 110, 315, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("站点", 500, 325, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        canvas.drawText(destination, 610, 315, p);

        // Encodes code and pieceNo joined by a hyphen, so the caller's code, not a piece code,
        // forms the first part.
        Bitmap codeImage = BitmapEncoder.encodeCode128(code + "-" + pieceNo);

        Bitmap barcodeImage = BitmapEncoder.scaleBitmap(codeImage, 740, 140);

        Bitmap rotateBitmap = BitmapEncoder.scaleBitmap(codeImage, 450, 130);
        rotateBitmap = BitmapEncoder.rotateLeft(rotateBitmap);

        canvas.drawBitmap(barcodeImage, 0, 350, p);
        canvas.drawBitmap(rotateBitmap, 840, 70, p);

        canvas.save();
        canvas.restore();

        // The output size and byte form match renderLabel's dimensions, 560 by 342, but use band
        // encoding.
        canvasBitmap = BitmapEncoder.whiteBackground(canvasBitmap);
        canvasBitmap = BitmapEncoder.scaleBitmap(canvasBitmap, 560, 342);
        return BitmapEncoder.bitmapToBand8(canvasBitmap);
    }

    /**
     * Draws the same origin and destination grid from a PrintBill, with the destination column
     * moved left to x 430 and 540. Each of the four names is cut to six characters plus "..". The
     * result is scaled to 560 by 300 and returned as band bytes.
     */
    public static byte[] renderSideLabel(PrintBill bill, String pieceNo, String code) {

        String sendCity = bill.getSendCity();
        String sendSite = bill.getSendSite();
        String destinationCity = bill.getDestinationCity();
        String destinationSite = bill.getDestinationSite();
        bill.getDispatchAddress();
        // The int flag becomes a String. A value of 1 puts "K" at x 580 in the header, and any
        // other value draws the "件数" caption.
        String blCityWideString = Integer.toString(bill.getBlCityWide());

        Bitmap canvasBitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint p = new Paint();

        p.setAntiAlias(true);
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        p.setTypeface(typeface);
        p.setTextSize(80);

        p.setFakeBoldText(true);
        canvas.drawText("星河物流", 0, 70, p);

        if ("1".equals(blCityWideString)) {
            canvas.drawText("K", 580, 70, p);
        } else {
            canvas.drawText("件数", 500, 70, p);
        }
        canvas.drawText(pieceNo + "/" + bill.getPieceNumber(), 660, 70, p);

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(40);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);
        String outStart = timeFormatter.format(new Date());
        canvas.drawText(outStart, 0, 120, p);

        p.setFakeBoldText(false);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 175, p);

        // The destination column starts at x 430 here, not 500, leaving more room for truncated
        // names before the barcode strip at x 840.
        canvas.drawText("目的", 430, 175, p);

        canvas.drawText("城市", 0, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        // long names are cut to six characters
        if (sendCity != null && sendCity.length() > 6) {
            // Values longer than six characters keep the first six and add "..". "Guangzhou1" (10
            // characters) becomes "Guangz..". Null or empty values draw nothing, and the caption
            // stays.
            canvas.drawText(sendCity.substring(0, 6) + "..", 110, 215, p);
        } else if (sendCity != null && sendCity.length() > 0) {
            canvas.drawText(sendCity, 110, 215, p);
        }

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("城市", 430, 225, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        // The destination city, origin site and destination site below follow the same rule: more
        // than six characters are cut with "..", and null or empty values are skipped.
        if (destinationCity != null && destinationCity.length() > 6) {
            canvas.drawText(destinationCity.substring(0, 6) + "..", 540, 215, p);
        } else if (destinationCity != null && destinationCity.length() > 0) {
            canvas.drawText(destinationCity, 540, 215, p);
        }

        p.setFakeBoldText(false);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(50);
        canvas.drawText("始发", 0, 275, p);

        canvas.drawText("目的", 430, 275, p);

        canvas.drawText("站点", 0, 325, p);
        p.setFakeBoldText(true);
        p.setTypeface(typeface);
        p.setTextSize(40);
        if (sendSite != null && sendSite.length() > 6) {
            canvas.drawText(sendSite.substring(0, 6) + "..", 110, 315, p);
        } else if (sendSite != null && sendSite.length() > 0) {
            canvas.drawText(sendSite, 110, 315, p);
        }

        p.setFakeBoldText(false);
        p.setTextSize(50);
        p.setTypeface(Typeface.DEFAULT);
        canvas.drawText("站点", 430, 325, p);
        p.setFakeBoldText(true);
        p.setTextSize(40);
        p.setTypeface(typeface);
        if (destinationSite != null && destinationSite.length() > 6) {
            canvas.drawText(destinationSite.substring(0, 6) + "..", 540, 315, p);
        } else if (destinationSite != null && destinationSite.length() > 0) {
            canvas.drawText(destinationSite, 540, 315, p);
        }

        // The barcode holds code and pieceNo joined by a hyphen and is drawn in two orientations,
        // as in the other bitmap layouts.
        Bitmap codeImage = BitmapEncoder.encodeCode128(code + "-" + pieceNo);

        Bitmap barcodeImage = BitmapEncoder.scaleBitmap(codeImage, 740, 140);

        Bitmap rotateBitmap = BitmapEncoder.scaleBitmap(codeImage, 450, 130);
        rotateBitmap = BitmapEncoder.rotateLeft(rotateBitmap);

        canvas.drawBitmap(barcodeImage, 0, 350, p);
        canvas.drawBitmap(rotateBitmap, 840, 70, p);


        canvas.save();
        canvas.restore();

        canvasBitmap = BitmapEncoder.whiteBackground(canvasBitmap);
        // The height is 300 here, against 342 in renderSmallLabel, so the same 1000 by 500 drawing
        // is squashed harder vertically.
        canvasBitmap = BitmapEncoder.scaleBitmap(canvasBitmap, 560, 300);
        return BitmapEncoder.bitmapToBand8(canvasBitmap);
    }

    /**
     * Builds the label from printer text and barcode commands on btConnection.printer instead of a
     * bitmap. It sets up the page, places every field, and finishes with print(0, 1). It can throw
     * UnsupportedEncodingException, which the caller must handle.
     */
    public static void printTextLabel(BluetoothConnection btConnection, BillEntity bill,
                                      String pieceNo, String code) throws UnsupportedEncodingException {
        String sendCity = bill.getSendCity();
        String acceptCity = bill.getAcceptCity();
        String sendSite = bill.getSendSite();
        String destination = bill.getDestination();
        String acceptManAddress = bill.getAcceptManAddress();

        // The page must be set up before any text or barcode command. Every later coordinate is
        // relative to this 576 by 415 page.
        btConnection.printer.pageSetup(576, 415);

        // A dispatch range name of "1" prints "K" followed by the count at x 350. Otherwise it
        // prints "件数" followed by the count at x 330.
        if ("1".equals(bill.getDispatchRangeName())) {
            btConnection.printer.printLabelText(350, 0, "K" + pieceNo + "/" + bill.getPieceNumber(), 5, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(330, 0, "件数" + pieceNo + "/" + bill.getPieceNumber(), 5, 0, 1, false, false);
        }

        btConnection.printer.printLabelText(15, 0, "星河物流", 5, 0, 1, false, false);
        // The time comes from TimeChecker, not from a local SimpleDateFormat as in the bitmap
        // paths.
        btConnection.printer.printLabelText(15, 80, TimeChecker.getCurrentTime(), 2, 0, 1, false, false);

        btConnection.printer.printLabelText(15, 110, "始发", 3, 0, 1, false, false);
        btConnection.printer.printLabelText(15, 140, "城市", 3, 0, 1, false, false);

        // Names longer than 12 characters print characters 0 to 5 on one line, then 6 to 10 plus
        // "...". A 14-character name prints 6 characters, then 5 plus the dots. Names of 7 to 12
        // characters print 6 characters and then the rest. Shorter names print on one line at a
        // middle y of 122.
        if (sendCity != null && sendCity.length() > 12) {
            btConnection.printer.printLabelText(85, 116, sendCity.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(85, 141, sendCity.substring(6, 11) + "...", 2, 0, 1, false, false);
        } else if (sendCity != null && sendCity.length() > 6) {
            btConnection.printer.printLabelText(85, 116, sendCity.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(85, 141, sendCity.substring(6), 2, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(85, 122, sendCity, 2, 0, 1, false, false);
        }

        btConnection.printer.printLabelText(250, 110, "目的", 3, 0, 1, false, false);
        btConnection.printer.printLabelText(250, 140, "城市", 3, 0, 1, false, false);
        // The destination city uses the same three-way split, with the column at x 320.
        if (acceptCity != null && acceptCity.length() > 12) {
            btConnection.printer.printLabelText(320, 116, acceptCity.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(320, 141, acceptCity.substring(6, 11) + "...", 2, 0, 1, false, false);
        } else if (acceptCity != null && acceptCity.length() > 6) {
            btConnection.printer.printLabelText(320, 116, acceptCity.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(320, 141, acceptCity.substring(6), 2, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(320, 122, acceptCity, 2, 0, 1, false, false);
        }

        btConnection.printer.printLabelText(15, 180, "始发", 3, 0, 1, false, false);
        btConnection.printer.printLabelText(15, 210, "站点", 3, 0, 1, false, false);
        if (sendSite != null && sendSite.length() > 12) {
            btConnection.printer.printLabelText(85, 186, sendSite.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(85, 211, sendSite.substring(6, 11) + "...", 2, 0, 1, false, false);
        } else if (sendSite != null && sendSite.length() > 6) {
            btConnection.printer.printLabelText(85, 192, sendSite.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(85, 217, sendSite.substring(6), 2, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(85, 192, sendSite, 2, 0, 1, false, false);
        }


        btConnection.printer.printLabelText(250, 180, "目的", 3, 0, 1, false, false);
        btConnection.printer.printLabelText(250, 210, "站点", 3, 0, 1, false, false);

        if (destination != null && destination.length() > 12) {
            btConnection.printer.printLabelText(320, 186, destination.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(320, 211, destination.substring(6, 11) + "...", 2, 0, 1, false, false);
        } else if (destination != null && destination.length() > 6) {
            btConnection.printer.printLabelText(320, 186, destination.substring(0, 6), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(320, 211, destination.substring(6), 2, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(320, 192, destination, 2, 0, 1, false, false);
        }

        // Prints the joined code twice with different placement and format arguments, then prints
        // it again as readable text under the lower barcode at y 315.
        btConnection.printer.printLabelBarcode(550, 80, code + "-" + pieceNo, 1, 1, 2, 70);
        btConnection.printer.printLabelBarcode(20, 250, code + "-" + pieceNo, 1, 0, 3, 60);
        btConnection.printer.printLabelText(130, 315, code + "-" + pieceNo, 2, 0, 1, false, false);

        // Addresses longer than 14 characters put the first 14 after the "配送地址:" prefix and the
        // rest on a second line at y 375. The second line is not cut further.
        if (acceptManAddress != null && acceptManAddress.length() > 14) {
            btConnection.printer.printLabelText(15, 345, "配送地址:" + acceptManAddress.substring(0, 14), 2, 0, 1, false, false);
            btConnection.printer.printLabelText(15, 375, acceptManAddress.substring(14), 2, 0, 1, false, false);
        } else {
            btConnection.printer.printLabelText(15, 345, "配送地址:" + acceptManAddress, 2, 0, 1, false, false);
        }

        // Nothing reaches paper until this call. The commands above only build the page.
        btConnection.printer.print(0, 1);
    }

    /**
     * Returns text with a run of leading spaces. The number of spaces is printWidth / 2 - 2 *
     * old.length(), so printWidth 24 and a 3-character old give 12 - 6 = 6 spaces. When old has 6
     * or more characters, the count is zero or less and text comes back with no padding.
     */
    public static String centerText(String text, String old) {
        int leftSpaceWidth = old.length();
        StringBuffer sf = new StringBuffer();

        for (int i = 0; i < printWidth / 2 - leftSpaceWidth * 2; i++) {
            sf.append(" ");
        }

        return sf.append(text).toString();
    }

    /**
     * Here the subtraction is done before doubling: (printWidth / 2 - old.length()) * 2. With
     * printWidth 24 and a 3-character old this gives (12 - 3) * 2 = 18 spaces, and an old of 12 or
     * more characters gives none.
     */
    public static String leftPadText(String text, String old) {
        int leftSpaceWidth = old.length();
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < (printWidth / 2 - leftSpaceWidth) * 2; i++) {
            sf.append(" ");
        }

        return sf.append(text).toString();
    }

    /**
     * Joins the arrays in list order. The first pass counts every byte to size the result, and the
     * second copies them one by one. Arrays of 2 and 3 bytes give a 5-byte result, with the first
     * array's bytes at indexes 0 and 1.
     */
    public static byte[] concatBytes(List<byte[]> data) {
        int length = 0;
        for (byte[] array : data) {
            for (byte b : array) {
                length++;
            }
        }

        byte[] result = new byte[length];

        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            byte[] array = data.get(i);
            for (int j = 0; j < array.length; j++) {
                result[index++] = array[j];
            }
        }

        return result;
    }

    /**
     * Appends by reference, so the array is not copied, and concatBytes reads it as it is at join
     * time.
     */
    public static void addBytes(byte[] bytes, List<byte[]> data) {
        data.add(bytes);
    }

    /**
     * Returns GB2312 bytes, two per Chinese character and one per ASCII character. If the runtime
     * lacks the charset, the exception is printed and null is returned.
     */
    public static byte[] encodeGb2312(String str) {
        byte[] data = null;
        try {
            data = str.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * postRotate(-90) turns the image a quarter turn counter-clockwise. Its width and height swap
     * in the new bitmap, and the filter flag smooths the resampling.
     */
    private static Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Encodes the text as Code 128 and asks for 500 by 100. The matrix size actually read back is
     * used, so the bitmap can differ from the request.
     */
    private static Bitmap createBarcode(String code) {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = writer.encode(code, barcodeFormat, 500, 100);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // If encode threw, matrix is still null when these size reads run.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];

        // Fills the pixels row by row at index y * width + x. Set cells become black and clear
        // ones white, so in a 500-wide image the cell (3, 2) lands at index 1003.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    /**
     * Starts a background thread and picks the printer path from the device model. JLP351 and
     * EXP341 each go to their own page-command printer. Any other model does nothing, and in that
     * case no message is ever sent to h.
     */
    public static void printByType(final JqPrinter.DeviceModel print,
                                   final PrintBill billData, final List<String> pieceNums,
                                   final Handler h) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (print) {
                    case JLP351:
                        printJlpLabels(billData, pieceNums, h);
                        break;
                    case EXP341:
                        printExpLabels(billData, pieceNums, h);
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * Prints one JLP page per piece code on BluetoothDeviceManager.jlp351Device.jlpPrinter. It
     * fills in empty fields first, then for each code starts a 576 by 700 page, draws a layout
     * close to renderBill's, ends the page and prints it. After the loop it sends message 1 to h,
     * waits a second, and shows the done toast.
     */
    private static void printJlpLabels(PrintBill bill, List<String> pieceCodes, Handler h) {
        // Changes the bill in place before any field is read, so dispatchAddress is a String by
        // the time its length is checked.
        clearNullFields(bill);
        String sendCity = bill.getSendCity();
        String destinationUpSite = bill.getDestinationUpSite();
        String sendSite = bill.getSendSite();
        String destinationCity = bill.getDestinationCity();
        String paymentTypeName = bill.getPaymentTypeName();
        String dispatchTypeName = bill.getDispatchTypeName();
        String destinationSite = bill.getDestinationSite();
        String acceptMan = bill.getAcceptMan();
        String dispatchAddress = bill.getDispatchAddress();
        String blCityWideString = Integer.toString(bill.getBlCityWide());
        String goodsPackage = bill.getGoodsPackage();

        JlpPrinter printer = BluetoothDeviceManager.jlp351Device.jlpPrinter;

        int labelCount = pieceCodes.size();

        ToastUtil.show("开始打印");

        // Each piece code runs the full start, draw, end and print cycle. Two codes therefore make
        // two separate print calls.
        for (int i = 0; i < pieceCodes.size(); i++) {
            String pieceCode = pieceCodes.get(i);

            // Opens a new page for this piece. Every draw call until page.end belongs to it, with
            // coordinates inside 576 by 700 and no rotation.
            printer.page.start(0, 0, 576, 700, Page.PageRotate.x0);

            // If this 200 ms pause is interrupted, the exception is logged and this page is still
            // drawn and printed.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The part after the first hyphen is the piece index shown in the header. A code with
            // no hyphen leaves blockNo null.
            String[] codes = pieceCode.split("-");
            String blockNo = null;

            if (codes.length > 1) {
                blockNo = codes[1];
            }

            printer.text.draw(15, 0, "星河物流", 30, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            // A flag value of 1 prints a size-60 "K" at x 260 and the count at x 370. Otherwise it
            // prints the "件数:" caption at x 303 and the count at x 380.
            if ("1".equals(blCityWideString)) {
                printer.text.draw(260, 0, "K", 60, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
                printer.text.draw(370, 0, blockNo + "/" + bill.getPieceNumber(), 30, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            } else {
                printer.text.draw(303, 5, "件数:", 30, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
                printer.text.draw(380, 0, blockNo + "/" + bill.getPieceNumber(), 30, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            }


            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String outStart = timeFormatter.format(new Date());

            printer.text.draw(15, 45, outStart, 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(380, 45, goodsPackage, 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            // The JLP coordinates are close to, but not the same as, the canvas layout in
            // renderBill. Lines here end at x 550 instead of 585, and the rows sit higher.
            printer.graphic.line(5, 85, 550, 85, 3);

            if (destinationUpSite != null) {
                printer.text.draw(25, 120, destinationUpSite, 50, true, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            }

            if (destinationCity != null) {
                printer.text.draw(318, 125, destinationCity, 45, true, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            }

            printer.graphic.line(5, 200, 280, 200, 3);
            printer.graphic.line(300, 200, 550, 200, 3);

            printer.text.draw(15, 220, sendCity, 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(120, 215, paymentTypeName, 30, true, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(15, 260, sendSite, 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(120, 258, dispatchTypeName, 30, true, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(335, 229, destinationSite, 30, true, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.graphic.line(5, 295, 550, 295, 3);

            // The barcode carries the full piece code, with the hyphen. It is drawn centred with a
            // bar width of x3, and the readable code is printed below it at y 405.
            printer.barcode.draw(JqPrinter.Align.CENTER, 70, 450, 315, 80,
                    Barcode.BarWidth.x3, Barcode.Angle.ANGLE_0, pieceCode);

            printer.text.draw(180, 405, pieceCode, 24, true, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(15, 455, "收件人:", 24, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(110, 445, acceptMan, 30, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.graphic.line(10, 489, 550, 489, 3);

            printer.text.draw(15, 505, "收货", 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            printer.text.draw(15, 540, "地址", 20, false, false, false, false, Text.Enlarge.x1,
                    Text.Enlarge.x1, JlpPrinter.Rotate.x0);

            // Splits the address every 18 characters over at most three lines, 30 units apart. A
            // 40-character address gives 18, 18 and 4. Anything past index 36 stays on the third
            // line uncut.
            if (dispatchAddress.length() <= 18) {
                printer.text.draw(100, 505, dispatchAddress,
                        24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            } else if (dispatchAddress.length() <= 36) {
                String address1 = dispatchAddress.substring(0, 18);
                String address2 = dispatchAddress.substring(18, dispatchAddress.length());

                printer.text.draw(100, 505, address1, 24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);

                printer.text.draw(100, 535, address2, 24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            } else {
                String address1 = dispatchAddress.substring(0, 18);
                String address2 = dispatchAddress.substring(18, 36);
                String address3 = dispatchAddress.substring(36, dispatchAddress.length());

                printer.text.draw(100, 505, address1, 24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);

                printer.text.draw(100, 535, address2, 24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);

                printer.text.draw(100, 565, address3, 24, false, false, false, false, Text.Enlarge.x1,
                        Text.Enlarge.x1, JlpPrinter.Rotate.x0);
            }

            // Ends the page, then prints it. Both must run for each piece before the next
            // page.start.
            printer.page.end();
            printer.page.print();
        }

        // Sends message 1 before the one-second pause and the done toast, so the caller hears of
        // the job about a second before the toast appears.
        h.sendEmptyMessage(1);
        try {
            Thread.sleep(1000);
            ToastUtil.show("打印完成");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one EXP page per piece code on BluetoothDeviceManager.exp341Device.expPrinter. It
     * follows the same fields and order as printJlpLabels. This printer keeps font, scale and
     * emphasis as state between draw calls, so each text draw is preceded by the settings it
     * needs.
     */
    private static void printExpLabels(PrintBill bill, List<String> pieceCodes, Handler h) {
        clearNullFields(bill);

        String sendCity = bill.getSendCity();
        String sendSite = bill.getSendSite();
        String destinationCity = bill.getDestinationCity();
        String paymentTypeName = bill.getPaymentTypeName();
        String dispatchTypeName = bill.getDispatchTypeName();
        String destinationSite = bill.getDestinationSite();
        String acceptMan = bill.getAcceptMan();
        String dispatchAddress = bill.getDispatchAddress();
        String blCityWideString = Integer.toString(bill.getBlCityWide());
        String goodsPackage = bill.getGoodsPackage();

        // Uses the device's shared printer object. Page and text settings on it carry over from
        // one piece to the next unless they are set again.
        ExpPrinter printer = BluetoothDeviceManager.exp341Device.expPrinter;

        ToastUtil.show("开始打印");

        for (int i = 0; i < pieceCodes.size(); i++) {
            String pieceCode = pieceCodes.get(i);

            // Page size is set before the pause and the page opens only at page.start below. This
            // page is 670 by 656, unlike the JLP page.
            printer.page.setup(670, 656, 1);

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String[] codes = pieceCode.split("-");
            String blockNo = null;

            if (codes.length > 1) {
                blockNo = codes[1];
            }

            // Opens the page after the piece index has been parsed. All draws until page.end go
            // onto this piece's label.
            printer.page.start();

            // The title uses font 8 at double scale. Every later draw sets its own font and scale
            // first, because these settings would otherwise apply.
            printer.text.setFont(8, 0, false, false);
            printer.text.setScale(2, 2);

            printer.text.draw(15, 10, "星河物流");

            // A flag value of 1 prints a large "K" at x 255, the count at x 360 and the package at
            // x 360, y 35. Otherwise it prints the "件数:" caption at x 320, the count at x 400 and
            // the package at x 380.
            if ("1".equals(blCityWideString)) {
                printer.text.setFont(20, 0, false, false);
                printer.text.setScale(2, 2);
                printer.text.draw(255, 0, "K");

                printer.text.setFont(15, 0, false, false);
                printer.text.setScale(2, 2);
                printer.text.draw(360, 0, blockNo + "/" + bill.getPieceNumber());
                printer.text.setEmphasis(false);
                printer.text.setFont(20, 0, false, false);
                printer.text.setScale(1, 1);
                printer.text.draw(360, 35, goodsPackage);

            } else {
                printer.text.setFont(10, 0, false, false);
                printer.text.setScale(2, 2);
                printer.text.draw(320, 3, "件数: ");

                printer.text.setFont(15, 0, false, false);
                printer.text.setScale(2, 2);
                printer.text.draw(400, 0, blockNo + "/" + bill.getPieceNumber());
                printer.text.setEmphasis(false);

                printer.text.setFont(20, 0, false, false);
                printer.text.setScale(1, 1);

                printer.text.draw(380, 35, goodsPackage);
            }

            // Font 20 with the third argument true at scale 1 is used for the timestamp and, after
            // the line, goes to font 30 for the destination upper site.
            printer.text.setFont(20, 0, true, false);
            printer.text.setScale(1, 1);

            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String outStart = timeFormatter.format(new Date());

            printer.text.draw(15, 50, outStart);

            printer.graphic.line(10, 90, 610, 90, 3);

            printer.text.setFont(30, 0, true, false);
            printer.text.setScale(1, 1);

            // Read straight from the bill after clearNullFields, so an empty value prints as ""
            // instead of being skipped.
            String destinationUpSite = bill.getDestinationUpSite();
            if (destinationUpSite != null) {
                printer.text.draw(25, 125, destinationUpSite);
            }

            // Emphasis is switched on for the destination city at double scale, and switched off
            // again before the destination site.
            printer.text.setEmphasis(true);

            printer.text.setFont(20, 0, true, false);
            printer.text.setScale(2, 2);
            if (destinationCity != null) {
                printer.text.draw(320, 130, destinationCity);
            }

            printer.graphic.line(10, 208, 280, 208, 3);
            printer.graphic.line(290, 208, 610, 208, 3);

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);
            printer.text.draw(15, 228, sendCity);

            printer.text.setFont(20, 0, true, false);
            printer.text.setScale(1, 1);
            printer.text.draw(125, 228, paymentTypeName);

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);
            printer.text.draw(15, 270, sendSite);

            printer.text.setFont(20, 0, true, false);
            printer.text.setScale(1, 1);
            printer.text.draw(125, 270, dispatchTypeName);

            // Scale and font are set again for the destination site. The settings left from the
            // dispatch type line would not match.
            printer.text.setEmphasis(false);
            printer.text.setScale(2, 2);
            printer.text.setFont(8, 0, true, false);
            if (destinationSite != null) {
                printer.text.draw(330, 250, destinationSite);
            }

            printer.graphic.line(10, 310, 610, 310, 3);

            // Draws the full piece code as a barcode at (70, 320) with height 80. The readable
            // code then prints at (180, 410).
            printer.barcode.draw(70, 320, 80, 2, pieceCode);

            printer.text.setFont(24, 0, true, false);
            printer.text.setScale(1, 1);

            printer.text.draw(180, 410, pieceCode);

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);

            printer.text.draw(15, 450, "收件人:");

            printer.text.setFont(12, 0, true, false);
            printer.text.setScale(2, 2);

            printer.text.draw(110, 440, acceptMan);

            printer.graphic.line(10, 490, 610, 490, 3);

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);

            printer.text.draw(15, 510, "收货");

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);

            printer.text.draw(15, 545, "地址");

            printer.text.setFont(20, 0, false, false);
            printer.text.setScale(1, 1);


            // Splits the address every 19 characters over at most three lines, at y 510, 540 and
            // 570. A 45-character address gives 19, 19 and 7, and a longer tail stays uncut on the
            // third line.
            if (dispatchAddress.length() <= 19) {
                printer.text.draw(100, 510, dispatchAddress);
            } else if (dispatchAddress.length() <= 38) {
                String address1 = dispatchAddress.substring(0, 19);
                String address2 = dispatchAddress.substring(19, dispatchAddress.length());

                printer.text.draw(100, 510, address1);
                printer.text.draw(100, 540, address2);

            } else {
                // The third line takes everything from index 38 on.
                String address1 = dispatchAddress.substring(0, 19);
                String address2 = dispatchAddress.substring(19, 38);
                String address3 = dispatchAddress.substring(38, dispatchAddress.length());

                printer.text.draw(100, 510, address1);
                printer.text.draw(100, 540, address2);
                printer.text.draw(100, 570, address3);
            }

            // Each page is closed and printed before the loop sets up the next one.
            printer.page.end();
            printer.page.print();
        }

        // Sent once after all pages, before the one-second wait and the done toast. Interrupts
        // during per-page pauses do not stop this message.
        h.sendEmptyMessage(1);
        try {
            Thread.sleep(1000);
            ToastUtil.show("打印完成");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
