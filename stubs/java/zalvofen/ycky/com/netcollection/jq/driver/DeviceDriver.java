// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the driver that holds the Bluetooth SPP connection to one printer model.
package zalvofen.ycky.com.netcollection.jq.driver;

import android.bluetooth.BluetoothAdapter;

import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.bluetooth.device.GenericDevice;
import zalvofen.ycky.com.netcollection.jq.printer.exp.ExpPrinter;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.JlpPrinter;

/**
 * Nothing is opened at construction. connect hands the printer's Bluetooth SPP connection to the
 * app's GenericDevice; the listener hears of it on the main thread. The printers write their
 * commands through write.
 */
public class DeviceDriver {

    public interface DeviceListener {
        void onConnected(DeviceModels.DeviceModel model);
        void onDisconnected(DeviceModels.DeviceModel model);
    }

    public final JlpPrinter jlpPrinter;
    public final ExpPrinter expPrinter;

    private final DeviceModels.DeviceModel model;
    private DeviceListener listener;
    private GenericDevice device;

    public DeviceDriver(DeviceModels.DeviceModel model) {
        this.model = model;
        jlpPrinter = new JlpPrinter(this);
        expPrinter = new ExpPrinter(this);
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Closes any earlier connection first. Reports onConnected, or onDisconnected when the socket
     * cannot be opened.
     */
    public void connect(String mac) {
        close();
        device = new GenericDevice(application.getInstance());
        device.setListener(new GenericDevice.GenericDeviceListener() {
            @Override
            public void onConnected() {
                listener.onConnected(model);
            }

            @Override
            public void onDisconnected() {
                listener.onDisconnected(model);
            }
        });
        device.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
    }

    /**
     * Closes the socket without telling the listener. Does nothing when not connected.
     */
    public void close() {
        if (device != null) {
            device.close();
        }
    }

    /**
     * Sends nothing while not connected. A failed write closes the connection and reports
     * onDisconnected.
     */
    public void write(byte[] data) {
        if (device != null) {
            device.write(data);
        }
    }
}
