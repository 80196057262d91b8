/*
 * Hosts a signed-in member's screens in a single activity. onCreate restores the stored package,
 * places the home screen in frame_container and pushes any handed-over screen on top of it. Menu
 * rows, search results and tiles mostly end in openFragment, which replaces the top screen and
 * adds a back stack entry. The static fields share state with other code, and pendingFragment and
 * savedFragment are each taken once and then cleared. As a LocationServiceCallback it gives
 * screens a lazily connected GoogleApiClient and one shared LocationRequest, and passes permission
 * results on to the screen on top. JsonHandler calls refresh the package and the unread
 * notification count.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mobile.bnperks.commonFunctionalityController.LogOutController;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.CashBackRewards;
import com.mobile.bnperks.fragments.CategorizedLocalPartnersOfferListing;
import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.DialogFragments.SearchFragment;
import com.mobile.bnperks.fragments.DiningController;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.EntertainmentController;
import com.mobile.bnperks.fragments.FamilyBenefitsController;
import com.mobile.bnperks.fragments.FavoriteListController;
import com.mobile.bnperks.fragments.GasAndGroceriesController;
import com.mobile.bnperks.fragments.GiftCardController;
import com.mobile.bnperks.fragments.HealthAndWellnessController;
import com.mobile.bnperks.fragments.HealthAndWellnessHealthcare;
import com.mobile.bnperks.fragments.Healthcare;
import com.mobile.bnperks.fragments.HomeFragment;
import com.mobile.bnperks.fragments.HomeMenuBottomFragment;
import com.mobile.bnperks.fragments.IdentityTheftController;
import com.mobile.bnperks.fragments.IdentityTheftcontrollerFnbt;
import com.mobile.bnperks.fragments.LocalParticipantsController;
import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.bnperks.fragments.MyFamilyMembershipTab;
import com.mobile.bnperks.fragments.MySavingController;
import com.mobile.bnperks.fragments.NewPartnerUpdates;
import com.mobile.bnperks.fragments.NotificationViewFragment;
import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;
import com.mobile.bnperks.fragments.PasswordViewFragment;
import com.mobile.bnperks.fragments.ProfileController;
import com.mobile.bnperks.fragments.PromotionalOffersViewController;
import com.mobile.bnperks.fragments.DiningDoughController;
import com.mobile.bnperks.fragments.RetailStoresAndGiftsController;
import com.mobile.bnperks.fragments.SpecialPartnerManager.MyMembershipFragment;
import com.mobile.bnperks.fragments.TermsConditionsFragment;
import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.youtube.YoutubeFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.core.adapters.ProfilePagerAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.controllers.LinkHandler;
import app.core.common.listeners.SearchCallback;
import app.global.GlobalController;
import app.lib.main.listeners.FragmentCallbacks;
import app.model.Participant;
import app.net.json.JsonHandler;
import app.shared.helpers.models.packages.PackageDataModel;
import com.perks.core.listeners.LocationServiceCallback;
import core.common.app.listeners.ActivityNavigationListener;
import core.common.app.listeners.FragmentRegistry;
import core.common.app.listeners.HomeViewCallback;

/**
 * The main activity of a signed-in member. Screens go into frame_container; the home screen is
 * the logo (HomeFragment), the tiles and the menu (HomeMenuBottomFragment). A screen handed over
 * in savedFragment or pendingFragment is shown over the home screen, and Back goes through the
 * screen on top first, then the fragment stack.
 */
public class IndexMenuController extends AppCompatActivity implements FragmentActionListener,
        FragmentRegistry, ActivityNavigationListener, LocationServiceCallback, FragmentCallbacks, SearchCallback {

    /**
     * Menus read this (onMenuItemClick calls hasIdentityTheftAddOn), so loadPackage fills it
     * before any menu can be tapped.
     */
    public static PackageDataModel packageDataModel;
    /**
     * showHome sets 10, a handed-over screen sets its nextFragment extra, and onZipChanged sets
     * -1.
     */
    public static int currentMenuId = -1;
    /**
     * Taken by showHandedOverFragment and set back to null there, so it is shown once.
     */
    public static Fragment pendingFragment;
    /**
     * Used only when the intent also carries nextFragment; without that extra it stays set for a
     * later intent.
     */
    public static Fragment savedFragment;
    /**
     * True between onPause and onResume of this activity.
     */
    public static boolean inBackground = false;
    public static boolean isDemoAccount = false;
    public static int DynamicBottomBar = -1;
    public static String NavTitle;
    public static int selectedMenuIndex = -1;
    public static double searchRadius;
    public static int notificationCount = 0;
    public static MenuItem menuItem;
    public static String defaultPlatformCode = "25";
    public static int currentFragmentPos = -1;
    public static boolean advertisementShown = false;

    /**
     * Set by the home screen through setHomeCallback; fetchAppConfig uses it to redraw the elite
     * logo.
     */
    public HomeViewCallback homeCallback;
    /**
     * While false, the menu handlers ignore taps without any message.
     */
    public boolean navigationEnabled = true;
    /**
     * Holds only the dialog from the latest showLoader call.
     */
    public ProgressDialog loader;
    /**
     * Built and connected on first use by getGoogleApiClient, then reused.
     */
    public GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_menu);
        LinkHandler.advertisementController = this;
        findViewById(R.id.nav_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
            }
        });
        findViewById(R.id.nav_membership).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new MyMembershipFragment());
            }
        });
        findViewById(R.id.nav_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new SearchFragment().newInstance(IndexMenuController.this, IndexMenuController.this));
            }
        });
        // The action is built from the package name, so only broadcasts carrying that exact action
        // reach the receiver. It stays registered until onDestroy.
        IntentFilter posted = new IntentFilter(getPackageName() + ".gen21");
        // From API 33 an export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationPosted, posted, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationPosted, posted);
        }
        // Must come before showHome and the handed-over screen, because their menus call
        // packageDataModel methods.
        loadPackage(this);
        // A frame that a recreation has already filled again keeps its screens.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            // The home screen goes in first and the handed-over screen is pushed over it, so Back
            // from that screen lands on home.
            showHome();
            showHandedOverFragment(getIntent());
        }
        // The flag is static, so the advertisement shows once per process, not again on each
        // recreation.
        if (!advertisementShown) {
            advertisementShown = true;
            YoutubeFragment.newInstance("").show(getSupportFragmentManager(), "advertisement");
        }
        // Runs on every creation, so the unread count is fetched again each time.
        verifyCredentials();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationPosted);
    }

    /** A push notification was posted: the unread count is fetched again. */
    public final BroadcastReceiver notificationPosted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationCount(true);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls see this newest intent before it is handled.
        setIntent(intent);
        showHandedOverFragment(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    /** Restores the package kept at sign-in, and the elite logo, when the static copy is gone. */
    public static void loadPackage(Context context) {
        // Once loaded, the stored copy is not read again for the life of the process.
        if (packageDataModel != null) {
            return;
        }
        try {
            // With nothing stored, the "" default makes JSONObject throw, and the catch builds the
            // package from an empty object, so the field is never left null. If the stored object
            // lacks "data", getJSONObject throws after the assignment; the catch then replaces the
            // package with the empty one, and isElite keeps its old value.
            JSONObject stored = new JSONObject(GlobalController.getPrefs(context).getString("packageObject", ""));
            packageDataModel = new PackageDataModel(stored);
            GlobalController.isElite = stored.getJSONObject("data").optBoolean("isElite");
        } catch (Exception e) {
            packageDataModel = new PackageDataModel(new JSONObject());
        }
    }

    /** Shows the logo, the tiles and the menu: added once, then uncovered by emptying the stack. */
    public final void showHome() {
        FragmentManager fm = getSupportFragmentManager();
        // Each immediate pop finishes before the count is read again. Emptying the stack uncovers
        // the HomeScreen, which was added without a back stack entry.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        // The home screen is added only to an empty frame; otherwise the pops above have already
        // uncovered it.
        if (fm.findFragmentById(R.id.frame_container) == null) {
            fm.beginTransaction().add(R.id.frame_container, new HomeScreen()).commit();
        }
        currentMenuId = 10;
    }

    /** Shows the screen that a link, a notification or another screen left for this activity. */
    public final void showHandedOverFragment(Intent intent) {
        Fragment f = null;
        // Only one screen opens per intent, in this order: savedFragment with nextFragment, then
        // pendingFragment, then the notifications, then the partner list.
        if (savedFragment != null && intent.hasExtra("nextFragment")) {
            f = savedFragment;
            currentMenuId = intent.getIntExtra("nextFragment", -1);
            savedFragment = null;
        } else if (pendingFragment != null) {
            f = pendingFragment;
            pendingFragment = null;
        } else if (intent.getIntExtra("menuRequired", -1) == 9) {
            f = NotificationViewFragment.newInstance(this);
        } else if (intent.hasExtra("Type")) {
            // Type holds a JSON array of Participant.toJson objects. A bad entry stops the loop
            // but keeps what was read before it: with three entries and a bad third, two partners
            // are shown. Even an unreadable array still opens NewPartnerUpdates, with an empty
            // list.
            ArrayList<Participant> partners = new ArrayList<Participant>();
            try {
                JSONArray array = new JSONArray(intent.getStringExtra("Type"));
                for (int i = 0; i < array.length(); i++) {
                    partners.add(new Participant(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            f = NewPartnerUpdates.newInstance(partners);
        }
        if (f != null) {
            openFragment(f);
        }
    }

    // <editor-fold desc="Menus">

    /** A row of the home menu, by its position in home_bottom_menu_list_common2. */
    @Override
    public void onMenuItemClick(int position) {
        if (!navigationEnabled) {
            return;
        }
        Fragment f = null;
        // Positions follow the order of home_bottom_menu_list_common2; a position outside 0–14
        // opens nothing and leaves selectedMenuIndex unchanged.
        switch (position) {
            case 0: f = new TravelServicesController(); break;
            // A package with the identity-theft add-on gets the Fnbt screen instead of the plain
            // one.
            case 1: f = packageDataModel.hasIdentityTheftAddOn() ? new IdentityTheftcontrollerFnbt() : new IdentityTheftController(); break;
            case 2: f = new CellularCareCoverage(); break;
            case 3: f = new LocalParticipantsController(); break;
            case 4: f = new DiningController(); break;
            case 5: f = new EntertainmentController(); break;
            case 6: f = new RetailStoresAndGiftsController(); break;
            case 7: f = new HealthAndWellnessController(); break;
            case 8: f = new FamilyBenefitsController(); break;
            case 9: f = new MyConciergeIndexController(); break;
            case 10: f = new GiftCardController(); break;
            case 11: f = new PromotionalOffersViewController(); break;
            case 12: f = new GasAndGroceriesController(); break;
            case 13: f = new Healthcare(); break;
            case 14: f = new HealthAndWellnessHealthcare(); break;
            default: break;
        }
        if (f != null) {
            // Recorded only when a screen actually opens.
            selectedMenuIndex = position;
            openFragment(f);
        }
    }

    /** The same rows, plus Cash Back Rewards after them. */
    @Override
    public void onCashbackMenuItemClick(int position) {
        // Position 15 has no case in onMenuItemClick, so it is handled here with its title from
        // the cashback list. navigationEnabled is checked here for 15, and by onMenuItemClick for
        // every other position.
        if (position == 15) {
            if (navigationEnabled) {
                openFragment(CashBackRewards.newInstance(getResources().getStringArray(R.array.home_bottom_menu_list_common_for_cashback)[position], true));
            }
            return;
        }
        onMenuItemClick(position);
    }

    /** A row of the membership menu, by its position in home_bottom_membership_list_my_card. */
    @Override
    public void onBottomMenuAction(int position) {
        if (!navigationEnabled) {
            return;
        }
        Fragment f = null;
        switch (position) {
            // The card opens in its own activity and logout leaves the screens alone, so both
            // return before openFragment.
            case 0: startActivity(new Intent(this, ShowMyCard.class)); return;
            case 1: f = new ProfileController(); break;
            case 2: f = new MyFamilyMembershipTab(); break;
            case 3: f = NotificationViewFragment.newInstance(this); break;
            case 4: f = notificationSettings(); break;
            case 5: f = new FavoriteListController(); break;
            case 6: f = new MySavingController(); break;
            case 7: f = new OrderHistoryInfos(); break;
            case 8: f = new DiningDoughController(); break;
            case 9: f = new PasswordViewFragment(); break;
            // The empty Bundle makes getArguments() return a bundle rather than null.
            case 10: f = new TermsConditionsFragment(); f.setArguments(new Bundle()); break;
            case 11: new LogOutController(this).logout(); return;
            default: break;
        }
        if (f != null) {
            openFragment(f);
        }
    }

    /** The local participants of one category. */
    public void openLocalPartnerOffers(int categoryId, String categoryName) {
        openFragment(new CategorizedLocalPartnersOfferListing().newInstance(categoryId, categoryName));
    }

    /**
     * A search result: a product opens its details, a Travel or Retail sub-module its module's
     * screen at that sub-module (as the travel-search and retail links do), a module its menu entry.
     */
    @Override
    public void onItemSelected(int type, String productCode, int productId, int moduleId, int subModuleId) {
        // Type 1 is a product. Type 3 with module 0 or 6 is a travel or retail sub-module. Every
        // other result uses moduleId as a home menu position: type 2 with module 4 reaches
        // onMenuItemClick(4) and opens DiningController. Only that last branch checks
        // navigationEnabled.
        if (type == 1) {
            openFragment(new ProductDetailsFragment().newInstance(productCode, 1));
        } else if (type == 3 && moduleId == 0) {
            openFragment(TravelServicesController.newInstance(true, subModuleId));
        } else if (type == 3 && moduleId == 6) {
            openFragment(RetailStoresAndGiftsController.newInstance(true, subModuleId));
        } else {
            onMenuItemClick(moduleId);
        }
    }

    @Override
    public void openNotificationSettings() {
        openFragment(notificationSettings());
    }

    /** The notification settings: the profile's page that the fetched profile fills. */
    public final Fragment notificationSettings() {
        Bundle args = new Bundle();
        // Points ProfileController at its notifications page rather than its first page.
        args.putInt("fragment_to_focus", ProfilePagerAdapter.PAGE_NOTIFICATIONS);
        ProfileController f = new ProfileController();
        f.setArguments(args);
        return f;
    }

    // </editor-fold>

    // <editor-fold desc="FragmentActionListener">

    @Override
    public void openFragment(Fragment fragment) {
        // Replaces the top screen and adds a back stack entry, so Back brings the replaced screen
        // back, the home screen included.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void navigateBack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack runs later, not immediately; with an empty stack there is no screen to
        // return to, so the activity finishes.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to a BaseFragment on top, which can take it. With an empty stack the
        // home screen is showing, so the member is asked before quitting; otherwise one screen is
        // popped.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showQuitDialog();
            return;
        }
        navigateBack();
    }

    /** Back on the home screen asks before quitting, as the guest screen does. */
    public final void showQuitDialog() {
        // Yes finishes the activity; No only closes the dialog, since its listener is null.
        new AlertDialog.Builder(this).setTitle("Quit?").setMessage("Do you really want to Quit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    @Override
    public void closeOverlay(FragmentManager fragmentManager) {
        // Removes any screen in the advertisement frame, then hides the frame even when it held
        // nothing.
        Fragment overlay = fragmentManager.findFragmentById(R.id.frame_container_advertisement);
        if (overlay != null) {
            fragmentManager.beginTransaction().remove(overlay).commit();
        }
        setAdvertisementVisible(false);
    }

    @Override
    public void setAdvertisementVisible(boolean visible) {
        findViewById(R.id.frame_container_advertisement).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoader() {
        loader = ProgressDialog.show(this, null, "Loading...");
    }

    @Override
    public void onLogoutSuccess() {
        if (loader != null) {
            loader.dismiss();
        }
    }

    @Override
    public void onInvalidResponse() {
        // An invalid reply and a submitted form both go back one screen.
        navigateBack();
    }

    /** The product is in the cart: the cart is shown, as after an add-to-cart link. */
    @Override
    public void onRequestSuccess() {
        openFragment(new CartController());
    }

    @Override
    public void onSubmitted() {
        navigateBack();
    }

    // </editor-fold>

    // <editor-fold desc="Home">

    @Override
    public void setHomeCallback(HomeViewCallback callback) {
        homeCallback = callback;
    }

    @Override
    public void setTopBannerVisible(boolean visible) {
        findViewById(R.id.nav_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Refetches the unread count shown on the membership menu. */
    @Override
    public void updateNotificationCount(boolean refresh) {
        // With refresh false nothing is fetched.
        if (refresh) {
            verifyCredentials();
        }
    }

    /** Refetches the member's package, then redraws the home screen from it. */
    public void fetchAppConfig() {
        // If building the request fails, the error is printed and the request is still sent with
        // whatever keys were set.
        JSONObject json = new JSONObject();
        try {
            json.put("action", "fetchModuleConfig");
            json.put("genId", GlobalController.getGenId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonHandler(this).postJsonWithCredentials(json, false, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean isSuccess, JSONObject result) {
                // Needs both a transport success and the reply's success flag. The reply is also
                // stored as packageObject, which loadPackage reads in the next process.
                if (isSuccess && result.optBoolean("success")) {
                    packageDataModel = new PackageDataModel(result);
                    GlobalController.getPrefs(IndexMenuController.this).edit().putString("packageObject", result.toString()).apply();
                    if (homeCallback != null) {
                        // The logo follows GlobalController.isElite as it stands when the reply
                        // arrives.
                        homeCallback.setEliteLogo(GlobalController.isElite);
                    }
                }
            }
        });
    }

    /** Checks the stored sign-in with the server and picks up the member's unread count. */
    public void verifyCredentials() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "verifyCredentials");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonHandler(this).postJsonWithCredentials(json, false, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean isSuccess, JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // A reply without notificationCount keeps the previous count.
                    notificationCount = data.optInt("notificationCount", notificationCount);
                }
            }
        });
    }

    // </editor-fold>

    // <editor-fold desc="Location">

    /** A permission asked for on a screen's behalf goes back to the screen on top. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A screen that asks through the activity, as GPSControllerDetailed does, gets its answer
        // here, and only the screen on top of frame_container is told.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Whether the member lets the app use the location. */
    public void onLocationAvailability(boolean available) {
        GlobalController.locationEnabled = available;
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        // The client is built and connect is called only once. Connection happens asynchronously
        // and no callbacks are registered, so callers check isConnected, as
        // GPSControllerDetailed.connect does before choosing this client over its own.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
            googleApiClient.connect();
        }
        return googleApiClient;
    }

    @Override
    public boolean isLocationAvailable() {
        // False until the client has connected, and also when the provider has no last fix.
        return getCurrentLocation() != null;
    }

    @Override
    public LocationRequest getLocationRequest() {
        // One LocationRequest with default settings is shared; GPSControllerDetailed.onClientReady
        // passes it to requestLocationUpdates.
        if (locationRequest == null) {
            locationRequest = new LocationRequest();
        }
        return locationRequest;
    }

    @Override
    public Location getCurrentLocation() {
        // The client connects asynchronously; until it has, there is no last location to read.
        return getGoogleApiClient().isConnected() ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
    }

    @Override
    public void onFragmentResumed() {
        // Starts building and connecting the client early, so it may be connected by the time a
        // screen asks for a location.
        getGoogleApiClient();
    }

    @Override
    public void onLocationUpdated() {
        Location location = getCurrentLocation();
        // With no last fix, the coordinates already in GlobalController are kept.
        if (location != null) {
            GlobalController.setLatitude(location.getLatitude());
            GlobalController.setLongitude(location.getLongitude());
        }
    }

    @Override
    public void onZipChanged() {
        currentMenuId = -1;
    }

    // </editor-fold>

    /**
     * The home screen as one screen of frame_container, which shows only the screen on top: the
     * logo, the tiles and the menu stacked in it.
     */
    public static class HomeScreen extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation the child fragment manager restores the three children itself, so
            // adding them again would duplicate them.
            if (savedInstanceState == null) {
                // All three go into home_screen in this order: logo, tiles, then menu.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.home_screen, new HomeFragment())
                        .add(R.id.home_screen, new TilesFragment())
                        .add(R.id.home_screen, new HomeMenuBottomFragment())
                        .commit();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view.
            return inflater.inflate(R.layout.home_screen, container, false);
        }
    }

    /** The home tiles kept at sign-in (fetchTileInfos), each opening its menu entry. */
    public static class TilesFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout tiles = (LinearLayout) inflater.inflate(R.layout.home_tiles, container, false);
            // The cast requires this fragment to be hosted by IndexMenuController.
            final IndexMenuController host = (IndexMenuController) getActivity();
            JSONArray items = new JSONArray();
            try {
                // With nothing stored, the "" default throws, items stays empty and no tiles are
                // drawn.
                JSONObject reply = new JSONObject(GlobalController.getPrefs(host).getString("tilesObject", ""));
                items = reply.getJSONObject("data").getJSONArray("tiles");
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject tile = items.optJSONObject(i);
                Button button = new Button(getActivity());
                button.setText(tile.optString("title"));
                // A tile without menuIndex passes -1, which hits the default case and opens
                // nothing.
                final int menuIndex = tile.optInt("menuIndex", -1);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.onMenuItemClick(menuIndex);
                    }
                });
                // Width 0 with weight 1 shares the row equally: four tiles get a quarter each.
                tiles.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return tiles;
        }
    }
}
