/*
 * Checks the splash screen and MainAct under Robolectric: the hand-off from splash to panel, the
 * panel's starting look, controls used without a connection, how a picked lantern is stored and
 * followed by a location request, that scanning stops with the screen, and crash logging. setUp
 * clears static state and saves the process-wide uncaught exception handler, and tearDown restores
 * it, because the screens install their own handler and it would otherwise outlive the test.
 */
package com.alrirex.btcamping.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alrirex.btcamping.Lantern;
import com.alrirex.btcamping.R;
import com.alrirex.btcamping.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can restore the JVM-wide default handler that the crash test and the
     * screens replace.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        Lantern.resetStatics();
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void launcherShowsSplashThenOpensMainAndFinishes() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher is the splash activity IntroAct.
        assertEquals(IntroAct.class.getName(), launch.getComponent().getClassName());
        IntroAct intro = Robolectric.buildActivity(IntroAct.class, launch).setup().get();
        // The content view's first child is the splash layout, and its first child is the text
        // showing the app name.
        ViewGroup splash = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intro.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());

        // After 1500 ms of looper time the splash has started MainAct and is finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Back on the splash: the panel doesn't open afterwards.
        Robolectric.buildActivity(IntroAct.class, launch).setup().pause().stop().destroy();
        // A splash that is destroyed before its delay runs out must not start the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void panelStartsDarkWithEveryControlLabelled() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The panel starts dark: both light images are invisible and the level image shows level
        // 0.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_light_yellow).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_light_white).getVisibility());
        assertEquals(R.drawable.light_level_0,
                shadowOf(main.findViewById(R.id.iv_light_level).getBackground()).getCreatedFromResId());
        for (int id : new int[] {R.id.ib_bluetooth, R.id.ib_power, R.id.ib_light_1, R.id.ib_light_2, R.id.ib_light_3,
                R.id.ib_light_level_high, R.id.ib_light_level_low, R.id.ib_sos, R.id.ib_timer}) {
            ImageButton button = main.findViewById(id);
            // Each button's label is taken to be the second child of the button's parent.
            TextView label = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
            assertFalse(label.getText().toString().isEmpty());
        }
    }

    @Test
    public void controlsAskForAConnectionAndBluetoothOpensSearch() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // An ACL connect from an unrelated address, 09, shows no toast.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:00:00:00:00:09")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        main.findViewById(R.id.ib_power).performClick();
        // Without a connection, the power control only shows the req_connect toast and stays
        // unselected.
        assertEquals(main.getString(R.string.req_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.ib_power).isSelected());

        main.findViewById(R.id.ib_bluetooth).performClick();
        // The count is still 1: the Bluetooth button opens the search screen without another
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothSearchAct.class.getName(), search.intent.getComponent().getClassName());
        // The search is started for a result with request code 1.
        assertEquals(1, search.requestCode);
    }

    @Test
    public void pickedLanternIsStoredAndLocationIsAskedForFirst() {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        main.findViewById(R.id.ib_bluetooth).performClick();
        Intent picked = new Intent().putExtra("DEVICE_NAME", "SAVANA")
                .putExtra("DEVICE_ADDRESS", Lantern.ADDRESS).putExtra("DEVICE_TYPE", "BLE");
        // Result code 100 with the three extras imitates what BluetoothSearchAct returns for a
        // pick.
        shadowOf(main).receiveResult(new Intent(main, BluetoothSearchAct.class), 100, picked);

        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // The pick is stored in the default preferences under uid, device, address and type, with
        // the address saved under both uid and address.
        assertEquals(Lantern.ADDRESS, prefs.getString("uid", ""));
        assertEquals("SAVANA", prefs.getString("device", ""));
        assertEquals(Lantern.ADDRESS, prefs.getString("address", ""));
        assertEquals("BLE", prefs.getString("type", ""));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The same request code 44 that the search screen uses for location.
        assertEquals(44, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);

        // A denial offers the consent dialog, whose "no" closes the panel.
        main.onRequestPermissionsResult(44, request.requestedPermissions, new int[] {-1});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The negative button of the consent dialog closes the panel.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        controller.destroy();
    }

    @Test
    public void scanningEndsWithTheScreenAfterANewPick() throws Exception {
        // Granted in advance, so a pick goes straight on without asking for location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPref.getInstance(app).setStringPref(SharedPref.PREF_TYPE, "BLE");
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        main.findViewById(R.id.ib_bluetooth).performClick();
        // peek leaves the started intent recorded, and receiveResult needs that same intent to
        // route the result.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(), 100, new Intent()
                .putExtra("DEVICE_NAME", "SAVANA").putExtra("DEVICE_ADDRESS", Lantern.ADDRESS).putExtra("DEVICE_TYPE", "BLE"));

        // Pausing and stopping the panel should end the scan that the new pick began.
        controller.pause().stop();
        // Thread.sleep passes real time for work off the main looper; the looper's own clock is
        // not moved.
        Thread.sleep(1500);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        controller.destroy();
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // Records whatever exception is handed on to it.
        Thread.UncaughtExceptionHandler handler = (thread, ex) -> handedOn[0] = ex;
        Thread.setDefaultUncaughtExceptionHandler(handler);
        for (Class<? extends Activity> screen : new Class[] {MainAct.class, BluetoothSearchAct.class}) {
            // create() alone is enough for the screen to install its own handler over the recorded
            // one.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
            RuntimeException crash = new RuntimeException("crash on " + screen.getSimpleName());
            // Calls the default handler as it stands now, which is the screen's.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The screens log to this file on external storage, a different file from TextLog's.
            File log = new File(Environment.getExternalStorageDirectory(), "BTCamping_SCanActLog.txt");
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("crash on " + screen.getSimpleName()));
            // The same exception object is then handed on to the handler that was in place before.
            assertSame(crash, handedOn[0]);
            controller.destroy();
            // Destroying the screen restores the handler it replaced.
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        }
    }
}
