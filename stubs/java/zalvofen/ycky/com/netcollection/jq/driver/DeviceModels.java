// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the printer models the driver knows.
package zalvofen.ycky.com.netcollection.jq.driver;

public class DeviceModels {

    public enum DeviceModel {
        EXP341,
        JLP351
    }
}
