// Stand-in for the Android support library's Toolbar: the platform Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the support Toolbar, which extends ViewGroup directly, this one needs API 21.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
