// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for gift cards, entertainment, retail, gas and grocery, savings, cash back, my card (issue 14). */
final class RewardActions {

    private RewardActions() {
    }

    static void register(StandInBackend backend) {
    }
}
