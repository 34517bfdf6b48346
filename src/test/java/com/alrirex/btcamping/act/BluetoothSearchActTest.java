/*
 * Exercises BluetoothSearchAct under Robolectric with Bluetooth turned on and static state cleared
 * before each test. LE results are fed through the single scan callback the activity registers,
 * and classic results arrive as ACTION_FOUND broadcasts delivered by idling the main looper. Rows
 * are read by asking the list's adapter for views directly, without laying out the list. The tests
 * cover turning Bluetooth on, filtering and de-duplicating results, the returned pick, the scan
 * timeout, highlighting the saved device, and the location permission flow.
 */
package com.alrirex.btcamping.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrirex.btcamping.Lantern;
import com.alrirex.btcamping.R;
import com.alrirex.btcamping.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSearchActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() throws Exception {
        // Clears MainAct's static services and the SharedPref singleton so nothing carries over
        // from an earlier test in the same sandbox.
        Lantern.resetStatics();
        // Bluetooth starts enabled; the one test that needs it off switches it off before building
        // the activity.
        shadowOf(adapter).setEnabled(true);
    }

    private BluetoothSearchAct startScanning() {
        // The permission is granted before the activity is built, because scanning starts only
        // once the permission is held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(BluetoothSearchAct.class).setup().get();
    }

    private static BluetoothDevice device(String address, String name) {
        // Each call makes a new device object, so two reports for the same address are two
        // distinct objects.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device, short rssi) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
        // Broadcast receivers run on the main looper, so the broadcast is delivered only when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so what it shows for that
        // position can be checked directly.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void asksToEnableBluetoothWhenOff() {
        shadowOf(adapter).setEnabled(false);
        BluetoothSearchAct search = startScanning();
        // With Bluetooth off, the first activity started is the system's request to turn it on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(search).getNextStartedActivity().getAction());
    }

    @Test
    public void listsLanternsFromBothScansOnceAndReturnsThePickedOne() {
        BluetoothSearchAct search = startScanning();
        // Both scans are running at start: classic discovery plus an LE scan, with the scanning
        // label shown and the scan button hidden.
        assertTrue(adapter.isDiscovering());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_scanning).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ib_bluetooth_scan).getVisibility());

        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Five reports in all: address 01 twice, at -67 and then -50, 02 named LAMP, 03 named
        // SAVANA_S from classic discovery, and 04 named HEADSET; only 01 and 03 are expected as
        // rows.
        scan.onLeScan(device("00:00:00:00:00:01", "SAVANA"), -67, new byte[0]);
        scan.onLeScan(device("00:00:00:00:00:01", "SAVANA"), -50, new byte[0]);
        scan.onLeScan(device("00:00:00:00:00:02", "LAMP"), -40, new byte[0]);
        found(device("00:00:00:00:00:03", "SAVANA_S"), (short) -70);
        found(device("00:00:00:00:00:04", "HEADSET"), (short) -30);

        ListView list = search.findViewById(R.id.lv_bluetooth_device_list);
        // LAMP and HEADSET are left out, and the second report for 01 adds no row.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("SAVANA", text(first, R.id.tv_bluetooth_devices));
        assertEquals("00:00:00:00:00:01", text(first, R.id.tv_bluetooth_devices_uid));
        // The row keeps the first RSSI, -67, not the later -50, with "dbm" appended.
        assertEquals("-67dbm", text(first, R.id.tv_bluetooth_rssi));

        // Picks row 1, the classic device at address 03.
        list.performItemClick(row(list, 1), 1, 1);
        // Result code 100 is what MainAct takes as a pick.
        assertEquals(100, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("SAVANA_S", result.getStringExtra("DEVICE_NAME"));
        assertEquals("00:00:00:00:00:03", result.getStringExtra("DEVICE_ADDRESS"));
        // SAVANA_S is returned as BT_CLASSIC, while the next test shows that the exact name SAVANA
        // is returned as BLE.
        assertEquals("BT_CLASSIC", result.getStringExtra("DEVICE_TYPE"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void exactNameIsBle() {
        BluetoothSearchAct search = startScanning();
        // A null scan record is accepted.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device("00:00:00:00:00:01", "SAVANA"), -67, null);
        ListView list = search.findViewById(R.id.lv_bluetooth_device_list);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("BLE", shadowOf(search).getResultIntent().getStringExtra("DEVICE_TYPE"));
    }

    @Test
    public void scanStopsAfterFifteenSecondsAndTheButtonScansAfresh() {
        BluetoothSearchAct search = startScanning();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device("00:00:00:00:00:01", "SAVANA"), -67, null);
        // Advancing 15 s of looper time runs the scan's stop timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, search.findViewById(R.id.tv_scanning).getVisibility());
        // Both the LE scan and classic discovery have stopped.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(!adapter.isDiscovering());

        search.findViewById(R.id.ib_bluetooth_scan).performClick();
        ListView list = search.findViewById(R.id.lv_bluetooth_device_list);
        // A new scan empties the list first, so the row found earlier is gone.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
        assertTrue(adapter.isDiscovering());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_scanning).getVisibility());
    }

    @Test
    public void savedLanternIsShownWhite() {
        // Address 02 is stored as the saved device, so its row should be highlighted.
        SharedPref.getInstance(app).setStringPref(SharedPref.PREF_UID, "00:00:00:00:00:02");
        BluetoothSearchAct search = startScanning();
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        scan.onLeScan(device("00:00:00:00:00:01", "SAVANA"), -67, null);
        scan.onLeScan(device("00:00:00:00:00:02", "SAVANA"), -60, null);
        ListView list = search.findViewById(R.id.lv_bluetooth_device_list);
        for (int id : new int[] {R.id.tv_bluetooth_devices, R.id.tv_bluetooth_devices_uid, R.id.tv_bluetooth_rssi}) {
            // 0xFFFFFFFF is opaque white as an ARGB int; only the saved device's row uses it.
            assertNotEquals(0xFFFFFFFF, ((TextView) row(list, 0).findViewById(id)).getCurrentTextColor());
            assertEquals(0xFFFFFFFF, ((TextView) row(list, 1).findViewById(id)).getCurrentTextColor());
        }
        // A white row recycled for another device loses the highlight.
        View recycled = list.getAdapter().getView(0, row(list, 1), list);
        // Row 1's view is reused as convertView for position 0, so the adapter must reset the
        // colour rather than keep white.
        assertNotEquals(0xFFFFFFFF, ((TextView) recycled.findViewById(R.id.tv_bluetooth_devices)).getCurrentTextColor());
    }

    @Test
    public void missingLocationIsAskedForAndADenialOffersConsent() {
        // Built without granting location, so the activity must ask for it.
        BluetoothSearchAct search = Robolectric.buildActivity(BluetoothSearchAct.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        assertEquals(44, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // No LE scan has started while the permission is missing.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // -1 is PERMISSION_DENIED; a denial brings up the consent dialog.
        search.onRequestPermissionsResult(44, request.requestedPermissions, new int[] {-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button asks for the permission again, which leaves a new request object
        // behind.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(search).getLastRequestedPermission() != request);

        // 0 is PERMISSION_GRANTED; granting it starts exactly one LE scan.
        search.onRequestPermissionsResult(44, request.requestedPermissions, new int[] {0});
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }
}
