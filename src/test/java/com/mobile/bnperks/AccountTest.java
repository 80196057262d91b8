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
import android.webkit.WebView;
import android.widget.EditText;

import com.mobile.mymercperks.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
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
import standin.backend.StandInBackend;

/** The account: registration, passwords, e-mail links, log out, terms, update prompt, referrer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String TERMS = "https://www.perks-backend.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.appInForeground();
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String latestAlert() throws InterruptedException {
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logOutDropsThePushTokenClearsTheSignInAndShowsTheGuestScreen() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        String applicationId = AppUtils.getDeviceId(main);
        backend.answer(new JSONObject().put("action", "registerApplicationForPush").put("applicationId", applicationId).put("tokenId", "push-1"));

        main.onBottomMenuAction(11);
        Intent next = nextStarted(main);
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(backend.pushToken(applicationId));
        assertEquals("", GlobalController.getPrefs(main).getString("genId", ""));
        assertEquals("", GlobalController.getPrefs(main).getString("password", ""));
    }

    @Test
    public void changePasswordSignsOutAndTheNewPasswordSignsIn() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(9);
        AppHost.waitFor(() -> main.findViewById(R.id.password_current) != null);
        type(main, R.id.password_current, "perks123");
        type(main, R.id.password_new, "newPerks99");
        type(main, R.id.password_confirm, "newPerks99");
        main.findViewById(R.id.saveButton).performClick();

        Intent next = nextStarted(main);
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your password has been changed. Please sign in with the new password.", ShadowToast.getTextOfLatestToast());
        assertEquals("newPerks99", backend.memberNamed("jane.member").getString("password"));
        assertEquals("", GlobalController.getPrefs(main).getString("genId", ""));
        AppHost.signIn("jane.member", "newPerks99");
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(9);
        AppHost.waitFor(() -> main.findViewById(R.id.password_current) != null);
        type(main, R.id.password_current, "guess1");
        type(main, R.id.password_new, "newPerks99");
        type(main, R.id.password_confirm, "newPerks99");
        main.findViewById(R.id.saveButton).performClick();

        assertEquals("Your current password is not correct.", latestAlert());
        assertEquals("perks123", backend.memberNamed("jane.member").getString("password"));
        assertEquals("G1001", GlobalController.getPrefs(main).getString("genId", ""));
    }
    @Test
    public void termsOpenFromTheSignInScreenAndFromTheMembershipMenu() throws Exception {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        AppHost.waitFor(() -> guest.findViewById(R.id.tv_terms_condition) != null);
        guest.findViewById(R.id.tv_terms_condition).performClick();
        AppHost.waitFor(() -> guest.findViewById(R.id.wv_static_page) != null);
        assertEquals(TERMS.replace(".php", "_login.php"), shadowOf((WebView) guest.findViewById(R.id.wv_static_page)).getLastLoadedUrl());

        IndexMenuController main = AppHost.signIn("jane.member", "perks123");
        main.onBottomMenuAction(10);
        AppHost.waitFor(() -> main.findViewById(R.id.wv_static_page) != null);
        assertEquals(TERMS, shadowOf((WebView) main.findViewById(R.id.wv_static_page)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionInTheDataPromptsOnTheSignInAndHomeScreens() throws Exception {
        backend.stop();
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInBackend.CATALOGUE)), StandardCharsets.UTF_8));
        Path file = Files.createTempFile("catalogue", ".json");
        Files.write(file, catalogue.put("availableVersion", "2.60").toString().getBytes(StandardCharsets.UTF_8));
        backend = new StandInBackend(file).start();
        ApiAddress.base = backend.url();

        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        assertEquals("A new version of ExampleRewards\u2122 is available.\nPlease update to version 2.60 now.", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=" + guest.getPackageName()), nextStarted(guest).getData());

        ShadowAlertDialog.reset();
        Context context = RuntimeEnvironment.getApplication();
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        context.getSharedPreferences("VERSION_UPDATE", 0).edit().putLong("update_time", dayAgo).commit();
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

        assertEquals("Your bank has moved its benefits to the Mutual Benefits app. Open it now?", latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = nextStarted(guest);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.mutual-benefits.example/android", open.getDataString());
        assertFalse(backend.actionsReceived().contains("fetchModuleConfig"));
    }
}
