package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mobile.bnperks.fragments.GasAndGroceriesController;
import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.bnperks.fragments.OfficeSupplyFragment;
import com.mobile.bnperks.fragments.ProductDetailsComboDefined;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.TicketXpress;
import com.mobile.mymercperks.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import standin.backend.StandInBackend;

/** Gift cards, entertainment and retail, gas and grocery, savings, cash back, tap the card, my card. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private StandInBackend backend;
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.appInForeground();
        main = AppHost.signIn("jane.member", "perks123");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private boolean shows(String... texts) throws InterruptedException {
        List<String> wanted = Arrays.asList(texts);
        return AppHost.waitFor(() -> AppHost.texts(main).containsAll(wanted));
    }

    private void click(int id) throws InterruptedException {
        AppHost.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
    }

    /** Taps the list row showing the text. */
    private void tapRow(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.productName) != null
                    && text.equals(((android.widget.TextView) row.findViewById(R.id.productName)).getText().toString())) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
                AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(main));
    }

    @Test
    public void giftCardCategoryListsEveryPageAndOpensACardsDetails() throws Exception {
        main.onMenuItemClick(10);
        assertTrue(shows("Local Restaurants", "Gasoline", "Grocery", "Golf and Recreation"));
        click(R.id.rl_gasoline);
        assertTrue(shows("Gas Cards", "Fuel Stop Gas Card", "Highway Gas Card", "Corner Gas Card"));
        assertEquals(2, backend.actionsReceived().stream().filter("getGiftCards"::equals).count());

        tapRow((ListView) main.findViewById(R.id.giftCardListView), "Highway Gas Card");
        assertTrue(screen() instanceof ProductDetailsFragment);
        assertEquals("141012", screen().getArguments().getString("id"));
    }

    /** Opens the row's screen, checks it, then goes back to the menu. */
    private void openRowAndBack(int row, Class<?> screenClass, String... texts) throws Exception {
        click(row);
        assertTrue(screenClass.isInstance(screen()));
        assertTrue(shows(texts));
        main.onBackPressed();
        AppHost.waitFor(() -> false == main.getSupportFragmentManager().executePendingTransactions());
    }

    @Test
    public void entertainmentRowsOpenTheirListsAndProducts() throws Exception {
        main.onMenuItemClick(5);
        assertTrue(shows("Movie Tickets", "Movie & Entertainment Gift Cards", "Sports & Recreation Gift Cards", "Go Play Golf"));
        openRowAndBack(R.id.sports_gift_cards_row, GiftCardListControllerFragment.class, "Bowling Alley Gift Card", "Climbing Gym Gift Card");
        click(R.id.go_play_golf_row);
        assertEquals("100851", screen().getArguments().getString("id"));
        main.onBackPressed();
        click(R.id.movie_gift_cards_row);
        assertTrue(shows("Cinema Gift Card", "Dinner and Movie Combo"));
        tapRow((ListView) main.findViewById(R.id.giftCardListView), "Dinner and Movie Combo");
        assertTrue(screen() instanceof ProductDetailsComboDefined);
    }

    @Test
    public void ticketXpressRowLoadsTheServersTicketPage() throws Exception {
        main.onMenuItemClick(5);
        click(R.id.movie_tickets_row);
        assertTrue(screen() instanceof TicketXpress);
        WebView page = main.findViewById(R.id.wv_ticketxpress);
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
        assertTrue(screen() instanceof OfficeSupplyFragment);
    }

    @Test
    public void gasAndGroceryShowsTheMembersCardRowsAndOpensTheGroceryList() throws Exception {
        main.onMenuItemClick(12);
        assertTrue(shows("Gas Cards", "Grocery Gift Cards"));
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().containsAll(
                Arrays.asList("ticket_xpress_all_links", "getCashRewardsLink", "fetchModuleConfig"))));
        GasAndGroceriesController menu = (GasAndGroceriesController) screen();
        assertTrue(AppHost.waitFor(() -> menu.cashbackLink != null));
        assertEquals("https://www.rewardsportal.example/cashback/member", menu.cashbackLink);
        click(R.id.giftCards);
        assertTrue(shows("Grocery Gift Cards", "Fresh Market Gift Card", "Corner Grocer Gift Card"));
    }
}
