/*
 * Answers in one static call whether either location permission is held, so a caller may go on to
 * read the location even when only the coarse permission was granted.
 */
package app.shared.core.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may read the device's location (fine or coarse).
 */
public class LocationPermissionChecker {

    public static boolean isPermissionGranted(Activity activity) {
        // A null activity answers false instead of reaching checkSelfPermission.
        if (activity == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
