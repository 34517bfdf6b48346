package com.alrirex.btcamping.bluetooth;

import com.alrirex.btcamping.bluetooth.BLESendData.BLEProtocolDefine;

/**
 * Sends the lantern's command frames over a classic Bluetooth link. The lantern speaks the same
 * protocol on both links, so the frames are BLESendData's.
 */
public class BTSendData {

    public static void sendLEDOn(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_ON);
    }

    public static void sendLEDOff(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_OFF);
    }

    public static void sendLEDSOS(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_SOS);
    }

    public static void sendLEDTimerOn(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_TIMER_ON);
    }

    public static void sendLEDTimerCancel(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_TIMER_CANCEL);
    }

    public static void sendLEDWYLed(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_WYLED);
    }

    public static void sendLEDYLed(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_YLED);
    }

    public static void sendLEDWLed(LEDBTService service) {
        service.write(BLEProtocolDefine.BLE_DATA_LED_WLED);
    }

    /**
     * A level other than 10, 20, ... 90 sends the 10 frame, as over BLE.
     */
    public static void sendLEDLight(LEDBTService service, int ledLightMode) {
        service.write(BLESendData.getLightFrame(ledLightMode));
    }
}
