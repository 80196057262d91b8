package core.common.app.listeners;

/**
 * Implemented by the main activity: the home screen shows the top banner, and the notification
 * list asks for the unread count in the menu to be brought up to date.
 */
public interface ActivityNavigationListener {

    /**
     * Shows or hides the top banner; the home screen is the one that turns it on.
     */
    void setTopBannerVisible(boolean visible);

    /**
     * Asks the activity to bring the unread count in the menu up to date.
     */
    void updateNotificationCount(boolean refresh);
}
