// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the driver that holds the Bluetooth SPP connection to one printer model.
package zalvofen.ycky.com.netcollection.jq.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import zalvofen.ycky.com.netcollection.jq.printer.exp.ExpPrinter;
import zalvofen.ycky.com.netcollection.jq.printer.jlp.JlpPrinter;

/**
 * Nothing is opened at construction. connect opens an RFCOMM socket on a worker thread; the
 * listener hears of it on the main thread. The printers write their commands through write.
 */
public class DeviceDriver {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface DeviceListener {
        void onConnected(DeviceModels.DeviceModel model);
        void onDisconnected(DeviceModels.DeviceModel model);
    }

    public final JlpPrinter jlpPrinter;
    public final ExpPrinter expPrinter;

    private final DeviceModels.DeviceModel model;
    private DeviceListener listener;
    private BluetoothSocket socket;
    private OutputStream outputStream;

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
    public void connect(final String mac) {
        close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                            .createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    synchronized (DeviceDriver.this) {
                        socket = s;
                        outputStream = s.getOutputStream();
                    }
                    notifyListener(true);
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    notifyListener(false);
                }
            }
        }).start();
    }

    /**
     * Closes the socket without telling the listener. Does nothing when not connected.
     */
    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        outputStream = null;
    }

    /**
     * Sends nothing while not connected. A failed write closes the connection and reports
     * onDisconnected.
     */
    public void write(byte[] data) {
        try {
            synchronized (this) {
                if (outputStream == null) {
                    return;
                }
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            close();
            notifyListener(false);
        }
    }

    private void notifyListener(final boolean connected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onConnected(model);
                } else {
                    listener.onDisconnected(model);
                }
            }
        });
    }
}
