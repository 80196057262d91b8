package app.shared.core.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.shared.core.listener.KeyboardListener;

/**
 * Watches a screen's root view and tells the listener each time the soft keyboard appears or goes
 * away (the visible part of the view shrinks or grows by more than a quarter of its height).
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final View rootView;
    public final KeyboardListener listener;
    public boolean keyboardShown;

    public KeyboardHelper(Activity activity, View rootView, KeyboardListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        // With a null root view nothing is registered, so onGlobalLayout never runs and the
        // listener is never told.
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int height = rootView.getRootView().getHeight();
        // The height is 0 before the first layout. Skipping avoids judging against an unmeasured
        // view.
        if (height == 0) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // For example, a height of 1920 with 1000 visible: 920 > 480, so shown.
        boolean shown = (height - visible.height()) > height / 4;
        // The listener hears only changes, not every layout pass.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardChange();
            }
        }
    }
}
