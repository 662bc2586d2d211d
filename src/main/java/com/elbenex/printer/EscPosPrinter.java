/*
 * Converts high-level print requests into byte command sequences for a thermal receipt and label
 * printer, and hands each sequence to sendBytes or sendText inherited from BasePrinter. There are
 * two command families. Immediate commands start with 0x1B or 0x1D. Label commands start with 0x1C
 * 0x4C and go between pageSetup and print. Strings are encoded as GB2312, and multi-byte numbers
 * are split low byte first with % 256 and / 256. Bitmaps are packed one bit per pixel with the
 * leftmost pixel in the high bit, and both barcode builders share the same CODE128 code-set
 * packing. queryStatus is the only method that reads a reply, through readBytes after reset.
 */
package com.elbenex.printer;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

public class EscPosPrinter extends BasePrinter {
    private static final boolean debugEnabled = false;
    private static final boolean traceEnabled = false;
    static byte stateByte = 0x00;

    /**
     * Accepts only 0, 1, 0x30 or 0x31 as the third command byte; any other value returns false and
     * sends nothing.
     */
    public boolean selectFont(int fontType) {
       if( fontType == 1 || fontType == 0 ||  fontType == 0x30 || fontType == 0x31){
           byte[] bb = new byte[]{0x1B, 0x4D, (byte)fontType};
           return  sendBytes(bb);
       } else {
           return false;
       }
    }

    /**
     * Sends twelve zero bytes and returns whatever sendBytes reports.
     */
    @Override
    public boolean wakeUp(){
        byte[] bb = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        return sendBytes(bb);
    }

    /**
     * Packs width and height into one byte as (height-1)*16 + (width-1). For example, width 2 and
     * height 1 gives 0x01, and 2 by 2 gives 0x11. Anything above 2 in either dimension returns
     * false without sending.
     */
    public boolean setCharacterSize(int width, int height) {
        if( width <=2 && height <= 2){
            byte[] bb = new byte[]{0x1D, 0x21, (byte)((height-1)*0x10 + width-1)};
            return sendBytes(bb);
        } else {
            return false;
        }
    }

    /**
     * Only the low 8 bits of lines reach the printer, so 300 is sent as 44.
     */
    public boolean feedLines(int lines){
        byte[] bb = new byte[]{0x1B, 0x64, (byte)lines};
        return sendBytes(bb);
    }

    /**
     * Ids outside 1..5 return false with nothing sent. Otherwise the id and mode are each sent as
     * one byte.
     */
    public boolean printNvBitmap(int id, int mode) {
        boolean result = false;
        if( id <= 5 && id >= 1 ) {
            byte[] bb = new byte[]{0x1C, 0x70, (byte)id, (byte)mode};
            if( mode < 0 || mode > 4){
                bb[3] = (byte)mode;
            }
            result = sendBytes(bb);
        }
        return result;
    }

    /**
     * Sends three setup commands, then one length-prefixed data block. dotWidth goes into the 0x1D
     * 0x68 command and textPosition into 0x1D 0x48. The type letter chosen by the switch goes into
     * 0x1D 0x6B. The encoding exception propagates to the caller before any data block is sent,
     * but after the setup commands.
     */
    public void printBarcode(String data, int type, int dotWidth, int textPosition) throws UnsupportedEncodingException {
        byte[] bb;
        byte[] pp;
        byte[] tt;
        byte[] heightParams;
        byte[] positionParams;
        byte[] typeParams;

        // Positions outside 0..3 fall back to 2.
        if( textPosition >3 || textPosition<0){
            textPosition = 0x02;
        }

        // Only type exactly 1 gets CODE128 packing below. Other values that reach the default
        // share type 1's letter here but send their data unpacked.
        switch (type){
            case 0:
                tt = new byte[]{ 0x45};
                break;
            case 1:
                tt = new byte[]{ 0x49}; //CODE128
                break;
            case 2:
                tt = new byte[]{ 0x48};
                break;
            case 3:
                tt = new byte[]{ 0x47};
                break;
            case 4:
                tt = new byte[]{ 0x44};
                break;
            case 5:
                tt = new byte[]{ 0x43};
                break;
            case 6:
                tt = new byte[]{ 0x41};
                break;
            case 7:
                tt = new byte[]{ 0x42};
                break;
            case 8:
                tt = new byte[]{ 0x46};
                break;
            default:
                tt = new byte[]{ 0x49};
                break;
        }
        
        heightParams = new byte[]{ 0x1D, 0x68, (byte)dotWidth};
        positionParams = new byte[]{ 0x1D, 0x48, (byte)textPosition};
        typeParams = new byte[]{ 0x1D, 0x6B, tt[0]};

        // The setup commands are sent in this order, and their results are not checked.
        sendBytes(heightParams);
        sendBytes(positionParams);
        sendBytes(typeParams);

        // The whole 513-byte array is passed to sendBytes. Byte 0 holds the data length, and any
        // bytes past the data stay zero.
        bb = new byte[513];

        // Digit detection below works on these encoded bytes, so it only sees ASCII '0'..'9'
        // (48..57).
        pp = data.getBytes("GB2312");
        int textLength = pp.length;

        int j;
        // j tracks the current code set as the ASCII code of its letter: 65 for A, 67 for C. k is
        // the next unread byte of pp. buffer[0] always holds '{', and index starts at 1 because of
        // that.
        if (type == 1) {
            // CODE128 data: "{A" / "{C" select the code set, digit pairs are packed in set C
            byte[] buffer = new byte[256];
            int index = 1;

            // Data of four bytes or fewer is always sent in set A unpacked: "{A" followed by the
            // raw bytes. Empty data gives just "{A".
            if (textLength <= 4) {
                buffer[0] = 0x7B;
                buffer[index++] = 0x41;
                for (int i = 0; i < textLength; ++i) {
                    buffer[index++] = pp[i];
                }
            } else {
                int k;
                // With more than four bytes, pp[0..3] all exist. Set C is chosen only when all
                // four are digits, packing them into two bytes, so "1234..." starts as {C,12,34
                // with k=4. Otherwise it starts "{A" plus the first byte with k=1.
                if (isDigit(pp[0])) {
                    if (isDigit(pp[1])) {
                        if (isDigit(pp[2])) {
                            if (isDigit(pp[3])) {
                                buffer[0] = 0x7B;
                                buffer[index++] = 0x43;
                                buffer[index++] = combineDigits(pp[0], pp[1]);
                                buffer[index++] = combineDigits(pp[2], pp[3]);
                                j = 67;
                                k = 4;
                            } else {
                                buffer[0] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[0];
                                j = 65;
                                k = 1;
                            }
                        } else {
                            buffer[0] = 0x7B;
                            buffer[index++] = 0x41;
                            buffer[index++] = pp[0];
                            j = 65;
                            k = 1;
                        }
                    } else {
                        buffer[0] = 0x7B;
                        buffer[index++] = 0x41;
                        buffer[index++] = pp[0];
                        j = 65;
                        k = 1;
                    }
                } else {
                    buffer[0] = 0x7B;
                    buffer[index++] = 0x41;
                    buffer[index++] = pp[0];
                    j = 65;
                    k = 1;
                }
                // Each pass looks at how many bytes remain. In set A, raw bytes are copied until
                // four digits in a row justify switching to C. In set C, digit pairs are packed
                // until a non-digit forces a switch back to A. For example, "AB1234567" becomes {A
                // A B {C 12 34 56 {A 7.
                while( k < textLength) {
                    // A single leftover byte can't form a pair, so in set C it forces a switch
                    // back to A.
                    if ((textLength - k) == 1) {
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            ++k;
                        } else {
                            j = 65;
                            buffer[index++] = 0x7B;
                            buffer[index++] = 0x41;
                            buffer[index++] = pp[k];
                            ++k;
                        }
                    } else if ((textLength - k) == 2) {
                        // With two left, set A copies both raw. Set C packs them only if both are
                        // digits, and otherwise switches to A and copies both.
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            buffer[index++] = pp[k + 1];
                            k += 2;
                        } else {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    buffer[index++] = pp[k + 1];
                                    k += 2;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                buffer[index++] = pp[k + 1];
                                k += 2;
                            }
                        }
                    } else if ((textLength - k) == 3) {
                        // With three left in set A, only two are copied, leaving one for the
                        // single-byte case. In set C, one pair is packed, or one byte is copied
                        // after switching to A.
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            buffer[index++] = pp[k + 1];
                            k += 2;
                        } else {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        }
                    } else {
                        // Set A switches to C only when the next four bytes are all digits, so a
                        // run of two or three digits stays raw in A.
                        if (j == 65) {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    if (isDigit(pp[k + 2])) {
                                        if (isDigit(pp[k + 3])) {
                                            j = 67;
                                            buffer[index++] = 0x7B;
                                            buffer[index++] = 0x43;
                                            buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                            buffer[index++] = combineDigits(pp[k + 2], pp[k + 3]);
                                            k += 4;
                                        } else {
                                            buffer[index++] = pp[k];
                                            ++k;
                                        }
                                    } else {
                                        buffer[index++] = pp[k];
                                        ++k;
                                    }
                                } else {
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        } else {
                            // In set C, digit pairs keep being packed, so "...12345678" in C
                            // yields 12,34,56,78. A non-digit at k or k+1 switches to A and copies
                            // only one byte.
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        }
                    }
                }
            }
            // The packed length, including the leading '{', becomes the single length byte, so
            // "12345678" gives index 6 and bytes {C,12,34,56,78.
            bb[0] = (byte)index;
            for (int k = 0; k < index; k++) {
                bb[k + 1] = buffer[k];
            }
            sendBytes(bb);
        } else {
            // Non-CODE128 data is sent as a length byte followed by the GB2312 bytes unchanged.
            bb[0] = (byte)textLength;
            for (int k = 0; k < textLength; k++) {
                bb[k + 1] = pp[k];
            }
            sendBytes(bb);
        }
    }

    /**
     * True only for ASCII '0' through '9'.
     */
    static boolean isDigit(byte value) {
        return (value >= 48) && (value <= 57);
    }

    /**
     * Turns two ASCII digits into one value 0..99; '5','6' gives 56.
     */
    static byte combineDigits(byte tens, byte ones) {
        return (byte)((tens - 48) * 10 + (ones - 48));
    }

    /**
     * Does nothing unless column is at most 20 and row at most 3. The header carries column, row
     * and a two-byte text length (low byte first), and the encoded text follows in a second send.
     */
    public void printTextAt(int column, int row, String text) {
        byte[] bb;
        byte[] pp;
        if ((column <= 20) && (row <= 3)) {
            try {
                pp = text.getBytes("GB2312");
                int textLength = pp.length;
                bb = new byte[]{0x1D, 0x6C, (byte)column, (byte)row, (byte)(textLength % 256), (byte)(textLength / 256)};
                sendBytes(bb);
                sendBytes(pp);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an 8-byte header with mode, row width in bytes and height in rows, then every packed
     * row in one array of width*height bytes.
     */
    public void printRasterBitmap(Bitmap bitmap, int mode) {
        byte[] bb;
        // The range test looks at the low byte of mode, so 257 passes as 1, while 4 or -1 become
        // 0.
        if( (byte) mode <0 || (byte) mode > 3){
            mode = 0;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int width = 0, pixel;
        int ttt = 0;
        byte toPrintByte = 0;
        // The width in bytes is rounded up, so a 10-pixel-wide image needs 2 bytes per row, and
        // the last 6 bits of each row are padding.
        if (imageWidth % 8 != 0) {
            width = (imageWidth / 8 + 1);
        } else {
            width = (imageWidth / 8);
        }

        bb = new byte[]{(byte) 0x1D, (byte) 0x76, (byte) 0x30, (byte) mode, (byte) (width % 256),
                (byte) (width / 256), (byte) (imageHeight % 256), (byte) (imageHeight / 256)};
        sendBytes(bb);
        bb = new byte[width * imageHeight];

        int index = 0;
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < width; j++) {
                for (int k = 0; k < 8; k++) {
                    // Padding positions past imageWidth skip the pixel read and leave ttt at 0, so
                    // they stay blank.
                    if (j * 8 + k < imageWidth) {
                        pixel = bitmap.getPixel(j * 8 + k, i);
                        // Only pure white (-1, 0xFFFFFFFF) and fully transparent (0) count as
                        // blank. Any other colour, even near-white, sets a dot.
                        if ((pixel == -1) || (pixel == 0)) {
                            ttt = 0;
                        } else {
                            ttt = 1;
                        }
                    }
                    if (ttt > 0) {
                        // Pixel k of the group lands at bit 7-k, so the leftmost pixel is the high
                        // bit; pixel 9 of a row sets 0x40 in the second byte.
                        toPrintByte |= 128 >> k % 8;
                    }
                    // ttt is cleared after each pixel so a dark pixel can't carry into the next,
                    // padded position.
                    ttt = 0;
                }
                bb[index++] = toPrintByte;
                toPrintByte = 0;
            }
        }
        sendBytes(bb);
    }

    /**
     * x and y are each sent as two bytes low first, so x=300 becomes 44,1. A trailing zero byte
     * ends the command.
     */
    public boolean setLabelPosition(int x, int y) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x70, (byte)(x % 256), (byte)(x / 256), (byte)(y % 256), (byte)(y / 256), 0x00};
        return sendBytes(arr);
    }

    /**
     * Width and height are each single bytes here, unlike the two-byte coordinates elsewhere.
     */
    public boolean setLabelSize(int width, int height) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x6F, (byte)width, (byte)height, 0x00, 0x00};
        return sendBytes(arr);
    }

    public boolean pageSetup(int width, int height) {
        // Starts a label page. Width and height are in dots, 16-bit, low byte first.
        byte[] arr = new byte[]{0x1C, 0x4C, 0x53, (byte)(width % 256), (byte)(width / 256), (byte)(height % 256), (byte)(height / 256)};
        return sendBytes(arr);
    }

    public boolean print(int mode, int copies) {
        // Prints the label page drawn since pageSetup. Mode and copies are single bytes.
        byte[] arr = new byte[]{0x1C, 0x4C, 0x50, (byte)mode, (byte)copies};
        return sendBytes(arr);
    }

    /**
     * Both corners are sent as two-byte little-endian pairs. Thickness is one byte, followed by a
     * fixed 0x01.
     */
    public boolean drawLabelBox(int thickness, int x1, int y1, int x2, int y2) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x6C, (byte)thickness, 0x01, (byte)(x1 % 256), (byte)(x1 / 256), (byte)(y1 % 256), (byte)(y1 / 256), (byte)(x2 % 256), (byte)(x2 / 256), (byte)(y2 % 256), (byte)(y2 / 256)};
        return sendBytes(arr);
    }

    /**
     * Builds the same command as drawLabelBox with thickness fixed at 2.
     */
    public boolean drawLabelFrame(int x1, int y1, int x2, int y2) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x6C, 0x02, 0x01, (byte)(x1 % 256), (byte)(x1 / 256), (byte)(y1 % 256), (byte)(y1 / 256), (byte)(x2 % 256), (byte)(x2 / 256), (byte)(y2 % 256), (byte)(y2 / 256)};
        return sendBytes(arr);
    }

    /**
     * Builds a 13-byte header of two corner points plus a style byte and a size/rotation byte,
     * then the text, then a single zero byte. Only that final send decides the return value.
     */
    public boolean drawLabelText(int x1, int y1, int x2, int y2, String text, int fontSize, int rotation, int doubleHeight, boolean bold, boolean underline) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x54, (byte)(x1 % 256), (byte)(x1 / 256), (byte)(y1 % 256), (byte)(y1 / 256), (byte)(x2 % 256), (byte)(x2 / 256), (byte)(y2 % 256), (byte)(y2 / 256), 0x00, 0x00};
        byte fontType = 0, b, vv;
        // fontSize picks base style bits and a low-nibble value vv. Sizes 1 to 7 map to 0x10, 0,
        // 0x20 with vv 0, then 0 or 0x20 with vv 0x0A or 0x0F. Any other size behaves like size 2.
        if( fontSize == 1){
            fontType = 0x10;
            vv = 0;
        } else if( fontSize == 2){
            fontType = 0x00;
            vv = 0;
        } else if( fontSize == 3){
            fontType = 0x20;
            vv = 0;
        } else if( fontSize == 4){
            fontType = 0x00;
            vv = 0x0A;
        } else if( fontSize == 5){
            fontType = 0x20;
            vv = 0x0A;
        } else if( fontSize == 6){
            fontType = 0x00;
            vv = 0x0F;
        } else if( fontSize == 7){
            fontType = 0x20;
            vv = 0x0F;

        } else {
            fontType = 0x00;
            vv = 0;
        }

        // Rotation 0..3 sets the top two bits of the size byte, and other values count as 0. For
        // example, fontSize 5 with rotation 1 gives 0x0A | 0x40 = 0x4A.
        if( rotation == 0){
            b = (byte)(vv | 0x00);
        } else if( rotation == 1){
            b = (byte)(vv | 0x40);
        } else if( rotation == 2){
            b = (byte)(vv | 0x80);
        } else if( rotation == 3){
            b = (byte)(vv | 0xC0);
        } else {
            b = (byte)(vv | 0x00);
        }

        // Double height, bold and underline add 0x02, 0x01 and 0x04 to the style byte, so fontSize
        // 5 with bold gives 0x21.
        if( doubleHeight != 0){
            fontType |= 0x02;
        }

        if( bold){
            fontType |= 0x01;
        }

        if( underline){
            fontType |= 0x04;
            arr[11] = fontType;
        } else {
            arr[11] = fontType;
        }
        arr[12] = b;
        // The zero byte sent after the text closes the string, so it must follow sendText.
        sendBytes(arr);
        sendText(text);
        return sendBytes(new byte[]{0x00});
    }

    /**
     * A 12-byte command carries two corner points and a final flag byte of 1 or 0. A separate zero
     * byte follows, and its result is what the method returns.
     */
    public boolean setLabelMirror(int x1, int y1, int x2, int y2, boolean enabled) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x72, (byte)(x1 % 256), (byte)(x1 / 256), (byte)(y1 % 256), (byte)(y1 / 256), (byte)(x2 % 256), (byte)(x2 / 256), (byte)(y2 % 256), (byte)(y2 / 256), 0x00};
        if( enabled){
            arr[11] = 0x01;
        } else {
            arr[11] = 0x00;
        }
        sendBytes(arr);
        return sendBytes(new byte[]{0x00});
    }

    /**
     * Encodes the style and rotation bytes the same way as drawLabelText, but with a single anchor
     * point. Nothing is returned, and the results of the three sends are ignored.
     */
    public void printLabelText(int x, int y, String text, int fontSize, int rotation, int doubleHeight, boolean bold, boolean underline) {
        byte[] arr = new byte[]{0x1C, 0x4C, 0x74, (byte)(x % 256), (byte)(x / 256), (byte)(y % 256), (byte)(y / 256), 0x00, 0x00};
        byte fontType = 0, b, vv;
        if( fontSize == 1){
            fontType = 0x10;
            vv = 0;
        } else if( fontSize == 2){
            fontType = 0x00;
            vv = 0;
        } else if( fontSize == 3){
            fontType = 0x20;
            vv = 0;
        } else if( fontSize == 4){
            fontType = 0x00;
            vv = 0x0A;
        } else if( fontSize == 5){
            fontType = 0x20;
            vv = 0x0A;
        } else if( fontSize == 6){
            fontType = 0x00;
            vv = 0x0F;
        } else if( fontSize == 7){
            fontType = 0x20;
            vv = 0x0F;
        } else {
            fontType = 0x00;
            vv = 0;
        }

        if( rotation == 0){
            b = (byte)(vv | 0x00);
        } else if( rotation == 1){
            b = (byte)(vv | 0x40);
        } else if( rotation == 2){
            b = (byte)(vv | 0x80);
        } else if( rotation == 3){
            b = (byte)(vv | 0xC0);
        } else {
            b = (byte)(vv | 0x00);
        }

        if( doubleHeight != 0){
            fontType |= 0x02;
        }

        if( bold){
            fontType |= 0x01;
        }

        if( underline){
            fontType |= 0x04;
            arr[7] = fontType;
        } else {
            arr[7] = fontType;
        }
        arr[8] = b;
        sendBytes(arr);
        sendText(text);
        sendBytes(new byte[]{0x00});
    }

    /**
     * Builds one 522-byte command: x, y, type, a packed width/position byte, textLength, then a
     * data length byte and the data from offset 11. The whole array is passed to sendBytes, so
     * unused bytes stay zero.
     */
    public void printLabelBarcode(int x, int y, String data, int type, int dotWidth, int textPosition, int textLength) throws UnsupportedEncodingException {
        int j;
        byte[] command = new byte[512 + 10];
        command[0] = 0x1C;
        command[1] = 0x4C;
        command[2] = 0x62;
        command[3] = (byte)(x % 256);
        command[4] = (byte)(x / 256);
        command[5] = (byte)(y % 256);
        command[6] = (byte)(y / 256);

        // Types outside 0..8 are sent as 1 in the header. Packing below still depends on the
        // original value, so such data goes out unpacked.
        if( type<0 || type >8){
            command[7] = 1;
        } else {
            command[7] = (byte)type;
        }

        // The low two bits of dotWidth go into the top two bits, with textPosition ORed below. For
        // example, dotWidth 2 and textPosition 1 gives 0x81.
        command[8] = (byte)((dotWidth % 4) * 64 | textPosition);
        command[9] = (byte)textLength;

        // The same ASCII digit rules as printBarcode apply to these encoded bytes.
        byte[] pp = data.getBytes("GB2312");
        int textLengthTT = pp.length;

        // Uses the same set-A/set-C packing as printBarcode, with j as the current set (65 or 67)
        // and k as the read position. Here j also serves as the loop counter in the short-data
        // branch.
        if (type == 1) {
            // CODE128 data: "{A" / "{C" select the code set, digit pairs are packed in set C
            byte[] buffer = new byte[256];
            int index = 1;
            if (textLengthTT <= 4) {
                buffer[0] = 0x7B;
                buffer[index++] = 0x41;
                j = 0;
                while (j < textLengthTT) {
                    buffer[index++] = pp[j];
                    j++;
                }
            } else {
                int k;
                if (isDigit(pp[0])) {
                    if (isDigit(pp[1])) {
                        if (isDigit(pp[2])) {
                            if (isDigit(pp[3])) {
                                buffer[0] = 0x7B;
                                buffer[index++] = 0x43;
                                buffer[index++] = combineDigits(pp[0], pp[1]);
                                buffer[index++] = combineDigits(pp[2], pp[3]);
                                j = 67;
                                k = 4;
                            } else {
                                buffer[0] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[0];
                                j = 65;
                                k = 1;
                            }
                        } else {
                            buffer[0] = 0x7B;
                            buffer[index++] = 0x41;
                            buffer[index++] = pp[0];
                            j = 65;
                            k = 1;
                        }
                    } else {
                        buffer[0] = 0x7B;
                        buffer[index++] = 0x41;
                        buffer[index++] = pp[0];
                        j = 65;
                        k = 1;
                    }
                } else {
                    buffer[0] = 0x7B;
                    buffer[index++] = 0x41;
                    buffer[index++] = pp[0];
                    j = 65;
                    k = 1;
                }
                while( k < textLengthTT) {
                    if ((textLengthTT - k) == 1) {
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            ++k;
                        } else {
                            j = 65;
                            buffer[index++] = 0x7B;
                            buffer[index++] = 0x41;
                            buffer[index++] = pp[k];
                            ++k;
                        }
                    } else if ((textLengthTT - k) == 2) {
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            buffer[index++] = pp[k+1];
                            k += 2;
                        } else {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    buffer[index++] = pp[k+1];
                                    k += 2;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                buffer[index++] = pp[k+1];
                                k += 2;
                            }
                        }
                    } else if ((textLengthTT - k) == 3) {
                        if (j == 65) {
                            buffer[index++] = pp[k];
                            buffer[index++] = pp[k+1];
                            k += 2;
                        } else {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        }
                    } else {
                        if (j == 65) {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    if (isDigit(pp[k + 2])) {
                                        if (isDigit(pp[k + 3])) {
                                            j = 67;
                                            buffer[index++] = 0x7B;
                                            buffer[index++] = 0x43;
                                            buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                            buffer[index++] = combineDigits(pp[k + 2], pp[k + 3]);
                                            k += 4;
                                        } else {
                                            buffer[index++] = pp[k];
                                            ++k;
                                        }
                                    } else {
                                        buffer[index++] = pp[k];
                                        ++k;
                                    }
                                } else {
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        } else {
                            if (isDigit(pp[k])) {
                                if (isDigit(pp[k + 1])) {
                                    buffer[index++] = combineDigits(pp[k], pp[k + 1]);
                                    k += 2;
                                } else {
                                    j = 65;
                                    buffer[index++] = 0x7B;
                                    buffer[index++] = 0x41;
                                    buffer[index++] = pp[k];
                                    ++k;
                                }
                            } else {
                                j = 65;
                                buffer[index++] = 0x7B;
                                buffer[index++] = 0x41;
                                buffer[index++] = pp[k];
                                ++k;
                            }
                        }
                    }
                }
            }
            // The packed length sits at offset 10 and the packed bytes start at offset 11, right
            // after the header.
            command[10] = (byte)index;
            for (int k = 0; k < index; k++) {
                command[(k + 11)] = buffer[k];
            }
            sendBytes(command);
        } else {
            command[10] = (byte)textLengthTT;
            for (int k = 0; k < textLengthTT; k++) {
                command[(k + 11)] = pp[k];
            }
            sendBytes(command);
        }
    }

    /**
     * Types 1 to 3 set the top two bits of one byte (0x40, 0x80, 0xC0), and any other type sends
     * 0. The next byte adds alignment shifted left 6 to length, so length 3 with alignment 1 gives
     * 67.
     */
    public void printLabelBarcodeAligned(int x, int y, int type, int length, int alignment, String code) {
        byte b = 0x00;

        if( type == 1){
            b = 0x40;
        } else if( type == 2){
            b = (byte)0x80;
        } else if(type == 3){
            b = (byte)0xC0;
        }

        byte[] pp;
        try {
            pp = code.getBytes("GB2312");
            int textLength = pp.length;
            // The header ends with the encoded code length low byte first, and the code bytes go
            // in a second send.
            byte[] bb = new byte[]{(byte) 0x1C, (byte)0x4C, (byte)0x42, (byte)(x%256), (byte)(x/256), (byte)(y%256), (byte)(y/256)
            , 0x02, b, (byte)(length + (alignment<<6)), (byte)(textLength%256), (byte)(textLength/256)};
            sendBytes(bb);
            sendBytes(pp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as printLabelBarcodeAligned but with 0x00 in place of 0x02, and length
     * sent alone without alignment bits. The values 64, -128 and -64 are the same top-two-bit
     * patterns.
     */
    public void printLabelBarcodeSimple(int x, int y, int type, int length, String code) {
        byte b = 0x00;

        if (type == 1) {
            b = 64;
        } else if (type == 2) {
            b = -128;
        } else if (type == 3) {
            b = -64;
        }
        byte[] pp;
        try {
            pp = code.getBytes("GB2312");
            int textLength = pp.length;
            byte[] bb = new byte[]{(byte) 0x1C, (byte) 0x4C, (byte) 0x42, (byte) (x % 256), (byte) (x / 256), (byte) (y % 256), (byte) (y / 256)
                    , 0x00, b, (byte) length, (byte) (textLength % 256), (byte) (textLength / 256)};
            sendBytes(bb);
            sendBytes(pp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places a bitmap on the label at x,y. The 12-byte header gives width in bytes (rounded up to
     * whole bytes of 8 pixels) and height in rows, each low byte first.
     */
    public void printLabelBitmap(int x, int y, Bitmap bitmap){
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int k;
        int width = 0;
        if(imageWidth % 8 != 0) {
            width = (imageWidth / 8 + 1);
        } else {
            width = (imageWidth / 8);
        }

        byte[] bb = new byte[]{(byte)0x1C, (byte)0x4C, (byte)0x6D, (byte)(x % 256), (byte)(x / 256), (byte)(y % 256), (byte)(y / 256)
                , (byte)(width % 256), (byte)(width / 256), (byte)(imageHeight % 256), (byte)(imageHeight / 256), 0};
        sendBytes(bb);

        int pixel, numberOfVBytes = width * imageHeight;
        bb = new byte[numberOfVBytes];
        k = 0;
        int ttt = 0;
        int i2 = 0;
        byte toPrintByte = 0;
        // Packs pixels the same way as printRasterBitmap: white or transparent is blank, the
        // leftmost pixel goes in the high bit, and padding bits are zero.
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < width; j++) {
                for (i2 = 0; i2 < 8; i2++) {
                    if (j * 8 + i2 < imageWidth) {
                        pixel = bitmap.getPixel(j * 8 + i2, i);
                        if ((pixel == -1) || (pixel == 0)) {
                            ttt = 0;
                        } else {
                            ttt = 1;
                        }
                    }
                    if (ttt > 0) {
                        toPrintByte |= (byte)(128 >> i2 % 8);
                    }
                    ttt = 0;
                }
                bb[k] = (toPrintByte);
                k++;
                toPrintByte = 0;
            }
        }
        sendBytes(bb);
    }

    /**
     * Returns -1 when no byte arrives within timeOut; otherwise it returns the received byte.
     */
    public byte queryStatus(int timeOut){
        byte errorStatus = 0;
        // reset runs before the request is sent, and only then is the three-byte query 29,74,2
        // sent.
        reset();

        byte[] bb = new byte[3];
        bb[0] = 29;
        bb[1] = 74;
        bb[2] = 2;

        sendBytes(bb);
        byte[] arr = new byte[1];
        // Exactly one byte is requested, and readBytes reports through its boolean whether it
        // arrived in time.
        boolean receiveFlag = readBytes(arr, 1, timeOut);

        if( !receiveFlag){
            errorStatus = -1;
        } else {
            errorStatus = arr[0];
            // Each branch ORs in the bit its own test already found set, so the value returned
            // equals the received byte.
            if((errorStatus & 0x01) != 0){
                errorStatus |= 0x01;
            } else if((errorStatus & 0x02) != 0){
                errorStatus |= 0x02;
            } else if((errorStatus & 0x04) != 0){
                errorStatus |= 0x04;
            } else {
                errorStatus |= 0;
            }
        }
        return errorStatus;
    }

}
