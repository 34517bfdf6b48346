/*
 * Opens an RFCOMM socket to a chosen device and reports its life to a single listener. connect()
 * sets CONNECTING on the caller's thread, then a worker thread opens the socket, stores it, sets
 * CONNECTED, reports the device address and stays in a blocking read loop until the stream ends or
 * fails. write() and setState() share the object's lock, and a write goes out only while the state
 * is CONNECTED. Listener callbacks arrive on the worker thread or on whatever thread calls
 * write().
 */
package com.alrirex.btcamping.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial-port (RFCOMM) link to a classic Bluetooth lantern. Connecting and reading run on a
 * worker thread; the listener hears of every state change, read, write and failure.
 */
public class LEDBTService {
    /**
     * The Serial Port Profile UUID, which selects the device's serial service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These three values are what onState() receives.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public interface OnLEDBTServiceListener {
        void onWrite(byte[] buffer);
        void onState(int state);
        void onRead(byte[] buffer);
        void onConnectionLost();
        void onConnectionFailed();
        void onConnectedDeviceName(String address);
    }

    private final Context m_Context;
    private final OnLEDBTServiceListener m_Listener;
    private BluetoothSocket m_Socket = null;
    /**
     * Read by write() under the same lock that setState() takes.
     */
    private int m_nState = STATE_NONE;

    public LEDBTService(Context context, OnLEDBTServiceListener listener) {
        m_Context = context;
        m_Listener = listener;
    }

    /**
     * Synchronized so a state change and a write never interleave; the listener is called while
     * the lock is held.
     */
    private synchronized void setState(int state) {
        m_nState = state;
        m_Listener.onState(state);
    }

    /**
     * Returns at once; success or failure reaches the caller only through the listener.
     */
    public void connect(final BluetoothDevice device) {
        setState(STATE_CONNECTING);
        new Thread() {
            @Override
            public void run() {
                BluetoothAdapter adapter = ((BluetoothManager) m_Context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                // Discovery slows a connection down, so it is stopped first.
                adapter.cancelDiscovery();
                BluetoothSocket socket;
                InputStream input;
                try {
                    // An IOException from any of these three steps leaves m_Socket untouched and
                    // ends the thread as a failed connection.
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    input = socket.getInputStream();
                } catch (IOException e) {
                    setState(STATE_NONE);
                    m_Listener.onConnectionFailed();
                    return;
                }
                // Stored before the state turns CONNECTED, so a write() that sees CONNECTED also
                // finds the socket.
                m_Socket = socket;
                setState(STATE_CONNECTED);
                m_Listener.onConnectedDeviceName(device.getAddress());
                // Blocks this worker thread for as long as the link lasts.
                read(input);
            }
        }.start();
    }

    private void read(InputStream input) {
        // Each onRead() gets whatever one read() returned, up to 1024 bytes, so one callback need
        // not hold exactly one frame.
        byte[] buffer = new byte[1024];
        try {
            int length;
            // read() returns -1 at end of stream, which ends the loop like an error does.
            while ((length = input.read(buffer)) >= 0) {
                // A copy is passed because the buffer is refilled on the next read.
                m_Listener.onRead(Arrays.copyOf(buffer, length));
            }
        } catch (IOException e) {
            // The link broke; reported below.
        }
        // Reached after both a clean end of stream and a read error, so both report a lost
        // connection.
        setState(STATE_NONE);
        m_Listener.onConnectionLost();
    }

    public synchronized void write(byte[] buffer) {
        // Frames sent while not connected are dropped with no callback.
        if (m_nState != STATE_CONNECTED) return;
        try {
            m_Socket.getOutputStream().write(buffer);
            // onWrite() fires only after the bytes were handed to the stream without an exception.
            m_Listener.onWrite(buffer);
        } catch (IOException e) {
            // A failed write is reported the same way as a broken read.
            setState(STATE_NONE);
            m_Listener.onConnectionLost();
        }
    }
}
