/*
 * Keeps one shared printer link over Bluetooth and reports what happens to it to a Handler as
 * Message what-codes. init must run first to build the instance with its Handler and printer.
 * connect then starts a ConnectThread, which opens the printer by device address and, on success,
 * starts a PollThread. The poller reads the printer status each second and forwards changes to the
 * Handler until the status is -1, then resets the state to disconnected. The state and lastStatus
 * fields are written by these worker threads and read by callers through the synchronized getters.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elbenex.printer.EscPosPrinter;

public class BluetoothConnection {

    public static boolean enabled = true;

    public static final String TAG = BluetoothConnection.class.getSimpleName();

    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static BluetoothConnection instance;

    private Handler handler;

    private int lastStatus;

    public EscPosPrinter printer;

    public static BluetoothConnection getInstance() {
        return instance;
    }

    public static void init(Handler handler) {
        instance = new BluetoothConnection();
        instance.handler = handler;
        instance.printer = new EscPosPrinter();
    }

    private ConnectThread connectThread;
    private PollThread pollThread;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private int state;

    /**
     * Each call builds and starts a fresh ConnectThread and replaces the stored reference; an
     * earlier thread is not stopped here.
     */
    public synchronized void connect(BluetoothDevice device) {
        connectThread = new ConnectThread(device);
        connectThread.start();
    }

    public void print(Bitmap bitmap, int width) {
        printer.printRasterBitmap(bitmap, width);
    }

    public synchronized int getLastStatus() {
        return lastStatus;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Only drops the thread references and marks the link disconnected; it does not interrupt
     * either thread or close the printer.
     */
    private synchronized void reset() {
        if (connectThread != null) {
            connectThread = null;
        }
        if (pollThread != null) {
            pollThread = null;
        }
        setState(STATE_DISCONNECTED);
    }

    class ConnectThread extends Thread {

        private BluetoothDevice device;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            setState(STATE_CONNECTING);
            int result = printer.connect(device.getAddress());
            // A connect result of 0 means success: the Handler gets what=0, and lastStatus starts
            // at 0 so the poller reports the first non-zero status. Any other result sends what=-1
            // and leaves the state disconnected.
            if (result == 0) {
                Message message = handler.obtainMessage(0);
                lastStatus = 0;
                handler.sendMessage(message);
                pollThread = new PollThread();
                pollThread.start();
                setState(STATE_CONNECTED);
            } else {
                Message message = handler.obtainMessage(-1);
                handler.sendMessage(message);
                setState(STATE_DISCONNECTED);
            }
        }
    }

    // Polls the printer status once a second until it reports -1
    class PollThread extends Thread {
        @Override
        public void run() {
            boolean isOpening = false;
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                byte status = printer.queryStatus(1000);

                // Only non-zero statuses are reported, and only when they differ from the last
                // one. For example, readings 2, 2, 0, 2 send what=2 twice, because the 0 branch
                // silently resets lastStatus.
                if (status != 0) {
                    // A status of -1 is sent to the Handler like any other change and also ends
                    // the loop, which leads to reset.
                    isOpening = (status == -1);
                    if (lastStatus != status) {
                        lastStatus = status;
                        Message message = handler.obtainMessage(status);
                        handler.sendMessage(message);
                    }
                } else {
                    lastStatus = 0;
                }
                Log.d("bluetooth", "" + status);
            } while (!isOpening);

            reset();

        }
    }
}
