package com.mobile.bnperks.layout;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mobile.mymercperks.R;

/**
 * An image that pulses while something is loading (the map crosshair while a place is looked
 * up). Without an image of its own it shows a solid dot in the theme colour.
 */
public class LoaderImageView extends ImageView {

    public LoaderImageView(Context context) {
        super(context);
        setDefaultImage();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImage();
    }

    public final void setDefaultImage() {
        // An image given in the layout is already set by the super constructor and is kept.
        if (getDrawable() != null) {
            return;
        }
        // 16 dp in pixels, e.g. 32 px at density 2.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(getResources().getColor(R.color.theme_color));
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        // CENTER keeps the dot at its own size instead of scaling it to the view.
        setScaleType(ScaleType.CENTER);
        setImageDrawable(dot);
    }

    /** Starts the loading pulse; it runs until stopAnimation. */
    public void startAnimation() {
        // Fades from full to 20% over 500 ms and back again, so one full pulse takes 1 s,
        // repeating without end.
        Animation pulse = new AlphaAnimation(1f, 0.2f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        // This resolves to View.startAnimation(Animation), not to this method with no arguments.
        startAnimation(pulse);
    }

    public void stopAnimation() {
        // Clearing the animation also brings the image back to full opacity.
        clearAnimation();
    }
}
