// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for benefits: identity theft, concierge, family, health, cellular (issue 15). */
final class BenefitActions {

    private BenefitActions() {
    }

    static void register(StandInBackend backend) {
    }
}
