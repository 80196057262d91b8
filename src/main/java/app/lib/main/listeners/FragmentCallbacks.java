package app.lib.main.listeners;

/**
 * Actions the notification list hands to its host.
 */
public interface FragmentCallbacks {

    /**
     * Lets the host open the notification settings screen.
     */
    void openNotificationSettings();
}
