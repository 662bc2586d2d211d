/*
 * Exposes a Bitmap's pixels to zxing as grey levels by copying them once and delegating every read
 * to zxing's RGBLuminanceSource.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The grey levels of a Bitmap, one byte per pixel, as zxing's own source reads them.
 */
public class RGBLuminanceSource extends LuminanceSource {
        private final com.google.zxing.RGBLuminanceSource source;

        public RGBLuminanceSource(Bitmap bitmap) {
                super(bitmap.getWidth(), bitmap.getHeight());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                // With stride equal to width, the ints come row by row, as zxing's source expects.
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                // The grey conversion happens here, once, so getRow and getMatrix only read the
                // result.
                source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
                return source.getRow(y, row);
        }

        @Override
        public byte[] getMatrix() {
                return source.getMatrix();
        }
}
