package com.mobile.bnperks.helperManager.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen that builds its view once and keeps it, so that coming back to it from the back stack
 * shows it as it was left.
 */
public abstract class PersistentFragment extends BaseFragment {

    /**
     * Once built, the same instance is returned by every later onCreateView.
     */
    public View persistentView;

    /** Builds the view the first time the screen is shown. */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView runs once per fragment instance; later calls never look at
        // savedInstanceState.
        if (persistentView == null) {
            persistentView = createView(inflater, container, savedInstanceState);
        } else {
            // A view can have only one parent, so the kept view is taken off its old container
            // before being handed out again.
            if (persistentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) persistentView.getParent()).removeView(persistentView);
            }
            forceLayout(persistentView);
        }
        return persistentView;
    }

    /**
     * Lays the kept view out again when it comes back: a list that was away marks its data changed
     * and drops taps until its next layout.
     */
    private static void forceLayout(View view) {
        // forceLayout marks only the view itself, so each child is marked in turn.
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
