/*
 * Robolectric tests that drive the app's notification features against the backend fixture
 * inherited from BackendTest. A typical test signs in through AppHost, acts on views or starts a
 * service directly, then polls with AppHost.waitFor until the screen, a toast, the
 * NotificationManager shadow or the backend's recorded requests and member data reach the expected
 * state. setUp clears static controller state that would otherwise leak between tests, grants fine
 * location and wires the location service's binder so the settings screen can bind to it. The
 * posted, alertNear and offsets helpers turn posted notifications, simulated GPS fixes and
 * recorded paging requests into values the tests compare.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bnperks.GCM.GcmNotificationRedirect;
import com.mobile.bnperks.fragments.NewPartnerUpdates;
import com.mobile.bnperks.fragments.NotificationViewFragment;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.ProfileController;
import com.mobile.bnperks.services.LocationMoniteringService;
import com.mobile.mymercperks.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.global.GlobalController;
import app.ui.AppUtils;

/** Notifications: settings, inbox, push, push token, nearby-partner alerts, new partner updates. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends BackendTest {

    /**
     * Robolectric's application for the current test, used for permissions, system services,
     * preferences and started intents.
     */
    private Application app;
    /**
     * Created once per test; the same instance serves the settings screen's bind call and is later
     * started by alertedNearTheDiner, so both see one service object.
     */
    private ServiceController<LocationMoniteringService> locationService;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics persist across tests in the same JVM, so each test starts from no
        // location, no pending or saved screen and zero unread notifications.
        GlobalController.locationEnabled = false;
        IndexMenuController.pendingFragment = null;
        IndexMenuController.savedFragment = null;
        IndexMenuController.notificationCount = 0;
        // Drops dialogs recorded by earlier tests so getLatestAlertDialog reports only what this
        // test opened.
        ShadowAlertDialog.reset();
        // Granted by default; the permission test denies it again before opening the settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The settings screen binds the location service: Android would hand it the service's binder.
        locationService = Robolectric.buildService(LocationMoniteringService.class).create();
        // Without this mapping a bindService call for the location service would never connect;
        // here it delivers the binder of the controller's instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationMoniteringService.class),
                new ComponentName(app, LocationMoniteringService.class), locationService.get().onBind(null));
    }

    private static CheckBox box(IndexMenuController main, int id) {
        return (CheckBox) main.findViewById(id);
    }

    /**
     * The member's profile as the backend stored it, so reading it after a save shows what the app
     * actually sent.
     */
    private JSONObject profile() throws Exception {
        return backend.memberNamed("jane.member").getJSONObject("profile");
    }

    /**
     * Scans the member's inbox for the notification id; a missing id fails the test with that id
     * as the message.
     */
    private JSONObject inboxItem(String id) throws Exception {
        JSONArray inbox = backend.memberNamed("jane.member").getJSONArray("inbox");
        for (int i = 0; i < inbox.length(); i++) {
            if (inbox.getJSONObject(i).getString("notificationId").equals(id)) {
                return inbox.getJSONObject(i);
            }
        }
        // Reached only when no inbox entry carries the id.
        throw new AssertionError(id);
    }

    /**
     * Bottom menu action 4 leads to the ProfileController screen, as the first test asserts; the
     * promotional box being checked is the wait's sign that the profile has loaded into the form.
     */
    private IndexMenuController openSettings() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(4);
        // Both conditions are needed: the box exists as soon as the layout is inflated, but is
        // checked only once the stored profile is applied.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.promotional_notification) != null
                && box(main, R.id.promotional_notification).isChecked()));
        return main;
    }

    @Test
    public void settingsAreKeptAndShownWhenTheScreenIsOpenedAgain() throws Exception {
        IndexMenuController main = openSettings();
        assertTrue(AppHost.screen(main) instanceof ProfileController);
        // With the permission granted, opening the screen leaves no alert showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(box(main, R.id.product_avalability_notification).isChecked());
        assertTrue(box(main, R.id.Shopping).isChecked());
        assertFalse(box(main, R.id.travel).isChecked());
        // Turns product availability on and Shopping off, so after saving the profile must show
        // allowProductAvailable true and one category left.
        box(main, R.id.product_avalability_notification).performClick();
        box(main, R.id.Shopping).performClick();
        View settings = main.findViewById(R.id.allow_notification);
        // The save button is not a sibling of the checkbox, so the loop climbs the parents until
        // one of them contains it.
        while (settings.findViewById(R.id.saveButton) == null) {
            settings = (View) settings.getParent();
        }
        settings.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.waitFor(() -> "Profile Updated Successfully.".equals(ShadowToast.getTextOfLatestToast())));
        // Checks the backend copy, not the form, so the values really went to the server.
        assertTrue(profile().getBoolean("allowProductAvailable"));
        assertEquals("[10]", profile().getJSONArray("partnerCategories").toString());

        // Leaving and reopening the screen proves the boxes are filled from the saved profile
        // rather than kept from the edits.
        main.onBackPressed();
        main.onBottomMenuAction(4);
        AppHost.waitFor(() -> box(main, R.id.product_avalability_notification).isChecked());
        assertTrue(AppHost.waitFor(() -> box(main, R.id.product_avalability_notification).isChecked()));
        assertFalse(box(main, R.id.Shopping).isChecked());
        assertTrue(box(main, R.id.restaurants).isChecked());
    }

    @Test
    public void turningPushOnWithoutLocationPermissionAsksToOpenTheSettings() throws Exception {
        // Both location permissions denied: the push toggle must refuse to turn on and the
        // services box stays disabled.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        IndexMenuController main = openSettings();
        assertFalse(box(main, R.id.allow_notification).isChecked());
        assertFalse(box(main, R.id.cb_services).isEnabled());
        // The click is rejected: the box stays unchecked and an alert carrying the settings
        // message appears instead.
        box(main, R.id.allow_notification).performClick();
        assertFalse(box(main, R.id.allow_notification).isChecked());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.settings_notification_alert), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void pushTokenIsRegisteredWithTheServer() throws Exception {
        // Starting the instance-id service makes the app send its token; the backend keeps it
        // under the device id.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String deviceId = AppUtils.getDeviceId(app);
        // The stored token must equal the one saved in the app's preferences under "Token".
        assertTrue(AppHost.waitFor(() -> backend.pushToken(deviceId) != null));
        assertEquals(GlobalController.getPrefs(app).getString("Token", ""), backend.pushToken(deviceId));

        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        // After bottom menu action 11 the backend must no longer hold a token for this device.
        main.onBottomMenuAction(11);
        assertTrue(AppHost.waitFor(() -> backend.pushToken(deviceId) == null));
    }

    private IndexMenuController openInbox() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(3);
        // The inbox counts as loaded once its first item's title is on screen.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("New in the shop: Spa Day Gift Card")));
        return main;
    }

    private static ListView list(IndexMenuController main) {
        return (ListView) main.findViewById(R.id.notification_listview);
    }

    @Test
    public void inboxPagesOnScrollAndATapOpensTheProductAndMarksItRead() throws Exception {
        IndexMenuController main = openInbox();
        // The first page holds 10 rows and 9 of them are unread, per the static counter.
        assertEquals(10, list(main).getAdapter().getCount());
        assertEquals(9, IndexMenuController.notificationCount);
        // Selecting the last of the 10 rows triggers the next page request; the list grows to 12.
        list(main).setSelection(9);
        assertTrue(AppHost.waitFor(() -> list(main).getAdapter().getCount() == 12));
        // Two fetch requests so far, paging from offset "0" and then "10".
        assertEquals("[\"0\",\"10\"]", new JSONArray(offsets()).toString());

        list(main).setSelection(0);
        // Back at the top, tapping the first item opens its product and marks it read, so the
        // unread count drops from 9 to 8.
        AppHost.tapRow(list(main), "New in the shop: Spa Day Gift Card");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof ProductDetailsFragment
                && AppHost.texts(main).containsAll(java.util.Arrays.asList("Spa Day Gift Card", "25.00"))));
        assertTrue(AppHost.waitFor(() -> IndexMenuController.notificationCount == 8));
        assertTrue(inboxItem("N1").getBoolean("isRead"));

        // Back reloads the inbox; the third fetch request starts again from offset "0".
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("New in the shop: Spa Day Gift Card")));
        assertEquals("0", offsets().get(2));
    }

    /**
     * Collects the offset of every recorded fetchUserNotification request in the order they were
     * received, for counting and checking pages.
     */
    private java.util.List<String> offsets() {
        java.util.List<String> offsets = new java.util.ArrayList<String>();
        for (JSONObject request : backend.requests()) {
            if (request.optString("action").equals("fetchUserNotification")) {
                offsets.add(request.optString("offset"));
            }
        }
        return offsets;
    }

    @Test
    public void markAllThenSwipeRefillsTheListAndThePolicyAndSettingsOpen() throws Exception {
        IndexMenuController main = openInbox();
        // Mark all asks for confirmation; only the positive button sends
        // markAllNotificationAsRead.
        main.findViewById(R.id.markAllNotification).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().contains("markAllNotificationAsRead")));
        assertTrue(inboxItem("N2").getBoolean("isRead"));
        // The pull to refresh must issue a second fetch (two offsets in total) and refill the list
        // to 10 rows, all now read.
        swipeDown(main.findViewById(R.id.swipe_refresh_layout));
        assertTrue(AppHost.waitFor(() -> offsets().size() == 2 && list(main).getAdapter().getCount() == 10));
        assertEquals(0, IndexMenuController.notificationCount);

        // The policy link opens a dialog whose text is checked, then the settings icon leads to
        // ProfileController.
        main.findViewById(R.id.notification_policy).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.saving_policy_info)).getText().toString().startsWith("We send push notifications")));
        main.findViewById(R.id.img_settings).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof ProfileController));
    }

    /**
     * Synthesizes a downward drag on the given view: down at y 10, moves to 200 and 600, up at
     * 600, 50 ms apart at x 50, so the pull covers 590 px.
     */
    private static void swipeDown(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 200, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    /** The count-th notification posted with this title (the location service's own one aside), once there are count. */
    private Notification posted(String title, int count) throws Exception {
        // Each poll rebuilds the list from scratch, clearing it first so repeated polls do not
        // count one notification twice.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        java.util.List<Notification> found = new java.util.ArrayList<Notification>();
        AppHost.waitFor(() -> {
            found.clear();
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                    found.add(n);
                }
            }
            return found.size() >= count;
        });
        // An exact count is required, so extra notifications with the same title also fail; for
        // count 2 the second match in the shadow's order is returned.
        assertEquals(count, found.size());
        return found.get(count - 1);
    }

    @Test
    public void pushIsPostedAndItsTapMarksItReadAndOpensThePartner() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        // Mimics a Firebase message delivered as an intent: "message" is the shown text and "data"
        // is inbox item N5 as JSON.
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        message.putExtra("message", "New partner near you: Main Street Books");
        message.putExtra("data", inboxItem("N5").toString());
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification posted = posted(appName(), 1);
        assertEquals("New partner near you: Main Street Books", shadowOf(posted).getContentText().toString());
        assertTrue(AppHost.waitFor(() -> IndexMenuController.notificationCount == 9));

        // The tap intent carries two saved intents: the first opens the inbox, the second the
        // redirect activity that marks the push read and opens the partner.
        Intent[] tap = shadowOf(posted.contentIntent).getSavedIntents();
        IndexMenuController inbox = Robolectric.buildActivity(IndexMenuController.class, tap[0]).setup().get();
        assertTrue(AppHost.screen(inbox) instanceof NotificationViewFragment);
        // Building the redirect activity from the second intent is what sends markPushAsRead and
        // starts the partner screen.
        GcmNotificationRedirect redirect = Robolectric.buildActivity(GcmNotificationRedirect.class, tap[1]).setup().get();
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().contains("markPushAsRead")));
        assertTrue(inboxItem("N5").getBoolean("isRead"));
        IndexMenuController opened = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(redirect).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.screen(opened) instanceof PartnerOffersFragment);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(opened).containsAll(java.util.Arrays.asList("Main Street Books", "10% off books"))));
    }

    @Test
    public void offerPushTappedWithTheAppInTheBackgroundStartsTheApp() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        // A running-task list with only the launcher on top makes the app look backgrounded, so a
        // tapped offer push must start SplashScreen.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.singletonList(other));
        // Push i is the (i + 1)-th notification with the app's title; the offer id is the
        // assertion message, so a failure names which push broke.
        String[] offers = {"N2", "N3"}; // a promotional offer, a partner's offer
        Intent next = null;
        for (int i = 0; i < offers.length; i++) {
            Intent message = new Intent(app, MyFirebaseMessagingService.class);
            message.putExtra("message", inboxItem(offers[i]).getString("title"));
            message.putExtra("data", inboxItem(offers[i]).toString());
            Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
            Intent[] tap = shadowOf(posted(appName(), i + 1).contentIntent).getSavedIntents();
            GcmNotificationRedirect redirect = Robolectric.buildActivity(GcmNotificationRedirect.class, tap[1]).setup().get();
            next = shadowOf(redirect).getNextStartedActivity();
            // Reads the class of the started activity, or null when none was started, so the
            // failure shows null instead of an exception.
            assertEquals(offers[i], SplashScreen.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next).setup().get();
        // Advancing the main looper by a second lets the splash screen's delayed step run and
        // start the main activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Travel Services")));
    }

    @Test
    public void pushOfAnotherTypeShowsOneNotificationTheMemberCanClear() throws Exception {
        AppHost.signIn("jane.member", "perks123");
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        message.putExtra("message", "Our help desk is closed on Monday");
        message.putExtra("data", new JSONObject().put("notificationId", "N20").put("notificationType", "0").toString());
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class, message);
        service.create().startCommand(0, 1);
        Notification posted = posted(appName(), 1);
        assertEquals("Our help desk is closed on Monday", shadowOf(posted).getContentText().toString());
        // Of the three flags only FLAG_AUTO_CANCEL may be set, so the member can dismiss it and
        // the service does not run it in the foreground.
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE));
        assertEquals(null, shadowOf(service.get()).getLastForegroundNotification());
    }

    /**
     * The title the app gives its notifications, read from the app_name string of another
     * library's R class.
     */
    private String appName() {
        return app.getString(com.zopim.android.sdk.R.string.app_name);
    }

    /**
     * Advancing 11 seconds first lets the service's next location request fall due before the fix
     * is simulated.
     */
    private Notification alertNear(double latitude, double longitude, int count) throws Exception {
        // The service asks for a fix every 10 s at most.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The wall time and elapsed-realtime stamps make the simulated fix current rather than an
        // old one.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        return posted("Special " + appName() + " membership saving", count);
    }

    /** Opens the settings, which start the location service; Android runs it, and a fix at Blue Plate Diner comes in. */
    private Notification alertedNearTheDiner() throws Exception {
        // Opening the settings starts the location service; the test then runs that start intent
        // on the instance already bound in setUp.
        openSettings();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationMoniteringService.class.getName(), started.getComponent().getClassName());
        locationService.withIntent(started).startCommand(0, 1);
        // The fix is sent only after the service's client reports connected.
        AppHost.waitFor(() -> locationService.get().apiClient.isConnected());
        return alertNear(39.7990, -89.6445, 1);
    }

    @Test
    public void nearbyPartnerAlertComesOnceAndOnlyForChosenPartnersInReach() throws Exception {
        Notification diner = alertedNearTheDiner();
        assertEquals("Save at Blue Plate Diner nearby with your " + appName() + " membership.", shadowOf(diner).getBigText().toString());
        // (Capitol Pharmacy, 300 m away, is not of a chosen category.) 50 m on: no second alert;
        // then next to Main Street Books, 500 m west: one for it alone.
        alertNear(39.7994, -89.6445, 1);
        Notification book = alertNear(39.7992, -89.6501, 2);
        assertTrue(shadowOf(book).getBigText().toString().startsWith("Save at Main Street Books"));
        // The backend records each alerted location once, in order: the diner's, then the
        // bookshop's.
        assertEquals("[\"7001\",\"7005\"]", backend.memberNamed("jane.member").getJSONArray("alertedLocations").toString());
        // The diner's alert, tapped after the books' came, still lists the diner alone.
        diner.contentIntent.send();
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Blue Plate Diner")));
        assertFalse(AppHost.texts(main).contains("Main Street Books"));
    }

    @Test
    public void alertOpensNewPartnerUpdatesWhoseRowOpensThePartnersOffers() throws Exception {
        Notification diner = alertedNearTheDiner();
        // The diner alert's single saved intent opens NewPartnerUpdates listing the diner; logging
        // of the list display must reach the server.
        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class,
                shadowOf(diner.contentIntent).getSavedIntent()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Blue Plate Diner")));
        assertTrue(AppHost.screen(main) instanceof NewPartnerUpdates);
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().contains("log_notification_list_display")));
        ((ListView) main.findViewById(R.id.categorizedParticipantsListView)).performItemClick(null, 0, 0);
        // Tapping the first row opens the partner's offers, and the offer display is logged too.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof PartnerOffersFragment
                && backend.actionsReceived().contains("log_notification_display")));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("15% off dinner")));
        // After the list display and the offer display, the diner's location id appears twice in
        // seenLocations.
        assertEquals("[\"7001\",\"7001\"]", backend.memberNamed("jane.member").getJSONArray("seenLocations").toString());
    }
}
