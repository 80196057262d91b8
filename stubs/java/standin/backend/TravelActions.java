// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for travel, web pages, video (issue 16). */
final class TravelActions {

    private TravelActions() {
    }

    static void register(StandInBackend backend) {
    }
}
