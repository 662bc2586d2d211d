// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): JLP351 barcode (Code 128) command.
package zalvofen.ycky.com.netcollection.jq.printer.jlp;

import zalvofen.ycky.com.netcollection.jq.driver.Command;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;
import zalvofen.ycky.com.netcollection.jq.printer.JqPrinter;

/**
 * Command 'B': u8 alignment between startX and endX; u16 startX, endX, y, height; u8 bar width
 * in dots; u8 angle in degrees; the data.
 */
public class Barcode {

    public enum BarWidth {
        x3(3);

        public final int value;

        BarWidth(int value) {
            this.value = value;
        }
    }

    public enum Angle {
        ANGLE_0(0);

        public final int value;

        Angle(int value) {
            this.value = value;
        }
    }

    private final DeviceDriver driver;

    Barcode(DeviceDriver driver) {
        this.driver = driver;
    }

    public void draw(JqPrinter.Align align, int startX, int endX, int y, int height,
                     BarWidth barWidth, Angle angle, String data) {
        new Command('B').u8(align.value).u16(startX).u16(endX).u16(y).u16(height)
                .u8(barWidth.value).u8(angle.value).text(data).send(driver);
    }
}
