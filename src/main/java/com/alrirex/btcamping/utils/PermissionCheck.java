package com.alrirex.btcamping.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks an activity for runtime permissions named by number; the answer reaches the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionCheck {

    /**
     * The number that selfCheckPermmision puts in the list for ACCESS_COARSE_LOCATION.
     */
    public static final int PERMISSION_ACCESS_COARSE_LOCATION = 8;

    @TargetApi(Build.VERSION_CODES.M)
    public static void checkPermission(Activity activity, ArrayList<Integer> permissions, int requestCode) {
        ArrayList<String> names = new ArrayList<String>();
        for (int permission : permissions) {
            if (permission == PERMISSION_ACCESS_COARSE_LOCATION) {
                names.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
        activity.requestPermissions(names.toArray(new String[0]), requestCode);
    }
}
