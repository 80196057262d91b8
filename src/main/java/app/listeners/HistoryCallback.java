package app.listeners;

import app.model.FamilyMemberData;

/**
 * Receives the member's profile once the membership tabs have fetched it, to prefill the form.
 */
public interface HistoryCallback {

    /**
     * Fields the member has not filled hold "", as FamilyMemberData initialises them.
     */
    void onProfileLoaded(FamilyMemberData profileData);
}
