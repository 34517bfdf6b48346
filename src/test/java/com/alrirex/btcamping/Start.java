/*
 * Boots the app the way a launcher does and keeps a picture of each screen it reaches. The launch
 * intent is opened first, the main looper is run forward so the splash can start its successor,
 * and the next recorded intent is opened the same way. open() builds and resumes an activity from
 * an intent, and save() draws its window into a bitmap file.
 */
package com.alrirex.btcamping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a launcher would: the manifest's launcher activity, then
 * whatever it starts after the splash. Each screen is saved as a PNG under target/.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity, so the test follows the
        // manifest rather than a hard-coded class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        save(splash, "target/screen-splash.png");

        // Advancing the looper clock by 1500 ms runs any tasks posted with a delay up to then,
        // such as the splash's hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Robolectric records started activities instead of running them, so the recorded intent
        // is built here; the test fails if nothing was started within that time.
        Activity next = open(shadowOf(app).getNextStartedActivity());
        save(next, "target/screen-main.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The screen class is loaded from the intent's component name; the cast is unchecked,
        // hence the suppression.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and making it visible, so the
        // decor view is laid out before it is drawn.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown, saved as " + path);
    }
}
