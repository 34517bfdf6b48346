/*
 * Scans for nearby Bluetooth devices through both the LE scan callback and classic discovery
 * broadcasts, lists those whose names contain a fixed filter text, and returns the picked device's
 * name, address and type to the caller. onStart asks for Bluetooth to be turned on, builds a fresh
 * list adapter and, once coarse location is granted on API 23+, starts both scans, each of which
 * posts a Handler task that stops it after SCAN_PERIOD. The scan button, the enable-Bluetooth
 * result and the permission result all start scans again through the same path. While the screen
 * lives, uncaught exceptions are first written as a stack trace to a file and then passed on to
 * the previous default handler.
 */
package com.alrirex.btcamping.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrirex.btcamping.R;
import com.alrirex.btcamping.layout.BluetoothDeviceListItemLayout;
import com.alrirex.btcamping.utils.PermissionCheck;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BluetoothSearchAct extends Activity implements View.OnClickListener {

    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult matches it.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter m_BluetoothAdapter;
    /**
     * Both scans share this flag, so it turns false as soon as either scan stops, even if the
     * other is still running.
     */
    public boolean m_isScan;
    private Handler m_Handler;
    /**
     * Result code sent back with the chosen device's extras in onItemClick.
     */
    static final int RESULTCODE_SEARCH_OK = 100;
    static final int RESULTCODE_SEARCH_FAIL = 101;
    private BleDeviceListAdapter m_BleDeviceListAdapter;
    private ListView m_lvBluetoothDeviceList = null;
    /**
     * Milliseconds each scan runs before its posted stop task fires, here 15 seconds.
     */
    private static final long SCAN_PERIOD = 15000;
    /**
     * Filled by selfCheckPermmision and handed to PermissionCheck with request code 44.
     */
    ArrayList<Integer> permissions=null;

    /*
    * crash log analyze
    * */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler(){
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // One fixed file in the external storage root.
            String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/BTCamping_SCanActLog.txt";
            PrintWriter printWriter;
            try{
                File file=new File(path);
                // Deleting and then recreating the file makes it hold only the latest crash trace.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                printWriter=new PrintWriter(new FileOutputStream(path));
                ex.printStackTrace(printWriter);
                printWriter.close();
            }catch (FileNotFoundException fe){
                fe.printStackTrace();

            }catch (IOException e){
                e.printStackTrace();
            }

            // Chaining to the saved handler lets the platform's normal crash handling run after
            // the log is written.
            defaultUEH.uncaughtException(thread, ex);
        }
    };
    /**
     * Holds the handler that was the default before onCreate; it stays null until onCreate runs.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bluetooth);
        m_Handler = new Handler();
        m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The receiver is registered before any discovery starts, and onDestroy unregisters it, so
        // the two must stay paired.
        registerReceiver(ActionFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // The current default is saved before this screen's handler replaces it, so the new
        // handler can chain to it and onDestroy can restore it.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        setUi();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanLeDevice(false);
        scanDevice(false);
        // Removing the pending stop tasks keeps them from running after the screen is gone.
        m_Handler.removeCallbacksAndMessages(null);
        unregisterReceiver(ActionFoundReceiver);
        // The crash handler goes back to the one this screen replaced.
        Thread.setDefaultUncaughtExceptionHandler(defaultUEH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scans started while Bluetooth was off failed, so they start again once it is on.
        if(requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK){
            // Reuses the scan-button path, which resets the list and checks the permission before
            // scanning.
            onClick(ib_bluetooth_scan);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the LE scan stops here; classic discovery keeps going until its posted stop or
        // onDestroy.
        scanLeDevice(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //블루투스 활성화 요청
        if (!m_BluetoothAdapter.isEnabled()) {
            // The user's answer comes back to onActivityResult with REQUEST_ENABLE_BT.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // Each onStart makes a new adapter, so devices found before the screen was stopped are
        // dropped from the list.
        m_BleDeviceListAdapter = new BleDeviceListAdapter();
        m_lvBluetoothDeviceList.setAdapter(m_BleDeviceListAdapter);
        m_lvBluetoothDeviceList.setOnItemClickListener(mOnItemClickListener);

        // Runtime permissions exist only from API 23, so older versions scan straight away.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(!selfCheckPermmision()) {
                PermissionCheck.checkPermission(BluetoothSearchAct.this, permissions, 44);
                // Without the permission no scan starts here; onRequestPermissionsResult with code
                // 44 starts them once it is granted.
                return;
            }else {
                scanLeDevice(true);
                scanDevice(true);
            }
        }else{
            scanLeDevice(true);
            scanDevice(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    ImageButton ib_bluetooth_scan;
    /**
     * Shown while an LE scan runs, in place of the scan button.
     */
    TextView tv_scanning;
    ProgressBar pb_prog;
    /**
     * onStart uses the list view found here, so this must run in onCreate first.
     */
    private void setUi() {
        m_lvBluetoothDeviceList=findViewById(R.id.lv_bluetooth_device_list);

        ib_bluetooth_scan=findViewById(R.id.ib_bluetooth_scan);
        ib_bluetooth_scan.setOnClickListener(this);
        tv_scanning=findViewById(R.id.tv_scanning);
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.ib_bluetooth_scan){
            // Any scans still running are stopped first, so a new scan never runs alongside an old
            // one.
            scanLeDevice(false);
            scanDevice(false);
            // The last scan's pending stops are dropped, so they can't end the new scan early.
            m_Handler.removeCallbacksAndMessages(null);

            // A new adapter clears the list for the new scan.
            m_BleDeviceListAdapter = new BleDeviceListAdapter();
            m_lvBluetoothDeviceList.setAdapter(m_BleDeviceListAdapter);
            m_lvBluetoothDeviceList.setOnItemClickListener(mOnItemClickListener);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(!selfCheckPermmision()) {
                    PermissionCheck.checkPermission(BluetoothSearchAct.this, permissions, 44);
                    return;
                }else {
                    scanLeDevice(true);
                    scanDevice(true);
                }
            }else{
                scanLeDevice(true);
                scanDevice(true);
            }
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is the device that getView stored on this row.
            BluetoothDevice device = (BluetoothDevice) view.getTag();
            // A row whose name lacks the filter text only shows a toast and keeps the screen open.
            if(!device.getName().contains("SAVANA")&&!device.getName().contains("SAVANA_S")){
                Toast.makeText(BluetoothSearchAct.this, getString(R.string.not_device), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent();
            i.putExtra("DEVICE_NAME", device.getName());
            i.putExtra("DEVICE_ADDRESS", device.getAddress());
            // Only a name equal to the bare filter text gives "BLE"; a matching name with anything
            // added to it, such as a suffix, gives "BT_CLASSIC".
            i.putExtra("DEVICE_TYPE",device.getName().equals("SAVANA")?"BLE":"BT_CLASSIC");
            setResult(RESULTCODE_SEARCH_OK, i);
            finish();
        }
    };

    /**
     * Keeps devices and their RSSI values in two parallel lists; addDevice appends to both
     * together, so arrRssi.get(position) in getView lines up with the device at that position.
     */
    private class BleDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> bleDevices;
        private ArrayList<Integer> arrRssi;
        private LayoutInflater inflater;
        public BleDeviceListAdapter() {

            bleDevices = new ArrayList<BluetoothDevice>();
            arrRssi=new ArrayList<Integer>();
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null device is ignored. A device counts as already listed when an entry's name
         * contains its name and that entry's address contains its address. A repeat is dropped, so
         * the row keeps the first RSSI it reported.
         */
        public void addDevice(BluetoothDevice device, int rssi) {
            boolean isNew = true;
            if (device != null) {
                if (bleDevices.size() > 0) {
                    for (int i = 0; i < bleDevices.size(); i++) {
                        if (bleDevices.get(i).getName().contains(device.getName())
                                && bleDevices.get(i).getAddress().contains(device.getAddress())) {
                            isNew = false;
                            break;
                        }
                    }
                    if(isNew){
                        bleDevices.add(device);
                        arrRssi.add(rssi);
                    }
                } else {
                    bleDevices.add(device);
                    arrRssi.add(rssi);
                }
            }
        }

        public BluetoothDevice getDevice(int position) {
            return bleDevices.get(position);
        }

        public void clear() {
            bleDevices.clear();
        }

        @Override
        public int getCount() {
            return bleDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return bleDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothDevice bleDevice = bleDevices.get(position);
            // A recycled row from the list is reused; a new row layout is built only when none is
            // offered.
            if(convertView == null) {
                convertView = new BluetoothDeviceListItemLayout(BluetoothSearchAct.this);
            }
            ((BluetoothDeviceListItemLayout)convertView).setBluetoothDeviceListData(bleDevice,arrRssi.get(position));
            // onItemClick reads this tag to find the tapped device.
            convertView.setTag(bleDevice);
            return convertView;
        }

    }

    /**
     * With true, this posts a stop task SCAN_PERIOD later, starts the LE scan, shows the scanning
     * text and hides the button. With false, it stops at once and restores the button. It never
     * removes stop tasks already posted; onClick and onDestroy do that.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("","....................SCAN_____stop11111");
                    m_isScan = false;
                    tv_scanning.setVisibility(View.GONE);
                    ib_bluetooth_scan.setVisibility(View.VISIBLE);
                    m_BluetoothAdapter.stopLeScan(m_BLEScanCallback);
                    // Asks the system to rebuild the options menu now that the scan state has
                    // changed.
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);
            Log.e("","....................SCAN_____ing");
            m_isScan = true;
            m_BluetoothAdapter.startLeScan(m_BLEScanCallback);
            tv_scanning.setVisibility(View.VISIBLE);
            ib_bluetooth_scan.setVisibility(View.GONE);

        } else {
            Log.e("","....................SCAN_____stop");
            tv_scanning.setVisibility(View.GONE);
            ib_bluetooth_scan.setVisibility(View.VISIBLE);
            m_isScan = false;
            m_BluetoothAdapter.stopLeScan(m_BLEScanCallback);

        }
        invalidateOptionsMenu();
    }

    /**
     * Paired with scanLeDevice: classic discovery results arrive as ACTION_FOUND broadcasts
     * handled by ActionFoundReceiver, and a posted task cancels discovery after SCAN_PERIOD.
     */
    private void scanDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_isScan = false;
                    setProgressBarVisibility(false);
                    m_BluetoothAdapter.cancelDiscovery();
                }
            }, SCAN_PERIOD);
            setProgressBarVisibility(true);
            m_isScan = true;
            m_BluetoothAdapter.startDiscovery();
        } else {
            m_isScan = false;
            setProgressBarVisibility(false);
            m_BluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * The callback may run off the main thread, so each result is posted to the UI thread before
     * the adapter and the list are touched.
     */
    private BluetoothAdapter.LeScanCallback m_BLEScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices without a name are skipped before contains is called on the name.
                    if(device.getName()!=null) {
                        if (device.getName().contains("SAVANA")||device.getName().contains("SAVANA_S")) {
                            m_BleDeviceListAdapter.addDevice(device, rssi);
                            m_BleDeviceListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    };

    private final BroadcastReceiver ActionFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When the broadcast carries no RSSI the value is Short.MIN_VALUE, -32768;
                // addDevice widens it to an int.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,Short.MIN_VALUE);
                if(device!=null) {
                    if (device.getName()!=null&&(device.getName().contains("SAVANA")||device.getName().contains("SAVANA_S"))) {
                        m_BleDeviceListAdapter.addDevice(device, rssi);
                        m_BleDeviceListAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    /**
     * Rebuilds the permissions list on each call. It adds the coarse-location number and returns false when coarse location
     * is not granted; PermissionCheck later receives that list.
     */
    private boolean selfCheckPermmision(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            permissions = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(PermissionCheck.PERMISSION_ACCESS_COARSE_LOCATION);
                return false;
            }
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 44:
                // Every entry must be granted; an empty grantResults array leaves result true, so
                // scanning starts.
                boolean result = true;

                for(int grantResult:grantResults){
                    if(grantResult!= PackageManager.PERMISSION_GRANTED){
                        result=false;
                        break;
                    }
                }

                if(result){
                    scanLeDevice(true);
                    scanDevice(true);
                }else {
                    // Any denied entry brings up the consent dialog instead of scanning.
                    showConsentDialog();
                }
                break;
            default:
        }

    }

    /**
     * The positive button asks again with the permissions list from the last selfCheckPermmision
     * call. The negative button shows a toast and finishes the screen without setting a result.
     */
    private void showConsentDialog(){
        new AlertDialog.Builder(BluetoothSearchAct.this)
                .setTitle("권한이 필요합니다.")
                .setMessage("SAVANA 기능을 사용하기 위해서는 단말기의 위치 권한이 필요합니다. 계속 하시겠습니까?")
                .setPositiveButton("네", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                            PermissionCheck.checkPermission(BluetoothSearchAct.this, permissions, 44);
                        }
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(BluetoothSearchAct.this,"기능을 취소했습니다",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .create()
                .show();
    }
}
