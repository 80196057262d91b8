package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.mymercperks.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInBackend;

/** The benefit screens: identity theft, concierge, family, health and cellular coverage. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsTest {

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

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void conciergeDialsTheStoresNumbers() throws Exception {
        main.onMenuItemClick(9);
        assertTrue(AppHost.waitFor(() -> top() instanceof MyConciergeIndexController
                && ((MyConciergeIndexController) top()).conciergeNumber != null));
        assertTrue(AppHost.texts(main).contains("Call My Concierge"));
        main.findViewById(R.id.after_Hours_Emergency_Assistance).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550141", dial.getDataString());
    }
}
