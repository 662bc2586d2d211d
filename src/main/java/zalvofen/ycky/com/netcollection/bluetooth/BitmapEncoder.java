/*
 * Turns images into byte streams for a printer, using ESC/POS-style bit-image commands, and
 * supplies helpers that prepare those images. Bitmaps and ZXing BitMatrix barcodes are read in
 * horizontal bands. Each column of a band is packed top-down into bytes, with the top dot in the
 * most significant bit. Each band gets a command head and ends with 0x0A. getPixelBit, through
 * luminance, decides for each pixel whether its bit is set. whiteBackground, scaleBitmap,
 * rotateLeft, encodeCode128 and encodeQrCode produce Bitmaps that the encoders accept, and the
 * class keeps no state.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BitmapEncoder {

    /*
     * matrixToRaster
     * encodes the bit matrix as ESC * 24-dot double density lines
     * */
    public static byte[] matrixToRaster(BitMatrix matrix) {
        // Rows are grouped into 24-dot bands, and h/24 drops any rows below the last full band, so
        // a 50-row matrix sends two bands covering rows 0..47. The whole buffer is returned, so
        // bytes after the last 0x0A stay zero; for w=384, h=48 the buffer is 3304 bytes and 2319
        // are written.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        //1000 is a guess for the line heads and line feeds
        int datalen = w * h / 8 + 1000;

        //compute which line
        int linenum = h / 24;
        byte[] sendbuf = new byte[datalen];
        int p0 = 0;
        // LINE_SPACING_0 goes out once, before all bands, so its setting applies to every 0x0A
        // line feed that follows.
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[0];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[1];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[2];
        for(int i = 0; i < linenum;i++){
            //line head
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[0];
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[1];
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[2];
            // The dot count follows the command as a low byte w%256 and then a high byte w/256;
            // for w=384 these are 128 and 1.
            sendbuf[p0++] = (byte)(w%256);
            sendbuf[p0++] = (byte)(w/256);

            // Bytes are written column by column, three per column, so each band carries w*3 data
            // bytes after its 5-byte head.
            for(int j = 0; j < w;j++){//read horizontal
                for (int k = 0; k < 3;k++){// reserve 8*3 bits for one command vertical array
                    for (int l = 0; l < 8; l++){//single vertical
                        // Bit l of byte k in band i comes from row i*24+k*8+l; for example band 1,
                        // byte 2, l=0 reads row 40.
                        boolean b = matrix.get(j, i*24+k*8+l);//judge print each times
                        byte bw = 0x00;
                        if (b == true)
                            bw = 0x01;
                        // Shifting by 7-l puts the top dot of each 8-dot group in bit 7, so a
                        // column whose only dark dot is its first row gives 0x80 as its first
                        // byte. OR-ing into the freshly allocated, zero-filled array collects all
                        // eight dots.
                        bw = (byte)(bw << (7 - l));//CAUTION, MATHMAGIC
                        sendbuf[p0] |= (byte)bw;//CAUTION, MATHMAGIC
                    }
                    // p0 moves on only after all eight bits are merged, so the inner loop keeps
                    // OR-ing into the same byte.
                    p0++;
                }
            }
            //new line
            sendbuf[p0++] = 0x0A;
        }
        return sendbuf;
    }


    /**
     * Uses the same band layout as matrixToRaster but reads a Bitmap through getPixelBit. The
     * buffer is 3 spacing bytes plus w*h/8 data bytes plus 6 bytes per band. For w=384, h=48 that
     * is 3+2304+12 = 2319 bytes, all of them written. When h is not a multiple of 24, the leftover
     * rows are skipped and the spare tail stays zero.
     */
    public static byte[] bitmapToRaster(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int datalen = w * h / 8 + 3;
        int linenum = h / 24;
        byte[] sendbuf = new byte[datalen+linenum*6];//plus the 5-byte head and 0x0a of every line
        int p0 = 0;
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[0];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[1];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[2];
        for(int i = 0; i<linenum; i++){
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[0];
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[1];
            sendbuf[p0++] = EscCommands.BITIMAGE_24_DOUBLE[2];
            sendbuf[p0++] = (byte)(w%256);
            sendbuf[p0++] = (byte)(w/256);

            for(int j = 0; j < w;j++){//read horizontal
                for (int k = 0; k < 3;k++){// reserve 8*3 bits for one command vertical array
                    for (int l = 0; l < 8; l++){//single vertical
                        byte b = 0x00;
                        // getPixelBit returns only 0 or 1, so each shift sets at most one bit.
                        b = (byte)(getPixelBit(j, i*24+k*8+l, bitmap) << (7 - l));
                        sendbuf[p0] |= (byte)b;
                    }
                    p0++;
                }
            }
            //new line
            sendbuf[p0++] = 0x0A;
        }
        return sendbuf;
    }


    /*
     * ESC * 8-dot double density, one 8-dot line per row
     * */
    public static byte[] bitmapToBitImage8Double(Bitmap bitmap){
        // Uses 8-dot bands with BITIMAGE_8_DOUBLE and one byte per column. totlen is exact: 3 +
        // w*(h/8) + 6*(h/8), so w=384, h=16 gives 3+768+12 = 783.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int commlen = 3;
        int linenum = h / 8;//hard code
        int headlen = 6;

        int datlen = w * linenum;
        int totlen = commlen + datlen + headlen * linenum;

        byte[] sendbuf = new byte[totlen];
        int p0 = 0;

        sendbuf[p0++] = EscCommands.LINE_SPACING_0[0];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[1];
        sendbuf[p0++] = EscCommands.LINE_SPACING_0[2];

        for(int i = 0; i<linenum; i++){
            sendbuf[p0++] = EscCommands.BITIMAGE_8_DOUBLE[0];
            sendbuf[p0++] = EscCommands.BITIMAGE_8_DOUBLE[1];
            sendbuf[p0++] = EscCommands.BITIMAGE_8_DOUBLE[2];
            sendbuf[p0++] = (byte)(w%256);
            sendbuf[p0++] = (byte)(w/256);
            for(int j = 0; j < w;j++){//read horizontal
                for (int l = 0; l < 8; l++){//single vertical
                    byte b = 0x00;
                    // Row i*8+l goes to bit 7-l, so the top row of the band is the most
                    // significant bit.
                    b = (byte)(getPixelBit(j, i*8+l, bitmap) << (7 - l));
                    sendbuf[p0] |= (byte)b;
                }
                p0++;

            }
            //new line
            sendbuf[p0++] = 0x0A;
        }
        return sendbuf;
    }


    /*
    *
    * 预估拆分32位一印
    * */
    public static byte[] bitmapToBand32(Bitmap bitmap){
        // Builds 32-dot bands framed by RASTER_HEADER_GS_STAR and RASTER_FOOTER_GS_SLASH, with no
        // line-spacing prefix. Each band is 4 head bytes, w*4 data bytes, 3 footer bytes and 0x0A,
        // so totlen = band*(8 + w*4); for w=384, h=64 that is 2*(8+1536) = 3088.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bandw = 8;
        int lent = 8;             //4B head + 3B tail + 0x0A per band
        int band = h / 32;
        int band_h = 4;             //每列字节数
        int data = band * w * band_h;


        int totlen = band * lent + data;
        byte[] buffer = new byte[totlen];
        int p0 = 0;
        for (int i = 0; i < band; i++) {

            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[0];
            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[1];
            // The two size bytes are w/8 and the number of bytes per column, so w=384 gives 48 and
            // 4. The w*4 = 1536 data bytes that follow are laid out column by column.
            buffer[p0++] = (byte) (w / bandw);      //n_L = px/8
            buffer[p0++] = (byte) band_h;           //n_H = 4

            for (int j = 0; j < w; j++) {           //列数
                for (int k = 0; k < band_h; k++) {
                    for (int l = 0; l < 8; l++) {
                        byte b = 0x00;
                        // Reads row i*32+k*8+l; band 0 with k=3 and l=7 reads row 31, the band's
                        // last row.
                        b = (byte) (getPixelBit(j, i * 32 + k * 8 + l, bitmap) << (7 - l));     //32高度多8高度，左移单位
                        buffer[p0] |= b;
                    }
                    p0++;
                }
            }

            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[0];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[1];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[2];
            buffer[p0++] = 0x0A;

        }
        return buffer;
    }

    /*
    *
    * 预估拆分24位一印
    * */
    public static byte[] bitmapToBand24(Bitmap bitmap){
        // Works like bitmapToBand32 but with 24-dot bands and 3 bytes per column: totlen =
        // (h/24)*(8 + w*3), so w=384, h=48 gives 2*1160 = 2320.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bandw = 8;
        int lent = 8;             //4B head + 3B tail + 0x0A per band
        int band = h / 24;
        int band_h = 3;             //每列字节数
        int data = band * w * band_h;


        int totlen = band * lent + data;
        byte[] buffer = new byte[totlen];
        int p0 = 0;
        for (int i = 0; i < band; i++) {

            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[0];
            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[1];
            buffer[p0++] = (byte) (w / bandw);      //n_L = px/8
            buffer[p0++] = (byte) band_h;           //n_H = 3

            for (int j = 0; j < w; j++) {           //列数
                for (int k = 0; k < band_h; k++) {
                    for (int l = 0; l < 8; l++) {
                        byte b = 0x00;
                        b = (byte) (getPixelBit(j, i * 24 + k * 8 + l, bitmap) << (7 - l));     //24高度多8高度，左移单位
                        buffer[p0] |= b;
                    }
                    p0++;
                }
            }

            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[0];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[1];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[2];
            buffer[p0++] = 0x0A;

        }
        return buffer;
    }

    /*
     *
     * 预估拆分16位一印
     * */
    public static byte[] bitmapToBand16(Bitmap bitmap){
        // The 16-dot variant writes 2 bytes per column, so totlen = (h/16)*(8 + w*2). For h=40
        // there are 2 bands, and rows 32..39 are not sent.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bandw = 8;
        int lent = 8;             //4B head + 3B tail + 0x0A per band
        int band = h / 16;
        int band_h = 2;             //每列字节数
        int data = band * w * band_h;


        int totlen = band * lent + data;
        byte[] buffer = new byte[totlen];
        int p0 = 0;
        for (int i = 0; i < band; i++) {

            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[0];
            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[1];
            buffer[p0++] = (byte) (w / bandw);      //n_L = px/8
            buffer[p0++] = (byte) band_h;           //n_H = 2

            for (int j = 0; j < w; j++) {           //列数
                for (int k = 0; k < band_h; k++) {
                    for (int l = 0; l < 8; l++) {
                        byte b = 0x00;
                        b = (byte) (getPixelBit(j, i * 16 + k * 8 + l, bitmap) << (7 - l));     //16高度多8高度，左移单位
                        buffer[p0] |= b;
                    }
                    p0++;
                }
            }

            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[0];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[1];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[2];
            buffer[p0++] = 0x0A;

        }
        return buffer;
    }


    /*
     *
     * 预估拆分8位一印
     * */
    public static byte[] bitmapToBand8(Bitmap bitmap){
        // The 8-dot variant has band_h of 1, so k is always 0 and the row is simply i*8+l; totlen
        // = (h/8)*(8+w).
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bandw = 8;
        int lent = 8;             //4B head + 3B tail + 0x0A per band
        int band = h / 8;
        int band_h = 1;             //每列字节数
        int data = band * w * band_h;


        int totlen = band * lent + data;
        byte[] buffer = new byte[totlen];
        int p0 = 0;
        for (int i = 0; i < band; i++) {

            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[0];
            buffer[p0++] = EscCommands.RASTER_HEADER_GS_STAR[1];
            buffer[p0++] = (byte) (w / bandw);      //n_L = px/8
            buffer[p0++] = (byte) band_h;           //n_H = 1

            for (int j = 0; j < w; j++) {           //列数
                for (int k = 0; k < band_h; k++) {
                    for (int l = 0; l < 8; l++) {
                        byte b = 0x00;
                        b = (byte) (getPixelBit(j, i * 8 + k * 8 + l, bitmap) << (7 - l));     //8高度，左移单位
                        buffer[p0] |= b;
                    }
                    p0++;
                }
            }

            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[0];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[1];
            buffer[p0++] = EscCommands.RASTER_FOOTER_GS_SLASH[2];
            buffer[p0++] = 0x0A;

        }
        return buffer;
    }


    /**
     * Returns 1, a set bit, for a dark pixel. It returns 0 for a light pixel, or when x or y is at
     * or past the width or height. Only the RGB bytes are read, so alpha plays no part;
     * whiteBackground flattens transparency onto white beforehand. Pure red (255,0,0) has
     * luminance 76 and gives 1, while pure green (0,255,0) has 149 and gives 0.
     */
    public static byte getPixelBit(int x, int y, Bitmap bit) {
        if (x < bit.getWidth() && y < bit.getHeight()) {
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // RGB
            int green = (pixel & 0x0000ff00) >> 8; // RGB
            int blue = pixel & 0x000000ff;
            int lum = luminance(red, green, blue);
            return (byte) ((lum < 128) ? 1 : 0);
        } else {
            return (byte) 0;
        }
    }

    /**
     * The weights sum to 1.0 and the result is truncated to int, so inputs in 0..255 give a value
     * in 0..255.
     */
    public static int luminance(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    // transparent background to white
    public static Bitmap whiteBackground(Bitmap original) {
        // The canvas is filled with white before the source is drawn, so transparent areas end up
        // white and partly transparent ones come out lighter. The result is a new ARGB_8888 bitmap
        // of the same size.
        int width = original.getWidth();
        int height = original.getHeight();
        // white draws first then draw original
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawColor(Color.WHITE);
        Rect rect = new Rect(0, 0, width, height);
        tempCanvas.drawBitmap(original, rect, rect, null);
        return result;
    }

    /*------------------------------不是直接输出的方法------------------------*/
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // Each factor is the target size over the source size, so 200x100 to 384x192 scales both
        // axes by 1.92. The aspect ratio is kept only when the two factors match, and the filter
        // flag smooths the result.
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// use matrix
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }

    /**
     * postRotate(-90) turns the image 90 degrees counterclockwise, so width and height swap: a
     * 200x600 bitmap becomes 600x200.
     */
    public static Bitmap rotateLeft(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return newBM;
    }

    /**
     * Encodes the string as CODE_128 with 1000x200 as the size hint. The matrix is then copied
     * into a row-major array, index y*w+x, of opaque black and white, and wrapped in a new
     * ARGB_8888 bitmap at the matrix's own size.
     */
    public static Bitmap encodeCode128(String string) {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;						//set Barcode type
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = writer.encode(string, barcodeFormat, 1000, 200);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return bitmap;
    }


    /**
     * Does the same conversion for QR_CODE, using the caller's w and h as the size hint. On
     * WriterException it prints the stack trace and returns null, so callers must check for null.
     */
    public static Bitmap encodeQrCode(String string,int w,int h){
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;

        try {
            matrix = writer.encode(string,com.google.zxing.BarcodeFormat.QR_CODE, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The pixel array uses the sizes read from the matrix, which may exceed the requested w and h.
        w = matrix.getWidth();
        h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
