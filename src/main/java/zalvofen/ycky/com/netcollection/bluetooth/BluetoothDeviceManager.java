/*
 * Sends a chosen Bluetooth device to one of two model-specific drivers or to a generic device, and
 * merges their connect and disconnect events into one ConnectionListener stream. init builds the
 * single instance, or returns null when the phone has no Bluetooth adapter. It wires the generic
 * device to report with a null model and gives both static drivers one shared listener.
 * connectDevice picks the target by name prefix, and close shuts all three down. setListener must
 * be called before any event arrives, because every callback forwards to it without a check.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import zalvofen.ycky.com.netcollection.bluetooth.device.GenericDevice;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceDriver;
import zalvofen.ycky.com.netcollection.jq.driver.DeviceModels;

public class BluetoothDeviceManager {

    private GenericDevice genericDevice;

    public interface ConnectionListener {
        void onConnected(DeviceModels.DeviceModel deviceModel);
        void onDisconnected(DeviceModels.DeviceModel deviceModel);
    }

    private ConnectionListener listener;

    public void setListener(ConnectionListener l) {
        this.listener = l;
    }

    public GenericDevice getGenericDevice() {
        return genericDevice;
    }

    private BluetoothDeviceManager() { }

    private static BluetoothDeviceManager instance;

    public static final String TAG = BluetoothDeviceManager.class.getSimpleName();

    public static BluetoothDeviceManager init(Context context) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return null;
        }
        instance = new BluetoothDeviceManager();
        instance.genericDevice = new GenericDevice(context);
        // The generic device reports no model, so both forwarded callbacks pass null.
        instance.genericDevice.setListener(new GenericDevice.GenericDeviceListener() {
            @Override
            public void onConnected() {
                instance.listener.onConnected(null);
            }

            @Override
            public void onDisconnected() {
                instance.listener.onDisconnected(null);
            }
        });
        // Connecting one model closes the other driver
        instance.deviceListener = new DeviceDriver.DeviceListener() {
            @Override
            public void onConnected(DeviceModels.DeviceModel model) {
                // Models other than EXP341 and JLP351 are ignored and not forwarded.
                if (DeviceModels.DeviceModel.EXP341.equals(model)) {
                    jlp351Device.close();
                    instance.listener.onConnected(model);
                } else if (DeviceModels.DeviceModel.JLP351.equals(model)) {
                    exp341Device.close();
                    instance.listener.onConnected(model);
                }
            }

            @Override
            public void onDisconnected(DeviceModels.DeviceModel model) {
                // On disconnect, the driver that reported it is the one closed, not the other one.
                if (DeviceModels.DeviceModel.EXP341.equals(model)) {
                    exp341Device.close();
                    instance.listener.onDisconnected(model);
                } else if (DeviceModels.DeviceModel.JLP351.equals(model)) {
                    jlp351Device.close();
                    instance.listener.onDisconnected(model);
                }
            }

        };
        // The drivers are static, so a later init points them at the newest instance's listener.
        exp341Device.setListener(instance.deviceListener);
        jlp351Device.setListener(instance.deviceListener);
        return instance;
    }

    private DeviceDriver.DeviceListener deviceListener;

    /**
     * Shared by every instance and created when the class loads, before init runs.
     */
    public static final DeviceDriver exp341Device = new DeviceDriver(DeviceModels.DeviceModel.EXP341);
    public static final DeviceDriver jlp351Device = new DeviceDriver(DeviceModels.DeviceModel.JLP351);

    public void connectDevice(final BluetoothDevice device) {
        String name = device.getName();
        // A null name is treated as empty, which matches neither prefix and falls through to the
        // generic device. For example, "JLP351-A" goes to the JLP351 driver and "Printer" goes to
        // the generic one.
        if (name == null) {
            name = "";
        }
        if (name.startsWith("EXP341")) {
            exp341Device.connect(device.getAddress());
        } else if (name.startsWith("JLP351")) {
            jlp351Device.connect(device.getAddress());
        } else {
            genericDevice.connect(device);
        }
    }


    /**
     * Closes all three targets, whichever one is connected.
     */
    public synchronized void close() {
        exp341Device.close();
        jlp351Device.close();
        genericDevice.close();
    }
}
