/*
 * Exercises the travel part of a signed-in main screen. It covers the travel services list, the
 * web pages its rows open, the travel coupon claim and the transactions list. It also covers deep
 * links handled by LinkManagerActivity, TravelProcessingActivity and the promo video. setUp marks
 * the advertisement as already shown, then signs jane.member in through AppHost, and most tests
 * then navigate by taps and onBackPressed on that main activity. Each test waits until
 * AppHost.screen reports the expected fragment before checking it. Link tests replace main with
 * the activity that a deep link starts. The h1000dp qualifier gives a 1000dp-tall screen.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bnperks.fragments.AirportLoungeWebView;
import com.mobile.bnperks.fragments.DialogFragments.TravelCouponFFragment;
import com.mobile.bnperks.fragments.GlobalImagesFragment;
import com.mobile.bnperks.fragments.GlobalWebViewFragment;
import com.mobile.bnperks.fragments.PdfWebViewFragment;
import com.mobile.bnperks.fragments.TravelCouponFragment;
import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.fragments.TravelTransactionDetail;
import com.mobile.bnperks.fragments.TravelTransactions;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.bnperks.youtube.YoutubeFragment;
import com.mobile.mymercperks.R;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/** Travel services, their web pages, the travel coupon and transactions, and the promo video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TravelTest extends BackendTest {

    /**
     * The main activity under test; openLink and some tests reassign it, so helpers and lambdas
     * read the field rather than a captured copy.
     */
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        // Set before signing in so the promo video is not added over the screen; the promo video
        // test sets it back to false itself.
        IndexMenuController.advertisementShown = true;
        main = AppHost.signIn("jane.member", "perks123");
    }

    /** Main menu entry 0, with the server's links in place. */
    private TravelServicesController openTravel() throws InterruptedException {
        // Entry 0 of the main menu leads to the travel screen in these tests.
        main.onMenuItemClick(0);
        return travelShown();
    }

    private TravelServicesController travelShown() throws InterruptedException {
        // The type check comes first so the cast runs only on a TravelServicesController; a
        // non-empty airbnbUrl shows the server's links have been filled in.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelServicesController
                && !((TravelServicesController) AppHost.screen(main)).travelInfo.airbnbUrl.isEmpty()));
        return (TravelServicesController) AppHost.screen(main);
    }

    /** Taps a row of the travel screen and returns the web page it opened. */
    private WebView openRow(int rowId) throws InterruptedException {
        AppHost.tap(main.findViewById(rowId));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        // The fragment's webView is returned so callers can read the last URL its shadow loaded.
        return ((WebViewControllerFragment) AppHost.screen(main)).webView;
    }

    @Test
    public void travelLinkShowsTheServicesWithTheServersLinks() throws Exception {
        openLink("/Travel.php");
        TravelServicesController travel = travelShown();
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("Flight Search", "Hotel Search",
                "Car Rental Search", "Travel Packages", "Vacation Rentals", "Airport Lounge", "Global Travel", "Travel Coupon")));
        // Both values come from the server's travel reply; programCode=25 recurs in every travel
        // URL these tests check.
        assertEquals("https://travel.rewards.example/cars?programCode=25", travel.travelInfo.carUrl);
        assertEquals("main_safari", travel.travelInfo.packageWindowType);
    }

    @Test
    public void flightRowOpensItsPageRunsTheServersScriptAndBackReturnsToTravel() throws Exception {
        openTravel();
        WebView page = openRow(R.id.flightSearch);
        assertEquals("https://travel.rewards.example/flights?programCode=25", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Flight Services"));
        // Robolectric's WebView does not really load pages, so onPageFinished is called by hand;
        // the client then loads the server's script as a javascript: URL, which becomes the last
        // loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:hideAir();void(0);", shadowOf(page).getLastLoadedUrl());
        main.onBackPressed();
        // Back from the web page must return to the travel screen, not to home.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelServicesController));
    }

    @Test
    public void carsLinkOpensTheServersCarPageOnceItsReplyIsIn() throws Exception {
        openLink("/Cars.php");
        // The car page appears only after the travel reply arrives, so the test waits for the
        // fragment instead of checking at once.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        assertEquals("https://travel.rewards.example/cars?programCode=25",
                shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Car Rental Services"));
    }

    @Test
    public void hotelRowRunsTheServersScriptWhenThePageFinishes() throws Exception {
        openTravel();
        WebView page = openRow(R.id.hotelSearch);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://travel.rewards.example/hotels?programCode=25", url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // The hotel page gets a different script from the flight page, so each row carries its own
        // script from the server.
        assertEquals("javascript:document.getElementById('partner_header').style.display='none';void(0);",
                shadowOf(page).getLastLoadedUrl());
    }

    /** Opens a link as Android would hand it to the app, and the main screen that it starts. */
    private void openLink(String path) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("perksapp://rewards" + path));
        LinkManagerActivity link = Robolectric.buildActivity(LinkManagerActivity.class, view).setup().get();
        // LinkManagerActivity is expected to have started the main screen during setup, so its
        // intent is read without waiting and used to build the new main.
        Intent next = shadowOf(link).getNextStartedActivity();
        main = Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
    }

    /** Home's logo, its Travel tile and its menu are on screen. */
    private void assertHomeShown() throws InterruptedException {
        // All three views are checked in one condition, so the wait ends only when the whole home
        // screen is back.
        assertTrue(AppHost.waitFor(() -> AppHost.onScreen(main.findViewById(R.id.imagelogo))
                && AppHost.onScreen(AppHost.shown(main.getWindow().getDecorView(), "Travel"))
                && AppHost.onScreen(main.findViewById(R.id.lv_menu))));
    }

    /** The coupon offer, "Learn More", then "Claim Your Reward", with the form prefilled. */
    private TravelCouponFragment claimForm() throws InterruptedException {
        // The coupon flow opens on the offer fragment, which must fill the frame before its
        // buttons are tapped.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelCouponFFragment));
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        View offer = AppHost.screen(main).getView();
        AppHost.tap(offer.findViewById(R.id.buttonlinear));
        AppHost.tap(offer.findViewById(R.id.buttonlinearbelow));
        // The form is treated as ready once emailedit has text, meaning the member's details were
        // prefilled.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelCouponFragment
                && ((TravelCouponFragment) AppHost.screen(main)).emailedit.getText().length() > 0));
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        return (TravelCouponFragment) AppHost.screen(main);
    }

    @Test
    public void couponClaimIsKeptConfirmedAndReturnsToTravel() throws Exception {
        TravelServicesController travel = openTravel();
        AppHost.tap(travel.getView().findViewById(R.id.travelcoupon));
        TravelCouponFragment form = claimForm();
        // "Springfield" is jane.member's stored city, which the prefilled form must carry.
        assertEquals("Springfield", form.cityedit.getText().toString());
        form.checkone.setChecked(true);
        form.submitbuttonn.performClick();
        // The wait requires a dialog whose message starts with the confirmation, so an unrelated
        // dialog cannot pass the check.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Your $50 travel coupon claim has been submitted.")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reading the claim from the backend's record of the member proves the form data was sent,
        // not only shown.
        JSONObject claim = backend.memberNamed("jane.member").getJSONObject("travelCouponClaim");
        assertEquals("Jane Member", claim.getString("name"));
        assertEquals("12 Oak Street Apt 4", claim.getString("address"));
        // OK on the confirmation must bring back the same travel fragment instance, compared with
        // ==, with its coupon row visible again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == travel
                && AppHost.onScreen(travel.getView().findViewById(R.id.travelcoupon))));
        // One more back goes from travel to home.
        main.onBackPressed();
        assertHomeShown();
    }

    @Test
    public void couponLinkRefusesAnEmptyCityAndABadEmail() throws Exception {
        openLink("/travelservices/travelcoupon");
        TravelCouponFragment form = claimForm();
        // The prefilled city is cleared and the email gets nothing after the @, so both fields
        // fail validation.
        form.cityedit.setText("");
        form.emailedit.setText("jane.member@");
        form.checktwo.setChecked(true);
        form.submitbuttonn.performClick();
        // Running queued main-looper work lets the validation messages appear before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList(
                "Please provide a valid value for City", "Please provide a valid value for Email")));
        // No travel_coupon_claim request may reach the backend, so validation has to stop the
        // claim inside the app.
        assertTrue(!backend.actionsReceived().contains("travel_coupon_claim"));
    }

    @Test
    public void transactionsRowListsTheMembersBookingsAndOpensOne() throws Exception {
        openTravel().getView().findViewById(R.id.travelTransactions).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelTransactions
                && AppHost.texts(main).containsAll(java.util.Arrays.asList("Hotel", "$486.00", "Car", "Cancelled"))));
        ListView list = AppHost.screen(main).getView().findViewById(R.id.list_view);
        // Clicking row 0 opens its detail, which must show the booking's id, its description, the
        // amount, the status and $24.30.
        shadowOf(list).performItemClick(0);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelTransactionDetail));
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("TT-5001", "Hilton Chicago, 3 nights", "$486.00", "Booked", "$24.30")));
    }

    @Test
    public void memberWithoutBookingsSeesNoTransactions() throws Exception {
        // demo.user has no bookings; travelShown is not used here, so the test does not wait for
        // airbnbUrl.
        main = AppHost.signIn("demo.user", "demo123");
        main.onMenuItemClick(0);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof TravelServicesController));
        AppHost.screen(main).getView().findViewById(R.id.travelTransactions).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("No Transactions")));
    }

    private WebView pageOf(Fragment screen, int webViewId) {
        // Looks the web view up by id inside a fragment's view, since these fragments are only
        // handled through the Fragment type.
        return screen.getView().findViewById(webViewId);
    }

    @Test
    public void loungeCoversTravelAndBackReturnsToTravelThenHome() throws Exception {
        TravelServicesController travel = openTravel();
        View loungeRow = travel.getView().findViewById(R.id.airportLounge);
        AppHost.tap(loungeRow);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof AirportLoungeWebView));
        // The lounge page adds platformCode=04 after programCode=25.
        assertEquals("https://www.perks-portal.example/app_html/airport_lounge/index.php?programCode=25&platformCode=04",
                shadowOf(((AirportLoungeWebView) AppHost.screen(main)).webView).getLastLoadedUrl());
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        main.onBackPressed();
        // The first back returns to the same travel instance with its lounge row shown again; the
        // second then reaches home.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == travel && AppHost.onScreen(loungeRow)));
        main.onBackPressed();
        assertHomeShown();
    }

    @Test
    public void membershipOverTheLoungeThenBackTwiceLeavesTravelsRowsWorking() throws Exception {
        TravelServicesController travel = openTravel();
        AppHost.tap(travel.getView().findViewById(R.id.airportLounge));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof AirportLoungeWebView));
        Fragment lounge = AppHost.screen(main);
        // Membership is opened while the lounge still sits over travel.
        AppHost.tap(main.findViewById(R.id.nav_membership));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("My Profile")));
        main.onBackPressed();
        // The first back must restore the lounge filling the frame, not jump to travel.
        assertTrue(AppHost.waitFor(() -> AppHost.coversTheFrame(main, lounge)));
        main.onBackPressed();
        // The second back returns travel filling the frame; the flight tap then shows its rows
        // still respond after the stacking.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == travel && AppHost.coversTheFrame(main, travel)));
        AppHost.tap(travel.getView().findViewById(R.id.flightSearch));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Flight Services")));
    }

    @Test
    public void globalTravelItsCardAndItsGuideCoverTheScreenUnderAndBackGoesBackOneAtATime() throws Exception {
        TravelServicesController travel = openTravel();
        AppHost.tap(travel.getView().findViewById(R.id.globaltravel));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof GlobalWebViewFragment));
        Fragment global = AppHost.screen(main);
        assertTrue(AppHost.coversTheFrame(main, global));
        WebView page = pageOf(global, R.id.webView2);
        assertEquals("https://www.travel-portal.example/app_html/global_travel_app/index.php?programCode=25&platformCode=04",
                shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gengold://card");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof GlobalImagesFragment));
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        // A tap on the white below the card, over Travel's Travel Transactions row, stays on the card page: no transaction is listed.
        Rect card = new Rect(), row = new Rect();
        // Screen rectangles of the card image and of travel's transactions row, which lies beneath
        // the card page.
        main.findViewById(R.id.imagecardd).getGlobalVisibleRect(card);
        travel.getView().findViewById(R.id.travelTransactions).getGlobalVisibleRect(row);
        // The row sits wholly below the card, so tapping it lands on the card page's empty area.
        assertTrue(row.top >= card.bottom);
        AppHost.tap(travel.getView().findViewById(R.id.travelTransactions));
        assertTrue(AppHost.screen(main) instanceof GlobalImagesFragment && AppHost.onScreen(main.findViewById(R.id.imagecardd)));
        // "$486.00" appears only in the transactions list, so its absence shows the tap did not
        // reach travel.
        assertTrue(!AppHost.texts(main).contains("$486.00"));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == global));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gengold://guidelines");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof PdfWebViewFragment));
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        // The guide loads through a URL whose url= parameter holds the PDF address, so only the
        // ending is checked.
        assertTrue(shadowOf(pageOf(AppHost.screen(main), R.id.webView2)).getLastLoadedUrl().endsWith("url=https://www.perks-app.example/static/images/pdf/guide.PDF"));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == global));
        assertTrue(AppHost.coversTheFrame(main, global));
        main.onBackPressed();
        // After the last back travel returns and the global page's view is gone (getView is null),
        // so it was removed, not merely hidden.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) == travel && global.getView() == null
                && AppHost.onScreen(travel.getView().findViewById(R.id.globaltravel))));
    }

    @Test
    public void webViewLinkLoadsTheUrlShowsTheTitleAndBackReturnsHome() throws Exception {
        openLink("/in_app_web_view.php?url=https%3A%2F%2Fwww.rewards.example%2Fhelp&title=Member%20Help");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        assertEquals("https://www.rewards.example/help", shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Member Help"));
        main.onBackPressed();
        // Back leaves the web page for home, so the title text must be gone while "Travel" is
        // shown.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Travel") && !AppHost.texts(main).contains("Member Help")));
    }

    @Test
    public void travelProcessingOpensFlightsInTheAppAndPackagesOutside() throws Exception {
        // With TRAVEL_SERVICE_TYPE 0 the processing activity is expected to finish after starting
        // the flights page in the app.
        Intent flights = new Intent(main, TravelProcessingActivity.class).putExtra("TRAVEL_SERVICE_TYPE", 0);
        TravelProcessingActivity processing = Robolectric.buildActivity(TravelProcessingActivity.class, flights).setup().get();
        assertTrue(AppHost.waitFor(() -> processing.isFinishing()));
        // The started intent is built into a WebViewController so its loaded URL and title can be
        // read.
        WebViewController web = Robolectric.buildActivity(WebViewController.class, shadowOf(processing).getNextStartedActivity()).setup().get();
        assertEquals("https://travel.rewards.example/flights?programCode=25", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(AppHost.texts(web).contains("Flight Services"));

        Intent packages = new Intent(main, TravelProcessingActivity.class).putExtra("TRAVEL_SERVICE_TYPE", 3);
        TravelProcessingActivity outside = Robolectric.buildActivity(TravelProcessingActivity.class, packages).setup().get();
        assertTrue(AppHost.waitFor(() -> outside.isFinishing()));
        // Type 3 instead starts an ACTION_VIEW intent for the packages URL, which Android hands to
        // an app outside this one.
        Intent browser = shadowOf(outside).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://travel.rewards.example/packages?programCode=25", browser.getDataString());
    }

    @Test
    public void promoVideoShowsOnceOverTheMainScreenWithTheServersVideo() throws Exception {
        IndexMenuController.advertisementShown = false;
        main = AppHost.signIn("jane.member", "perks123");
        // The video fragment is found by its "advertisement" tag once the main screen adds it.
        assertTrue(AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("advertisement") != null));
        YoutubeFragment video = (YoutubeFragment) main.getSupportFragmentManager().findFragmentByTag("advertisement");
        // playerView must exist before its first child, a TextView whose text starts with
        // "Playing: " and the video id, is read.
        assertTrue(AppHost.waitFor(() -> video.playerView != null
                && ((TextView) video.playerView.getChildAt(0)).getText().toString().startsWith("Playing: PerksTour26")));
        // The server's video URL is stored in the "youtube" preferences under youtubeUrl.
        assertEquals("https://www.youtube.com/watch?v=PerksTour26",
                main.getSharedPreferences("youtube", 0).getString("youtubeUrl", ""));
        // The video is shown as a dialog over the main screen.
        assertTrue(video.getDialog().isShowing());
        // A second sign-in with advertisementShown left as it now is must not add the video again;
        // the tag is checked right away, without waiting.
        main = AppHost.signIn("jane.member", "perks123");
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("advertisement"));
    }
}
