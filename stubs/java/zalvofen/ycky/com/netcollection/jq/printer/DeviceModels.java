// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the printer package's name for the driver's model list (same enum).
package zalvofen.ycky.com.netcollection.jq.printer;

public class DeviceModels extends zalvofen.ycky.com.netcollection.jq.driver.DeviceModels {
}
