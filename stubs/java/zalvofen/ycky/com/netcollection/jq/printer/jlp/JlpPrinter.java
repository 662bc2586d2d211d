// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the JLP351 printer, page/text/graphic/barcode commands written to the driver's socket.
package zalvofen.ycky.com.netcollection.jq.printer.jlp;

import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;

public class JlpPrinter {

    public enum Rotate {
        x0(0);

        public final int value;

        Rotate(int value) {
            this.value = value;
        }
    }

    public final Page page;
    public final Text text;
    public final Graphic graphic;
    public final Barcode barcode;

    public JlpPrinter(DeviceDriver driver) {
        page = new Page(driver);
        text = new Text(driver);
        graphic = new Graphic(driver);
        barcode = new Barcode(driver);
    }
}
