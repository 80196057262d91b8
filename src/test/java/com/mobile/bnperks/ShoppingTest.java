/*
 * Drives the shopping flows of the signed-in member screen under Robolectric against the test
 * store that the base class supplies as backend: offers, product pages reached by links, the cart
 * and its coupon, checkout, order history, dining certificates and combos. Each test starts from a
 * fresh sign-in, then reaches a screen through the menu callbacks or through openLink, which
 * replaces the main field so every helper reads the new screen. Assertions check both what the
 * views show, through AppHost's text and polling helpers, and what the store holds, through ask.
 * Helpers that click idle the main looper so posted UI work runs before the next check.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.bnperks.fragments.BillingViewControllerFragment;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.PaymentDetails;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.mymercperks.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Shopping: offers, product details, cart, coupons, checkout, orders, purchase codes. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends BackendTest {

    /**
     * The screen under test; setUp and openLink replace it, and texts, click, offerPage and the
     * dialog helpers read whichever instance it holds at the time.
     */
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        // comboMode is static, so a value left by an earlier test in the same JVM would carry
        // over; resetting it before the sign-in starts each test outside combo mode.
        CartController.comboMode = false;
        main = AppHost.signIn("jane.member", "perks123");
    }

    /** Follows a link of the programme's site as the link activity hands it to the main screen. */
    private IndexMenuController openLink(String pathAndQuery) throws Exception {
        // The link arrives as a view intent with the app's own scheme, so only the path and query
        // vary between tests.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("perksapp://www.rewards.example" + pathAndQuery));
        LinkManagerActivity links = Robolectric.buildActivity(LinkManagerActivity.class, view).setup().get();
        // The link activity does not show the product itself; it starts the main screen with an
        // intent it builds, and that intent is read back here.
        Intent next = shadowOf(links).getNextStartedActivity();
        // A fresh main screen is built from that intent and stored in the field, so a second
        // openLink in one test drops the previous screen instead of navigating inside it.
        main = Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
        return main;
    }

    private List<String> texts() {
        return AppHost.texts(main);
    }

    private boolean shows(String text) throws InterruptedException {
        // Polls instead of checking once, because store replies reach the views after the call
        // that asked for them.
        return AppHost.waitFor(() -> texts().contains(text));
    }

    /** What the store answers for this member now. */
    private JSONObject ask(String action, String... keysAndValues) throws Exception {
        // The same member id goes into every request, so the store answers as it would for the
        // signed-in member.
        JSONObject request = new JSONObject().put("action", action).put("genId", "G1001");
        // Arguments alternate key then value; an odd count makes the last key read past the array
        // and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return backend.answer(request);
    }

    private JSONArray cartLines() throws Exception {
        // Elements come in the order the cart screen lists its rows, which the tests rely on when
        // they index a store line and a list view child together.
        return ask("fetchCartDetailInfo").getJSONObject("data").getJSONArray("cartInfos");
    }

    private void addToCart(String productId, String quantity) throws Exception {
        // Offer id 0 adds the product outside any promotion; the assertion fails the test at once
        // if the store refuses the line.
        assertTrue(ask("addToCart", "productId", productId, "productQuantity", quantity, "offerId", "0").getBoolean("success"));
    }

    /** The offer page the pager shows now (the pages beside it are kept ready out of sight). */
    private View offerPage() {
        android.view.ViewGroup pager = (android.view.ViewGroup) main.findViewById(R.id.fragmentPager);
        // Neighbouring pages are children too, so the visible one is the child whose left edge
        // equals the pager's scroll offset; while the pager sits between pages none matches and
        // null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private android.widget.Button offerButton() {
        View page = offerPage();
        // Null when no page is settled, so polling callers can retry instead of failing.
        return page == null ? null : (android.widget.Button) page.findViewById(R.id.btn_ticket);
    }

    /** The page shown has the promotion's colours from the reply, a button label that reads on its colour, and its header picture. */
    private void assertOfferLooks(int promotion) throws Exception {
        // The index is the page's position in the store's promotion list, so page 0 is the first
        // offer shown.
        JSONObject offer = ask("promotionInfos").getJSONObject("data").getJSONArray("promotionInfos").getJSONObject(promotion);
        int primary = android.graphics.Color.parseColor(offer.getString("primaryColor"));
        assertEquals(primary, ((android.graphics.drawable.ColorDrawable) offerButton().getBackground()).getColor());
        assertEquals(primary, ((android.widget.TextView) offerPage().findViewById(R.id.disney_magic_less)).getCurrentTextColor());
        // Luminance is taken from the colour the label actually got, so the check covers how the
        // screen picks a readable text colour for each offer.
        double label = android.graphics.Color.luminance(offerButton().getCurrentTextColor());
        double button = android.graphics.Color.luminance(primary);
        // Lighter over darker luminance, each plus 0.05, must reach 4.5: a white label (1.0) on a
        // button of luminance 0.2 gives 1.05 / 0.25 = 4.2 and fails, while on 0.1 it gives 1.05 /
        // 0.15 = 7.0 and passes.
        assertTrue((Math.max(label, button) + 0.05) / (Math.min(label, button) + 0.05) >= 4.5);
        android.widget.ImageView header = offerPage().findViewById(R.id.img_header);
        // The header picture loads after the page appears, so its drawable is polled for.
        assertTrue(AppHost.waitFor(() -> header.getDrawable() != null));
    }

    private boolean offerShows(String buttonText) throws InterruptedException {
        // Each offer in these tests has its own button label, so matching the label identifies
        // which promotion is settled on screen.
        return AppHost.waitFor(() -> offerButton() != null && offerButton().getText().toString().equals(buttonText));
    }

    private String dialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one was dismissed, so polls compare a
        // constant to it with equals and never dereference a missing message.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The message of the update-email dialog (its own layout). */
    private String dialogText() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This dialog puts its text in its own message view, so the text is read from that view by
        // id.
        View message = dialog == null ? null : dialog.findViewById(android.support.design.R.id.message);
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    private void click(int id) {
        // The id is looked up on the current main screen, so it must belong to the screen shown
        // now; a missing view throws a NullPointerException.
        main.findViewById(id).performClick();
        // Idling lets work posted by the click, such as fragment changes and toasts, finish before
        // the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void latestOffersShowOnePageEachWithArrows() throws Exception {
        main.onMenuItemClick(11);
        assertTrue(shows("Winter Savings"));
        assertTrue(offerShows("Get Coupon"));
        assertTrue(texts().contains("Latest Offers"));
        assertTrue(backend.actionsReceived().contains("promotionInfos"));
        assertOfferLooks(0);
        // The left arrow is checked only after moving right from the first offer, so the arrows
        // must follow the page position.
        click(R.id.promo_right);
        assertTrue(offerShows("View Product"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.promo_left).getVisibility());
        assertOfferLooks(1);
    }

    @Test
    public void offerButtonsAddTheCouponOrOpenTheProductOrThePage() throws Exception {
        main.onMenuItemClick(11);
        assertTrue(offerShows("Get Coupon"));
        // The first offer carries a coupon; the test checks the confirmation dialog and that the
        // store's coupon list for the member now holds the code.
        offerButton().performClick();
        assertTrue(AppHost.waitFor(() -> "The coupon SPRING10 was added to your account.".equals(dialogMessage())));
        assertTrue(ask("couponInfos").toString().contains("SPRING10"));

        // Two moves right reach the third offer, whose button starts a separate web activity with
        // the promotion's link and token in the web_url extra.
        click(R.id.promo_right);
        click(R.id.promo_right);
        assertTrue(offerShows("Learn More"));
        offerButton().performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Terms_condition.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.rewards-portal.example/promo/travel?promotionToken=T-320", page.getStringExtra("web_url"));

        // One move back lands on the second offer, whose button opens the product details inside
        // the main screen.
        click(R.id.promo_left);
        assertTrue(offerShows("View Product"));
        offerButton().performClick();
        assertTrue(shows("Spa Day Gift Card"));
        assertTrue(AppHost.screen(main) instanceof ProductDetailsFragment);
    }

    @Test
    public void productLinkShowsNamePriceStockAndCartButton() throws Exception {
        // P100 is a favourite of this member, so its page shows the favourite icon and the product
        // object reports it.
        openLink("/product_details.php?id=P100");
        assertTrue(shows("Spa Day Gift Card"));
        assertTrue(AppHost.screen(main) instanceof ProductDetailsFragment);
        List<String> shown = texts();
        // The expected texts are the price, a badge, the cart button label and the starting
        // quantity of 1; the failure message prints everything shown.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("25.00", "Best seller", "Add To Cart", "1")));
        assertTrue(((ProductDetailsFragment) AppHost.screen(main)).product.isFavorite());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteIcon).getVisibility());
        openLink("/product_details.php?id=110011");
        assertTrue(shows("Bookstore Gift Card"));
        assertTrue(texts().containsAll(java.util.Arrays.asList("10% off", "Add To Cart")));
    }

    @Test
    public void addToCartIsCappedByTheStockAndTheCartHoldsIt() throws Exception {
        openLink("/product_details.php?id=P100");
        assertTrue(shows("Add To Cart"));
        // Starting from 1, three presses would give 4, but P100 has 3 in stock (buying one at
        // checkout leaves 2), so the third press is refused and the count stops at 3.
        for (int i = 0; i < 3; i++) {
            click(R.id.img_button_plus);
        }
        assertEquals("3", ((android.widget.TextView) main.findViewById(R.id.quantityButton)).getText().toString());
        click(R.id.cartButton);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CartController));
        JSONArray lines = cartLines();
        assertEquals(1, lines.length());
        assertEquals("3", lines.getJSONObject(0).getString("quantity"));

        // Reopening the product starts at quantity 1 again; adding it to a cart that already holds
        // all 3 is refused with a toast and the store's line keeps 3.
        openLink("/product_details.php?id=P100");
        assertTrue(shows("Add To Cart"));
        click(R.id.cartButton);
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("already holds 3")));
        assertEquals("3", cartLines().getJSONObject(0).getString("quantity"));
    }

    @Test
    public void merchantLinkLogsTheSavingAndOpensThePartnersPage() throws Exception {
        // P300 is sold through a partner's site, so its page offers Proceed and a link button
        // instead of adding to the cart.
        openLink("/product_details.php?id=P300");
        assertTrue(shows("Proceed"));
        ProductDetailsFragment details = (ProductDetailsFragment) AppHost.screen(main);
        click(R.id.linkButton);
        // Confirming the dialog both logs the saving with the store and opens the web view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        // The saving lands in the member's record in the test store and may arrive after the
        // screen change, so it is polled for.
        assertTrue(AppHost.waitFor(() -> backend.memberNamed("jane.member").has("linkSavings")));
        JSONObject saving = backend.memberNamed("jane.member").getJSONArray("linkSavings").getJSONObject(0);
        assertEquals("P300", saving.getString("productId"));
        assertEquals(1, saving.getInt("savingsType"));
        // About a second is allowed to pass so any late reply could reach the page; the poll's
        // result is not checked because its condition only marks elapsed time, and the product
        // kept from before the click must still hold its name.
        long until = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("Outlet Web Deal", details.product.getName());
    }

    /**
     * The taller screen lets the list view lay out every cart row, since getChildAt only returns
     * rows that are on screen.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void cartShowsRowsAndTotalsAndAQuantityChangeReachesTheStore() throws Exception {
        // P100 costs 25.00 and P200 12.50, so the cart opens at 25.00 + 2 × 12.50 = 50.00.
        addToCart("P100", "1");
        addToCart("P200", "2");
        openLink("/viewcart.php");
        assertTrue(texts().toString() + AppHost.screen(main), shows("Movie Night Tickets"));
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Spa Day Gift Card", "25.00", "12.50")));
        assertTrue(shows("50.00"));

        // Children follow cart order, so child 1 is the P200 row and child 0 the P100 row.
        ListView list = (ListView) main.findViewById(R.id.listView);
        EditText quantity = (EditText) list.getChildAt(1).findViewById(R.id.productQuantity);
        // Setting 3 on the 12.50 row gives 25.00 + 3 × 12.50 = 62.50 with no button press, and the
        // new quantity must also reach the store.
        quantity.setText("3");
        assertTrue(shows("62.50"));
        assertTrue(AppHost.waitFor(() -> {
            try {
                // cartLines can throw while a row is missing, so false makes the poll try again.
                return cartLines().getJSONObject(1).getString("quantity").equals("3");
            } catch (Exception e) {
                return false;
            }
        }));

        // Removing the P100 row needs the dialog's confirmation; the total then drops to 3 × 12.50
        // = 37.50.
        list.getChildAt(0).findViewById(R.id.removeBin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows("37.50"));
        assertTrue(AppHost.waitFor(() -> {
            try {
                return cartLines().length() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void couponFromTheListOrTypedCodeLowersTheTotalAndRemovingRestoresIt() throws Exception {
        addToCart("P100", "1");
        addToCart("P200", "2");
        openLink("/viewcart.php");
        assertTrue(shows("50.00"));
        click(R.id.apply_coupon_label);
        // The coupon picker is a fragment found by its tag; its list shows the member's two
        // coupons once the store replies.
        Fragment promos = main.getSupportFragmentManager().findFragmentByTag("txn_tag");
        View dialog = promos.getView();
        assertTrue(AppHost.waitFor(() -> ((android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.recycler_view))
                .getAdapter().getItemCount() == 2));
        android.widget.TextView error = (android.widget.TextView) dialog.findViewById(R.id.search_error);
        EditText code = (EditText) dialog.findViewById(R.id.search_field);
        // An expired code gives its expiry message and leaves the apply button hidden, so it
        // cannot be applied.
        code.setText("OLD10");
        dialog.findViewById(R.id.apply_promo).performClick();
        assertTrue(AppHost.waitFor(() -> error.getText().toString().equals("This coupon expired on 2025-08-31.")));
        assertEquals(View.GONE, dialog.findViewById(R.id.apply_button).getVisibility());
        code.setText("NOPE");
        dialog.findViewById(R.id.apply_promo).performClick();
        assertTrue(AppHost.waitFor(() -> error.getText().toString().equals("The coupon code NOPE is not valid.")));

        // The code is typed in lower case; the cart and the store both end up with SAVE5, so
        // matching does not depend on case.
        code.setText("save5");
        dialog.findViewById(R.id.apply_promo).performClick();
        assertTrue(AppHost.waitFor(() -> dialog.findViewById(R.id.apply_button).getVisibility() == View.VISIBLE));
        dialog.findViewById(R.id.apply_button).performClick();
        // SAVE5 takes 5.00 off: 50.00 − 5.00 = 45.00.
        assertTrue(shows("45.00"));
        assertTrue(texts().contains("SAVE5"));
        assertEquals("SAVE5", ask("fetchCartDetailInfo").getJSONObject("data").getJSONObject("cartCouponInfo").getString("code"));

        // Removing the coupon restores 50.00 and leaves cartCouponInfo as JSON null in the store's
        // reply.
        click(R.id.coupon_remove);
        assertTrue(shows("50.00"));
        assertTrue(ask("fetchCartDetailInfo").getJSONObject("data").isNull("cartCouponInfo"));
    }

    /**
     * The even taller screen keeps every order row and every detail line laid out.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void orderHistoryShowsOrdersAndDetailsAndRepeatFillsTheCart() throws Exception {
        addToCart("P100", "1");
        // With P100 at 25.00 and the combo at 45.00 the order is 70.00, and the SAVE5 coupon
        // brings it to 65.00.
        ask("addDinnerMovieComboToCart", "productId", "100308", "restaurantProductId", "R2", "movieProductId", "M2", "quantity", "1");
        // Placing the order through the store empties the cart and creates order 1001-101, listed
        // beside the two earlier orders.
        assertTrue(ask("placeOrder", "Credit_card_number", "4111111111111111", "CVC", "123", "couponId", "SAVE5").getBoolean("success"));
        main.onBottomMenuAction(7);
        assertTrue(shows("1001-01"));
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("1001-101", "65.00", "1001-02", "Jane Member", "Shipped", "32.50", "Delivered", "25.00")));
        ListView orders = (ListView) AppHost.screen(main).getView().findViewById(R.id.list_view);
        // The first row is the order just placed, as the details that follow show its lines,
        // coupon and 65.00 total.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        assertTrue(shows("Spa Day Gift Card"));
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Dinner & Movie", "Harbor Grill", "Starlight Drive-In", "SAVE5", "65.00")));

        // Repeating puts the same lines back without the coupon, so the cart comes to 25.00 +
        // 45.00 = 70.00, and the combo returns as one line carrying both its restaurant and its
        // movie.
        click(R.id.repeat_order_button);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CartController));
        assertTrue(shows("70.00"));
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("Spa Day Gift Card", "Harbor Grill", "Starlight Drive-In")));
        JSONArray lines = cartLines();
        assertEquals(2, lines.length());
        assertEquals("Spa Day Gift Card", lines.getJSONObject(0).getString("name"));
        assertEquals("Harbor Grill", lines.getJSONObject(1).getString("restName"));
        assertEquals("Starlight Drive-In", lines.getJSONObject(1).getString("movieName"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void afterContinueShoppingTheMenusOpenTheirScreens() throws Exception {
        // The empty cart's Continue Shopping button is polled until it exists and is shown.
        openLink("/viewcart.php");
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.continueShopping) != null
                && main.findViewById(R.id.continueShopping).isShown()));
        // After leaving the cart this way the side menus must still open their screens, which the
        // two row taps check.
        click(R.id.continueShopping);
        assertTrue(shows("Travel Services"));
        AppHost.tapRow((ListView) main.findViewById(R.id.lv_menu), "Travel Services");
        assertTrue(shows("Flight Search"));

        click(R.id.nav_membership);
        assertTrue(shows("Order History"));
        AppHost.tapRow((ListView) main.findViewById(R.id.lv_membership), "Order History");
        assertTrue(shows("1001-01"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void checkoutRefusesBadFieldsThenPaysTheCartWithItsCouponAndTheStoreKeepsTheOrder() throws Exception {
        addToCart("P100", "1");
        addToCart("P200", "2");
        // The coupon is put on the cart through the store first, so the cart shows 45.00 from the
        // start.
        ask("applyCouponToCart", "code", "SAVE5");
        openLink("/viewcart.php");
        assertTrue(shows("45.00"));
        click(R.id.placeOrder);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof BillingViewControllerFragment));
        BillingViewControllerFragment checkout = (BillingViewControllerFragment) AppHost.screen(main);
        View billing = checkout.billingProfile.getView();
        EditText firstName = (EditText) billing.findViewById(R.id.firstName);
        // The billing form is filled from the member's profile after it loads, so the first name
        // is polled for.
        assertTrue(AppHost.waitFor(() -> firstName.getText().toString().equals("Jane")));
        assertEquals("45.00", checkout.paymentDetails.totalAmountText.getText().toString());

        // An empty first name keeps the checkout on page 0 with a toast; page 2 is the payment
        // page.
        firstName.setText("");
        billing.findViewById(R.id.proceedButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, checkout.currentPage);
        assertEquals("Please enter a valid First name.", ShadowToast.getTextOfLatestToast());
        firstName.setText("Jane");
        billing.findViewById(R.id.proceedButton).performClick();
        // A tap on City slides the Proceed beside it; a tap where it is drawn goes on to the payment page.
        View shipping = checkout.shippingProfile.getView();
        AppHost.tap(shipping.findViewById(R.id.city));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        AppHost.tap(shipping.findViewById(R.id.proceedButton));
        assertEquals(2, checkout.currentPage);
        assertTrue(AppHost.onScreen(checkout.paymentDetails.payButton));

        PaymentDetails payment = checkout.paymentDetails;
        // A four-digit card number is refused before any request is sent, which the check that
        // placeOrder never reached the store confirms.
        payment.cardNumberField.setText("4111");
        payment.cvvField.setText("123");
        // Month and year go in through the picker's callback, with no dialog.
        payment.onMonthYearSelected("12", "2029");
        // Spinner position 1 is the card type the order request must carry.
        payment.cardTypeSpinner.setSelection(1);
        payment.payButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Please enter a valid card number."));
        assertTrue(!backend.actionsReceived().contains("placeOrder"));

        payment.cardNumberField.setText("4111 1111 1111 1111");
        payment.payButton.performClick();
        assertTrue(AppHost.waitFor(() -> "Your order has been placed successfully! Your order number is 1001-101".equals(dialogMessage())));
        // The store's two lists are read in step: the index of the last placeOrder action also
        // finds its request.
        JSONObject paid = backend.requests().get(backend.actionsReceived().lastIndexOf("placeOrder"));
        assertEquals("SAVE5", paid.getString("couponId"));
        assertEquals("Visa", paid.getString("card_type"));
        // After payment the cart is empty, the order keeps the discounted 45.00 and the shipping
        // address, and P100's stock has gone from 3 to 2.
        assertEquals(0, cartLines().length());
        JSONObject order = ask("fetchOrderInfo", "orderId", "1001-101").getJSONObject("data");
        assertEquals("45.00", order.getString("finalPrice"));
        assertEquals("12 Oak Street", order.getJSONObject("shippingInfo").getString("addressOne"));
        assertEquals("2", ask("getProductDetails", "productId", "P100").getJSONObject("data").getString("availableQuantity"));
    }

    @Test
    public void checkoutAsksForTheEmailFirstWhenTheProfileSaysSo() throws Exception {
        // Setting promptFlag on the profile makes the cart ask for the e-mail before checkout,
        // with the prompt text taken from the profile.
        backend.memberNamed("jane.member").getJSONObject("profile").put("promptFlag", "1")
                .put("promptEmail", "Please confirm your e-mail address.");
        addToCart("P200", "1");
        openLink("/viewcart.php");
        assertTrue(shows("12.50"));
        click(R.id.placeOrder);
        assertTrue(AppHost.waitFor(() -> "Please confirm your e-mail address.".equals(dialogText())));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_post)).setText("jane@perks.test");
        // Submitting saves the address in the profile, sets promptFlag to 0, shows a confirmation
        // in the same dialog and turns the submit button into OK.
        dialog.findViewById(R.id.bt_submit).performClick();
        android.widget.TextView message = (android.widget.TextView) dialog.findViewById(android.support.design.R.id.message);
        assertTrue(AppHost.waitFor(() -> message.getText().toString().equals("Your e-mail address is now jane@perks.test.")));
        assertEquals("OK", ((android.widget.Button) dialog.findViewById(R.id.bt_submit)).getText().toString());
        JSONObject profile = backend.memberNamed("jane.member").getJSONObject("profile");
        assertEquals("jane@perks.test", profile.getJSONObject("basicInfo").getString("email"));
        assertEquals("0", profile.getString("promptFlag"));
    }

    @Test
    public void diningCertificatesAreClampedByTheInventoryTotalledAndPaidAtCheckout() throws Exception {
        main.onBottomMenuAction(8);
        // The form asks the store for the certificate inventory, which is awaited before any
        // input.
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().contains("fetchDiningDoughAvailableQuantityUpdateOne")));
        click(R.id.proceedButton);
        assertEquals("Please order at least a single certificate to proceed", ShadowToast.getTextOfLatestToast());

        EditText ten = (EditText) main.findViewById(R.id.tenDollarQuantity);
        // Typing 25 is cut to 20, all the ten-dollar stock, with a toast; the text is set inside
        // the poll because the cut may apply only once the inventory is known.
        AppHost.waitFor(() -> {
            ten.setText("25");
            return ten.getText().toString().equals("20");
        });
        assertEquals("The quantity requested has been reduced because of the purchase limits for this product.",
                ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.fiftyDollarQuantity)).setText("2");
        // The two lines come to 40.00 (20 at 2.00) and 13.00 (2 at 6.50), totalling 53.00.
        assertTrue(texts().toString(), texts().containsAll(java.util.Arrays.asList("40.00", "13.00", "53.00")));

        click(R.id.proceedButton);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof BillingViewControllerFragment));
        BillingViewControllerFragment checkout = (BillingViewControllerFragment) AppHost.screen(main);
        assertTrue(AppHost.waitFor(() -> ((EditText) checkout.billingProfile.getView().findViewById(R.id.firstName)).length() > 0));
        assertEquals("53.00", checkout.paymentDetails.totalAmountText.getText().toString());
        // Billing and shipping pass with the profile's values as loaded.
        checkout.billingProfile.getView().findViewById(R.id.proceedButton).performClick();
        checkout.shippingProfile.getView().findViewById(R.id.proceedButton).performClick();
        PaymentDetails payment = checkout.paymentDetails;
        payment.cardNumberField.setText("4111111111111111");
        payment.cvvField.setText("321");
        payment.onMonthYearSelected("01", "2030");
        payment.cardTypeSpinner.setSelection(0);
        payment.payButton.performClick();
        assertTrue(AppHost.waitFor(() -> "Your order has been placed successfully! Your order number is 1001-101".equals(dialogMessage())));
        // The purchase takes the stock down: ten-dollar certificates from 20 to 0 and fifty-dollar
        // ones to 3.
        JSONObject left = ask("fetchDiningDoughAvailableQuantityUpdateOne").getJSONObject("data");
        assertEquals("0", left.getString("tenDollarQuantity"));
        assertEquals("3", left.getString("fiftyDollarQuantity"));
        assertEquals("53.00", ask("fetchOrderInfo", "orderId", "1001-101").getJSONObject("data").getString("finalPrice"));
    }

    @Test
    public void diningCertificateQuantityTypedBeforeTheInventoryArrivesLeavesTheFormWorking() throws Exception {
        main.onBottomMenuAction(8);
        // Running pending transactions creates the form's views at once, so a quantity can be
        // typed before the inventory reply arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        EditText ten = (EditText) main.findViewById(R.id.tenDollarQuantity);
        ten.setText("2"); // the inventory's reply is not in yet
        // Once the reply lands the cut must still work, so typing 25 settles at 20 with a 40.00
        // subtotal.
        assertTrue(AppHost.waitFor(() -> {
            ten.setText("25");
            return ten.getText().toString().equals("20");
        }));
        assertTrue(texts().contains("40.00"));
    }

    private void pickComboOffer(int button, int position) throws Exception {
        // The given button opens the restaurant or movie picker; the test waits for its two
        // offers, picks the one at position and idles so the choice reaches the combo screen.
        click(button);
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("combo_selection");
        ListView offers = (ListView) picker.getView().findViewById(R.id.giftCardListView);
        assertTrue(AppHost.waitFor(() -> offers.getChildCount() == 2));
        offers.performItemClick(offers.getChildAt(position), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void dinnerAndMovieComboIsPickedAddedAndTheCartHoldsIt() throws Exception {
        main.onMenuItemClick(5);
        // The combo row appears only after the screen builds it, so it is polled for.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.dinner_movie_row) != null));
        click(R.id.dinner_movie_row);
        assertTrue(shows("Dinner & Movie"));
        assertTrue(texts().contains("$45.00"));
        click(R.id.add_combo_to_cart);
        // Adding before choosing both a restaurant and a movie is refused.
        assertEquals("Please choose a restaurant and a movie.", ShadowToast.getTextOfLatestToast());
        pickComboOffer(R.id.choose_restaurant, 1);
        pickComboOffer(R.id.choose_movie, 0);
        assertTrue(texts().containsAll(java.util.Arrays.asList("Harbor Grill", "Grand Cinema")));
        ((EditText) main.findViewById(R.id.combo_quantity)).setText("2");
        // Quantity 2 of the 45.00 combo gives a cart total of 90.00, and the store's line is
        // marked as a combo with the chosen restaurant.
        click(R.id.add_combo_to_cart);
        assertTrue(AppHost.waitFor(() -> "Added to the cart.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CartController));
        assertTrue(shows("90.00"));
        JSONObject line = cartLines().getJSONObject(0);
        assertTrue(line.getBoolean("isCombo"));
        assertEquals("Harbor Grill", line.getString("restName"));
        assertEquals("2", line.getString("quantity"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void comboLinkShowsTheSetComboAndAddsItToTheCart() throws Exception {
        // A set combo link fixes both places, so the cart button adds it at 39.00 without a
        // picker.
        openLink("/combo_defined.php?product_id=101224");
        assertTrue(shows("Date Night Bundle"));
        assertTrue(texts().containsAll(java.util.Arrays.asList("Luigi's Trattoria", "Grand Cinema", "39.00")));
        click(R.id.cartButton);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CartController));
        assertEquals("Added to the cart.", ShadowToast.getTextOfLatestToast());
        JSONObject line = cartLines().getJSONObject(0);
        assertEquals("Date Night Bundle", line.getString("name"));
        assertEquals("Grand Cinema", line.getString("movieName"));

        // A combo booked at the partner's site: Proceed opens the partner's page.
        openLink("/combo_defined.php?product_id=101225");
        assertTrue(shows("Bistro and Show Web Combo"));
        // Proceed is found by its visible text and tapped where it is drawn, so it must be on
        // screen.
        AppHost.tap(AppHost.shown(main.getWindow().getDecorView(), "Proceed"));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        assertTrue(shows("Details"));
        assertEquals("https://www.bistroshow.example/combo", shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl());
    }
}
