// Stand-in for the Android support library's ContextCompat: resource and permission look-ups
// over the platform's own.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        // Needs API 23; the library's version also works below it.
        return context.getColor(id);
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
