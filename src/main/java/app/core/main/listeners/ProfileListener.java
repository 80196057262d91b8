package app.core.main.listeners;

import model.ProfileData;

/**
 * A screen that shows or edits part of the member's profile and is handed the profile once it has
 * been fetched.
 */
public interface ProfileListener {

    /**
     * Called only once the profile has been fetched.
     */
    void onProfileLoaded(ProfileData profile);
}
