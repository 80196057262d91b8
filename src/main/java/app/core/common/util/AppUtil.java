package app.core.common.util;

import android.app.Activity;

/**
 * Helper bound to the activity a screen runs in; the offer screen makes one as it builds its view.
 */
public class AppUtil {

    /**
     * Fixed at construction; the helper serves only the activity it was made with.
     */
    public final Activity activity;

    public AppUtil(Activity activity) {
        this.activity = activity;
    }
}
