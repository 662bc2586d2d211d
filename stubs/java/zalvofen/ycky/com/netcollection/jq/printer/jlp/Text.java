// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): JLP351 text command.
package zalvofen.ycky.com.netcollection.jq.printer.jlp;

import zalvofen.ycky.com.netcollection.jq.driver.Command;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;

/**
 * Command 'T': u16 x, y, font height; u8 style flags (bold 1, underline 2, reverse 4,
 * strike-through 8); u8 width and height enlargement; u8 rotation; the text.
 */
public class Text {

    public enum Enlarge {
        x1(1);

        public final int value;

        Enlarge(int value) {
            this.value = value;
        }
    }

    private final DeviceDriver driver;

    Text(DeviceDriver driver) {
        this.driver = driver;
    }

    public void draw(int x, int y, String text, int fontHeight, boolean bold, boolean underline,
                     boolean reverse, boolean strikeThrough, Enlarge enlargeWidth,
                     Enlarge enlargeHeight, JlpPrinter.Rotate rotate) {
        int flags = (bold ? 1 : 0) | (underline ? 2 : 0) | (reverse ? 4 : 0) | (strikeThrough ? 8 : 0);
        new Command('T').u16(x).u16(y).u16(fontHeight).u8(flags)
                .u8(enlargeWidth.value).u8(enlargeHeight.value).u8(rotate.value)
                .text(text).send(driver);
    }
}
