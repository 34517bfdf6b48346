/*
 * Plain holder of a Bluetooth device's name, address and type strings, read through the getters or
 * the public fields.
 */
package com.alrirex.btcamping.datamodel;

public class BluetoothListData {
    public String m_strDeviceName = "";
    public String m_strDeviceAddress = "";

    public String m_strDeviceType = "";

    /**
     * The empty-string defaults are always replaced by the arguments, null included.
     */
    public BluetoothListData(String name, String address, String type) {
        m_strDeviceName = name;
        m_strDeviceAddress = address;
        m_strDeviceType = type;
    }

    public String getName() {
        return m_strDeviceName;
    }

    public String getAddress() {
        return m_strDeviceAddress;
    }

    public String getType() {
        return m_strDeviceType;
    }
}
