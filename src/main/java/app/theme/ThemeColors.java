/*
 * Holds two color resource ids as int constants. One is set inline and one in a static
 * initializer.
 */
package app.theme;

import android.support.annotation.ColorRes;

public final class ThemeColors {
    @ColorRes
    public static final int defaultBackgroundColor = 2131099730;

    @ColorRes
    public static final int defaultTextColor;

    static {
        defaultTextColor = 2131099731;
    }
}
