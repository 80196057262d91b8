// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for home, menus, returning member, deep links (issue 10). */
final class HomeActions {

    private HomeActions() {
    }

    static void register(StandInBackend backend) {
    }
}
