package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.mobile.bnperks.layout.TouchableFrameLayout;

/**
 * A map fragment whose map sits in a TouchableFrameLayout, so the screen hears when the user is
 * done touching the map.
 */
public class TouchableMapFragment extends SupportMapFragment {
    /**
     * Null until onCreateView; setInteractionListener checks for that.
     */
    public TouchableFrameLayout touchView;
    /**
     * Kept so that a listener set before the view exists is applied in onCreateView.
     */
    public TouchableFrameLayout.InteractionListener interactionListener;

    /** May come before or after the view is made; the view takes it either way. */
    public void setInteractionListener(TouchableFrameLayout.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        if (touchView != null) {
            touchView.setInteractionListener(interactionListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        touchView = new TouchableFrameLayout(inflater.getContext());
        // The wrapper becomes the fragment's view, so it sees every touch meant for the map.
        touchView.addView(mapView);
        // This may still be null here; setInteractionListener passes on a later listener.
        touchView.setInteractionListener(interactionListener);
        return touchView;
    }
}
