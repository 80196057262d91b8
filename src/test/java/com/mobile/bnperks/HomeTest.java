/*
 * Robolectric tests that sign members in through AppHost and then drive the home screen, the main
 * and membership menus, a relaunch through SplashScreen, web links entering through
 * LinkManagerActivity or SplashScreen, and the profile pages, checking results against the
 * inherited backend's members and recorded requests. Static fields on IndexMenuController and
 * GlobalController are shared by every screen and outlive a single test, so setUp clears them and
 * relaunch clears more. Most tests call AppHost.signIn first and poll with AppHost.waitFor,
 * because menus and screens fill in only after backend answers arrive. The h2000dp qualifier gives
 * the simulated device a screen 2000dp tall, so rows far down the lists are laid out for taps and
 * on-screen checks.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bnperks.fragments.CashBackRewards;
import com.mobile.bnperks.fragments.GiftCardController;
import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.HealthAndWellnessController;
import com.mobile.bnperks.fragments.HealthAndWellnessHealthcare;
import com.mobile.bnperks.fragments.EntertainmentController;
import com.mobile.bnperks.fragments.OfficeSupplyFragment;
import com.mobile.bnperks.fragments.DinnerAndMovieComboFragment;
import com.mobile.bnperks.fragments.IdentityTheftController;
import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.bnperks.fragments.LocalParticipants;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.DiningController;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.bnperks.fragments.ProductDetailsComboDefined;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.FamilyBenefitsController;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.DiningDoughController;
import com.mobile.bnperks.fragments.FavoriteListController;
import com.mobile.bnperks.fragments.MyFamilyMembershipTab;
import com.mobile.bnperks.fragments.MySavingController;
import com.mobile.bnperks.fragments.NotificationViewFragment;
import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;
import com.mobile.bnperks.fragments.PasswordViewFragment;
import com.mobile.bnperks.fragments.ProfileController;
import com.mobile.bnperks.fragments.SpecialPartnerManager.MyMembershipFragment;
import com.mobile.bnperks.fragments.TermsConditionsFragment;
import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.services.LocationMoniteringService;
import com.mobile.mymercperks.R;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.global.GlobalController;

import org.json.JSONObject;

/** The home screen, the menus, the returning member, deep links and the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest extends BackendTest {


    /**
     * Runs before each test. It resets the statics that decide the logo and the fragment to
     * restore, so every test starts as a non-elite session with no saved or pending fragment,
     * whatever an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        GlobalController.isElite = false;
        IndexMenuController.savedFragment = null;
        IndexMenuController.pendingFragment = null;
        // Without this registration, a bindService call for LocationMoniteringService made by the
        // app's activities would not connect with this service's binder.
        locationServiceBindable();
    }

    /** As a device does: binding the location service hands over its binder. */
    private static void locationServiceBindable() {
        // Robolectric.setupService creates the service and runs its onCreate. The binder from
        // onBind, called with a blank Intent, is then registered under the service's component
        // name.
        Application app = RuntimeEnvironment.getApplication();
        LocationMoniteringService service = Robolectric.setupService(LocationMoniteringService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationMoniteringService.class), service.onBind(new Intent()));
    }

    /**
     * Polls until the current screen is an instance of the expected class, then demands the exact
     * class. A subclass of the expected screen would pass the wait but fail the equality check.
     */
    private static void assertScreen(IndexMenuController main, Class<?> expected) throws InterruptedException {
        // AppHost.screen is read again on each poll, so a fragment that replaces the screen after
        // a backend reply is still seen.
        AppHost.waitFor(() -> expected.isInstance(AppHost.screen(main)));
        // Reads the screen a second time after the wait rather than reusing the object the wait
        // saw.
        assertEquals(expected, AppHost.screen(main).getClass());
    }

    /**
     * Returns the resource id the logo ImageView's drawable was created from. Tests compare it
     * with R.drawable ids to tell the elite logo from the plain one.
     */
    private static int logo(IndexMenuController main) {
        return shadowOf(((ImageView) main.findViewById(R.id.imagelogo)).getDrawable()).getCreatedFromResId();
    }

    /**
     * jane.member is the gold member. Her menu holds the elite entries and her logo is the elite
     * one.
     */
    @Test
    public void goldHomeShowsEliteLogoFullMenuWithCashBackAndTilesThatOpenTheirScreens() throws Exception {
        // The menu fills in after sign-in, so the test waits for the last expected entry before
        // checking the whole list.
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        AppHost.waitFor(() -> AppHost.texts(main).contains("Cash Back Rewards"));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Travel Services", "Identity Theft", "Concierge",
                "Cash Back Rewards", "Dining", "Travel", "Gift Cards")));
        assertEquals(R.drawable.splash_logo_centralized_southbenefitelite, logo(main));

        ((ListView) main.findViewById(R.id.lv_menu)).performItemClick(null, 15, 15);
        // The test relies on item 15 of lv_menu being Cash Back Rewards.
        assertScreen(main, CashBackRewards.class);
        // Each row pairs a tile's label with the screen its click must open.
        Object[][] tiles = {{"Dining", DiningController.class}, {"Travel", TravelServicesController.class},
                {"Gift Cards", GiftCardController.class}};
        // Each pass presses back first, from CashBackRewards on the first pass and from the
        // previous tile's screen after that, to bring the tiles back before clicking the next one.
        for (Object[] tile : tiles) {
            main.onBackPressed();
            // AppHost.shown gives null until a view with the label is found, so the click waits
            // for it.
            AppHost.waitFor(() -> AppHost.shown(main.getWindow().getDecorView(), (String) tile[0]) != null);
            AppHost.shown(main.getWindow().getDecorView(), (String) tile[0]).performClick();
            assertScreen(main, (Class<?>) tile[1]);
        }
    }

    /**
     * demo.user has a basic package. Its home and sub-screens must leave out the entries of richer
     * packages and show the plain logo.
     */
    @Test
    public void basicHomeShowsPlainLogoAndOnlyThePackagesEntries() throws Exception {
        IndexMenuController main = AppHost.signIn("demo.user", "demo123");
        AppHost.waitFor(() -> AppHost.texts(main).contains("Latest Offers"));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.containsAll(Arrays.asList("Dining", "Gift Cards", "Latest Offers")));
        assertFalse(texts.contains("Travel Services"));
        assertFalse(texts.contains("Identity Theft"));
        assertFalse(texts.contains("Cash Back Rewards"));
        // Healthcare must not be found on the screen at all, not merely be missing from the
        // collected texts.
        assertNull(AppHost.shown(main.getWindow().getDecorView(), "Healthcare"));
        assertEquals(R.drawable.logo, logo(main));

        AppHost.shown(main.getWindow().getDecorView(), "Dining").performClick();
        assertScreen(main, DiningController.class);
        AppHost.waitFor(() -> AppHost.texts(main).contains("Local Restaurants"));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Local Restaurants", "Gift Cards")));
        // Saving Xpress is absent from the basic Dining screen. Together with Gasoline on the Gift
        // Cards screen, these are the entries the basic package must not show.
        assertFalse(AppHost.texts(main).contains("Saving Xpress"));
        main.onBackPressed();
        AppHost.waitFor(() -> AppHost.shown(main.getWindow().getDecorView(), "Gift Cards") != null);
        AppHost.shown(main.getWindow().getDecorView(), "Gift Cards").performClick();
        assertScreen(main, GiftCardController.class);
        AppHost.waitFor(() -> AppHost.texts(main).contains("Retail Stores and Gifts"));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Local Restaurants", "Retail Stores and Gifts")));
        // Gasoline is absent here, while the bank member's Gift Cards screen lists it.
        assertFalse(AppHost.texts(main).contains("Gasoline"));
    }

    /** Taps the row, sees the texts on screen, then goes back. */
    private static void tapAndSee(IndexMenuController main, View row, String... texts) throws InterruptedException {
        // texts[0] serves as the failure message, so at least one text must be passed; an empty
        // varargs array throws ArrayIndexOutOfBoundsException before any check.
        AppHost.tap(row);
        // waitFor's boolean is asserted, so a timeout fails the test instead of passing silently.
        assertTrue(texts[0], AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList(texts))));
        // Goes back exactly one level. Callers that went two levels deep press back once more
        // themselves.
        main.onBackPressed();
    }

    /** Back on the home screen, taps the main menu's row. */
    private static void tapMenuRow(IndexMenuController main, String text) throws InterruptedException {
        // After a back press the home menu may not be shown yet. Tapping a row before that could
        // hit a list that is not laid out.
        AppHost.waitFor(() -> AppHost.onScreen(main.findViewById(R.id.lv_menu)));
        AppHost.tapRow((ListView) main.findViewById(R.id.lv_menu), text);
    }

    /**
     * finn.bank is the bank member. It walks the Dining tile, then the Dining, Gift Cards and Gas
     * & Groceries menu rows, each opening a list whose cards must all appear.
     */
    @Test
    public void bankMembersDiningTileAndDiningGiftCardAndGasRowsListCardsThatOpen() throws Exception {
        IndexMenuController main = AppHost.signIn("finn.bank", "bank123");
        AppHost.waitFor(() -> AppHost.shown(main.findViewById(R.id.home_screen), "Dining") != null);
        // The Dining tile is looked up inside home_screen, not in the whole window, so a
        // same-named menu row is not tapped by mistake.
        tapAndSee(main, AppHost.shown(main.findViewById(R.id.home_screen), "Dining"), "Gift Cards");
        tapMenuRow(main, "Dining");
        tapAndSee(main, main.findViewById(R.id.gift_cards), "Steakhouse Gift Card", "Dinner and a Movie");
        // The menu row opened a screen and the gift_cards view opened a list on top of it.
        // tapAndSee left only the list, so this back returns home.
        main.onBackPressed();
        tapMenuRow(main, "Gift Cards");
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).containsAll(Arrays.asList("Gasoline", "Grocery"))));
        tapAndSee(main, main.findViewById(R.id.rl_gasoline), "Fuel Stop Gas Card", "Highway Gas Card", "Corner Gas Card");
        // Same two-level unwinding after the gasoline list.
        main.onBackPressed();
        tapMenuRow(main, "Gas & Groceries");
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Gas Cards")));
        tapAndSee(main, main.findViewById(R.id.giftCards), "Fresh Market Gift Card", "Corner Grocer Gift Card");
    }

    /**
     * Position i of lv_membership must open screens[i]. Back must return to MyMembershipFragment
     * each time, and backing out of home must ask before quitting.
     */
    @Test
    public void membershipMenuOpensEachEntryAndBackReturnsThenAsksBeforeQuitting() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.findViewById(R.id.nav_membership).performClick();
        assertScreen(main, MyMembershipFragment.class);
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("My Card", "My Profile", "Log Out")));
        // Index 0 is null because row 0 starts the ShowMyCard activity instead of showing a
        // fragment, which is checked after the loop. ProfileController appears at both 1 and 4.
        Class<?>[] screens = {null, ProfileController.class, MyFamilyMembershipTab.class, NotificationViewFragment.class,
                ProfileController.class, FavoriteListController.class, MySavingController.class,
                OrderHistoryInfos.class, DiningDoughController.class, PasswordViewFragment.class, TermsConditionsFragment.class};
        // The loop starts at 1 so the null entry is never passed to assertScreen.
        for (int i = 1; i < screens.length; i++) {
            ((ListView) main.findViewById(R.id.lv_membership)).performItemClick(null, i, i);
            assertScreen(main, screens[i]);
            main.onBackPressed();
            assertScreen(main, MyMembershipFragment.class);
        }
        ((ListView) main.findViewById(R.id.lv_membership)).performItemClick(null, 0, 0);
        // getNextStartedActivity also removes the intent from the shadow's queue.
        assertEquals(ShowMyCard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back leaves the membership screen for home; Travel Services being shown
        // confirms it.
        main.onBackPressed();
        AppHost.waitFor(() -> AppHost.texts(main).contains("Travel Services"));
        main.onBackPressed();
        // The second back on home shows the quit dialog instead of finishing.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Quit?", shadowOf(quit).getMessage().toString());
        // The negative button declines, so the activity must keep running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
    }

    /** A later launch of the app, after a sign-in, with the process's statics gone. */
    private static IndexMenuController relaunch() throws Exception {
        IndexMenuController.packageDataModel = null;
        GlobalController.isElite = false;
        GlobalController.genId = null;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idles the main looper for one simulated second so the splash's posted work runs and
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexMenuController.class.getName(), next.getComponent().getClassName());
        // Builds the home activity from the splash's own intent, so any extras it passed reach it.
        return Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
    }

    /**
     * After a relaunch, home must show the gold package again and the elite logo while the stored
     * sign-in is re-verified.
     */
    @Test
    public void returningMemberOpensHomeWithTheStoredPackageAndTheSignInChecked() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        IndexMenuController main = relaunch();
        // Waits both for the verifyCredentials request and for some text on screen, since the
        // check and the menu arrive separately.
        AppHost.waitFor(() -> backend.actionsReceived().contains("verifyCredentials") && !AppHost.texts(main).isEmpty());
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Travel Services", "Cash Back Rewards")));
        assertEquals(R.drawable.splash_logo_centralized_southbenefitelite, logo(main));
        // Exactly one fetchModuleConfig is in the recorded actions at this point, counting the
        // sign-in and the relaunch together.
        assertEquals(1, Collections.frequency(backend.actionsReceived(), "fetchModuleConfig"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void returningMemberWhosePasswordChangedIsSentToTheGuestScreen() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        // Changing the stored password after sign-in makes the relaunch's credential check fail.
        backend.memberNamed("jane.member").put("password", "changed456");
        IndexMenuController main = relaunch();
        // The redirect happens after the backend answers, so the test waits for an activity to be
        // started before reading it.
        assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(GuestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please sign in again.", ShadowToast.getTextOfLatestToast());
        // The stored genId must be cleared, so later launches do not retry the stale sign-in.
        assertEquals("", GlobalController.getPrefs(main).getString("genId", ""));
        assertTrue(main.isFinishing());
    }

    /** A link as Android hands it to the app's link activity or splash; the activity that it starts. */
    private static Activity open(Class<? extends Activity> entry, String pathAndQuery) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-portal.example" + pathAndQuery));
        Activity activity = Robolectric.buildActivity(entry, view).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Waits for the entry activity to start another one, then takes that intent. The intent is
     * consumed, so a second read on the same activity returns null.
     */
    private static Intent follow(Class<? extends Activity> entry, String pathAndQuery) throws InterruptedException {
        Activity activity = open(entry, pathAndQuery);
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each row gives the activity that receives the link, the path and query, and the screen home
     * must end on. A few paths enter through SplashScreen to show that it forwards links too.
     */
    @Test
    public void eachLinkOpensItsScreenInTheMainActivity() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        Object[][] links = {
                {LinkManagerActivity.class, "/update_profile.php", ProfileController.class},
                {SplashScreen.class, "/viewcart.php", CartController.class},
                {SplashScreen.class, "/familyBenefits.php", FamilyBenefitsController.class},
                {LinkManagerActivity.class, "/product_details.php?id=P100", ProductDetailsFragment.class},
                {LinkManagerActivity.class, "/add_to_cart.php?id=P200&quantity=1", CartController.class},
                {LinkManagerActivity.class, "/combo_defined.php?product_id=P300", ProductDetailsComboDefined.class},
                {LinkManagerActivity.class, "/web_view.php?title=Help&url=https%3A%2F%2Fwww.rewards-portal.example%2Fhelp",
                        WebViewControllerFragment.class},
                {LinkManagerActivity.class, "/favorites.php", FavoriteListController.class},
                {LinkManagerActivity.class, "/dining.php", DiningController.class},
                {LinkManagerActivity.class, "/notifications.php", NotificationViewFragment.class},
                {LinkManagerActivity.class, "/partner_location.php?locationId=L7", PartnerOffersFragment.class},
                {LinkManagerActivity.class, "/LocalMerchants/LMSearch.php", LocalParticipants.class},
                {LinkManagerActivity.class, "/RDretailStores.php", GiftCardListControllerFragment.class},
                {SplashScreen.class, "/Travel.php", TravelServicesController.class},
                {LinkManagerActivity.class, "/identityTheft/ITPSC-index.php", IdentityTheftController.class},
                {LinkManagerActivity.class, "/DEdinnerMovie.php", DinnerAndMovieComboFragment.class},
                {LinkManagerActivity.class, "/retailstoresgifts/officeschool", OfficeSupplyFragment.class},
                {LinkManagerActivity.class, "/entertainment.php", EntertainmentController.class},
                {LinkManagerActivity.class, "/healthCare.php", HealthAndWellnessHealthcare.class},
                {LinkManagerActivity.class, "/healthAndWellness.php", HealthAndWellnessController.class},
                {LinkManagerActivity.class, "/cellularCare.php", CellularCareCoverage.class},
                {LinkManagerActivity.class, "/ContactUs.php", MyConciergeIndexController.class},
                {LinkManagerActivity.class, "/cash_back_rewards.php", CashBackRewards.class},
        };
        for (Object[] link : links) {
            // The casts are unchecked; each row must keep the Class, String, Class order.
            Intent next = follow((Class<? extends Activity>) link[0], (String) link[1]);
            // The path is the failure message, so a broken link is named in the report.
            assertEquals((String) link[1], IndexMenuController.class.getName(), next.getComponent().getClassName());
            // A fresh home activity is built for every link from the intent the entry activity
            // produced.
            assertScreen(Robolectric.buildActivity(IndexMenuController.class, next).setup().get(), (Class<?>) link[2]);
        }
        // The add_to_cart link with id P200 must have sent an addToCart request carrying that
        // product id.
        assertTrue(backend.requests().stream().anyMatch(r -> "addToCart".equals(r.optString("action"))
                && "P200".equals(r.optString("productId"))));
        // ChatNow is the one link that starts the chat activity instead of home.
        assertEquals(ZopimChatActivity.class.getName(),
                follow(LinkManagerActivity.class, "/ChatNow.php").getComponent().getClassName());
    }

    /** Whether the text comes to be shown in the activity's window, with a size and inside it. */
    private static boolean onScreen(Activity activity, String text) throws InterruptedException {
        // The text must be found and also pass AppHost.onScreen, not only exist in the view tree.
        return AppHost.waitFor(() -> AppHost.onScreen(AppHost.shown(activity.getWindow().getDecorView(), text)));
    }

    @Test
    public void webResetLinkFromABrowserReachesTheLinkActivityWhichOpensTheResetScreen() throws Exception {
        // Asking the backend for a reset gives demo.user the token that the link then carries.
        backend.answer(new JSONObject().put("action", "resetPasswordRequest").put("email", "demo.user@mail.example"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-portal.example/reset_password.php?token="
                + backend.memberNamed("demo.user").getString("token"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the link as a browser would, with the BROWSABLE category. The manifest must
        // route it to LinkManagerActivity and to no other activity.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, handlers.size());
        assertEquals(LinkManagerActivity.class.getName(), handlers.get(0).activityInfo.name);

        Activity entry = Robolectric.buildActivity(LinkManagerActivity.class, link).setup().get();
        AppHost.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        // The reset screen is built from the intent LinkManagerActivity started, so any token it
        // forwards reaches ResetPassword.
        Activity reset = Robolectric.buildActivity(ResetPassword.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        assertTrue(onScreen(reset, "Reset Password"));
        assertTrue(reset.findViewById(R.id.new_password).isShown());
    }

    /**
     * The promotions link must land on home showing the offers named in the campaign and the
     * Latest Offers section.
     */
    @Test
    public void offersLinkOpenedByABrowserShowsTheOffers() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        Activity entry = open(LinkManagerActivity.class, "/promotions/email-promo.php");
        assertTrue(entry.isTaskRoot()); // nothing of the app's under it, as when a browser opens the link
        AppHost.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        assertTrue(onScreen(main, "Winter Savings"));
        assertTrue(onScreen(main, "Latest Offers"));
    }

    /**
     * The same identity theft link as in the gold table shows the bank member text specific to
     * that bank's package.
     */
    @Test
    public void bankMembersIdentityTheftLinkShowsTheBanksIdentityTheftScreen() throws Exception {
        AppHost.signIn("finn.bank", "bank123");
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                follow(LinkManagerActivity.class, "/identityTheft/ITPSC-index.php")).setup().get();
        assertTrue(onScreen(main, "Identity theft restoration is included with your membership for you and your household."));
    }

    @Test
    public void linkNeedingSignInWithNobodySignedInShowsTheGuestScreen() throws Exception {
        // Clears both the static and the stored genId so no sign-in can be found. commit writes
        // synchronously, before the link is opened.
        GlobalController.genId = null;
        GlobalController.getPrefs(RuntimeEnvironment.getApplication()).edit().remove("genId").commit();
        Intent next = follow(LinkManagerActivity.class, "/update_profile.php");
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        // Links that need a member send nobody-signed-in users to the guest screen with this
        // toast.
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartLinkRefusesAnEmptyStockAndMoreThanTheStock() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        // A quantity of zero is refused at once, inside open's idle, with no request sent.
        Activity none = open(LinkManagerActivity.class, "/add_to_cart.php?id=P100&quantity=0");
        assertEquals("You cannot buy this product as inventory is 0", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.actionsReceived().contains("addToCart"));

        // Four is one more than the stock of 3 the toast reports for P100.
        Activity many = open(LinkManagerActivity.class, "/add_to_cart.php?id=P100&quantity=4");
        assertTrue(AppHost.waitFor(() -> "Only 3 of Spa Day Gift Card are available.".equals(ShadowToast.getTextOfLatestToast())));
        // Neither refused link starts an activity.
        assertNull(shadowOf(many).getNextStartedActivity());
        assertNull(shadowOf(none).getNextStartedActivity());
        // No addToCart had been received after the zero-quantity link, so this one comes from the
        // quantity-4 link: that refusal happens after the backend is asked.
        assertTrue(backend.actionsReceived().contains("addToCart"));

        // A link with no quantity gets its own refusal and also starts nothing.
        Activity noQuantity = open(LinkManagerActivity.class, "/add_to_cart.php?id=P100");
        assertTrue(AppHost.waitFor(() -> "This product can't be added to the cart.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(noQuantity).getNextStartedActivity());
    }

    @Test
    public void indexLinkOpensHomeAndAnUnknownLinkOffersTheBrowser() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        Intent next = follow(LinkManagerActivity.class, "/index.php");
        assertEquals(IndexMenuController.class.getName(), next.getComponent().getClassName());
        // index.php is handled by the app itself, without asking the backend to parse the URL.
        assertFalse(backend.actionsReceived().contains("parseUniversalURL"));

        follow(LinkManagerActivity.class, "/no_such_page.php");
        // An unknown path is first sent to the backend as parseUniversalURL. Only after that does
        // the dialog offer the browser.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "URL not recognized by app. Open it in browser?".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        assertTrue(backend.actionsReceived().contains("parseUniversalURL"));
    }

    @Test
    public void profileShowsTheMembersDataOnEachPage() throws Exception {
        // Position 1 of lv_membership opens the profile, as the membership test's table also
        // shows.
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.findViewById(R.id.nav_membership).performClick();
        assertScreen(main, MyMembershipFragment.class);
        ((ListView) main.findViewById(R.id.lv_membership)).performItemClick(null, 1, 1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Jane Member")));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("12 Oak Street Apt 4", "jane.member@mail.example",
                "G1001", "B01", "First Community Bank", "Gold", "2026-12-01 09:30", "Springfield, IL")));
        // The notification checkboxes are found by their labels. The casts assume those labels
        // belong to CheckBox views.
        assertTrue(((CheckBox) AppHost.shown(main.getWindow().getDecorView(), "Promotional Offers")).isChecked());
        assertFalse(((CheckBox) AppHost.shown(main.getWindow().getDecorView(), "Product Availability")).isChecked());

        // Signing in as a second member, then opening the profile link, checks that the profile
        // shows the member now signed in and not the data shown earlier.
        AppHost.signIn("demo.user", "demo123");
        Intent next = follow(LinkManagerActivity.class, "/update_profile.php");
        IndexMenuController linked = Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(linked).contains("Dan Demo")));
        assertTrue(AppHost.texts(linked).containsAll(Arrays.asList("G1002", "Prairie Savings", "Basic")));
    }
}
