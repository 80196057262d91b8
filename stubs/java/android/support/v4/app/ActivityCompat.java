// Stand-in for the Android support library's ActivityCompat: the activity helpers the app calls,
// over the platform's own.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /** Finishes the activity and those below it in the task that belong to the same affinity. */
    public static void finishAffinity(Activity activity) {
        // Always the platform call, unlike the library, which falls back to finish() below API 16.
        activity.finishAffinity();
    }
}
