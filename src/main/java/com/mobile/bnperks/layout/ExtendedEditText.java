/*
 * An AppCompatEditText whose getBackground always reports a drawable loaded from
 * R.drawable.border_button_offer, whatever background was actually set on the view.
 */
package com.mobile.bnperks.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.mobile.mymercperks.R;

public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
    }

    /**
     * Only the getter is overridden; setBackground and the drawing of the view itself are left to
     * the superclass.
     */
    @Override
    public Drawable getBackground() {
        return ContextCompat.getDrawable(getContext(), R.drawable.border_button_offer);
    }
}
