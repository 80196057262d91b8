// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for notifications: settings, inbox, push, nearby-partner alerts (issue 11). */
final class NotificationActions {

    private NotificationActions() {
    }

    static void register(StandInBackend backend) {
    }
}
