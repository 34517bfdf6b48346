/*
 * Tests the classic Bluetooth path for a lantern named "SAVANA_S". The first test drives MainAct:
 * it answers the picker with a BT_CLASSIC device, waits for discovery and broadcasts ACTION_FOUND.
 * It then waits for the lantern's socket to connect, broadcasts the ACL connection, and checks the
 * bytes the lantern received. The other tests use LEDBTService directly through connect(), which
 * waits for the listener and then sends level 55.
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
import android.content.Intent;
import android.os.Looper;

import com.alrirex.btcamping.Lantern;
import com.alrirex.btcamping.R;
import com.alrirex.btcamping.act.MainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClassicLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Lantern lantern = new Lantern("SAVANA_S");

    @Before
    public void setUp() throws Exception {
        Lantern.resetStatics();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedClassicLanternIsFoundConnectedAndControlled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        main.findViewById(R.id.ib_bluetooth).performClick();
        // Hands back the picker's result with code 100 and the name, address and type extras the
        // activity reads.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(), 100, new Intent()
                .putExtra("DEVICE_NAME", "SAVANA_S").putExtra("DEVICE_ADDRESS", Lantern.ADDRESS)
                .putExtra("DEVICE_TYPE", "BT_CLASSIC"));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both polls sleep for real, up to 50 × 100 ms = 5 s, because discovery and the socket
        // connection progress off the paused looper.
        for (int wait = 0; !adapter.isDiscovering() && wait < 50; wait++) Thread.sleep(100);
        lantern.broadcast(main, BluetoothDevice.ACTION_FOUND);
        idle();
        for (int wait = 0; !lantern.socket().isConnected() && wait < 50; wait++) Thread.sleep(100);
        lantern.broadcast(main, BluetoothDevice.ACTION_ACL_CONNECTED);
        idle();

        main.findViewById(R.id.ib_power).performClick();
        // Over the socket, the ON and level-10 frames arrive as one run of bytes. The next check
        // holds only the white-light frame, so the test expects received() to return just the
        // bytes since the previous read.
        assertArrayEquals(Lantern.concat(BLE_DATA_LED_ON, BLE_DATA_LIGHT_10), lantern.received());
        main.findViewById(R.id.ib_light_3).performClick();
        assertArrayEquals(BLE_DATA_LED_WLED, lantern.received());
        controller.pause().stop().destroy();
    }

    /** Counts down when the listener hears of a connection, or of a failed one. */
    private static class Listener implements LEDBTService.OnLEDBTServiceListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean failed;

        public void onWrite(byte[] buffer) {}
        public void onState(int state) {}
        public void onRead(byte[] buffer) {}
        public void onConnectionLost() {}
        public void onConnectionFailed() {
            failed = true;
            done.countDown();
        }
        public void onConnectedDeviceName(String address) {
            done.countDown();
        }
    }

    private Listener connect() throws Exception {
        Listener listener = new Listener();
        LEDBTService service = new LEDBTService(app, listener);
        service.connect(lantern.device);
        // The test fails if neither callback arrives within 5 s; the level is sent even after a
        // failed connect.
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        // 55 is not one of the ten-step levels, and levelOutsideTheStepsSendsTheTenFrame expects
        // it to fall back to the level-10 frame.
        BTSendData.sendLEDLight(service, 55);
        return listener;
    }

    @Test
    public void levelOutsideTheStepsSendsTheTenFrame() throws Exception {
        assertFalse(connect().failed);
        assertArrayEquals(BLE_DATA_LIGHT_10, lantern.received());
    }

    @Test
    public void refusedConnectIsReportedAndNothingIsSent() throws Exception {
        // Closing the lantern's socket first makes the connect fail, and the test expects that the
        // later send then writes nothing.
        lantern.socket().close();
        assertTrue(connect().failed);
        assertEquals(0, lantern.received().length);
    }
}
