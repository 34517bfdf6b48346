/*
 * Shows one Bluetooth device as a list row. setBluetoothDeviceListData stores the device and its
 * signal value, then setUiData writes the name, the address and the value with a "dbm" suffix into
 * the inflated text views. The row's text turns white when the device address equals the string
 * saved under the "uid" preference through SharedPref, and takes a fixed colour otherwise.
 */
package com.alrirex.btcamping.layout;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrirex.btcamping.R;
import com.alrirex.btcamping.utils.SharedPref;

public class BluetoothDeviceListItemLayout extends RelativeLayout {

    private BluetoothDevice m_BluetoothDevice = null;
    int m_nRssi = 0;
    Context m_Context;
    public BluetoothDeviceListItemLayout(Context context){
        super(context);
        init(context);
    }

    public BluetoothDeviceListItemLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        m_Context = context;
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which is what lets
        // setUiData find them with findViewById.
        inflate.inflate(R.layout.layout_listview_bluetooth_devices, this);
    }

    /**
     * The device must not be null, since setUiData calls getAddress and getName on it.
     */
    public void setBluetoothDeviceListData(BluetoothDevice device, int rssi){
        m_BluetoothDevice = device;
        m_nRssi = rssi;
        setUiData();
    }

    private void setUiData(){

        TextView textView, textViewAddr, textViewRssi;
        textViewAddr = findViewById(R.id.tv_bluetooth_devices_uid);
        textViewRssi = findViewById(R.id.tv_bluetooth_rssi);
        textViewAddr.setText(m_BluetoothDevice.getAddress());

        // Example: rssi -62 is shown as "-62dbm".
        textViewRssi.setText(m_nRssi+"dbm");

        textView = findViewById(R.id.tv_bluetooth_devices);
        textView.setText(m_BluetoothDevice.getName());

        SharedPref m_Pref = SharedPref.getInstance(m_Context);
        String uidStr = m_BluetoothDevice.getAddress();
        // The match is an exact, case-sensitive string equality on the address.
        String uidPref = m_Pref.getStringPref("uid");

        // Highlight the device that matches the stored uid
        if( uidStr.equals(uidPref) ){
            // White text marks the stored device; a recycled row gets the layout's colour back.
            textView.setTextColor(Color.WHITE);
            textViewAddr.setTextColor(Color.WHITE);
            textViewRssi.setTextColor(Color.WHITE);
        }
        else{
            textView.setTextColor(0xFF80CBC4);
            textViewAddr.setTextColor(0xFF80CBC4);
            textViewRssi.setTextColor(0xFF80CBC4);
        }


    }
}
