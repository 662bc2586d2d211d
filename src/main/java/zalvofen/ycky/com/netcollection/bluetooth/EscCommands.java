/*
 * Holds printer command byte sequences as public static arrays; BitmapEncoder reads some of them
 * to frame bit-image data. Sequences starting with 27 open with ASCII ESC, and those starting with
 * 29 open with GS.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

public class EscCommands {

    public static final byte[] INIT = {27, 64};
    public static final byte[] FONT_A = {27, 77, 0};
    public static final byte[] FONT_B = {27, 77, 1};
    public static final byte[] SIZE_NORMAL = {29, 33, 0};
    public static final byte[] SIZE_DOUBLE_HEIGHT = {29, 33, 16};
    public static final byte[] SIZE_DOUBLE_BOTH = {29, 33, 17};
    public static final byte[] BOLD_OFF = {27, 69, 0};
    public static final byte[] BOLD_ON = {27, 69, 1};
    public static final byte[] UPSIDE_DOWN_OFF = {27, 123, 0};
    public static final byte[] UPSIDE_DOWN_ON = {27, 123, 1};
    public static final byte[] REVERSE_OFF = {29, 66, 0};
    public static final byte[] REVERSE_ON = {29, 66, 1};
    public static final byte[] ROTATE_OFF = {27, 86, 0};
    public static final byte[] ROTATE_ON = {27, 86, 1};
    public static final byte[] ALIGN_LEFT = {27, 97, 48};
    public static final byte[] ALIGN_CENTER = {27, 97, 49};
    public static final byte[] ALIGN_RIGHT = {27, 97, 50};
    public static final byte[] CUT_PAPER = {27, 105};
    /**
     * Written once at the start of the output of matrixToRaster, bitmapToRaster and
     * bitmapToBitImage8Double.
     */
    public static final byte[] LINE_SPACING_0 = {27, 51, 0};
    public static final byte[] BITIMAGE_8_SINGLE = {27, 42, 0};
    public static final byte[] BITIMAGE_8_DOUBLE = {27, 42, 1};
    public static final byte[] BITIMAGE_24_SINGLE = {27, 42, 32};
    public static final byte[] BITIMAGE_24_DOUBLE = {27, 42, 33};
    /**
     * FONT_A_ALT and FONT_B_ALT hold the same bytes as FONT_A and FONT_B.
     */
    public static final byte[] FONT_A_ALT = {27, 77, 0};
    public static final byte[] FONT_B_ALT = {27, 77, 1};
    public static final byte[] FONT_C = {27, 77, 16};
    public static final byte[] FONT_D = {27, 77, 17};
    public static final byte[] FONT_E = {27, 77, 18};
    public static final byte[] FONT_F = {27, 77, 19};
    public static final byte[] FORM_FEED = {12};
    public static final byte[] SHIFT_OUT = {14};
    public static final byte[] LINE_SPACING_8 = {27, 51, 8};

    /**
     * Frames every band of the bitmapToBand methods; the encoder appends the header's two size
     * bytes itself.
     */
    public static final byte[] RASTER_HEADER_GS_STAR = {29, 42};
    public static final byte[] RASTER_FOOTER_GS_SLASH = {29, 47, 0};

    //set line 0 spacing
    public static final byte[] LINE_SPACING_DEFAULT = {27, 51, 0};


}
