// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for partners: categories, lists, maps, search, favourites, dining (issue 12). */
final class PartnerActions {

    private PartnerActions() {
    }

    static void register(StandInBackend backend) {
    }
}
