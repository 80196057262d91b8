package com.mobile.bnperks.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a view (the map) and tells its listener when the user lets go of it, so the screen can
 * look up the place the map was moved to.
 */
public class TouchableFrameLayout extends FrameLayout {

    public interface InteractionListener {
        void onInteractionEnd();
    }

    public InteractionListener interactionListener;

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The map gets the event first, and its result is returned unchanged, so listening here
        // does not alter the map's own handling.
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        // CANCEL counts too, so a gesture taken over by a parent still ends the interaction.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && interactionListener != null) {
            interactionListener.onInteractionEnd();
        }
        return handled;
    }
}
