// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): shared printer types (the model enum and alignment).
package zalvofen.ycky.com.netcollection.jq.printer;

public class JqPrinter extends DeviceModels {

    public enum Align {
        CENTER(1);

        public final int value;

        Align(int value) {
            this.value = value;
        }
    }
}
