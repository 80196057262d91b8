// Stand-in for the Android support library's DrawableCompat: drawable tinting over the platform's
// own.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
