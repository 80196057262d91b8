package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.mymercperks.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInBackend;

/** Travel services, their web pages, the travel coupon and transactions, and the promo video. */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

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

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Main menu entry 0, with the server's links in place. */
    private TravelServicesController openTravel() throws InterruptedException {
        main.onMenuItemClick(0);
        assertTrue(AppHost.waitFor(() -> top() instanceof TravelServicesController
                && !((TravelServicesController) top()).travelInfo.airbnbUrl.isEmpty()));
        return (TravelServicesController) top();
    }

    /** Taps a row of the travel screen and returns the web page it opened. */
    private WebView openRow(int rowId) throws InterruptedException {
        main.findViewById(rowId).performClick();
        assertTrue(AppHost.waitFor(() -> top() instanceof WebViewControllerFragment));
        return ((WebViewControllerFragment) top()).webView;
    }

    @Test
    public void travelMenuShowsTheServicesWithTheServersLinks() throws Exception {
        TravelServicesController travel = openTravel();
        assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("Flight Search", "Hotel Search",
                "Car Rental Search", "Travel Packages", "Vacation Rentals", "Airport Lounge", "Global Travel", "Travel Coupon")));
        assertEquals("https://travel.rewards.example/cars?programCode=25", travel.travelInfo.carUrl);
        assertEquals("main_safari", travel.travelInfo.packageWindowType);
    }

    @Test
    public void flightRowOpensItsPageAndBackReturnsToTravel() throws Exception {
        openTravel();
        WebView page = openRow(R.id.flightSearch);
        assertEquals("https://travel.rewards.example/flights?programCode=25", shadowOf(page).getLastLoadedUrl());
        assertTrue(AppHost.texts(main).contains("Flight Services"));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> top() instanceof TravelServicesController));
    }

    @Test
    public void hotelRowRunsTheServersScriptWhenThePageFinishes() throws Exception {
        openTravel();
        WebView page = openRow(R.id.hotelSearch);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://travel.rewards.example/hotels?programCode=25", url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals("javascript:document.getElementById('partner_header').style.display='none';void(0);",
                shadowOf(page).getLastLoadedUrl());
    }
}
