// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

/** The stand-in backend's actions for shopping: offers, products, cart, coupons, checkout, orders, purchase codes (issue 13). */
final class ShoppingActions {

    private ShoppingActions() {
    }

    static void register(StandInBackend backend) {
    }
}
