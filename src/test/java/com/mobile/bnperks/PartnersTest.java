/*
 * Robolectric tests for finding partners: local categories around the device, category listings
 * with sorting, search and paging, favourites, dining, the ZIP and radius screen, partner maps,
 * issue reports, office supplies and the app's search. setUp resets static location globals,
 * enables GPS with a fix at 39.7817, -89.6501 and signs in, so every test starts on the main
 * screen with that position and a 15 radius. Tests act on views or lifecycle calls, then poll
 * through AppHost.waitFor and check the screen's texts, its current fragment, or what the backend
 * received (lastRequest) and stores. The qualifiers give a tall 480 by 2000 dp screen for laying
 * out the lists.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.bnperks.fragments.CategorizedLocalPartnersOfferListing;
import com.mobile.bnperks.fragments.GlobalImagesFragment;
import com.mobile.bnperks.fragments.LocalParticipants;
import com.mobile.bnperks.fragments.MapControllerFragment;
import com.mobile.bnperks.fragments.NearbyPartnerMapFragment;
import com.mobile.bnperks.fragments.OfficeSupplyFragment;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.ReportIssueControllerFragment;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.bnperks.fragments.ZipRangeControllerFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.mobile.mymercperks.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.global.GlobalController;

/** Partners near the member, their lists and maps, favourites and dining, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class PartnersTest extends BackendTest {

    /**
     * The signed-in main activity, shared by every helper.
     */
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a test, so they are zeroed to make the app take its position from
        // the simulated fix; radius 15 is what the category request must carry.
        GlobalController.latitude = 0;
        GlobalController.longitude = 0;
        GlobalController.locationRadius = 15;
        // Cleared so no place chosen on the ZIP screen by an earlier test carries over.
        LocalParticipants.zipChanged = false;
        // The device: location permission granted, GPS on, a fix in Springfield, IL.
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions granted here; one test later enables the network provider and removes
        // the GPS last-known fix to force waiting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7817);
        fix.setLongitude(-89.6501);
        fix.setTime(System.currentTimeMillis());
        // Becomes the GPS provider's current fix, the position the category requests are expected
        // to carry.
        shadowOf(locationManager).simulateLocation(fix);
        main = AppHost.signIn("jane.member", "perks123");
    }

    /**
     * Exact match against the texts AppHost collects from the screen, so partial strings do not
     * match.
     */
    private boolean shows(String text) {
        return AppHost.texts(main).contains(text);
    }

    /**
     * Waits until the action has been received, then scans backwards so the most recent request
     * with it wins; for example, after sorting, the second categorizedPartners request yields
     * orderBy 1. Returns null if the wait ends without it.
     */
    private JSONObject lastRequest(String action) throws InterruptedException {
        AppHost.waitFor(() -> backend.actionsReceived().contains(action));
        List<JSONObject> requests = backend.requests();
        // Walks from the newest request to the oldest.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).optString("action").equals(action)) {
                return requests.get(i);
            }
        }
        // Only when no request with the action arrived.
        return null;
    }

    /** Lets any further requests go out and be answered. */
    private void settle() throws InterruptedException {
        // Ten rounds of a 100 ms sleep and a main-looper idle, about one second, letting
        // background replies reach the main thread before requests are counted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the row's view from the adapter itself, so rows that are not laid out can be clicked
     * too.
     */
    private void clickRow(int viewId, int position) throws InterruptedException {
        ListView list = (ListView) main.findViewById(viewId);
        // The row view, position and id are passed as the list would pass them on a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.waitFor(() -> true);
    }

    @Test
    public void localParticipantsShowsTheCategoriesAroundTheDevicesFix() throws Exception {
        // Menu item 3 shows the Local Participants entry, whose visibility the wait checks before
        // clicking.
        main.onMenuItemClick(3);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null
                && main.findViewById(R.id.localParticipant).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.localParticipant).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Shopping")));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("Restaurants"));
        // Count and label are separate texts on screen, so the strings are matched as split,
        // trailing space included.
        assertTrue(texts.contains("4 Offers at "));
        assertTrue(texts.contains("4 Locations"));
        assertFalse(texts.contains("Entertainment"));
        // The category request carries the fix's latitude and the radius of 15 set in setUp.
        JSONObject location = lastRequest("partnerCategories").getJSONObject("locationInfo");
        assertEquals(39.7817, location.getDouble("latitude"), 1e-6);
        assertEquals(15, location.getInt("radius"));
    }

    @Test
    public void localParticipantsLeftBeforeTheFirstFixStopsWaitingForIt() throws Exception {
        // With the network provider on and no GPS last-known fix, the screen has to wait for an
        // update and registers one listener.
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        main.onMenuItemClick(3);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null
                && main.findViewById(R.id.localParticipant).isShown()));
        main.findViewById(R.id.localParticipant).performClick();
        // One listener while waiting; Back must remove it, leaving none.
        assertTrue(AppHost.waitFor(() -> gps.getLocationUpdateListeners().size() == 1));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.localParticipant).isShown()));
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void afterBackFromACategoryATapOnAnotherOpensIt() throws Exception {
        // Reaches Local Participants through the side menu's row rather than onMenuItemClick.
        AppHost.tapRow((ListView) main.findViewById(R.id.lv_menu), "Local Participants");
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null
                && main.findViewById(R.id.localParticipant).isShown()));
        main.findViewById(R.id.localParticipant).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Shopping")));
        AppHost.tapRow((ListView) main.findViewById(R.id.localParticipantsListView), "Restaurants");
        assertTrue(AppHost.waitFor(() -> shows("Amber Noodle House")));
        main.onBackPressed();
        // Waits for the category list to return and the partner list to be gone, so the next tap
        // hits the category list.
        assertTrue(AppHost.waitFor(() -> shows("Shopping") && !shows("Amber Noodle House")));
        AppHost.tapRow((ListView) main.findViewById(R.id.localParticipantsListView), "Shopping");
        assertTrue(AppHost.waitFor(() -> shows("Illini Sports")));
    }

    private void openRestaurants() throws Exception {
        openCategory(0, "Amber Noodle House");
    }

    /**
     * Row is an index into the category list (0 gives restaurants, 1 the category listing Illini
     * Sports); the partner name confirms the right listing opened.
     */
    private void openCategory(int row, String partner) throws Exception {
        main.onMenuItemClick(3);
        AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null
                && main.findViewById(R.id.localParticipant).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.localParticipant).performClick();
        AppHost.waitFor(() -> shows("Restaurants"));
        // Taps by position, not by label.
        clickRow(R.id.localParticipantsListView, row);
        assertTrue(AppHost.waitFor(() -> shows(partner)));
    }

    /**
     * True when the first text is shown and comes earlier on screen; if the second is missing its
     * index is -1, so the check fails.
     */
    private boolean before(String first, String second) {
        List<String> texts = AppHost.texts(main);
        // For example, first at index 3 and second at 7 gives true; second missing gives 3 < -1,
        // false.
        return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
    }

    @Test
    public void aCategoryListsItsPartnersNearestFirstSortsSearchesAndOpensOne() throws Exception {
        openRestaurants();
        // The default order runs nearest first, with distances shown as "1.2miles" and extra
        // locations as "+1 Other Locations".
        assertTrue(before("Dining Dough", "Blue Plate Diner"));
        assertTrue(before("Blue Plate Diner", "Corner Pizza Co"));
        assertTrue(before("Corner Pizza Co", "Amber Noodle House"));
        assertTrue(shows("1.2miles"));
        assertTrue(shows("+1 Other Locations"));
        assertFalse(shows("Lakeside Grill"));

        // The sort selector switches to alphabetical order and the request carries orderBy 1.
        main.findViewById(R.id.sort_selector).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Listed Alphabetically") && before("Amber Noodle House", "Blue Plate Diner")));
        assertEquals(1, lastRequest("categorizedPartners").getInt("orderBy"));

        ((EditText) main.findViewById(R.id.search_field)).setText("pizza");
        // Typing in the search field sends a new request with the typed text as searchKey, leaving
        // only the pizza partner.
        assertTrue(AppHost.waitFor(() -> !shows("Blue Plate Diner") && shows("Corner Pizza Co")));
        assertEquals("pizza", lastRequest("categorizedPartners").getString("searchKey"));

        // Row 0 of the filtered list is the pizza partner, whose offers are fetched by partnerId
        // 502.
        clickRow(R.id.categorizedParticipantsListView, 0);
        assertTrue(AppHost.waitFor(() -> shows("Two slices for $5")));
        assertTrue(AppHost.screen(main) instanceof PartnerOffersFragment);
        assertEquals("502", lastRequest("fetchPartnerOffers").getString("partnerId"));

        AppHost.tapRow((ListView) main.findViewById(R.id.offerListView), "Two slices for $5");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof ProductDetailsFragment && shows("Corner Pizza Co")));
        assertTrue(shows("Two slices for $5") && shows("25.00"));
    }

    /**
     * Queries the backend directly, not through the app, for page 1 of the member's favourites, so
     * the count reflects the store.
     */
    private int favoritesInStore(String genId) throws Exception {
        JSONObject reply = backend.answer(new JSONObject().put("action", "fetchFavorites").put("genId", genId).put("page", 1));
        return reply.getJSONObject("data").getJSONArray("favoriteInfo").length();
    }

    @Test
    public void favouritesListOpensOneAndRemovesOne() throws Exception {
        // Bottom menu action 5 opens the favourites list, here with one offer and one product.
        main.onBottomMenuAction(5);
        assertTrue(AppHost.waitFor(() -> shows("Spa Day Gift Card")));
        assertTrue(shows("Blue Plate Diner"));
        assertTrue(shows("15% off any dinner entree."));

        ListView list = (ListView) main.findViewById(R.id.favoriteListView);
        // The first row's remove button, confirmed, must drop the diner's offer 9001 and leave one
        // favourite stored.
        list.getChildAt(0).findViewById(R.id.removeFavorite).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this product as Favorite?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !shows("Blue Plate Diner")));
        AppHost.waitFor(() -> backend.actionsReceived().contains("updateFavorite"));
        assertEquals("9001", lastRequest("updateFavorite").getString("offerId"));
        assertEquals(1, favoritesInStore("G1001"));

        // The product left at row 0 opens its details by productId P100.
        clickRow(R.id.favoriteListView, 0);
        assertTrue(AppHost.screen(main) instanceof ProductDetailsFragment);
        assertEquals("P100", lastRequest("getProductDetails").getString("productId"));
    }

    private void tapHeart(String question) throws Exception {
        // Counting earlier updateFavorite requests lets the wait detect a new one rather than an
        // old one.
        int answered = Collections.frequency(backend.actionsReceived(), "updateFavorite");
        main.findViewById(R.id.favoriteIcon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The icon being clickable again is the wait's sign that the screen has handled the reply.
        assertTrue(AppHost.waitFor(() -> Collections.frequency(backend.actionsReceived(), "updateFavorite") > answered
                && main.findViewById(R.id.favoriteIcon).isClickable()));
    }

    /** Favourites (membership menu), then the Spa Day gift card's details. */
    private void openTheSpaDayFavourite() throws InterruptedException {
        // Row 1 of the favourites list is the spa gift card.
        main.onBottomMenuAction(5);
        assertTrue(AppHost.waitFor(() -> shows("Spa Day Gift Card")));
        // Clicks by position; the wait after it checks the details text.
        clickRow(R.id.favoriteListView, 1);
        assertTrue(AppHost.waitFor(() -> shows("A relaxing day at Serenity Spa")));
    }

    @Test
    public void theHeartOnProductDetailsMarksAndUnmarksAndTheListFollows() throws Exception {
        openTheSpaDayFavourite();

        // Unmark, mark, unmark: the stored count goes 1, 2, 1, following each confirmed tap.
        tapHeart("Remove as Favorite?");
        assertEquals("unMark", lastRequest("updateFavorite").getString("doAction"));
        assertEquals(1, favoritesInStore("G1001"));
        tapHeart("Mark as Favorite?");
        assertEquals(2, favoritesInStore("G1001"));
        tapHeart("Remove as Favorite?");
        assertEquals(1, favoritesInStore("G1001"));

        // Back refetches the list, which no longer holds the gift card.
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> shows("Blue Plate Diner")));
        assertFalse(shows("Spa Day Gift Card"));
    }

    @Test
    public void aHeartTappedWithTheServerOutOfReachOrNoConnectionComesBackAsItWas() throws Exception {
        openTheSpaDayFavourite();
        // With the server stopped, the first attempt fails for lack of a reply and the second for
        // lack of a network.
        backend.stop();
        for (int attempt = 0; attempt < 2; attempt++) {
            AppHost.tap(main.findViewById(R.id.favoriteIcon));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(AppHost.waitFor(() -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast())
                    && main.findViewById(R.id.favoriteIcon).isClickable()));
            // The heart keeps its unmarked drawable after each failure, so the icon returns to the
            // state it had.
            assertEquals(R.drawable.heart, shadowOf(((ImageView) main.findViewById(R.id.favoriteIcon)).getDrawable()).getCreatedFromResId());
            // Next the phone loses its connection.
            ShadowToast.reset();
            // Clearing the toast first makes the next loop's wait see a new toast, not this one.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void anEmptyFavouritesListAsksOnceAndSaysSo() throws Exception {
        // Empties the favourites directly at the backend, removing the offer and the product,
        // before the list is opened.
        backend.answer(new JSONObject().put("action", "updateFavorite").put("genId", "G1001").put("doAction", "unMark").put("offerId", "9001"));
        backend.answer(new JSONObject().put("action", "updateFavorite").put("genId", "G1001").put("doAction", "unMark").put("productId", "P100"));
        main.onBottomMenuAction(5);
        assertTrue(AppHost.waitFor(() -> shows("Favorite List is empty")));
        settle();
        // After settling, exactly one fetchFavorites request, so the empty list does not keep
        // asking.
        assertEquals(1, Collections.frequency(backend.actionsReceived(), "fetchFavorites"));
    }

    private void tapRecyclerRow(int viewId, int position) throws InterruptedException {
        // Taps the laid-out child at that index, which counts visible rows, not adapter positions.
        AppHost.tap(((android.view.ViewGroup) main.findViewById(viewId)).getChildAt(position));
    }

    @Test
    public void diningShowsThePackagesRowsAndReachesDiningDoughProducts() throws Exception {
        // Menu item 4 opens the dining page with its package rows.
        main.onMenuItemClick(4);
        assertTrue(AppHost.waitFor(() -> shows("Local Restaurants")));
        for (String row : new String[]{"Gift Cards", "eGift Cards", "Dinner and Movie Combo", "Local Participants", "Saving Xpress"}) {
            assertTrue(row, shows(row));
        }
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Other screens may already listen for location, so the count is taken as a baseline
        // before opening the restaurants.
        int idle = gps.getLocationUpdateListeners().size();
        main.findViewById(R.id.local_restaurants).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Amber Noodle House")));
        // One more listener while the restaurants show; after Back the baseline again; after
        // reopening one more, not two.
        assertEquals(idle + 1, gps.getLocationUpdateListeners().size());
        // Left, the restaurants screen stops following the location; opened again, it follows it once.
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> shows("Dinner and Movie Combo") && !shows("Amber Noodle House")));
        assertEquals(idle, gps.getLocationUpdateListeners().size());
        main.findViewById(R.id.local_restaurants).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Amber Noodle House")));
        assertEquals(idle + 1, gps.getLocationUpdateListeners().size());
        assertTrue(before("Dining Dough", "Blue Plate Diner"));

        // Row 0 is the Dining Dough partner; its product row 1 opens details for productId 100402.
        clickRow(R.id.categorizedParticipantsListView, 0);
        assertTrue(AppHost.waitFor(() -> shows("$50 Dining Dough certificate")));
        assertTrue(shows("$25 Dining Dough certificate"));
        // A tap on the child view, since this list is not a ListView.
        tapRecyclerRow(R.id.recycler_view, 1);
        assertTrue(AppHost.screen(main) instanceof ProductDetailsFragment);
        assertEquals("100402", lastRequest("getProductDetails").getString("productId"));
    }

    /** Local Participants' location screen, whose ZIP field names the member's place. */
    private EditText openTheLocationScreen() throws InterruptedException {
        // The ZIP field counts as ready once it holds the place name for the device's fix.
        openLocalParticipants();
        main.findViewById(R.id.tvSearchLocation).performClick();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.ZIPField) != null
                && ((EditText) main.findViewById(R.id.ZIPField)).getText().toString().equals("Springfield, IL 62701, USA")));
        return (EditText) main.findViewById(R.id.ZIPField);
    }

    @Test
    public void aZipAndRadiusMoveTheSearchAndTheCategoriesFollow() throws Exception {
        EditText zip = openTheLocationScreen();
        // An empty field is refused with a toast and the screen stays.
        zip.setText("");
        main.findViewById(R.id.done).performClick();
        assertEquals("Please enter City or ZIP code.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screen(main) instanceof ZipRangeControllerFragment);

        // Pressing Done on the keyboard looks up 61602 and moves the map's camera to about
        // latitude 40.6936.
        zip.setText("61602");
        zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ZipRangeControllerFragment range = (ZipRangeControllerFragment) AppHost.screen(main);
        // Compared to within 1e-4 degrees since the camera target is a double.
        assertTrue(AppHost.waitFor(() -> Math.abs(range.googleMap.getCameraPosition().target.latitude - 40.6936) < 1e-4));
        // Radius 25, then Done: the categories are fetched again with the new place and radius,
        // and only Entertainment is in range.
        main.findViewById(R.id.rangeButton25).performClick();
        main.findViewById(R.id.done).performClick();

        assertTrue(AppHost.waitFor(() -> shows("Entertainment")));
        assertFalse(shows("Shopping"));
        assertEquals(25, GlobalController.locationRadius);
        JSONObject location = lastRequest("partnerCategories").getJSONObject("locationInfo");
        assertEquals(40.6936, location.getDouble("latitude"), 1e-4);
        assertEquals(25, location.getInt("radius"));
        // The one category in range opens at a tap.
        AppHost.tapRow((ListView) main.findViewById(R.id.localParticipantsListView), "Entertainment");
        assertTrue(AppHost.waitFor(() -> shows("Starlight Cinema")));
    }

    @Test
    public void onADeviceWithCommaDecimalsTheLocationScreenNamesTheMapsPlace() throws Exception {
        // The German locale writes decimals with commas; the default is restored in finally so
        // later tests are unaffected.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        // Everything up to the name check runs under the comma locale.
        try {
            EditText zip = openTheLocationScreen();
            zip.setText("61602");
            zip.onEditorAction(EditorInfo.IME_ACTION_DONE);
            ZipRangeControllerFragment range = (ZipRangeControllerFragment) AppHost.screen(main);
            assertTrue(AppHost.waitFor(() -> Math.abs(range.googleMap.getCameraPosition().target.latitude - 40.6936) < 1e-4));
            // The member touches the map and lets go: the field names the place under the crosshair.
            View map = ((ViewGroup) main.findViewById(R.id.mapZipSearch)).getChildAt(0);
            // A down and an up at the same spot on the map's first child make the field name the
            // place under the crosshair.
            long now = android.os.SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 40, 0));
            assertTrue(AppHost.waitFor(() -> zip.getText().toString().equals("Peoria, IL 61602, USA")));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theLocationScreenLeftWhileItsMapLoadsShowsThePlaceOnReturnOrGoesBack() throws Exception {
        openLocalParticipants();
        main.findViewById(R.id.tvSearchLocation).performClick();
        // The location screen is placed; its map has not answered yet when Home is pressed.
        main.getSupportFragmentManager().executePendingTransactions();
        // executePendingTransactions just before puts the location screen in place at once, before
        // its map has answered.
        assertTrue(AppHost.screen(main) instanceof ZipRangeControllerFragment);
        // Pause, stop, restart, start and resume reproduce Home followed by a return; afterwards
        // the field must still get its place name.
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        device.callActivityOnPause(main);
        device.callActivityOnStop(main);
        device.callActivityOnRestart(main);
        device.callActivityOnStart(main);
        device.callActivityOnResume(main);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.ZIPField) != null
                && ((EditText) main.findViewById(R.id.ZIPField)).getText().toString().equals("Springfield, IL 62701, USA")));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> shows("Shopping")));
        // Back before the map has answered leaves the location screen too.
        main.findViewById(R.id.tvSearchLocation).performClick();
        // The second time Back is pressed straight after the screen is placed, with the map still
        // loading; it must still leave.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.screen(main) instanceof ZipRangeControllerFragment);
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> shows("Shopping") && !(AppHost.screen(main) instanceof ZipRangeControllerFragment)));
    }

    /** The main menu's Local Participants, then its participants entry, listing the categories. */
    private void openLocalParticipants() throws InterruptedException {
        main.onMenuItemClick(3);
        AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null
                && main.findViewById(R.id.localParticipant).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.localParticipant).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Shopping")));
    }

    /** Taps the stand-in map's surface where the marker of the named partner is drawn. */
    private void tapMarker(NearbyPartnerMapFragment map, String name) throws InterruptedException {
        // Picks the marker whose partner has the name; with several matches the last wins, with
        // none it stays null.
        Marker marker = null;
        for (Marker candidate : map.markerPartners.keySet()) {
            marker = name.equals(map.markerPartners.get(candidate).getName()) ? candidate : marker;
        }
        // The map's first child is the surface that receives taps.
        View surface = ((ViewGroup) main.findViewById(R.id.map)).getChildAt(0);
        CameraPosition camera = map.googleMap.getCameraPosition();
        // World width in pixels at the camera's zoom: 256 times 2 to the zoom, for example 262144
        // at zoom 10.
        double scale = 256 * Math.pow(2, camera.zoom);
        // Horizontal offset from the centre: at zoom 10 a marker 0.036 degrees east of the target
        // lands 0.036 / 360 * 262144, about 26 px, right of the centre.
        float x = (float) (surface.getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) / 360 * scale);
        // Vertical offset from the difference of the two Mercator y values scaled the same way; a
        // more northern marker gets a smaller y, higher on screen.
        float y = (float) (surface.getHeight() / 2.0 + (mercatorY(marker.getPosition().latitude) - mercatorY(camera.target.latitude)) * scale);
        long now = android.os.SystemClock.uptimeMillis();
        // Only an up event is sent, at the computed point.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.waitFor(() -> true);
    }

    private static double mercatorY(double latitude) {
        // Normalised Mercator y: 0.5 at the equator (sine 0, log of 1 is 0), smaller toward the
        // north.
        double sin = Math.sin(Math.toRadians(latitude));
        // For latitude 0 this gives 0.5 - 0 / (4 * pi) = 0.5.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Test
    public void aLongCategoryLoadsItsNextPageAtTheEndOfTheList() throws Exception {
        // Category row 1 is long enough for a second page, loaded once the list's end is reached.
        openCategory(1, "Illini Sports");
        assertTrue(before("Washington Park Florist", "Lakeview Pets"));
        // The last request asked from offset 10, and the listing's pagination has moved on to 20,
        // two pages of 10.
        assertEquals(10, lastRequest("categorizedPartners").getInt("offset"));
        assertEquals(20, ((CategorizedLocalPartnersOfferListing) AppHost.screen(main)).partnerFragment.pagination.offset);
    }

    @Test
    public void theMapButtonPinsTheCategorysPartnersAndAPinOpensItsOffers() throws Exception {
        openRestaurants();
        main.findViewById(R.id.map_button).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof NearbyPartnerMapFragment
                && ((NearbyPartnerMapFragment) AppHost.screen(main)).markerPartners.size() == 3));
        NearbyPartnerMapFragment map = (NearbyPartnerMapFragment) AppHost.screen(main);
        // After settling, requests with limit 10000, the map's fetch of every partner, are
        // counted; exactly one may be sent.
        settle();
        // Counts requests whose limit is 10000; others give 0.
        int mapRequests = 0;
        for (JSONObject request : backend.requests()) {
            mapRequests += request.optInt("limit") == 10000 ? 1 : 0;
        }
        assertEquals(1, mapRequests);

        tapMarker(map, "Corner Pizza Co");
        assertTrue(AppHost.waitFor(() -> shows("Two slices for $5")));
        assertEquals("502", lastRequest("fetchPartnerOffers").getString("partnerId"));
    }

    @Test
    public void aPartnersAddressOpensItsLocationOnAMap() throws Exception {
        openRestaurants();
        // Row 2 opens the pizza partner's page, with its address shown.
        clickRow(R.id.categorizedParticipantsListView, 2);
        assertTrue(AppHost.waitFor(() -> shows("930 W Jefferson St, Springfield, IL 62702")));
        // The address opens a map centred on the location at latitude 39.77, longitude -89.68,
        // zoom 17.
        main.findViewById(R.id.partner_detail).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof MapControllerFragment
                && ((MapControllerFragment) AppHost.screen(main)).googleMap != null));
        CameraPosition camera = ((MapControllerFragment) AppHost.screen(main)).googleMap.getCameraPosition();
        // Tolerances of 1e-6 degrees and 0.01 zoom allow for double rounding.
        assertEquals(39.7700, camera.target.latitude, 1e-6);
        assertEquals(-89.6800, camera.target.longitude, 1e-6);
        assertEquals(17, camera.zoom, 0.01);
    }

    @Test
    public void savingsXpressAsksFirstThenOpensTheCashBackLink() throws Exception {
        main.onMenuItemClick(3);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.savingXpress) != null
                && main.findViewById(R.id.savingXpress).getVisibility() == View.VISIBLE
                && backend.actionsReceived().contains("getSavingXpressLink")));
        // The link request is waited for and settled first, so the page has the link before the
        // entry is tapped.
        settle();
        main.findViewById(R.id.savingXpress).performClick();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.merchant_msg), shadowOf(leave).getMessage().toString());
        // Only after the leave message is confirmed does the web view open and load the member's
        // link.
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        assertTrue(AppHost.waitFor(() -> "https://www.rewards-portal.example/savingxpress/member"
                .equals(shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl())));
    }

    @Test
    public void aPartnerLocationsIssueIsReportedAndAnEmptyOneRefused() throws Exception {
        openRestaurants();
        clickRow(R.id.categorizedParticipantsListView, 2);
        assertTrue(AppHost.waitFor(() -> shows("930 W Jefferson St, Springfield, IL 62702")));
        main.findViewById(R.id.report_issue).performClick();
        assertTrue(AppHost.waitFor(() -> shows("Corner Pizza Co") && AppHost.screen(main) instanceof ReportIssueControllerFragment));

        // An empty message is refused with a toast and nothing is sent to the server.
        main.findViewById(R.id.submitButton).performClick();
        assertEquals("Please enter Message.", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.actionsReceived().contains("reportIssue"));

        ((EditText) main.findViewById(R.id.messageEdit)).setText("Closed on Mondays now.");
        // With a message, the report is sent and a confirmation dialog opens.
        main.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Issue for given partner")));
        // The backend stores the report under the pizza partner's location id 7003 with the typed
        // message.
        JSONObject report = backend.memberNamed("jane.member").getJSONArray("issueReports").getJSONObject(0);
        assertEquals("7003", report.getString("locationId"));
        assertEquals("Closed on Mondays now.", report.getString("message"));
    }

    @Test
    public void officeSuppliesOpensItsCardPageAndItsWebLink() throws Exception {
        // Menu item 6 shows the office and school row, which opens its supply page.
        main.onMenuItemClick(6);
        AppHost.waitFor(() -> main.findViewById(R.id.office_school_row) != null);
        main.findViewById(R.id.office_school_row).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof OfficeSupplyFragment));
        // The top button opens the card image page filling the frame; Back returns to the supply
        // page.
        AppHost.tap(main.findViewById(R.id.buttonTop));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof GlobalImagesFragment));
        assertTrue(AppHost.coversTheFrame(main, AppHost.screen(main)));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof OfficeSupplyFragment));
        // The bottom button opens the web view, whose loaded address is checked.
        main.findViewById(R.id.buttonBelow).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment
                && shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl() != null));
        assertTrue(shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl().startsWith("https://odams.officedepot.com/"));
    }

    /** Opens the search from the main screen and types the query into its field. */
    private void search(String query) throws InterruptedException {
        // A tap on the search icon opens the search; the field must exist before text is set, and
        // setting it starts the search.
        AppHost.tap(main.findViewById(R.id.nav_search));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.et_search) != null));
        ((EditText) main.findViewById(R.id.et_search)).setText(query);
    }

    /** The names on the search's result rows that the member sees, top to bottom. */
    private List<String> searchResults() {
        // The results list of the search screen.
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.recycler_view);
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View name = rows.getChildAt(i).findViewById(R.id.productName);
            // Product rows carry productName, module rows module_name.
            name = name != null ? name : rows.getChildAt(i).findViewById(R.id.module_name);
            // getGlobalVisibleRect is false for a row outside the window, so only rows the member
            // can see are listed.
            if (name != null && name.isShown() && name.getGlobalVisibleRect(new android.graphics.Rect())) {
                names.add(((android.widget.TextView) name).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void searchShowsMatchingProductsModulesAndSubModulesAndOpensEach() throws Exception {
        search("local");
        // "local" matches the Local Participants module alone; "night" matches two products.
        assertTrue(AppHost.waitFor(() -> searchResults().equals(java.util.Arrays.asList("Local Participants"))));
        ((EditText) main.findViewById(R.id.et_search)).setText("night");
        assertTrue(AppHost.waitFor(() -> searchResults().equals(java.util.Arrays.asList("Movie Night Tickets", "Date Night Bundle"))));
        // The typed words go to the server as key_words.
        assertEquals("night", lastRequest("search_product").getString("key_words"));
        tapRecyclerRow(R.id.recycler_view, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof ProductDetailsFragment));
        assertEquals("P200", lastRequest("getProductDetails").getString("productId"));

        // A second search's module row opens Local Participants.
        search("local");
        assertTrue(AppHost.waitFor(() -> searchResults().size() == 1));
        tapRecyclerRow(R.id.recycler_view, 0);
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.localParticipant) != null && main.findViewById(R.id.localParticipant).isShown()));

        // The module picked opens once: one Back shows Search again, the next the screen under it.
        search("dining");
        // Searching "dining" lists the Dining module, tapped by its label.
        assertTrue(AppHost.waitFor(() -> searchResults().contains("Dining")));
        AppHost.tapRow((ViewGroup) main.findViewById(R.id.recycler_view), "Dining");
        assertTrue(AppHost.waitFor(() -> shows("Dinner and Movie Combo") && shows("Saving Xpress")));
        // One Back shows Search with its results again; the next returns to the screen under it.
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> !shows("Dinner and Movie Combo") && searchResults().contains("Dining")));
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.onScreen(main.findViewById(R.id.localParticipant)) && !shows("Dining")));

        // A sub-module of Retail or Travel opens its own page.
        search("office");
        // "office" finds the office sub-module, which opens its own page with its two buttons.
        assertTrue(AppHost.waitFor(() -> searchResults().equals(java.util.Arrays.asList("Office & School"))));
        tapRecyclerRow(R.id.recycler_view, 0);
        assertTrue(AppHost.waitFor(() -> shows("Show Discount Card") && shows("Register with Office Depot")));
        AppHost.tap(main.findViewById(R.id.nav_home));
        search("rental");
        assertTrue(AppHost.waitFor(() -> searchResults().equals(java.util.Arrays.asList("Car Rental Search"))));
        tapRecyclerRow(R.id.recycler_view, 0);
        assertTrue(AppHost.waitFor(() -> shows("Car Rental Services")));
        // The Car Rental page, kept off the back stack, does not come back over Home after Search.
        main.onBackPressed();
        // Two Backs, then Search opened and left: the main screen's HomeScreen must fill the
        // frame.
        main.onBackPressed();
        AppHost.tap(main.findViewById(R.id.nav_search));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.et_search) != null));
        main.onBackPressed();
        // The Car Rental page must not reappear; the home screen covers the frame.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IndexMenuController.HomeScreen && AppHost.coversTheFrame(main, AppHost.screen(main))));

        // With the server out of reach, a query's first search shows the error over the empty list.
        backend.stop();
        // With the server stopped, the toast reports no response and the list stays empty.
        search("night");
        assertTrue(AppHost.waitFor(() -> "Error Code: no response".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(searchResults().isEmpty());
    }

    @Test
    public void searchListsProductsPastTheFirstTenAsTheListIsScrolledToItsEnd() throws Exception {
        search("tickets");
        assertTrue(AppHost.waitFor(() -> searchResults().contains("Movie Night Tickets")));
        // The results list whose visible rectangle sets the drag.
        View list = main.findViewById(R.id.recycler_view);
        // Each poll drags the list up through the decor view, from 5 px above its bottom to 5 px
        // below its top, until a product past the first page shows.
        assertTrue(AppHost.waitFor(() -> {
            // A finger drags the list up, from its bottom edge to its top.
            android.graphics.Rect seen = new android.graphics.Rect();
            list.getGlobalVisibleRect(seen);
            long t = android.os.SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            // Down near the bottom, a short move, a long move to the top, then up there.
            float[] ys = {seen.bottom - 5, seen.bottom - 40, seen.top + 5, seen.top + 5};
            for (int i = 0; i < actions.length; i++) {
                main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], seen.centerX(), ys[i], 0));
            }
            return searchResults().contains("Planetarium Tickets");
        }));
        // The next page was fetched from offset 10.
        assertEquals(10, lastRequest("search_product").getInt("offset"));
    }
}
