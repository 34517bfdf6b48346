/*
 * Application subclass holding intent-extra key names and one static BluetoothDevice reference;
 * onCreate adds nothing to the superclass's behaviour.
 */
package com.alrirex.btcamping;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

public class App extends Application {
    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public static final String EXTRAS_DEVICE_TYPE = "DEVICE_TYPE";
    /**
     * Static and not set here, so it stays null until other code assigns it.
     */
    public static BluetoothDevice m_BluetoothDevice;

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
