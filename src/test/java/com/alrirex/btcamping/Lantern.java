package com.alrirex.btcamping;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.alrirex.btcamping.act.MainAct;
import com.alrirex.btcamping.utils.SharedPref;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for the camping lantern in the tests: its GATT service FF00 with the writable
 * characteristics FF01 and FF02, its RFCOMM end, and the ACL broadcasts the phone sends about it.
 * Robolectric's Bluetooth shadows are the phone's stack around it.
 */
public class Lantern {
    public static final String ADDRESS = "00:11:22:33:44:55";
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID FF01 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID FF02 = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);

    public Lantern(String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        for (UUID uuid : new UUID[] {FF01, FF02}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
    }

    /** Answers the app's GATT connect: the link comes up and FF00 can be discovered. */
    public BluetoothGatt acceptGatt() {
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The last frame written to FF01. */
    public byte[] ff01() {
        return service.getCharacteristic(FF01).getValue();
    }

    /** The last frame written to FF02. */
    public byte[] ff02() {
        return service.getCharacteristic(FF02).getValue();
    }

    /** The lantern's end of the RFCOMM link; Robolectric hands every device the same socket. */
    public BluetoothSocket socket() throws IOException {
        return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** What the app has written to the RFCOMM link since the last call. */
    public byte[] received() throws IOException {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return bytes;
    }

    public void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** Statics that would otherwise live on from one test to the next in the same sandbox. */
    public static void resetStatics() throws Exception {
        for (String name : new String[] {"m_BleService", "m_LEDBTService"}) {
            Field field = MainAct.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field instance = SharedPref.class.getDeclaredField("m_Instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
