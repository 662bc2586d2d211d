/*
 * Gives zxing a cropped grayscale view of one camera frame by delegating to zxing's own
 * PlanarYUVLuminanceSource. The crop is in frame coordinates, so left+width must fit within
 * dataWidth and top+height within dataHeight, or zxing's constructor rejects it.
 */
package zalvofen.ycky.com.netcollection.ZLxing.camera;

import com.google.zxing.LuminanceSource;

/**
 * The Y plane of a YUV (NV21) frame, cropped to left/top/width/height; the colour planes are not
 * read. zxing's own source does the reading.
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {
        private final com.google.zxing.PlanarYUVLuminanceSource source;

        public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                        int width, int height) {
                // The superclass receives the crop size, so the width and height reported to zxing
                // are those of the cropped area.
                super(width, height);
                // The final false tells zxing not to mirror the rows.
                source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                                width, height, false);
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
