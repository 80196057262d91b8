/*
 * Each test builds real activities with Robolectric, types into their fields and clicks their
 * buttons, then waits with AppHost.waitFor for a dialog, toast or started activity and checks both
 * the screen and what the backend recorded (members, tokens, push tokens, received actions and
 * requests). The backend and signed-in state come from the base class and AppHost, so most tests
 * start from the seeded members jane.member and demo.user. Because latestAlert reads whichever
 * dialog was shown last, dialog state is reset before each test and inside tests that expect a
 * second alert. Some tests also set shared static fields (ApiAddress.base,
 * NavigationTransactionTask.navigationId, GlobalController.locationServiceActive) before acting.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.mobile.bnperks.fragments.BillingViewControllerFragment;
import com.mobile.mymercperks.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.global.GlobalController;
import app.net.json.ApiAddress;
import app.ui.AppUtils;
import app.ui.NavigationTransactionTask;
import standin.backend.StandInBackend;

/** The account: registration, passwords, e-mail links, log out, terms, update prompt, referrer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /**
     * The terms page loaded from the membership menu; the other terms tests derive their expected
     * URL from it by string replacement rather than repeating it.
     */
    private static final String TERMS = "https://www.perks-backend.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";

    /**
     * Both forgot-password paths must end with this same toast, so it is kept once here.
     */
    private static final String RESET_SENT = "We have sent you an e-mail with a link to reset your password.";


    /**
     * Without this, a dialog left showing by an earlier test would satisfy latestAlert at once and
     * return the wrong message.
     */
    @Before
    public void setUp() throws Exception {
        ShadowAlertDialog.reset();
    }

    /**
     * The view must exist and be an EditText; otherwise this throws, which fails the test at the
     * step that named the wrong id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Skips ProgressDialog because a spinner is usually the latest dialog while a request is in
     * flight; waiting only for a showing, non-progress dialog returns the answer's message instead
     * of the spinner's.
     */
    private static String latestAlert() throws InterruptedException {
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Peeks while waiting, then consumes the intent, so a second call waits for a later start
     * instead of returning the same one.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logOutDropsThePushTokenClearsTheSignInAndShowsTheGuestScreen() throws Exception {
        // The push token is registered straight on the backend under the device's id, so the
        // sign-out has a token to remove and the assertion below can see it gone.
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        String applicationId = AppUtils.getDeviceId(main);
        backend.answer(new JSONObject().put("action", "registerApplicationForPush").put("applicationId", applicationId).put("tokenId", "push-1"));

        main.onBottomMenuAction(11);
        Intent next = nextStarted(main);
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening the guest screen, the signed-in activity must close itself and both
        // stored credentials must be cleared.
        assertTrue(main.isFinishing());
        assertNull(backend.pushToken(applicationId));
        assertEquals("", GlobalController.getPrefs(main).getString("genId", ""));
        assertEquals("", GlobalController.getPrefs(main).getString("password", ""));
    }

    /** Signs jane.member in and sends membership menu entry 9's form, the new password "newPerks99". */
    private IndexMenuController changePassword(String current) throws Exception {
        // Menu entry 9 shows the password form asynchronously, hence the wait before typing.
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(9);
        AppHost.waitFor(() -> main.findViewById(R.id.password_current) != null);
        type(main, R.id.password_current, current);
        type(main, R.id.password_new, "newPerks99");
        type(main, R.id.password_confirm, "newPerks99");
        // Returns right after the click; each caller waits for the outcome it expects, either a
        // started activity or an alert.
        main.findViewById(R.id.saveButton).performClick();
        return main;
    }

    @Test
    public void changePasswordSignsOutAndTheNewPasswordSignsIn() throws Exception {
        IndexMenuController main = changePassword("perks123");

        Intent next = nextStarted(main);
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your password has been changed. Please sign in with the new password.", ShadowToast.getTextOfLatestToast());
        // The backend keeps the new password, and the sign-in below only succeeds if that stored
        // value is accepted.
        assertEquals("newPerks99", backend.memberNamed("jane.member").getString("password"));
        assertEquals("", GlobalController.getPrefs(main).getString("genId", ""));
        AppHost.signIn("jane.member", "newPerks99");
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        IndexMenuController main = changePassword("guess1");

        assertEquals("Your current password is not correct.", latestAlert());
        assertEquals("perks123", backend.memberNamed("jane.member").getString("password"));
        // The genId still stored shows the member stayed signed in after the refused change.
        assertEquals("G1001", GlobalController.getPrefs(main).getString("genId", ""));
    }
    @Test
    public void termsOpenFromTheSignInScreenAndFromTheMembershipMenu() throws Exception {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        AppHost.waitFor(() -> guest.findViewById(R.id.tv_terms_condition) != null);
        guest.findViewById(R.id.tv_terms_condition).performClick();
        AppHost.waitFor(() -> guest.findViewById(R.id.wv_static_page) != null);
        // The sign-in screen loads the login variant of the terms page, the same address with
        // "_login.php" in place of ".php".
        assertEquals(TERMS.replace(".php", "_login.php"), shadowOf((WebView) guest.findViewById(R.id.wv_static_page)).getLastLoadedUrl());

        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(10);
        AppHost.waitFor(() -> main.findViewById(R.id.wv_static_page) != null);
        assertEquals(TERMS, shadowOf((WebView) main.findViewById(R.id.wv_static_page)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionInTheDataPromptsOnTheSignInAndHomeScreens() throws Exception {
        // The catalogue file is copied with availableVersion set to "2.60" and a new backend is
        // started on it; ApiAddress.base must then point at the new URL or the app would keep
        // calling the stopped one.
        backend.stop();
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInBackend.CATALOGUE)), StandardCharsets.UTF_8));
        Path file = Files.createTempFile("catalogue", ".json");
        Files.write(file, catalogue.put("availableVersion", "2.60").toString().getBytes(StandardCharsets.UTF_8));
        backend = new StandInBackend(file).start();
        ApiAddress.base = backend.url();

        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        assertEquals("A new version of ExampleRewards\u2122 is available.\nPlease update to version 2.60 now.", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the prompt opens the store page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + guest.getPackageName()), nextStarted(guest).getData());

        ShadowAlertDialog.reset();
        Context context = RuntimeEnvironment.getApplication();
        // 25 × 3600 × 1000 = 90,000,000 ms, a stored update time just over a day old; the test
        // expects the home screen to prompt again with that value.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        context.getSharedPreferences("VERSION_UPDATE", 0).edit().putLong("update_time", dayAgo).commit();
        // Saved credentials let IndexMenuController start as a signed-in screen without going
        // through the sign-in form.
        new app.login.session.LoginSession(context).saveCredentials("G1001", "jane.member", "perks123");
        Robolectric.buildActivity(IndexMenuController.class).setup();
        assertTrue(latestAlert().contains("Please update to version 2.60 now."));
    }

    @Test
    public void bankMigrationDialogConfirmOpensTheOtherAppsLink() throws Exception {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        AppHost.waitFor(() -> guest.findViewById(R.id.loginButton) != null);
        type(guest, R.id.username, "mia.moving");
        type(guest, R.id.password, "move123");
        guest.findViewById(R.id.loginButton).performClick();

        // This seeded member's sign-in answer carries the migration message instead of a normal
        // session.
        assertEquals("Your bank has moved its benefits to the Mutual Benefits app. Open it now?", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = nextStarted(guest);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.mutual-benefits.example/android", open.getDataString());
        // The app must leave for the other app's link without asking for the module configuration
        // a normal sign-in fetches.
        assertFalse(backend.actionsReceived().contains("fetchModuleConfig"));
    }
    private GuestActivity guestScreen() throws InterruptedException {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        AppHost.waitFor(() -> guest.findViewById(R.id.loginButton) != null);
        return guest;
    }

    /**
     * Fills the registration form reached from the guest screen and submits it; callers read the
     * outcome through latestAlert or the visible texts.
     */
    private GuestActivity register(String first, String last, String email) throws InterruptedException {
        GuestActivity guest = guestScreen();
        guest.findViewById(R.id.memberReqPassButton).performClick();
        AppHost.waitFor(() -> guest.findViewById(R.id.saveButton) != null);
        // Each pair is a view id name and the text for it; the names are turned into ids at run
        // time, so an unknown name gives 0 and typing into it fails.
        String[][] form = {{"firstName", first}, {"lastName", last}, {"addressOne", "1 Main St"}, {"city", "Springfield"},
            {"state", "IL"}, {"ZIP", "62701"}, {"phone", "2175550199"}, {"email", email}};
        for (String[] field : form) {
            type(guest, guest.getResources().getIdentifier(field[0], "id", guest.getPackageName()), field[1]);
        }
        guest.findViewById(R.id.saveButton).performClick();
        return guest;
    }

    /** Opens an e-mailed link as Android would: a VIEW intent to LinkManagerActivity. */
    private static Activity openLink(String pathAndQuery) {
        // Builds LinkManagerActivity directly from the VIEW intent, skipping Android's link
        // resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-portal.example" + pathAndQuery));
        return Robolectric.buildActivity(LinkManagerActivity.class, link).setup().get();
    }

    /** Fills the password screen that a link opened and saves. */
    private static Activity choosePassword(Intent screen, Class<? extends Activity> type, String username, String password, String confirm) {
        // The intent is the one a link screen started, so its extras (such as the token) reach the
        // password screen.
        Activity activity = Robolectric.buildActivity(type, screen).setup().get();
        type(activity, R.id.username, username);
        type(activity, R.id.new_password, password);
        type(activity, R.id.confirm_password, confirm);
        activity.findViewById(R.id.save_button).performClick();
        return activity;
    }

    @Test
    public void registerKeepsTheNewMemberWithoutAPasswordUntilTheLinkSetsOne() throws Exception {
        GuestActivity guest = register("Ann", "New", "ann.new@mail.example");
        assertEquals("Thank you for registering. Your username is ann.new. We have sent a link to ann.new@mail.example to set your password.", latestAlert());
        // The negative button closes the registration alert and returns to the sign-in form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> guest.findViewById(R.id.loginButton) != null);
        JSONObject member = backend.memberNamed("ann.new");
        assertEquals("Springfield", member.getJSONObject("profile").getJSONObject("basicInfo").getString("city"));
        assertEquals(3, member.getInt("tokenType"));
        assertEquals("", GlobalController.getPrefs(guest).getString("genId", ""));
        // Signing in with an empty password is refused, showing that registration stored no usable
        // password.
        assertFalse(backend.answer(new JSONObject().put("action", "signInResponder").put("username", "ann.new").put("password", "")).getBoolean("success"));

        // The link carries the token the backend stored for the new member, the one it e-mailed.
        Intent next = nextStarted(openLink("/verify_email.php?token=" + member.getString("token")));
        assertEquals(SetPassword.class.getName(), next.getComponent().getClassName());
        Activity screen = choosePassword(next, SetPassword.class, "ann.new", "annPass77", "annPass77");
        assertEquals("Your password has been saved. Please sign in with your new password.", latestAlert());
        // The password screen stays open until the member confirms the alert; only then is the
        // guest screen started.
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GuestActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        AppHost.signIn("ann.new", "annPass77");
    }

    @Test
    public void registerRefusesAHeldUsernameOrEmailAndABadEmail() throws Exception {
        register("Jane", "Member", "someone.else@mail.example");
        assertEquals("The username jane.member is already taken. Please contact us to register.", latestAlert());
        ShadowAlertDialog.reset();
        // The second attempt reuses an e-mail address held by the seeded member demo.user.
        register("Ann", "Other", "demo.user@mail.example");
        assertTrue(latestAlert().startsWith("The e-mail address demo.user@mail.example is already registered."));
        GuestActivity guest = register("Ann", "Other", "not-an-email");
        assertTrue(AppHost.texts(guest).stream().anyMatch(text -> text.startsWith("Please provide a valid value for")));
        // The third attempt fails the form's own e-mail check, so of the three submissions only
        // two reached the backend: 2 requestMembership actions.
        assertEquals(2, java.util.Collections.frequency(backend.actionsReceived(), "requestMembership"));
        assertNull(backend.memberNamed("ann.other"));
    }
    @Test
    public void forgotPasswordSendsAResetLinkForAKnownEmailOnly() throws Exception {
        GuestActivity guest = guestScreen();
        guest.findViewById(R.id.visitForgotPasswordController).performClick();
        AppHost.waitFor(() -> guest.findViewById(R.id.submitButton) != null);
        type(guest, R.id.emailAddress, "nobody@mail.example");
        guest.findViewById(R.id.submitButton).performClick();
        // An unknown address must give the not-found toast, checked before a known address is
        // tried on the same form.
        assertTrue(AppHost.waitFor(() -> "We could not find a member with that e-mail address.".equals(ShadowToast.getTextOfLatestToast())));
        type(guest, R.id.emailAddress, "demo.user@mail.example");
        guest.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(() -> RESET_SENT.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, backend.memberNamed("demo.user").getInt("tokenType"));

        // The same request from inside the app goes through menu entry 9's forgot-password button,
        // which starts a separate ForgotPassword activity.
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(9);
        AppHost.waitFor(() -> main.findViewById(R.id.forgetButtonPassword) != null);
        main.findViewById(R.id.forgetButtonPassword).performClick();
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, nextStarted(main)).setup().get();
        type(forgot, R.id.emailAddress, "jane.member@mail.example");
        forgot.findViewById(R.id.submitButton).performClick();
        // That activity closes itself once the request succeeds, after showing the same toast.
        assertTrue(AppHost.waitFor(forgot::isFinishing));
        assertEquals(RESET_SENT, ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.memberNamed("jane.member").getInt("tokenType"));
    }

    @Test
    public void resetLinkThroughTheSplashScreenLetsTheNewPasswordSignIn() throws Exception {
        // Asking the backend directly for a reset creates the token the e-mailed link would carry.
        backend.answer(new JSONObject().put("action", "resetPasswordRequest").put("email", "demo.user@mail.example"));
        String token = backend.memberNamed("demo.user").getString("token");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-portal.example/reset_password.php?token=" + token));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, link).setup().get();
        // Idling the main looper for a second lets the splash screen's delayed start of the next
        // activity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(splash);
        assertEquals(ResetPassword.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));

        choosePassword(next, ResetPassword.class, "demo.user", "demo66", "demo66");
        assertEquals("Your password has been saved. Please sign in with your new password.", latestAlert());
        assertEquals("demo66", backend.memberNamed("demo.user").getString("password"));
        AppHost.signIn("demo.user", "demo66");
    }

    @Test
    public void unknownTokenShowsTheServersMessageAndAMismatchedConfirmationIsRefused() throws Exception {
        // An unknown token must bring the server's refusal as an alert, not open a password
        // screen.
        openLink("/reset_password.php?token=T1-NOPE");
        assertEquals("This link has expired or is not valid.", latestAlert());

        backend.answer(new JSONObject().put("action", "resetPasswordRequest").put("email", "demo.user@mail.example"));
        Intent next = nextStarted(openLink("/reset_password.php?token=" + backend.memberNamed("demo.user").getString("token")));
        // "demo5" has 5 characters, one short of the 6 the screen requires, so it is refused
        // before any request.
        Activity screen = choosePassword(next, ResetPassword.class, "demo.user", "demo5", "demo5");
        assertEquals("Minimum length is 6", ShadowToast.getTextOfLatestToast().trim());
        type(screen, R.id.new_password, "demoNew55");
        type(screen, R.id.confirm_password, "demoNew56");
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("Confirm Password doesn't match", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt, the short password nor the mismatch, may reach the backend.
        assertFalse(backend.actionsReceived().contains("resetPasswordResponder"));
    }

    @Test
    public void verifyEmailLinkShowsTheMessageThenTheGuestScreen() throws Exception {
        Activity link = openLink("/site/VerifyMemberemail?token=T4-G1004-SEED");
        assertEquals("Thank you, your e-mail address is verified. Please sign in.", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GuestActivity.class.getName(), nextStarted(link).getComponent().getClassName());
        // The alert alone is not enough; the seeded member must also be marked verified on the
        // backend.
        assertTrue(backend.memberNamed("sam.verify").getBoolean("emailVerified"));
    }
    @Test
    public void launchLinkWithOnlyADeviceIdOpensTheSignInForm() throws Exception {
        // The launch link carries a device id but no account or token, and the splash screen must
        // still end on the guest screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("perksapp://AUTH42?deviceId=D-42"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(splash);
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.onScreen(guest.findViewById(R.id.loginButton))));
    }

    @Test
    public void installReferrerNavigationIdGoesWithTheNextSignIn() throws Exception {
        // Both statics are reset first so a navigation id left by another test cannot satisfy the
        // wait below.
        NavigationTransactionTask.navigationId = null;
        GlobalController.locationServiceActive = false;
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast goes to this package only, carrying a referrer whose account part is
        // "A-7".
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "perks://AUTH42?deviceId=D-42,account=A-7"));
        assertTrue(AppHost.waitFor(() -> NavigationTransactionTask.navigationId != null));
        AppHost.signIn("jane.member", "perks123");
        String navigationId = null;
        // Each recorded navigation request must carry the account from the referrer; if several
        // sign-in requests were sent, the last one's navigationId is the one checked.
        for (JSONObject request : backend.requests()) {
            if (request.getString("action").equals("addAppNavigationTransaction")) {
                assertEquals("A-7", request.getString("app_id"));
            } else if (request.getString("action").equals("signInResponder")) {
                navigationId = request.getString("navigationId");
            }
        }
        assertEquals("N1", navigationId);
    }
    @Test
    public void termsActivityFromALatestOfferAndFromCheckout() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onMenuItemClick(11);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Learn More")));
        android.view.ViewGroup pager = main.findViewById(R.id.fragmentPager);
        // Two clicks on the right arrow move the promotion pager on by two pages.
        main.findViewById(R.id.promo_right).performClick();
        main.findViewById(R.id.promo_right).performClick();
        // The page on screen is the child whose left edge equals the pager's scroll position; only
        // its button is checked and clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.Button button = pager.getChildAt(i).findViewById(R.id.btn_ticket);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                assertEquals("Learn More", button.getText().toString());
                button.performClick();
            }
        }
        Terms_condition terms = Robolectric.buildActivity(Terms_condition.class, nextStarted(main)).setup().get();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.wv_static_page)).getLastLoadedUrl().startsWith("https://www.rewards-portal.example/promo/travel"));

        // A product is put into jane.member's cart straight on the backend so the cart opened by
        // the link is not empty.
        backend.answer(new JSONObject().put("action", "addToCart").put("genId", "G1001").put("productId", "P100").put("productQuantity", "1").put("offerId", "0"));
        // The cart link's started intent is used to build the signed-in screen that shows the
        // cart.
        IndexMenuController shop = Robolectric.buildActivity(IndexMenuController.class, nextStarted(openLink("/viewcart.php"))).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(shop).contains("Spa Day Gift Card")));
        shop.findViewById(R.id.placeOrder).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(shop) instanceof BillingViewControllerFragment));
        ((BillingViewControllerFragment) AppHost.screen(shop))
                .paymentDetails.getView().findViewById(R.id.tv_terms_condition).performClick();
        terms = Robolectric.buildActivity(Terms_condition.class, nextStarted(shop)).setup().get();
        // From checkout the terms page is the menu's address with the host part "perks-backend"
        // replaced by "rewards-portal".
        assertEquals(TERMS.replace("perks-backend", "rewards-portal"), shadowOf((WebView) terms.findViewById(R.id.wv_static_page)).getLastLoadedUrl());
    }
}
