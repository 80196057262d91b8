package app.listeners;

import android.support.v4.app.Fragment;

/**
 * Implemented by the guest activity: shows a fragment in its container, optionally on the back
 * stack.
 */
public interface FragmentNavigationListener {

    /**
     * addToBackStack decides whether Back can return to the fragment shown before.
     */
    void showFragment(Fragment fragment, boolean addToBackStack);
}
