/*
 * Starts SplashScreen as the launcher would and checks which activity it hands over to. After one
 * simulated second the splash must be finishing. Its started intent names GuestActivity when no
 * member is stored. It names IndexMenuController when credentials and a cached module
 * configuration were saved beforehand. The second test then builds the main screen from that
 * intent and checks that the membership tab replaces the travel content. Pressing back must then
 * bring the home content back without finishing the activity.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mobile.mymercperks.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.global.GlobalController;
import app.login.session.LoginSession;

/** The launch: the splash hands over to the sign-in screen or, for a stored member, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {


    @Before
    public void setUp() throws Exception {
        // Statics shared across tests are cleared so each launch decides only from what the test
        // stores.
        GlobalController.genId = null;
        IndexMenuController.packageDataModel = null;
    }

    private Intent launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends to start an app, so
        // the splash sees an ordinary launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Advances the main looper's clock by one second so delayed work posted by the splash can
        // run; the next line expects the splash to be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void nobodySignedInReachesTheSignInForm() throws Exception {
        Intent next = launch();
        assertEquals(GuestActivity.class.getName(), next.getComponent().getClassName());
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class, next).setup().get();
        assertTrue(AppHost.waitFor(() -> guest.findViewById(R.id.loginButton) != null));
        // Opening the guest screen is expected to ask the backend for termsInfo.
        assertTrue(backend.actionsReceived().contains("termsInfo"));
    }

    @Test
    public void storedMemberGoesStraightToTheMainScreenAndBackReturnsHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Credentials are saved before launch so the splash finds a stored member.
        new LoginSession(context).saveCredentials("G1001", "jane.member", "perks123");
        // The cached packageObject is the backend's own fetchModuleConfig reply for G1001, got by
        // calling backend.answer directly, so the stored data matches what the server gives that
        // member.
        context.getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE).edit()
                .putString("packageObject", backend.answer(new JSONObject().put("action", "fetchModuleConfig").put("genId", "G1001")).toString())
                .apply();
        Intent next = launch();
        assertEquals(IndexMenuController.class.getName(), next.getComponent().getClassName());

        IndexMenuController main = Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
        AppHost.waitFor(() -> AppHost.texts(main).contains("Travel Services"));
        assertTrue(IndexMenuController.packageDataModel.hasTravelServices());
        // Membership swaps the home content; the next two checks show "My Card" arriving and
        // "Travel Services" gone.
        main.findViewById(R.id.nav_membership).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("My Card")));
        assertFalse(AppHost.texts(main).contains("Travel Services"));
        // Back must restore the home content instead of closing the activity, which the
        // isFinishing check confirms.
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(main).contains("Travel Services")));
        assertNotNull(AppHost.screen(main));
        assertFalse(main.isFinishing());
    }
}
