// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for account: registration, passwords, e-mail links, log out (issue 9). */
final class AccountActions {

    private AccountActions() {
    }

    static void register(StandInBackend backend) {
    }
}
