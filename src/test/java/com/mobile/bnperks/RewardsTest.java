/*
 * Robolectric tests that sign a member in against the test backend inherited from BackendTest and
 * drive the rewards screens of the menu activity: gift cards, entertainment, retail, gas and
 * grocery, savings, cash back, my card and tap the card. The helpers wait through AppHost.waitFor
 * until texts, views or dialogs appear, tap them, then flush pending fragment transactions so the
 * next screen is in place before any assertion. Each test starts from the member signed in by
 * setUp; card and offer activities are built by hand from the intent the menu activity started.
 * Assertions check the current screen's class, its "id" argument, URLs loaded into web views, and
 * how many times the backend received each action.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;

import com.mobile.bnperks.fragments.CashBackRewards;
import com.mobile.bnperks.fragments.GasAndGroceriesController;
import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.bnperks.fragments.OfficeSupplyFragment;
import com.mobile.bnperks.fragments.ProductDetailsComboDefined;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.SavingXpress;
import com.mobile.bnperks.fragments.TicketXpress;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.mymercperks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;


/** Gift cards, entertainment and retail, gas and grocery, savings, cash back, tap the card, my card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class RewardsTest extends BackendTest {

    /**
     * The signed-in menu activity that every helper reads views and fragments from; setUp replaces
     * it before each test, and one test replaces it again to sign in a member without savings.
     */
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        main = AppHost.signIn("jane.member", "perks123");
    }

    /**
     * Waits until every given text is among the activity's texts; on timeout it throws with both
     * lists, so it only ever returns true and the assertTrue around each call just reads as a
     * check.
     */
    private boolean shows(String... texts) throws InterruptedException {
        List<String> wanted = Arrays.asList(texts);
        if (!AppHost.waitFor(() -> AppHost.texts(main).containsAll(wanted))) {
            throw new AssertionError(wanted + " not all in " + AppHost.texts(main));
        }
        return true;
    }

    private void click(int id) throws InterruptedException {
        // Clicking waits for the view to exist and be shown; if the wait times out, findViewById
        // returns null and the click below fails with a NullPointerException instead.
        AppHost.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        // executePendingTransactions returns false once nothing was queued, so this loops until
        // the fragment the click requested is attached before the caller inspects the screen.
        AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
    }

    /** The row of the list that shows the text as its product name. */
    private View row(int listId, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the matched row back out, since a lambda can
        // only capture effectively final locals.
        View[] found = new View[1];
        AppHost.waitFor(() -> {
            ListView list = main.findViewById(listId);
            if (list == null) {
                return false;
            }
            // Only children the list has laid out are searched, so a row scrolled out of view is
            // not found; the savings test scrolls for that reason.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.productName);
                if (name != null && text.equals(name.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // found stays null only when the wait timed out without a match.
        if (found[0] == null) {
            throw new AssertionError("no row " + text + " in " + AppHost.texts(main));
        }
        return found[0];
    }

    /** Taps the list row showing the text. */
    private void tapRow(int listId, String text) throws InterruptedException {
        View row = row(listId, text);
        ListView list = main.findViewById(listId);
        // Goes through performItemClick with the row's adapter position so the list's item-click
        // listener runs as for a real tap; the row id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
    }

    private AlertDialog dialog() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so it is excluded here to keep a loading spinner
        // from being taken for the prompt the test wants.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Accepts the merchant message; the web page then opens in place of the screen. */
    private String acceptMerchantMessage() throws InterruptedException {
        AlertDialog merchant = dialog();
        // Checking the message first keeps a different dialog's positive button from being pressed
        // by mistake.
        assertEquals(main.getString(R.string.merchant_msg), Shadows.shadowOf(merchant).getMessage().toString());
        merchant.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        // Reads the WebViewControllerFragment's webView field and returns the last URL the shadow
        // recorded as loaded.
        return Shadows.shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl();
    }

    /** The URL that the web page inside the screen (child_container) loaded. */
    private String innerPage() throws InterruptedException {
        // The lookup is scoped to child_container, so only a web view nested inside the screen's
        // own container counts.
        AppHost.waitFor(() -> AppHost.screen(main).getView().findViewById(R.id.child_container).findViewById(R.id.webView) != null);
        WebView page = AppHost.screen(main).getView().findViewById(R.id.child_container).findViewById(R.id.webView);
        return Shadows.shadowOf(page).getLastLoadedUrl();
    }

    private static int imageOf(ImageView view) {
        // Returns the resource id the drawable was created from, so tests can compare it with
        // R.drawable ids.
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The home screen's tile (a button) with the title. */
    private static View tile(View view, String title) {
        // Depth-first search returning the first Button whose text equals the title, or null; for
        // a view that is not a ViewGroup the loop condition fails at once.
        if (view instanceof Button && title.equals(((Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tile(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void giftCardTileListsACategorysEveryPageAndOpensACardsDetails() throws Exception {
        AppHost.waitFor(() -> tile(main.getWindow().getDecorView(), "Gift Cards") != null);
        tile(main.getWindow().getDecorView(), "Gift Cards").performClick();
        assertTrue(shows("Local Restaurants", "Gasoline", "Grocery", "Golf and Recreation"));
        click(R.id.rl_gasoline);
        assertTrue(shows("Gas Cards", "Fuel Stop Gas Card", "Highway Gas Card", "Corner Gas Card"));
        // Counts getGiftCards over the whole session so far; opening the category screen and then
        // the gasoline row must have sent exactly two.
        assertEquals(2, backend.actionsReceived().stream().filter("getGiftCards"::equals).count());

        tapRow(R.id.giftCardListView, "Highway Gas Card");
        assertTrue(AppHost.screen(main) instanceof ProductDetailsFragment);
        // The details screen receives the chosen product's id as its "id" argument.
        assertEquals("141012", AppHost.screen(main).getArguments().getString("id"));
    }

    /** Opens the row's screen, checks it, then goes back to the menu. */
    private void openRowAndBack(int row, Class<?> screenClass, String... texts) throws Exception {
        click(row);
        assertTrue(screenClass.isInstance(AppHost.screen(main)));
        assertTrue(shows(texts));
        main.onBackPressed();
        // Flushing the back transaction leaves the menu's rows in place for the caller's next
        // click.
        AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
    }

    @Test
    public void entertainmentRowsOpenTheirListsAndProducts() throws Exception {
        // Menu item 5 opens the entertainment menu whose four rows are checked next.
        main.onMenuItemClick(5);
        assertTrue(shows("Movie Tickets", "Movie & Entertainment Gift Cards", "Sports & Recreation Gift Cards", "Go Play Golf"));
        openRowAndBack(R.id.sports_gift_cards_row, GiftCardListControllerFragment.class, "Bowling Alley Gift Card", "Climbing Gym Gift Card");
        click(R.id.go_play_golf_row);
        // The golf row skips a list and opens its product details directly with id 100851.
        assertEquals("100851", AppHost.screen(main).getArguments().getString("id"));
        assertTrue(shows("Go Play Golf", "18 holes with a cart at a partner course", "29.00", "Add To Cart"));
        main.onBackPressed();
        click(R.id.movie_gift_cards_row);
        assertTrue(shows("Cinema Gift Card", "Dinner and Movie Combo"));
        tapRow(R.id.giftCardListView, "Dinner and Movie Combo");
        assertTrue(AppHost.screen(main) instanceof ProductDetailsComboDefined);
    }

    @Test
    public void ticketXpressRowLoadsTheServersTicketPage() throws Exception {
        main.onMenuItemClick(5);
        click(R.id.movie_tickets_row);
        assertTrue(AppHost.screen(main) instanceof TicketXpress);
        WebView page = main.findViewById(R.id.wv_ticketxpress);
        // The URL may be loaded some time after the screen appears, so this waits for any URL
        // before comparing it.
        assertTrue(AppHost.waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null));
        assertEquals("https://www.ticketxpress.example/member/movies", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void retailRowsOpenGiftCardsEGiftCardsGasAndGroceryAndOfficeSupplies() throws Exception {
        main.onMenuItemClick(6);
        assertTrue(shows("Gift Cards", "eGift Cards"));
        openRowAndBack(R.id.retail_gift_cards_row, GiftCardListControllerFragment.class, "Bookstore Gift Card", "Home Store Gift Card", "Free Shipping Gift Cards Sent by Mail");
        openRowAndBack(R.id.retail_e_gift_cards_row, GiftCardListControllerFragment.class, "Coffee House eGift Card", "Immediate Free eDelivery on most eGift Cards");
        openRowAndBack(R.id.gas_groceries_row, GasAndGroceriesController.class, "Gas Cards", "Grocery Gift Cards");
        click(R.id.office_school_row);
        assertTrue(AppHost.screen(main) instanceof OfficeSupplyFragment);
    }

    @Test
    public void gasAndGroceryShowsTheMembersCardRowsAndOpensTheGroceryList() throws Exception {
        // Menu item 12 opens the gas and grocery screen directly rather than through the retail
        // menu.
        main.onMenuItemClick(12);
        assertTrue(shows("Gas Cards", "Grocery Gift Cards"));
        // containsAll ignores order and any other actions, so only the presence of these three
        // requests is required.
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().containsAll(
                Arrays.asList("ticket_xpress_all_links", "getCashRewardsLink", "fetchModuleConfig"))));
        GasAndGroceriesController menu = (GasAndGroceriesController) AppHost.screen(main);
        // cashbackLink stays null until the response carrying the link has been handled.
        assertTrue(AppHost.waitFor(() -> menu.cashbackLink != null));
        assertEquals("https://www.rewardsportal.example/cashback/member", menu.cashbackLink);
        click(R.id.giftCards);
        assertTrue(shows("Grocery Gift Cards", "Fresh Market Gift Card", "Corner Grocer Gift Card"));
    }

    /** Runs the looper for a second, for requests that should not be sent. */
    private static void settle() throws InterruptedException {
        // The condition is false until the deadline passes, so waitFor keeps the looper running
        // for one second and any stray requests arrive before they are counted.
        long end = System.currentTimeMillis() + 1000;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Counts every request with this action since the backend started, sign-in included.
     */
    private long sent(String action) {
        return backend.actionsReceived().stream().filter(action::equals).count();
    }

    @Test
    public void savingsShowTheFiguresAndAnEnteredOrDeletedSavingChangesThem() throws Exception {
        main.onBottomMenuAction(6);
        assertTrue(shows("15.50", "Fresh Market", "Fuel Stop", "Corner Grocer", "Book Nook"));

        // The question mark on a savings row opens the prompt for the amount saved.
        row(R.id.mySavingsList, "Corner Grocer").findViewById(R.id.questionMark).performClick();
        AlertDialog prompt = dialog();
        ((EditText) prompt.findViewById(R.id.userInput)).setText("4.25");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The entered 4.25 raises the total from 15.50 to 19.75 (15.50 + 4.25) and appears on the
        // row itself.
        assertTrue(shows("19.75", "4.25"));
        assertTrue(AppHost.waitFor(() -> sent("updateCoupon") == 1));

        AppHost.tap(row(R.id.mySavingsList, "Book Nook").findViewById(R.id.delete_button));
        AppHost.tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppHost.waitFor(() -> sent("deleteSaving") == 1));
        // Settling lets the list reload after the deletion before it is scrolled.
        settle();
        ListView list = main.findViewById(R.id.mySavingsList);
        // Scrolling by one list height brings later rows into layout, since row lookups only see
        // laid-out children.
        list.scrollListBy(list.getHeight());
        // Garden Centre moved up to page 1 when Book Nook went.
        assertTrue(shows("Fresh Market", "Fuel Stop", "Corner Grocer", "Harbor Cinema", "Garden Centre"));
        assertFalse(AppHost.texts(main).contains("Book Nook"));

        click(R.id.monthTabButton);
        // The month tab shows nothing for this member; switching back to the total tab must still
        // show the entered amount and no deleted row.
        assertTrue(shows("0.00", "No Savings"));
        click(R.id.totalTabButton);
        assertTrue(shows("19.75", "Corner Grocer", "4.25"));
        assertFalse(AppHost.texts(main).contains("Book Nook"));
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeAnyRequest() throws Exception {
        main.onBottomMenuAction(6);
        row(R.id.mySavingsList, "Corner Grocer").findViewById(R.id.questionMark).performClick();
        // The positive button is pressed with the amount field left empty.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The empty amount gives a toast, sends no updateCoupon request and leaves the total at
        // 15.50.
        assertEquals("Please provide a valid product quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("updateCoupon"));
        assertTrue(shows("15.50"));
    }

    @Test
    public void thePolicyOpenedWhileTheListLoadsLeavesTheListToArrive() throws Exception {
        main.onBottomMenuAction(6);
        // Flushing the transaction attaches the savings screen at once, so its policy button is
        // tapped while the list request is still outstanding.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.saving_policy).performClick();
        TextView policy = dialog().findViewById(R.id.saving_policy_info);
        assertTrue(AppHost.waitFor(() -> policy.getText().toString().startsWith("Savings are what you tell us")));
        assertTrue(shows("15.50", "Fresh Market"));
    }

    @Test
    public void aMemberWithoutSavingsSeesNoSavingsFromOneRequest() throws Exception {
        // Signs in as a second member; before is taken after sign-in so only requests from opening
        // savings are counted.
        main = AppHost.signIn("demo.user", "demo123");
        long before = sent("mySavings");
        main.onBottomMenuAction(6);
        assertTrue(shows("No Savings", "0.00"));
        settle();
        // After a second of settling, exactly one mySavings request went out for the empty result.
        assertEquals(1, sent("mySavings") - before);
    }

    @Test
    public void cashBackShowsItsPageAndOpensTheShopAfterTheMerchantMessage() throws Exception {
        main.onCashbackMenuItemClick(15);
        assertTrue(shows("Cash Back Rewards"));
        assertTrue(AppHost.screen(main) instanceof CashBackRewards);
        assertEquals("https://www.rewardsportal.example/api/raw/cashback_rakuten.php?programCode=25&platformCode=04", innerPage());
        click(R.id.btn_shop);
        assertEquals("https://www.rewardsportal.example/cashback/shop", acceptMerchantMessage());
        // Back from the shop: the cash back screen shows its page inside once; the activity keeps no page of its own.
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CashBackRewards));
        assertEquals("https://www.rewardsportal.example/api/raw/cashback_rakuten.php?programCode=25&platformCode=04", innerPage());
        settle();
        // The container holds exactly one child after returning from the shop, so the inner page
        // was not added twice.
        assertEquals(1, ((ViewGroup) AppHost.screen(main).getView().findViewById(R.id.child_container)).getChildCount());
        // No fragment is registered in the activity's own manager for child_container; the inner
        // page belongs to the screen.
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.child_container));
    }

    @Test
    public void savingsXpressFromDiningShowsItsPageThenTheMembersLink() throws Exception {
        main.onMenuItemClick(4);
        click(R.id.saving_express_item);
        // The dining screen shows a dialog before the SavingXpress screen opens; its positive
        // button is accepted.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof SavingXpress));
        assertEquals("https://www.perks-backend.example/api/raw/savingsxpress.html", innerPage());
        SavingXpress savingXpress = (SavingXpress) AppHost.screen(main);
        // Waiting for the member's link to arrive keeps get_started from opening the shop before
        // the link is known.
        assertTrue(AppHost.waitFor(() -> !savingXpress.cashbackLink.isEmpty()));
        click(R.id.get_started);
        assertEquals("https://www.rewards-portal.example/savingxpress/member", acceptMerchantMessage());
    }

    @Test
    public void myCardShowsTheEliteFrontThenTheBackThenCloses() throws Exception {
        main.onBottomMenuAction(0);
        // Robolectric records the intent rather than launching it, so the ShowMyCard activity is
        // built and set up from that intent here.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        ShowMyCard card = Robolectric.buildActivity(ShowMyCard.class, next).setup().get();
        ImageView image = card.findViewById(R.id.card);
        assertEquals(R.drawable.card_front_elite_landscape, imageOf(image));
        image.performClick();
        assertEquals(R.drawable.card_back_landscape, imageOf(image));
        // The first tap turned the card to its back; this second tap finishes the activity.
        image.performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void tappingTheCardOfAFavouriteInStoreOfferRecordsASavingShownOnTheSavingsScreen() throws Exception {
        // The member starred the partner's in-store offer earlier.
        backend.answer(new JSONObject().put("action", "updateFavorite").put("genId", "G1001").put("offerId", "9006").put("doAction", "mark"));
        main.onBottomMenuAction(5);
        tapRow(R.id.favoriteListView, "Prairie Outfitters");
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // The tapped favourite passes its offer id to the next activity as the offer_id extra.
        assertEquals("9006", next.getStringExtra("offer_id"));
        TapTheCardToSave offer = Robolectric.buildActivity(TapTheCardToSave.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(offer).containsAll(Arrays.asList("Tap the card: $5 off", "Show the card at the register."))));

        offer.findViewById(R.id.tapImage).performClick();
        ImageView card = offer.findViewById(R.id.card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(R.drawable.card_front_elite_landscape, imageOf(card));
        // couponPending clears once the saving request has been handled, after which exactly one
        // couponSavingHandler request must have been sent.
        assertTrue(AppHost.waitFor(() -> !offer.couponPending));
        assertEquals(1, sent("couponSavingHandler"));

        main.onBottomMenuAction(6);
        // The new saving row is dated today, in LocalDate's year-month-day form, beside the
        // unchanged 15.50 total.
        assertTrue(shows("15.50", "Prairie Outfitters", "Tap the card: $5 off", LocalDate.now().toString()));
    }

    @Test
    public void favouriteInStoreOfferOpenedWithoutAConnectionStaysOpenWhenItsHeartIsTapped() throws Exception {
        backend.answer(new JSONObject().put("action", "updateFavorite").put("genId", "G1001").put("offerId", "9006").put("doAction", "mark"));
        main.onBottomMenuAction(5);
        tapRow(R.id.favoriteListView, "Prairie Outfitters");
        // The phone has lost its connection by the time the offer opens.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TapTheCardToSave offer = Robolectric.buildActivity(TapTheCardToSave.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The offer warns with a NO INTERNET toast on opening.
        assertEquals("NO INTERNET", ShadowToast.getTextOfLatestToast());
        AppHost.tap(offer.findViewById(R.id.favoriteIcon));
        // Tapping the heart without a connection must leave the offer activity open.
        assertFalse(offer.isFinishing());
    }
}
