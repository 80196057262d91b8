package app.shared.helpers.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the other apps on the device.
 */
public class PackageUtils {

    /** Whether the app with the given package name is installed. */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 only asks whether the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is not installed.
            return false;
        }
    }
}
