/*
 * Holds at most one GATT connection to a device chosen by address, for clients bound in the same
 * process. initialize() must succeed before connect(), which otherwise returns false. Each
 * connect() drops any earlier link before opening a new one, and the callback starts service
 * discovery once the link reports connected. The last unbind closes the link, and getBLEGatt()
 * hands the current connection, or null, to callers that write to it.
 */
package com.alrirex.btcamping.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alrirex.btcamping.utils.CommonLog;

/**
 * Bound service that holds the GATT connection to the BLE lantern. Its services are discovered as
 * soon as the link is up, so BLESendData can find service FF00 on getBLEGatt().
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * The binder returns this same instance, so a client in the same process calls the service's
     * methods directly.
     */
    private final IBinder m_Binder = new LocalBinder();
    private BluetoothAdapter m_BluetoothAdapter = null;
    /**
     * Null until connect() gets a connection object and again after close(), so getBLEGatt() can
     * return null.
     */
    private BluetoothGatt m_BluetoothGatt = null;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Only the connected state is acted on; a disconnect is just logged and leaves m_BluetoothGatt
     * set until close() runs.
     */
    private final BluetoothGattCallback m_GattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            CommonLog.i(TAG, "connection state " + newState + ", status " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return m_Binder;
    }

    /**
     * The last client unbinding ends the link.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) return false;
        m_BluetoothAdapter = bluetoothManager.getAdapter();
        return m_BluetoothAdapter != null;
    }

    public boolean connect(String address) {
        // Without a successful initialize() the adapter is null and nothing is attempted.
        if (m_BluetoothAdapter == null || address == null) return false;
        // Closing first keeps a single link: a second connect() would otherwise leave the earlier
        // connection open and unreachable.
        close();
        // With autoConnect false the stack tries the device directly; true here means only that
        // the attempt started, and the outcome arrives later in onConnectionStateChange.
        m_BluetoothGatt = m_BluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, m_GattCallback);
        return m_BluetoothGatt != null;
    }

    public BluetoothGatt getBLEGatt() {
        return m_BluetoothGatt;
    }

    private void close() {
        // Safe to call repeatedly, since a second call finds the field already null.
        if (m_BluetoothGatt == null) return;
        m_BluetoothGatt.close();
        m_BluetoothGatt = null;
    }
}
