/*
 * Checks the logging and preference helpers. FileLog appends tag-plus-message lines to the text
 * log on external storage. CommonLog writes neither to logcat nor to that file while debug is off.
 * SharedPref keeps each value type, falls back to defaults and clears everything on delete.
 */
package com.alrirex.btcamping.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.alrirex.btcamping.Lantern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Lantern.resetStatics();
    }

    @Test
    public void fileLogAppendsLinesToTheTextLog() throws Exception {
        // Each call writes its tag, its message and a newline, so two calls give two lines in call
        // order.
        FileLog.o("Scan ERROR :: ", "first");
        FileLog.o("Scan DEBUG :: ", "second");
        File log = new File(Environment.getExternalStorageDirectory(), TextLog.LOG_FILE_NAME);
        assertEquals("Scan ERROR :: first\nScan DEBUG :: second\n", new String(Files.readAllBytes(log.toPath())));
    }

    @Test
    public void commonLogIsSilentWhileDebugIsOff() {
        CommonLog.e("Scan", "hidden");
        CommonLog.d(app, "hidden");
        CommonLog.i(UtilsTest.class, "hidden");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> "hidden".equals(item.msg)));
        // The log file must not even exist, so CommonLog also skips the file while silent.
        assertFalse(new File(Environment.getExternalStorageDirectory(), TextLog.LOG_FILE_NAME).exists());
    }

    @Test
    public void sharedPrefStoresEachTypeWithDefaultsAndDeletesAll() {
        SharedPref pref = SharedPref.getInstance(app);
        // With no default given, a missing string reads as "" and a missing long as 0L.
        assertEquals("", pref.getStringPref("uid"));
        assertEquals(7, pref.getIntegerPref("level", 7));
        assertTrue(pref.getBooleanPref("on", true));
        assertEquals(0L, pref.getLongPref("since"));

        pref.setStringPref("uid", "00:11:22:33:44:55");
        pref.setIntegerPref("level", 40);
        pref.setBooleanPref("on", false);
        pref.setLongPref("since", 5L);
        // A second getInstance call reads the value written through the first.
        assertEquals("00:11:22:33:44:55", SharedPref.getInstance(app).getStringPref("uid", "x"));
        assertEquals(40, pref.getIntegerPref("level"));
        assertFalse(pref.getBooleanPref("on", true));
        assertEquals(5L, pref.getLongPref("since", 0L));

        // After every key is removed, each getter falls back to its default again, and the int
        // default is 0 when none is given.
        pref.deletePreferences();
        assertEquals("none", pref.getStringPref("uid", "none"));
        assertEquals(0, pref.getIntegerPref("level"));
    }
}
