package com.mobile.bnperks.helperManager.template;

import android.support.v4.app.Fragment;

/**
 * Base of the main activity's screens. The main activity hands Back to the screen on top first:
 * a screen that handles it returns true, otherwise the activity goes back itself.
 */
public class BaseFragment extends Fragment {

    /**
     * Goes back one step on this screen's fragment stack.
     * @return true when the back press has been handled
     */
    public boolean onBackPressed() {
        // An unattached fragment has no manager and nothing to pop, so the press is left to the
        // activity.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
