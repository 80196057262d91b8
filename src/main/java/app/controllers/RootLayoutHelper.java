package app.controllers;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Attached to a screen's root layout: a tap on the layout outside any input field closes the
 * keyboard and takes the focus off the field being typed in.
 */
public class RootLayoutHelper {
    public Activity activity;
    public View rootView;

    public RootLayoutHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // With no root view nothing is attached, and hideKeyboard then runs only when called
        // directly.
        if (rootView != null) {
            rootView.setOnTouchListener(new OutsideTouchListener());
        }
    }

    public final void hideKeyboard() {
        View focused = activity.getCurrentFocus();
        // Only a focused EditText is handled; any other focused view keeps its focus.
        if (!(focused instanceof EditText)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        focused.clearFocus();
    }

    public class OutsideTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the first touch of a gesture acts, so a drag across the layout closes the
            // keyboard once.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
            }
            // The touch goes on to the layout as before.
            return false;
        }
    }
}
