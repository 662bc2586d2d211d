/*
 * Encodes a string as a 200x200 QR code with ZXing and shows it in the ImageView given to the
 * constructor. showQrCode builds the bit matrix with a UTF-8 character-set hint, turns each module
 * into an opaque black or white ARGB pixel, and sets the resulting bitmap on the view.
 */
package zalvofen.ycky.com.netcollection.ZLxing;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {
        /**
         * The size is fixed at 200x200, since no method changes these fields, so every generated
         * bitmap holds 40,000 pixels.
         */
        private int qrWidth = 200;
        private int qrHeight = 200;
        private ImageView imageView;

        /** The view that showQrCode draws into. */
        public QrCodeGenerator(ImageView imageView) {
                this.imageView = imageView;
        }

        public void showQrCode(String qrcode){
                try {
                        // Null or empty input returns without touching the view, so whatever image
                        // it already shows stays visible.
                        if(qrcode == null || "".equals(qrcode) || qrcode.length() < 1) {
                                return ;
                        }
                        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

                        QRCodeWriter writer = new QRCodeWriter();
                        //参数：内容，格式，宽，高，设置
                        BitMatrix bitMatrix = writer.encode(qrcode, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
                        //显示
                        int[] pixels = new int[qrWidth * qrHeight];
                        for (int y = 0; y < qrHeight; y++) {
                                for (int x = 0; x < qrWidth; x++) {
                                        if (bitMatrix.get(x, y)) {
                                                // Pixels are stored row by row, so pixel x=3, y=2
                                                // lands at 2*200+3 = 403. Set bits become opaque
                                                // black and unset bits opaque white.
                                                pixels[y * qrWidth + x] = 0xff000000;
                                        } else {
                                                pixels[y * qrWidth + x] = 0xffffffff;
                                        }
                                }
                        }
                        Bitmap wechatBitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                                        Bitmap.Config.ARGB_8888);
                        wechatBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                        imageView.setImageBitmap(wechatBitmap);
                } catch (WriterException e)
                {
                        // An encoding failure is only logged, and the view keeps its previous
                        // image.
                        e.printStackTrace();
                }
        }
}
