/*
 * Holds one Bluetooth RFCOMM connection to a printer and moves raw bytes over it, while each
 * subclass supplies wakeUp. connect must succeed first, because it sets the socket and both
 * streams that every other method uses. Until then sendBytes and readBytes return false and reset
 * does nothing. A typical exchange is reset to drop stale input, then sendBytes or sendText with a
 * command, then readBytes for a reply of known length. Failures print a stack trace and come back
 * as return values; none are thrown to the caller.
 */
package com.elbenex.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Byte transport for the printer commands: a Bluetooth SPP (RFCOMM) socket to the printer.
 */
public abstract class BasePrinter {
    /**
     * Service UUID given to createRfcommSocketToServiceRecord in connect; the printer must offer a
     * service record under this UUID for the socket to open.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Blocks until the socket is open. Returns 0 when connected and -1 otherwise.
     */
    public int connect(String mac) {
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC. That case is caught
        // together with connection failures, so both give -1.
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns false when not connected or when the write fails.
     */
    public boolean sendBytes(byte[] bytes) {
        // A null stream means connect has not yet succeeded.
        if (outputStream == null) {
            return false;
        }
        try {
            outputStream.write(bytes);
            // The flush hands the whole command to the socket before the caller starts waiting for
            // a reply.
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the text GB2312-encoded, as the commands encode their text.
     */
    public boolean sendText(String text) {
        try {
            // If the platform lacks the encoding, the method returns false without sending
            // anything.
            return sendBytes(text.getBytes("GB2312"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads exactly len bytes into buffer. Returns false if they have not all arrived within
     * timeoutMs.
     */
    public boolean readBytes(byte[] buffer, int len, int timeoutMs) {
        if (inputStream == null) {
            return false;
        }
        // The deadline is absolute. With timeoutMs 500 the loop gives up 500 ms after the call
        // even if some bytes came, and the partly filled buffer is left as it is.
        long deadline = System.currentTimeMillis() + timeoutMs;
        int count = 0;
        try {
            while (count < len) {
                // The loop reads only when available() reports data, so read does not wait past
                // the deadline; otherwise it polls every 10 ms. Example: with len 4 and the bytes
                // arriving as 3 then 1, two reads take count to 3 and then 4.
                if (inputStream.available() > 0) {
                    int n = inputStream.read(buffer, count, len - count);
                    // -1 means the stream has ended, so the remaining bytes can never arrive.
                    if (n < 0) {
                        return false;
                    }
                    count += n;
                } else if (System.currentTimeMillis() >= deadline) {
                    return false;
                } else {
                    Thread.sleep(10);
                }
            }
            return true;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops any bytes already received, so the next read gets only the reply to the next command.
     */
    public void reset() {
        if (inputStream == null) {
            return;
        }
        try {
            // The loop repeats because more bytes can land while it skips. It stops once
            // available() reports 0, so bytes arriving after that are kept for the next read.
            while (inputStream.available() > 0) {
                inputStream.skip(inputStream.available());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each subclass supplies this; the boolean reports success, in the same way as sendBytes.
     */
    public abstract boolean wakeUp();
}
