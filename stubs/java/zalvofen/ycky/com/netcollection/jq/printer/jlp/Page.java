// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): JLP351 page commands (start a page, end it, print it).
package zalvofen.ycky.com.netcollection.jq.printer.jlp;

import zalvofen.ycky.com.netcollection.jq.driver.Command;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;

/**
 * Commands: 'A' start (u16 x, y, width, height; u8 rotation), 'E' end, 'P' print.
 */
public class Page {

    public enum PageRotate {
        x0(0);

        public final int value;

        PageRotate(int value) {
            this.value = value;
        }
    }

    private final DeviceDriver driver;

    Page(DeviceDriver driver) {
        this.driver = driver;
    }

    public void start(int x, int y, int width, int height, PageRotate rotate) {
        new Command('A').u16(x).u16(y).u16(width).u16(height).u8(rotate.value).send(driver);
    }

    public void end() {
        new Command('E').send(driver);
    }

    public void print() {
        new Command('P').send(driver);
    }
}
