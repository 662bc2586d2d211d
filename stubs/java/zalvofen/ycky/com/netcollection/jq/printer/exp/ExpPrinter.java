// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the EXP341 printer, page/text/graphic/barcode commands written to the driver's socket.
package zalvofen.ycky.com.netcollection.jq.printer.exp;

import zalvofen.ycky.com.netcollection.jq.driver.Command;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.Graphic;

/**
 * Commands: page 'S' setup (u16 width, height; u8 copies), 'A' start, 'E' end, 'P' print;
 * text 'F' font (u8 size, style, flags: bold 1, underline 2), 'Z' scale (u8 x, y), 'M' emphasis
 * (u8 0/1), 'T' draw (u16 x, y; the text); graphic: jlp.Graphic's 'L' line, shared with the JLP351;
 * barcode 'B' Code 128 (u16 x, y, height; u8 bar width in dots; the data). Font, scale and
 * emphasis stay set on the printer until changed.
 */
public class ExpPrinter {

    public final Page page;
    public final Text text;
    public final Graphic graphic;
    public final Barcode barcode;

    public ExpPrinter(DeviceDriver driver) {
        page = new Page(driver);
        text = new Text(driver);
        graphic = new Graphic(driver);
        barcode = new Barcode(driver);
    }

    public static class Page {
        private final DeviceDriver driver;

        Page(DeviceDriver driver) {
            this.driver = driver;
        }

        public void setup(int width, int height, int copies) {
            new Command('S').u16(width).u16(height).u8(copies).send(driver);
        }

        public void start() {
            new Command('A').send(driver);
        }

        public void end() {
            new Command('E').send(driver);
        }

        public void print() {
            new Command('P').send(driver);
        }
    }

    public static class Text {
        private final DeviceDriver driver;

        Text(DeviceDriver driver) {
            this.driver = driver;
        }

        public void setFont(int size, int style, boolean bold, boolean underline) {
            new Command('F').u8(size).u8(style).u8((bold ? 1 : 0) | (underline ? 2 : 0)).send(driver);
        }

        public void setScale(int x, int y) {
            new Command('Z').u8(x).u8(y).send(driver);
        }

        public void setEmphasis(boolean on) {
            new Command('M').u8(on ? 1 : 0).send(driver);
        }

        public void draw(int x, int y, String text) {
            new Command('T').u16(x).u16(y).text(text).send(driver);
        }
    }

    public static class Barcode {
        private final DeviceDriver driver;

        Barcode(DeviceDriver driver) {
            this.driver = driver;
        }

        public void draw(int x, int y, int height, int unit, String data) {
            new Command('B').u16(x).u16(y).u16(height).u8(unit).text(data).send(driver);
        }
    }
}
