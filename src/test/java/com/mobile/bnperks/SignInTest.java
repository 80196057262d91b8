/*
 * Drives the guest screen's sign-in form through its username and password fields and the login
 * button, then checks where the app goes after the backend answers. Each test clears the static
 * genId and packageDataModel first, so a member from an earlier test cannot leak in. Each test
 * also starts from a freshly built GuestActivity whose login button has appeared. A good password
 * must start IndexMenuController, finish the guest screen and store the member's genId. A wrong
 * one must show the server's message and keep the user on the guest screen. An empty field must
 * never reach the backend.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.mymercperks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.global.GlobalController;

/** Signing in from the guest screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {

    private GuestActivity guest;

    @Before
    public void setUp() throws Exception {
        // These statics outlive any one activity, so they are reset before each test; otherwise
        // the home-screen checks could pass on data left by an earlier sign-in.
        GlobalController.genId = null;
        IndexMenuController.packageDataModel = null;
        guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        // The login button may not exist right after setup, so the test waits for it before signIn
        // touches the form.
        AppHost.waitFor(() -> guest.findViewById(R.id.loginButton) != null);
    }

    /**
     * Both fields are filled before the click so the click sees the new text; an empty string is
     * passed through as is.
     */
    private void signIn(String username, String password) {
        ((EditText) guest.findViewById(R.id.username)).setText(username);
        ((EditText) guest.findViewById(R.id.password)).setText(password);
        ((Button) guest.findViewById(R.id.loginButton)).performClick();
    }

    @Test
    public void goodPasswordLandsOnTheHomeScreenWithTheMembersTiles() throws Exception {
        signIn("jane.member", "perks123");
        // Peeking leaves the intent queued, so the getNextStartedActivity call below can still
        // take it.
        assertTrue(AppHost.waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null));
        Intent next = shadowOf(guest).getNextStartedActivity();
        assertEquals(IndexMenuController.class.getName(), next.getComponent().getClassName());
        assertTrue(guest.isFinishing());
        // "G1001" is the genId the backend assigns to jane.member; reading with an empty default
        // gives "" when the key was never written.
        assertEquals("G1001", GlobalController.getPrefs(guest).getString("genId", ""));

        // Robolectric records the started intent without launching it, so the home screen is built
        // here from that intent.
        IndexMenuController home = Robolectric.buildActivity(IndexMenuController.class, next).setup().get();
        // Waiting for the "Gift Cards" tile keeps containsAll from running before the tiles are
        // in.
        AppHost.waitFor(() -> AppHost.texts(home).contains("Gift Cards"));
        assertTrue(AppHost.texts(home).containsAll(java.util.Arrays.asList("Dining", "Travel", "Gift Cards")));
        assertTrue(IndexMenuController.packageDataModel.hasDining());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        signIn("jane.member", "wrong");
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid username or password.", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(guest).getNextStartedActivity());
        // After a refused sign-in the password field is expected to be empty, and no genId is
        // stored.
        assertEquals("", ((EditText) guest.findViewById(R.id.password)).getText().toString());
        assertEquals("", GlobalController.getPrefs(guest).getString("genId", ""));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // Waiting until getVersionInfo has arrived means the screen's start-up request is done, so
        // the missing signInResponder below reflects a refusal and not timing.
        AppHost.waitFor(() -> backend.actionsReceived().contains("getVersionInfo"));
        signIn("jane.member", "");
        // Runs the main looper's queued work so any toast or request caused by the click happens
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(backend.actionsReceived().contains("signInResponder"));
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());
    }
}
