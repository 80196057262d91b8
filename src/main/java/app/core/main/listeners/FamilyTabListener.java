package app.core.main.listeners;

import app.listeners.ProfileFormHost;

/**
 * Implemented by the family membership tab fragment. Each form page registers itself with it once
 * its view exists.
 */
public interface FamilyTabListener {

    /**
     * Each page calls this after its view is created, not before.
     */
    void registerForm(ProfileFormHost form);
}
