/*
 * Drives a signed-in member's benefit screens end to end under Robolectric, against the backend
 * that BackendTest starts for each test. JUnit runs the superclass @Before first, so the backend
 * is up and the app is in the foreground before setUp signs in. Each test opens a screen through
 * the main activity's menu, a row click or a deep link. It then runs the paused main looper with
 * AppHost.waitFor until the screen or the backend reaches the expected state. Finally it checks
 * started intents, dialogs, toasts and the lists the backend kept for the member.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.bnperks.fragments.CategorizedLocalRestaurantsFragment;
import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.FamilyBenefitsController;
import com.mobile.bnperks.fragments.HealthAndWellnessController;
import com.mobile.bnperks.fragments.HealthAndWellnessHealthcare;
import com.mobile.bnperks.fragments.Healthcare;
import com.mobile.bnperks.fragments.IdentityTheft;
import com.mobile.bnperks.fragments.IdentityTheftActivate;
import com.mobile.bnperks.fragments.IdentityTheftCertificate;
import com.mobile.bnperks.fragments.IdentityTheftController;
import com.mobile.bnperks.fragments.IdentityTheftcontrollerFnbt;
import com.mobile.bnperks.fragments.MyConciergeEmailControllerFragment;
import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.bnperks.fragments.MyFamilyMembershipTab;
import com.mobile.bnperks.fragments.SpecialPartnerManager.HearInAmerica;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.mymercperks.R;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.controllers.FamilyMemberForm;
import app.controllers.MembershipTabsController;
import app.global.GlobalController;
import app.ui.CallDialog;

/** The benefit screens: identity theft, concierge, family, health and cellular coverage. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsTest extends BackendTest {

    /**
     * The main activity of the signed-in session. Some tests replace it after signing in as
     * another member or after following a link.
     */
    private IndexMenuController main;

    @Before
    public void setUp() throws Exception {
        // Signs in through the guest form against the backend, so each test starts from this
        // member's home screen.
        main = AppHost.signIn("jane.member", "perks123");
    }

    private Intent nextStarted() {
        // The shadow removes the intent it returns, so successive calls see successive started
        // activities. It returns null once none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    private MyConciergeIndexController openConcierge() throws InterruptedException {
        // Menu item 9 must bring up the concierge screen. The wait also needs conciergeNumber to
        // be non-null, so the clicks that follow act on a filled screen.
        main.onMenuItemClick(9);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof MyConciergeIndexController
                && ((MyConciergeIndexController) AppHost.screen(main)).conciergeNumber != null));
        return (MyConciergeIndexController) AppHost.screen(main);
    }

    @Test
    public void conciergeCallsAfterTheNoticeDialsEmergencyDirectlyAndOpensChat() throws Exception {
        openConcierge();
        assertTrue(AppHost.texts(main).contains("Call My Concierge"));
        // The call button only shows a notice dialog at first, so no intent exists until its
        // positive button is pressed.
        main.findViewById(R.id.callMyConcierge).performClick();
        assertNull(nextStarted());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posted, which is what starts the dial intent checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:18005550140", nextStarted().getDataString());
        // The emergency button has no notice step, so it starts an ACTION_DIAL intent at once.
        main.findViewById(R.id.after_Hours_Emergency_Assistance).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550141", dial.getDataString());
        main.findViewById(R.id.messageMyConcierge).performClick();
        // The message button starts the chat library's activity instead of dialing.
        assertEquals(ZopimChatActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The h1200dp qualifier gives a taller window, so the lower fields and the Proceed button lie
     * inside it. AppHost.tap fails on a view that is not on screen.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void conciergeEmailRefusesAnEmptyMessageThenKeepsTheMessage() throws Exception {
        openConcierge();
        main.findViewById(R.id.emailMyConcierge).performClick();
        // Field is read only after the instanceof check succeeds. Waiting for Jane in the first
        // name means the form has been filled before anything is typed.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof MyConciergeEmailControllerFragment && field(R.id.firstName).equals("Jane")));
        // City and ZIP are filled but the message is empty, so Proceed must raise a toast and send
        // nothing.
        tapProceedBesideZip();
        assertTrue(AppHost.waitFor(() -> "Please fill in message.".equals(ShadowToast.getTextOfLatestToast())));
        // A null list means the backend stored no concierge email for the member.
        assertNull(kept("conciergeEmails"));
        main.findViewById(R.id.messageTabButton).performClick();
        // The message field is looked up only after its tab is shown, so the test waits for it to
        // exist.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.messageEdit) != null));
        type(R.id.messageEdit, "Please book a table for two on Friday.");
        main.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(() -> kept("conciergeEmails") != null));
        // The backend keeps each sent email as an object in the member's conciergeEmails list. The
        // first entry holds the text exactly as typed.
        assertEquals("Please book a table for two on Friday.", kept("conciergeEmails").getJSONObject(0).getString("message"));
        assertTrue(AppHost.waitFor(() -> "Your message has been sent to the concierge.".equals(ShadowToast.getTextOfLatestToast())));
        // The screen returns to the concierge index only after the toast, so the clock has to pass
        // the toast first.
        assertTrue(afterToast(() -> AppHost.screen(main) instanceof MyConciergeIndexController));
        main.onBackPressed();
        // One back press must leave the concierge index.
        assertTrue(AppHost.waitFor(() -> !(AppHost.screen(main) instanceof MyConciergeIndexController)));
    }

    /** Types City and ZIP as a member would, then taps the Proceed that slid beside ZIP. */
    private void tapProceedBesideZip() throws InterruptedException {
        // Real touches, not performClick, give each field focus the way a finger would.
        AppHost.tap(main.findViewById(R.id.city));
        type(R.id.city, "Springfield");
        AppHost.tap(main.findViewById(R.id.ZIP));
        type(R.id.ZIP, "62704");
        // Half a second of looper time lets the Proceed button's slide finish. AppHost.tap then
        // aims at where the animation left the button drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.tap(main.findViewById(R.id.proceedButton));
    }

    private boolean shows(String text) {
        return AppHost.texts(main).contains(text);
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String field(int id) {
        // The cast expects an EditText. Callers use this after an instanceof check in a
        // short-circuit condition, so a screen without the field is never read.
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private JSONArray kept(String list) {
        // Reads one named list from the member record the backend holds. optJSONArray returns null
        // when the list is absent, which lets tests assert that nothing was sent.
        return backend.memberNamed("jane.member").optJSONArray(list);
    }

    /** Lets the toast's time pass (the screens close after it), then waits for the condition. */
    private boolean afterToast(BooleanSupplier condition) throws InterruptedException {
        // Advances the paused clock four seconds without waiting that long in real time. Screens
        // that close after a toast get their chance to do so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return AppHost.waitFor(condition);
    }

    /** Runs the main looper for a moment, for a step that sends nothing. */
    private void settle() throws InterruptedException {
        // Nothing can be waited for when a step must send nothing. This deadline instead keeps
        // waitFor running the looper for about half a second of real time, so a wrongly sent
        // request would have arrived before the test checks the backend.
        long end = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void identityTheftMenuShowsItsRows() throws Exception {
        // Menu item 1 opens the identity theft menu for this member.
        main.onMenuItemClick(1);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftController));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Activate Now",
                "Get Your Certificate of Coverage", "Report Identity Theft")));
    }

    @Test
    public void activationIsPrefilledRefusesAnEmptyNameAndKeepsTheRequest() throws Exception {
        main.onMenuItemClick(1);
        AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftController);
        main.findViewById(R.id.activate_now).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftActivate && field(R.id.firstName).equals("Jane")));
        // An empty first name must be refused. settle then gives any request time to reach the
        // backend before the check that nothing was kept.
        type(R.id.firstName, "");
        main.findViewById(R.id.saveButton).performClick();
        settle();
        assertNull(kept("identityTheftRequests"));
        type(R.id.firstName, "Janet");
        main.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.waitFor(() -> kept("identityTheftRequests") != null));
        JSONObject request = kept("identityTheftRequests").getJSONObject(0);
        assertEquals("Janet", request.getString("f_name"));
        // Activation requests carry form 3 and certificate requests carry form 4. Both land in the
        // same identityTheftRequests list and differ only in this field.
        assertEquals("3", request.getString("form"));
        assertTrue(AppHost.waitFor(() -> "Submitted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(afterToast(() -> AppHost.screen(main) instanceof IdentityTheftController));
    }

    @Test
    public void certificateRequestRefusesABadPhoneAndKeepsTheRequest() throws Exception {
        main.onMenuItemClick(1);
        AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftController);
        main.findViewById(R.id.get_your_certificate_of_coverage).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftCertificate && field(R.id.firstName).equals("Jane")));
        // A three-digit phone is refused. The ten-digit number further down is accepted.
        type(R.id.phone, "555");
        main.findViewById(R.id.saveButton).performClick();
        settle();
        assertNull(kept("identityTheftRequests"));
        type(R.id.phone, "2175550199");
        main.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.waitFor(() -> kept("identityTheftRequests") != null));
        assertEquals("4", kept("identityTheftRequests").getJSONObject(0).getString("form"));
        assertTrue(AppHost.waitFor(() -> "Submitted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(afterToast(() -> AppHost.screen(main) instanceof IdentityTheftController));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void identityTheftReportGoesFromDetailsToMessageAndIsSentOnce() throws Exception {
        main.onMenuItemClick(1);
        AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftController);
        main.findViewById(R.id.report_identity_theft).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheft && field(R.id.firstName).equals("Jane")));
        IdentityTheft report = (IdentityTheft) AppHost.screen(main);
        tapProceedBesideZip();
        // Proceed switches the presenter to tab 1 and shows the message field. The test waits for
        // both before typing.
        assertTrue(AppHost.waitFor(() -> report.presenter.selectedTab == 1 && AppHost.onScreen(main.findViewById(R.id.messageEdit))));
        type(R.id.messageEdit, "Someone opened a card in my name.");
        main.findViewById(R.id.submitButton).performClick();
        assertTrue(AppHost.waitFor(() -> kept("identityTheftReports") != null));
        JSONObject sent = kept("identityTheftReports").getJSONObject(0);
        assertEquals("Someone opened a card in my name.", sent.getString("message"));
        // The sent report joins the prefilled last name and the ZIP typed on the details tab with
        // the message. This shows the details carried over to the message tab.
        assertEquals("Member", sent.getString("lastName"));
        assertEquals("62704", sent.getString("ZIP"));
        // Waits for the first toast, lets the looper run, and then expects exactly one toast, so a
        // second send would fail the count.
        assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0));
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(afterToast(() -> AppHost.screen(main) instanceof IdentityTheftController));
    }

    /** The launch the app makes at start, which fetches the order terms and the page addresses. */
    private void launchSplash() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash activity is only built here and is not followed. Later steps keep using main.
        Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        // Waits on the backend's record of the actions it received, not on any screen.
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().containsAll(Arrays.asList("termsInfo", "fetchConfigUrls"))));
    }

    @Test
    public void familyBenefitsShowThePackagesRowsAndTheOrderTerms() throws Exception {
        launchSplash();
        main.onMenuItemClick(8);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof FamilyBenefitsController));
        List<String> texts = AppHost.texts(main);
        // The rows and the order terms text must all be shown.
        assertTrue(texts.containsAll(Arrays.asList("Gas Cards", "Grocery Gift Cards", "Cellular Care Coverage",
                "Orders are shipped within 5 business days. Gift cards are not refundable.")));
        // Auto Services must not be listed for this member.
        assertFalse(texts.contains("Auto Services"));
        main.findViewById(R.id.rl_gas_cards).performClick();
        // The gas card row must lead to a screen showing the Fuel Stop card.
        assertTrue(AppHost.waitFor(() -> shows("Fuel Stop Gas Card")));
    }

    @Test
    public void cellularCoverageShowsTheMembersCoverageAndTerms() throws Exception {
        main.onMenuItemClick(2);
        // The wait covers both the screen type and its content layout becoming visible, so the
        // WebView has been filled.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CellularCareCoverage
                && ((CellularCareCoverage) AppHost.screen(main)).contentLayout.getVisibility() == View.VISIBLE));
        WebView content = main.findViewById(R.id.content);
        // The shadow records the HTML given to loadDataWithBaseURL. This checks that the coverage
        // text reached the page.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("covered up to $400"));
        // The terms link reveals a second WebView holding the terms text.
        main.findViewById(R.id.terms_and_conditions_fnbt_text_hi5).performClick();
        WebView terms = main.findViewById(R.id.terms_and_conditions_fnbt_hi5);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("within 90 days"));
    }

    @Test
    public void familyBenefitsCellularRowOpensTheCoverage() throws Exception {
        main.onMenuItemClick(8);
        AppHost.waitFor(() -> AppHost.screen(main) instanceof FamilyBenefitsController);
        main.findViewById(R.id.rl_cellular_care_coverage).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CellularCareCoverage
                && ((CellularCareCoverage) AppHost.screen(main)).contentLayout.getVisibility() == View.VISIBLE));
    }

    @Test
    public void cellularLinkForAMemberWithoutCoverageTakesTheLoadingDialogDownOnTheRefusal() throws Exception {
        // Clears the stored session so the next sign-in, as demo.user, starts fresh. Main is then
        // taken from the link's intent rather than from signIn.
        GlobalController.getPrefs(main).edit().clear().commit(); // signed out, as after logging out
        AppHost.signIn("demo.user", "demo123");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("perksapp://rewards/cellularCare.php"));
        // The deep link goes through LinkManagerActivity, which starts the main activity. Main is
        // built from that started intent.
        LinkManagerActivity link = Robolectric.buildActivity(LinkManagerActivity.class, view).setup().get();
        main = Robolectric.buildActivity(IndexMenuController.class, shadowOf(link).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CellularCareCoverage));
        // The loading dialog is captured as soon as the screen appears, before the backend has
        // answered.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        assertTrue(AppHost.waitFor(() -> backend.actionsReceived().contains("cellularInfo")));
        // After the backend has received cellularInfo, the same dialog must no longer be showing.
        assertTrue(AppHost.waitFor(() -> !loading.isShowing()));
    }

    @Test
    public void healthAndWellnessRowsOpenThePartnerList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider and a fix are all set before the menu
        // opens. The partner list then has a position to search from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the device's fix, in Springfield
        fix.setLatitude(39.7817);
        fix.setLongitude(-89.6501);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        main.onMenuItemClick(7);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof HealthAndWellnessController));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Pharmacies", "Vision Centers", "Hearing Centers", "Health Services")));
        main.findViewById(R.id.pharmacies).performClick();
        // Pharmacies must list the pharmacy but not the vision center, so the list follows the
        // chosen category.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof CategorizedLocalRestaurantsFragment && shows("Capitol Pharmacy")));
        assertFalse(shows("Clear View Vision Center"));
        // Uses a real touch on the row, via AppHost.tapRow, rather than an adapter click.
        AppHost.tapRow((ListView) main.findViewById(R.id.categorizedParticipantsListView), "Capitol Pharmacy");
        assertTrue(AppHost.waitFor(() -> shows("10% off vitamins")));
        // The detail must show this partner's offer and not another partner's.
        assertFalse(shows("Free spring rolls"));
        // The first back press leaves the detail and the second leaves the list, returning to the
        // health and wellness rows.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof HealthAndWellnessController));
        main.findViewById(R.id.health_services).performClick();
        // Health Services must show its own partner and offer, and no pharmacy.
        assertTrue(AppHost.waitFor(() -> shows("Prairie Physical Therapy") && shows("Free first assessment")));
        assertFalse(shows("Capitol Pharmacy"));
    }

    @Test
    public void hearInAmericaShowsItsPageThenTheSignUpPage() throws Exception {
        launchSplash();
        main.onMenuItemClick(7);
        AppHost.waitFor(() -> AppHost.screen(main) instanceof HealthAndWellnessController);
        main.findViewById(R.id.hearing_centers).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof HearInAmerica));
        main.findViewById(R.id.get_started).performClick();
        // Get Started shows a confirmation dialog. Only its positive button opens the WebView.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        // The WebView must have loaded the member sign-up address.
        assertEquals("https://www.rewards-portal.example/hearing/member",
                shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl());
    }

    @Test
    public void healthcareListDialsTheServicesNumber() throws Exception {
        main.onMenuItemClick(13);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof Healthcare));
        ListView list = main.findViewById(android.R.id.list);
        // The list must hold exactly four rows. Position 2, the third row, must open the dialog
        // headed Direct Labs.
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        // CallDialog.dialog is a static field that holds the dialog the last row click opened.
        assertEquals("Direct Labs", ((TextView) CallDialog.dialog.findViewById(R.id.tv_dialog_healthcare_header)).getText().toString());
        CallDialog.dialog.findViewById(R.id.btn_dialog_healthcare_call).performClick();
        assertEquals("tel:18005550102", nextStarted().getDataString());
    }

    @Test
    public void healthcareRowsDialTheServicesNumber() throws Exception {
        main.onMenuItemClick(14);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof HealthAndWellnessHealthcare));
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("HealthCare", "CallMD", "Hospital Negotiations")));
        main.findViewById(R.id.call_md).performClick();
        // The call button in that dialog starts an ACTION_DIAL intent with the service's number.
        CallDialog.dialog.findViewById(R.id.btn_dialog_healthcare_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550100", dial.getDataString());
    }

    /** Fills one family member's page and presses its Next. */
    private void fillMember(Fragment page, String first, String last) {
        View form = page.getView();
        // The values and ids are paired by index, so values[i] goes into ids[i], for example
        // Springfield into R.id.city. The two arrays must keep the same order and length.
        String[] values = {first, last, "3 Pine Lane", "Springfield", "IL", "2175550150", "62702", "mail@family.example"};
        int[] ids = {R.id.firstName, R.id.fsecondname, R.id.address, R.id.city, R.id.state, R.id.phoneNumber, R.id.zip, R.id.email};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        // Next is pressed after every field is set, so validation sees a complete page.
        form.findViewById(R.id.nextButton).performClick();
    }

    @Test
    public void familySignUpSendsBothMembersAfterTheCheckedApplicant() throws Exception {
        // The static family member data is cleared so that nothing from an earlier test is carried
        // into this sign-up.
        FamilyMemberForm.familyMember1Data = null;
        FamilyMemberForm.familyMember2Data = null;
        main.onBottomMenuAction(2);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof MyFamilyMembershipTab));
        MembershipTabsController tabs = ((MyFamilyMembershipTab) AppHost.screen(main)).tabController;
        // The applicant form is ready once its first name reads Jane. Nothing may have been
        // started by then.
        assertTrue(AppHost.waitFor(() -> tabs.currentForm != null && tabs.currentForm.getView() != null
                && ((EditText) tabs.currentForm.getView().findViewById(R.id.firstName)).getText().toString().equals("Jane")));
        assertNull(nextStarted());
        EditText lastName = tabs.currentForm.getView().findViewById(R.id.fsecondname);
        assertEquals("Member", lastName.getText().toString());
        // An empty last name must keep the pager on page 0. settle gives the refusal time to run.
        lastName.setText("");
        tabs.currentForm.getView().findViewById(R.id.nextButton).performClick();
        settle();
        assertEquals(0, tabs.pager.getCurrentItem());
        lastName.setText("Member");
        tabs.currentForm.getView().findViewById(R.id.nextButton).performClick();
        // A valid Next brings the first family member's page, and filling that page brings the
        // second.
        assertTrue(AppHost.waitFor(() -> tabs.firstForm != null && tabs.firstForm.getView() != null));
        fillMember(tabs.firstForm, "Jim", "Member");
        assertTrue(AppHost.waitFor(() -> tabs.secondForm != null && tabs.secondForm.getView() != null));
        fillMember(tabs.secondForm, "Joy", "Member");
        assertTrue(AppHost.waitFor(() -> kept("familyMembers") != null));
        JSONArray family = kept("familyMembers");
        // Both members are kept in the order they were filled.
        assertEquals(2, family.length());
        assertEquals("Jim", family.getJSONObject(0).getString("First_Name"));
        assertEquals("Joy", family.getJSONObject(1).getString("First_Name"));
        // Each family_member_addition request the backend received must name the applicant, Jane,
        // in its data.
        for (JSONObject request : backend.requests()) {
            if (request.optString("action").equals("family_member_addition")) {
                assertEquals("Jane", request.getJSONObject("data").getString("First_Name"));
            }
        }
        // Waits for a result dialog that is showing and counts two members.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2 member(s)")));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing its positive button must leave the family membership screen.
        assertTrue(AppHost.waitFor(() -> !(AppHost.screen(main) instanceof MyFamilyMembershipTab)));
    }

    @Test
    public void bankMembersIdentityTheftEntryShowsTheInformationAndItsLinks() throws Exception {
        // Signs in afresh as the bank member. The wait confirms that member's package has the
        // identity theft add-on, which changes the screen menu item 1 opens.
        GlobalController.getPrefs(main).edit().clear().commit(); // signed out, as after logging out
        main = AppHost.signIn("finn.bank", "bank123");
        assertTrue(AppHost.waitFor(() -> IndexMenuController.packageDataModel.hasIdentityTheftAddOn()));
        main.onMenuItemClick(1);
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof IdentityTheftcontrollerFnbt));
        // The phone number is a clickable span in the text. Calling the first span's onClick must
        // dial it, and a text without spans fails on the index.
        TextView phone = main.findViewById(R.id.fnbt_top_text1);
        ((Spanned) phone.getText()).getSpans(0, phone.length(), ClickableSpan.class)[0].onClick(phone);
        assertEquals("tel:1-800-555-0100", nextStarted().getDataString());
        // The fifth text opens the get-started page in a WebView.
        main.findViewById(R.id.fnbt_top_text5).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof WebViewControllerFragment));
        assertEquals("https://www.rewards-portal.example/api/raw/idt_get_started.html",
                shadowOf(((WebViewControllerFragment) AppHost.screen(main)).webView).getLastLoadedUrl());
    }

    @Test
    public void benefitLinksOpenTheirScreens() throws Exception {
        // Paths and screens are paired by index, so /ContactUs.php must open
        // MyConciergeIndexController, for example.
        String[] paths = {"/identityTheft/ITPSC-index.php", "/ContactUs.php", "/familyBenefits.php",
                "/healthAndWellness.php", "/healthCare.php", "/cellularCare.php"};
        Class<?>[] screens = {IdentityTheftController.class, MyConciergeIndexController.class, FamilyBenefitsController.class,
                HealthAndWellnessController.class, HealthAndWellnessHealthcare.class, CellularCareCoverage.class};
        for (int i = 0; i < paths.length; i++) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("perksapp://rewards" + paths[i]));
            // Each link gets a fresh LinkManagerActivity, and a fresh main activity is built from
            // the intent it starts.
            LinkManagerActivity link = Robolectric.buildActivity(LinkManagerActivity.class, view).setup().get();
            main = Robolectric.buildActivity(IndexMenuController.class, shadowOf(link).getNextStartedActivity()).setup().get();
            Class<?> screen = screens[i];
            // The path doubles as the assertion message, naming the link whose screen did not
            // appear.
            assertTrue(paths[i], AppHost.waitFor(() -> screen.isInstance(AppHost.screen(main))));
        }
    }
}
