// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the line command, the same on both printers.
package zalvofen.ycky.com.netcollection.jq.printer.jlp;

import zalvofen.ycky.com.netcollection.jq.driver.Command;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;

/**
 * Command 'L': u16 x1, y1, x2, y2, line width.
 */
public class Graphic {

    private final DeviceDriver driver;

    public Graphic(DeviceDriver driver) {
        this.driver = driver;
    }

    public void line(int x1, int y1, int x2, int y2, int width) {
        new Command('L').u16(x1).u16(y1).u16(x2).u16(y2).u16(width).send(driver);
    }
}
