/*
 * Robolectric tests that drive MainAct against a simulated BLE lantern and check the frames each
 * control writes. connect() saves the lantern in SharedPref, hands the activity a real
 * BluetoothLeService through bindService, starts the activity, answers its LE scan with the
 * lantern's device, lets the lantern accept the GATT and then broadcasts the ACL connection. Each
 * test presses controls with press(), which clicks and then drains the main looper. It then
 * compares the frames read back through ff01() and ff02() and the visibility of the light views.
 * tearDown() takes the activity through pause, stop and destroy.
 */
package com.alrirex.btcamping.bluetooth;

import static com.alrirex.btcamping.bluetooth.BLESendData.BLEProtocolDefine.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.alrirex.btcamping.Lantern;
import com.alrirex.btcamping.R;
import com.alrirex.btcamping.act.MainAct;
import com.alrirex.btcamping.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A saved BLE lantern is reconnected when the panel starts; then its controls write frames.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Lantern lantern;
    private ActivityController<MainAct> controller;
    private MainAct main;
    private BluetoothLeService service;

    @Before
    public void connect() throws Exception {
        // Called before any other setup step so every test starts from the state it builds itself.
        Lantern.resetStatics();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPref pref = SharedPref.getInstance(app);
        // Written before setup() so the activity finds a saved lantern when it starts; the type
        // "BLE" selects the GATT path that these tests exercise.
        pref.setStringPref(SharedPref.PREF_NAME, "SAVANA");
        pref.setStringPref(SharedPref.PREF_ADDRESS, Lantern.ADDRESS);
        pref.setStringPref(SharedPref.PREF_TYPE, "BLE");
        lantern = new Lantern("SAVANA");
        // The host's part: the service that bindService reaches.
        service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Registering the binder under BluetoothLeService's component makes the activity's
        // bindService reach this same instance, so the test can read its GATT.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        controller = Robolectric.buildActivity(MainAct.class).setup();
        main = controller.get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Polls with real sleeps, up to 50 × 100 ms = 5 s, until the activity registers an LE scan
        // callback; the next line expects exactly one.
        for (int wait = 0; shadowOf(adapter).getLeScanCallbacks().isEmpty() && wait < 50; wait++) Thread.sleep(100);
        // Reports the lantern's device at RSSI -60 with no scan record; idle() then runs whatever
        // the activity posted in response.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lantern.device, -60, null);
        idle();
        // Until the link is up and FF00 discovered, nothing can be sent.
        assertFalse(BLESendData.sendLEDOn(service.getBLEGatt()));
        // The lantern's accepted GATT must be the very object the service holds, which shows the
        // service connected to this device.
        assertEquals(lantern.acceptGatt(), service.getBLEGatt());
        // The receiver only runs once idle() drains the looper, and the connected toast proves it
        // handled the broadcast.
        lantern.broadcast(main, BluetoothDevice.ACTION_ACL_CONNECTED);
        idle();
        assertEquals(main.getString(R.string.connected), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so nothing it scheduled outlives the test.
        controller.pause().stop().destroy();
    }

    /**
     * Runs the tasks due now on the paused main looper without moving the clock; the tests use
     * idleFor for timed behaviour.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets handlers posted by the click run before any assertion reads
     * frames or views.
     */
    private void press(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Only VISIBLE counts as lit; INVISIBLE and GONE both count as dark.
     */
    private boolean lit(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void powerOnSendsOnAndLevelTenThenOffSendsOff() {
        // The first power press is expected to write ON to ff01 and level 10 to ff02; level 10
        // shows light_level_1, and level 90 shows light_level_9 later, so each image step is ten.
        press(R.id.ib_power);
        assertArrayEquals(BLE_DATA_LED_ON, lantern.ff01());
        assertArrayEquals(BLE_DATA_LIGHT_10, lantern.ff02());
        assertTrue(lit(R.id.iv_light_yellow) && lit(R.id.iv_light_white));
        assertEquals(R.drawable.light_level_1, shadowOf(main.findViewById(R.id.iv_light_level).getBackground()).getCreatedFromResId());

        press(R.id.ib_power);
        assertArrayEquals(BLE_DATA_LED_OFF, lantern.ff01());
        assertFalse(lit(R.id.iv_light_yellow) || lit(R.id.iv_light_white));
    }

    @Test
    public void lightModesAreRefusedDuringSosAndTimer() {
        press(R.id.ib_power);
        press(R.id.ib_light_2);
        assertArrayEquals(BLE_DATA_LED_YLED, lantern.ff01());
        assertTrue(lit(R.id.iv_light_yellow) && !lit(R.id.iv_light_white));
        press(R.id.ib_light_3);
        assertArrayEquals(BLE_DATA_LED_WLED, lantern.ff01());
        assertTrue(!lit(R.id.iv_light_yellow) && lit(R.id.iv_light_white));

        // Once SOS is running, none of the three light buttons may replace the SOS frame.
        press(R.id.ib_sos);
        assertArrayEquals(BLE_DATA_LED_SOS, lantern.ff01());
        for (int id : new int[] {R.id.ib_light_1, R.id.ib_light_2, R.id.ib_light_3}) press(id);
        assertArrayEquals(BLE_DATA_LED_SOS, lantern.ff01());

        // Power ends SOS before the timer starts; sosBlinksUntilPowerOff shows that this press
        // sends OFF.
        press(R.id.ib_power);
        press(R.id.ib_timer);
        assertArrayEquals(BLE_DATA_LED_TIMER_ON, lantern.ff01());
        press(R.id.ib_light_2);
        press(R.id.ib_light_3);
        press(R.id.ib_light_level_high);
        assertArrayEquals(BLE_DATA_LED_TIMER_ON, lantern.ff01());
        assertArrayEquals(BLE_DATA_LIGHT_10, lantern.ff02());
        // Light 1 is still accepted during the timer and sends the frame for both LEDs together.
        press(R.id.ib_light_1);
        assertArrayEquals(BLE_DATA_LED_WYLED, lantern.ff01());
    }

    @Test
    public void brightnessStopsAtNinetyAndTenAndALongPressJumpsThere() {
        press(R.id.ib_power);
        // Starting at 10, eight presses reach 10 + 8 × 10 = 90, and the ninth must be refused,
        // because the expected frame stays at 90.
        for (int i = 0; i < 9; i++) press(R.id.ib_light_level_high);
        assertArrayEquals(BLE_DATA_LIGHT_90, lantern.ff02());
        assertEquals(R.drawable.light_level_9, shadowOf(main.findViewById(R.id.iv_light_level).getBackground()).getCreatedFromResId());
        press(R.id.ib_light_level_low);
        assertArrayEquals(BLE_DATA_LIGHT_80, lantern.ff02());

        // performLongClick returns true only if a listener consumed the long press, which here
        // jumps straight to 10.
        assertTrue(main.findViewById(R.id.ib_light_level_low).performLongClick());
        assertArrayEquals(BLE_DATA_LIGHT_10, lantern.ff02());
        press(R.id.ib_light_level_low);
        assertArrayEquals(BLE_DATA_LIGHT_10, lantern.ff02());
        assertTrue(main.findViewById(R.id.ib_light_level_high).performLongClick());
        assertArrayEquals(BLE_DATA_LIGHT_90, lantern.ff02());
    }

    @Test
    public void sosBlinksUntilPowerOff() {
        // SOS started from off also selects power and shows the white light.
        press(R.id.ib_sos);
        assertArrayEquals(BLE_DATA_LED_SOS, lantern.ff01());
        assertTrue(main.findViewById(R.id.ib_power).isSelected() && lit(R.id.iv_light_white));
        // The white light toggles every 200 ms: hidden after the first 200 ms, shown again after
        // the next 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(lit(R.id.iv_light_white));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(lit(R.id.iv_light_white));

        press(R.id.ib_power);
        assertArrayEquals(BLE_DATA_LED_OFF, lantern.ff01());
        // Idling a full second after power-off checks that no leftover blink task shows the light
        // or reselects SOS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lit(R.id.iv_light_white) || main.findViewById(R.id.ib_sos).isSelected());
    }

    @Test
    public void timerCancelsOnSecondPressAndPowersOffAfterFiveMinutes() {
        press(R.id.ib_timer);
        assertArrayEquals(BLE_DATA_LED_TIMER_ON, lantern.ff01());
        press(R.id.ib_timer);
        assertArrayEquals(BLE_DATA_LED_TIMER_CANCEL, lantern.ff01());
        assertFalse(main.findViewById(R.id.ib_timer).isSelected());

        // The cancelled timer must not cut the next one short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A leftover task from the first timer, started at minute 0, would power off at minute 5,
        // only 4 minutes into this one.
        press(R.id.ib_timer);
        // Power is still on 1 ms before five minutes and off at exactly five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusMillis(1));
        assertTrue(main.findViewById(R.id.ib_power).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(main.findViewById(R.id.ib_power).isSelected() || lit(R.id.iv_light_yellow));
    }

    @Test
    public void disconnectUnbindsAndControlsAreRefusedAgain() {
        // Disconnecting is expected to show a toast and unbind exactly one service connection.
        lantern.broadcast(main, BluetoothDevice.ACTION_ACL_DISCONNECTED);
        idle();
        assertEquals(main.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // The host's part of unbinding: the service closes its GATT.
        android.bluetooth.BluetoothGatt gatt = service.getBLEGatt();
        service.onUnbind(null);
        assertTrue(shadowOf(gatt).isClosed());

        // After the link drops, power only prompts for a connection, and ff01 stays null because
        // no frame was written during this test.
        press(R.id.ib_power);
        assertEquals(main.getString(R.string.req_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(null, lantern.ff01());
    }
}
