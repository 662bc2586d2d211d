/*
 * Holds one Bluetooth RFCOMM connection to a printer and the stream used to send bytes to it.
 * connect opens the socket off the main thread and publishes the socket and stream under the
 * object's lock. write and close take the same lock, so a write never sees a half-set connection.
 * Every outcome is reported to the listener through the main looper, so setListener must be called
 * before connect or write.
 */
package zalvofen.ycky.com.netcollection.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A printer of any other make, reached over a Bluetooth SPP (RFCOMM) socket. write sends the raw
 * command bytes as they are. Listener callbacks arrive on the main thread.
 */
public class GenericDevice {

    /**
     * The standard Serial Port Profile service UUID, which SPP printers advertise.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface GenericDeviceListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * The Handler is built on the main looper, so listener callbacks run on the UI thread
     * whichever thread connect or write used.
     */
    private final Handler mainHandler;
    private GenericDeviceListener listener;
    private BluetoothSocket socket;
    private OutputStream outputStream;

    public GenericDevice(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setListener(GenericDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Closes any earlier connection, then opens the socket on a worker thread. Reports
     * onConnected, or onDisconnected when the socket cannot be opened.
     */
    public void connect(final BluetoothDevice device) {
        // Closing first makes a second connect drop the earlier socket before the new attempt
        // starts.
        close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the socket is connected or fails, which is why this
                    // runs on its own thread.
                    s.connect();
                    // The fields are set only after connect succeeds, so write sees either null
                    // and sends nothing, or a live stream.
                    synchronized (GenericDevice.this) {
                        socket = s;
                        outputStream = s.getOutputStream();
                    }
                    notifyListener(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (s != null) {
                        try {
                            // The half-opened socket was never stored in the field, so close()
                            // would not reach it; it is closed here instead.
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
     * Sends nothing while not connected. A failed write closes the connection and reports
     * onDisconnected.
     */
    public void write(byte[] data) {
        try {
            // Holding the lock across write and flush stops close from clearing the stream
            // mid-write. It also makes concurrent writes run one after another.
            synchronized (this) {
                if (outputStream == null) {
                    return;
                }
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // close is synchronized and takes the lock itself, after this method has left its own
            // synchronized block.
            close();
            notifyListener(false);
        }
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both fields are cleared even when socket.close throws.
        socket = null;
        outputStream = null;
    }

    private void notifyListener(final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        });
    }
}
