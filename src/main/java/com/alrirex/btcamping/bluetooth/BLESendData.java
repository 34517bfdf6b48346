/*
 * Sends fixed lamp command frames over a Bluetooth LE GATT connection. Each public send method
 * finds a characteristic of service ff00 through getGattCharacteristic, puts one of the
 * BLEProtocolDefine byte arrays into it, and asks the BluetoothGatt to write it. On/off, SOS,
 * timer and colour-mode frames go to characteristic ff01, and brightness frames go to ff02. A send
 * returns false when the service or characteristic is not present; otherwise it returns whatever
 * writeCharacteristic reports. Services must already have been discovered on the connection before
 * any send can find its characteristic.
 */
package com.alrirex.btcamping.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 发送灯具控制命令
 */
public class BLESendData {
    private static final String TAG = BLESendData.class.getSimpleName();

    // 服务与特征值 UUID
    private static final UUID BLELIGHT_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    /**
     * Target of every mode command: on, off, SOS, timer on and cancel, and the three colour modes.
     */
    private static final UUID BLELIGHT_CHARACTERISTIC_FF01_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * Written only by sendLEDLight, with one of the BLE_DATA_LIGHT frames.
     */
    private static final UUID BLELIGHT_CHARACTERISTIC_FF02_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    /**
     * Holds the ready-made command frames, sent byte for byte as shown. Mode frames are 6 bytes
     * long, and brightness frames are 7 bytes long.
     */
    public static class BLEProtocolDefine {
        public static final byte[] BLE_DATA_LED_ON = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x01, (byte)0xFC};
        public static final byte[] BLE_DATA_LED_OFF = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x02, (byte)0xFB};
        public static final byte[] BLE_DATA_LED_SOS = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x03, (byte)0xFA};
        public static final byte[] BLE_DATA_LED_TIMER_ON = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x04, (byte)0xF9};
        public static final byte[] BLE_DATA_LED_TIMER_CANCEL = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x08, (byte)0xF5};
        public static final byte[] BLE_DATA_LED_WYLED = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x05, (byte)0xF8};
        public static final byte[] BLE_DATA_LED_YLED = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x06, (byte)0xF7};
        public static final byte[] BLE_DATA_LED_WLED = {(byte)0xAA, (byte)0xAA, (byte)0x01, (byte)0x02, (byte)0x07, (byte)0xF6};

        /**
         * One frame per brightness level from 90 down to 10. getLightFrame picks the frame from
         * the level number, so a new level needs both a constant here and a case there.
         */
        public static final byte[] BLE_DATA_LIGHT_90 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x0A, (byte)0xEA};
        public static final byte[] BLE_DATA_LIGHT_80 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x14, (byte)0xE0};
        public static final byte[] BLE_DATA_LIGHT_70 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x1E, (byte)0xD6};
        public static final byte[] BLE_DATA_LIGHT_60 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x28, (byte)0xCC};
        public static final byte[] BLE_DATA_LIGHT_50 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x32, (byte)0xC2};
        public static final byte[] BLE_DATA_LIGHT_40 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x3C, (byte)0xB8};
        public static final byte[] BLE_DATA_LIGHT_30 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x46, (byte)0xAE};
        public static final byte[] BLE_DATA_LIGHT_20 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x50, (byte)0xA4};
        public static final byte[] BLE_DATA_LIGHT_10 = {(byte)0xAA, (byte)0xAA, (byte)0x02, (byte)0x02, (byte)0x08, (byte)0x5A, (byte)0x9A};
    }

    /**
     * Returns null in two cases: when the connection's discovered services do not include ff00, or
     * when that service has no characteristic with the given UUID. bluetoothGatt itself must not
     * be null, because getService is called on it without a check.
     */
    private static BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt bluetoothGatt, UUID characteristic){
        final BluetoothGattService service = bluetoothGatt.getService(BLELIGHT_SERVICE_UUID);
        // Without this check, getCharacteristic would be called on a null service, and a device
        // that lacks the lamp service would crash the caller instead of getting false back.
        if (service == null) return null;
        return service.getCharacteristic(characteristic);
    }

    /**
     * Every mode sender below follows the same three steps: look up ff01, set the frame, write.
     * The senders differ only in which frame constant they use.
     */
    public static boolean sendLEDOn(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        // This false return means the device does not expose the lamp characteristic, so no write
        // was attempted.
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_ON);
        // A true result only means the Android stack started the write. The actual outcome arrives
        // later in the connection's BluetoothGattCallback.onCharacteristicWrite.
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    public static boolean sendLEDOff(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_OFF);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Uses the same path as sendLEDOn, but sends the SOS frame.
     */
    public static boolean sendLEDSOS(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_SOS);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Sends the timer-on frame. sendLEDTimerCancel sends a separate frame rather than repeating
     * this one.
     */
    public static boolean sendLEDTimerOn(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_TIMER_ON);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    public static boolean sendLEDTimerCancel(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_TIMER_CANCEL);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * The three colour-mode senders (WY, Y and W) differ only in the frame they set.
     */
    public static boolean sendLEDWYLed(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_WYLED);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    public static boolean sendLEDYLed(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_YLED);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    public static boolean sendLEDWLed(BluetoothGatt bluetoothGatt){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF01_UUID);
        if (gattCharacteristic == null) return false;
        gattCharacteristic.setValue(BLEProtocolDefine.BLE_DATA_LED_WLED);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Writes to ff02 instead of ff01. For example, a level of 50 writes BLE_DATA_LIGHT_50, while a
     * level of 55 or 100 falls through to the 10 frame, so a bad level still sends a frame and
     * returns true.
     */
    public static boolean sendLEDLight(BluetoothGatt bluetoothGatt, int ledLightMode){
        final BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(bluetoothGatt, BLELIGHT_CHARACTERISTIC_FF02_UUID);
        if (gattCharacteristic == null) return false;

        // The frame is chosen before any write, so the only way this method returns false is a
        // missing characteristic.
        gattCharacteristic.setValue(getLightFrame(ledLightMode));
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * The brightness frame for a level, shared with BTSendData: any level other than 10, 20, ...
     * 90 gives the 10 frame.
     */
    static byte[] getLightFrame(int ledLightMode){
        byte [] value;
        switch (ledLightMode) {
            case 10:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_10;
                break;
            case 20:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_20;
                break;
            case 30:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_30;
                break;
            case 40:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_40;
                break;
            case 50:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_50;
                break;
            case 60:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_60;
                break;
            case 70:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_70;
                break;
            case 80:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_80;
                break;
            case 90:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_90;
                break;
            default:
                value = BLEProtocolDefine.BLE_DATA_LIGHT_10;
                break;
        }
        // Returns the shared static array itself, so a caller that changes its bytes changes that
        // frame for every later send.
        return value;
    }

}
