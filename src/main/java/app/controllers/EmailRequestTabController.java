/*
 * Runs a two-page form flow inside a host fragment. Page 0 holds the user's profile and page 1 a
 * message, and the user switches between them with two tab buttons or by swiping a ViewPager.
 * Construction wires the views and posts a profile fetch at once. Every server answer arrives in
 * onFetched, where requestStep tells the profile answer (0) apart from the submission answer (1).
 * proceedToNext either moves to the message page or validates and submits both forms as one JSON
 * request shaped by conciergeType. After a successful submission, paging is locked and the screen
 * closes once the confirmation toast has gone.
 */
package app.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import listeners.Formnavigatable;
import c.d.a.o.MessageForm;
import c.d.a.o.ProfileForm;
import model.ProfileData;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.commonFunctionalityController.ViewPagerController;
import com.mobile.bnperks.fragments.IdentityTheft;
import com.mobile.bnperks.fragments.IdentityTheftNotificationForm;
import com.mobile.bnperks.fragments.MyConciergeEmailControllerFragment;
import com.mobile.bnperks.fragments.MyConciergeMessageForm;
import com.mobile.bnperks.fragments.MyConciergeProfileForm;
import com.mobile.bnperks.fragments.ReportIdentityTheftMessageForm;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRequestTabController implements JsonHandler.FetchListener, Formnavigatable {


    /**
     * These fields are static, so forms passed to setForms or created by the pager adapter are
     * shared by every instance. notifyProfileReady, checkPageAllowed and addProfileFields read
     * profileForm, while proceedToNext and addMessageField read messageForm.
     */
    public static ProfileForm profileForm;
    public static MessageForm messageForm;

    public Fragment owner;
    public Activity activity;
    public View rootView;
    public Button detailTab;
    public Button messageTab;
    public ViewPagerController pager;
    public ConciergePagerAdapter pagerAdapter;
    public Resources resources;
    public ProfileData profile;
    // 0: profile tab, 1: message tab
    public int selectedTab = 0;
    // 0: profile fetch, 1: message submission
    public int requestStep = 0;
    /**
     * Set only after the first profile answer has been handled. Until then checkPageAllowed lets
     * the pager move freely.
     */
    public Boolean profileFetched = false;
    // 0: identity theft, 1: my concierge e-mail
    public int conciergeType;


    /**
     * Builds the controller for the identity-theft screen (conciergeType 0). Forms are stored only
     * when both are non-null; otherwise the static fields keep their values until the pager
     * adapter creates the pages. The views must already be inflated in rootView, because
     * initIdentityTheftViews looks them up and starts the profile fetch.
     */
    public EmailRequestTabController(IdentityTheft owner, View rootView, Activity activity, ProfileForm profileForm, MessageForm messageForm) {
        Log.d("email#concierge", "inside EmailRequestTabController for IdentityTheft");
        this.owner = owner;
        this.resources = owner.getResources();
        this.rootView = rootView;
        this.activity = activity;
        this.conciergeType = 0;

        if (profileForm != null && messageForm != null) {
            Log.d("email#concierge", "messageForm is not null");
            setForms(profileForm, messageForm);
        } else {
            Log.d("email#concierge", "messageForm is null");
        }

        initIdentityTheftViews();
    }


    /**
     * Same setup for the concierge e-mail screen (conciergeType 1), except that resources come
     * from rootView instead of the owner fragment.
     */
    public EmailRequestTabController(MyConciergeEmailControllerFragment owner, View rootView, Activity activity, ProfileForm profileForm, MessageForm messageForm) {
        Log.d("email#concierge", "inside EmailRequestTabController for MyConcierge");
        this.owner = owner;
        this.resources = rootView.getResources();
        this.rootView = rootView;
        this.activity = activity;
        this.conciergeType = 1;

        if (profileForm != null && messageForm != null) {
            Log.d("email#concierge", "messageForm is not null" + "profile form" + profileForm + "messageform" + messageForm);
            setForms(profileForm, messageForm);
        } else {
            Log.d("email#concierge", "messageForm is null");
        }

        initMyConciergeViews();
    }

    // This method initializes the ui elements and assigns different handlers to them
    public final void initIdentityTheftViews() {

        // The adapter uses the owner's child fragment manager, so the two form pages are nested
        // inside the owner fragment.
        pagerAdapter = new EmailRequestTabController.ConciergePagerAdapter(owner.getChildFragmentManager());
        pager = (ViewPagerController) rootView.findViewById(R.id.identityTheftPager);

        detailTab = (Button) rootView.findViewById(R.id.detailTabButton);
        messageTab = (Button) rootView.findViewById(R.id.messageTabButton);

        // Must come after pager, detailTab and messageTab are found, because setupPager attaches
        // listeners to all three.
        setupPager();

    }


    // This method initializes the ui elements and assigns different handlers to them
    public final void initMyConciergeViews() {

        pagerAdapter = new EmailRequestTabController.ConciergePagerAdapter(owner.getChildFragmentManager());
        // Uses the same view ids as initIdentityTheftViews, so both screens' layouts must provide
        // identityTheftPager, detailTabButton and messageTabButton.
        pager = (ViewPagerController) rootView.findViewById(R.id.identityTheftPager);

        detailTab = (Button) rootView.findViewById(R.id.detailTabButton);
        messageTab = (Button) rootView.findViewById(R.id.messageTabButton);

        setupPager();

    }

    // Sets up different components of the ViewPager
    public final void setupPager() {

        pager.setAdapter(pagerAdapter);

        detailTab.setOnClickListener(new EmailRequestTabController.TabClickListener());
        messageTab.setOnClickListener(new EmailRequestTabController.TabClickListener());
        pager.setOnPageChangeListener(new EmailRequestTabController.PageChangeListener());
        Log.d("check", "came here");
        // Each controller instance therefore sends one profile request as soon as its pager is
        // ready.
        fetchUserProfile();
    }

    public final void selectProfileTab() {
        selectTab(0);
    }

    public final void selectMessageTab() {
        selectTab(1);
    }

    // Selects an App Tab
    public final void selectTab(int tabIndex) {
        // The old tab is restyled before selectedTab is overwritten. For example, going from 0 to
        // 1 gives detailTab the light colours and messageTab the theme colours.
        unhighlightTab(selectedTab);
        selectedTab = tabIndex;
        highlightTab(selectedTab);
    }

    // Highlights a Tab
    public final void highlightTab(int tabIndex) {
        Button tab = tabButton(tabIndex);
        tab.setBackgroundColor(resources.getColor(R.color.theme_color));
        tab.setTextColor(resources.getColor(R.color.theme_text_color_white));
    }

    // Unhighlights a Tab
    public final void unhighlightTab(int tabIndex) {
        Button tab = tabButton(tabIndex);
        int backgroundColor = resources.getColor(R.color.theme_light_color_selected);
        int textColor = resources.getColor(R.color.theme_color);
        tab.setBackgroundColor(backgroundColor);
        tab.setTextColor(textColor);
    }

    public final Button tabButton(int tabIndex) {

        // Maps a page index to its button: 0 gives the detail (profile) tab, 1 the message tab,
        // and any other index null.
        switch (tabIndex) {

            case 0:
                return detailTab;
            case 1:
                return messageTab;
            default:
                return null;
        }
    }

    public final void onTabSelected(int page) {
        // Runs on every accepted page change, before the tabs are restyled.
        dismissKeyboard();

        // Pages other than 0 and 1 leave the tab styling as it is.
        switch (page) {

            case 0:
                selectProfileTab();
                break;
            case 1:
                selectMessageTab();
                break;
        }
    }

    // Dismisses the soft keyboard, if it was being shown
    public final void dismissKeyboard() {
        AppUtils.hideKeyboard(getHostActivity());
    }

    public final void setForms(ProfileForm profileForm, MessageForm messageForm) {
        this.profileForm = profileForm;
        this.messageForm = messageForm;
    }

    /**
     * Both known concierge types resolve to the owner fragment's activity, which is null while the
     * fragment is detached; scheduleNavigation checks for that case. Any other conciergeType gives
     * null.
     */
    public final Activity getHostActivity() {
        switch (this.conciergeType) {

            case 0:
                return owner.getActivity();

            case 1:
                return owner.getActivity();

            default:
                return null;
        }
    }

    public final void popBackStack() {

        // Only an AppCompatActivity has a support fragment manager; with any other activity
        // nothing happens.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Supplies two pages. FragmentPagerAdapter calls getItem only when a page's fragment is not
     * already in the fragment manager. Each such call creates a fresh form and points the static
     * form fields at it.
     */
    public class ConciergePagerAdapter extends FragmentPagerAdapter {

        public ConciergePagerAdapter(FragmentManager fms) {

            super(fms);
            notifyDataSetChanged();
            Log.d("email#concierge", "HandleFragmentPagerAdapter constructor");
        }

        @Override
        public Fragment getItem(int i) {
            Log.d("email#concierge", "value of i is =" + i);
            switch (i) {

                case 0:
                    return createProfileFormFragment();
                case 1:
                    return createMessageFormFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 gives "Section 1".
            return "Section " + (position + 1);
        }

    }

    /**
     * A click only moves the pager. Tab highlighting follows through
     * PageChangeListener.onPageSelected, so clicks and swipes share one path.
     */
    public class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.detailTabButton:
                    pager.setCurrentItem(0);
                    break;
                case R.id.messageTabButton:
                    pager.setCurrentItem(1);
                    break;
            }

        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int page) {

            // When the page is refused, the tab styling stays as it was, and checkPageAllowed has
            // already sent the pager back to page 0.
            if (!checkPageAllowed())
                return;

            onTabSelected(page);
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            // Also checked on every scroll step, so a drag towards the message page snaps back
            // while the profile is invalid, not only after the page settles.
            checkPageAllowed();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Keeps the pager on the profile page while the fetched profile is not valid
        public final Boolean checkPageAllowed() {

            // Before the profile answer arrives, profileFetched is false and every page is
            // allowed. After that, the profile form's validateProfile decides, and a refusal jumps
            // to page 0 without animation.
            if (profileFetched && !profileForm.validateProfile()) { // Represents trying to move to message page before the detail page's conditions are met

                if (profileFetched)
                    pager.setCurrentItem(0, false);

                return false;
            }

            return true;
        }

    }

    /**
     * Creates the profile page for the current conciergeType and stores it both here and in
     * MyConciergeEmailControllerFragment's static field, so both refer to the newest instance.
     * With an unknown conciergeType the fragment is null, and the unchanged profileForm is still
     * copied over.
     */
    public final Fragment createProfileFormFragment()
    {
        Log.d("email#concierge", " inside getProfileFormFragment()");
        Log.d("email#concierge", " profileForm interface listener");
        Fragment fragment = null;
        switch (conciergeType) {

            case 0:
                IdentityTheftNotificationForm identityTheftNotificationForm = new IdentityTheftNotificationForm();
                profileForm = identityTheftNotificationForm;
                fragment =  identityTheftNotificationForm;
                break;
            case 1:
                MyConciergeProfileForm myConciergeProfileForm = new MyConciergeProfileForm();
                profileForm = myConciergeProfileForm;
                fragment =  myConciergeProfileForm;
                break;
        }

        MyConciergeEmailControllerFragment.profileForm = profileForm;
        return fragment;
    }

    /**
     * Mirrors createProfileFormFragment for the message page, keeping both static messageForm
     * fields on the newest form.
     */
    public final Fragment createMessageFormFragment()
    {
        Log.d("email#concierge", " inside getMessageFormFragment()");
        Log.d("email#concierge", " messageForm interface listener");
        Fragment fragment = null;
        switch (conciergeType) {

            case 0:
                ReportIdentityTheftMessageForm identityTheftMessageForm = new ReportIdentityTheftMessageForm();
                messageForm = identityTheftMessageForm;
                fragment =  identityTheftMessageForm;
                break;
            case 1:
                MyConciergeMessageForm myConciergeMessageForm = new MyConciergeMessageForm();
                messageForm = myConciergeMessageForm;
                fragment =  myConciergeMessageForm;
                break;
        }

        MyConciergeEmailControllerFragment.messageForm = messageForm;
        return fragment;
    }

    /**
     * requestStep is reset to 0 before posting so that onFetched treats the answer as profile
     * data. The request is sent with a spinner and carries the genId from GlobalController. If
     * building the JSON throws, the exception is only logged and nothing is posted.
     */
    public final void fetchUserProfile() {
        this.requestStep = 0;
        JsonHandler request = new JsonHandler(this, getHostActivity(), getHostActivity());
        JSONObject reqJSON = new JSONObject();

        try {

            reqJSON.put("action", "fetchProfile");
            String profileName = GlobalController.getGenId(getHostActivity());
            reqJSON.put("genId", profileName);

            request.postJsonWithSpinner(reqJSON, true);

        } catch (JSONException e) {

            Log.d("error","caught exception in fetchUserProfile in BillingViewController "+e);

        }
    }

    /**
     * A null response is ignored, leaving requestStep and profileFetched unchanged. profileFetched
     * becomes true only after handleProfileFetch has returned, so page validation starts from that
     * point.
     */
    @Override
    public void onFetched(JSONObject json) {

        if(json == null)
            return;

        if (requestStep == 0) {
            handleProfileFetch(json);
            profileFetched = true;
        } else {
            handleMessageConfirmation(json);
            Log.d("hello ","gaga"+json);
        }
    }

    // This is the handler method that decides what action needs to be taken upon the return of details of profile of the user
    public final void handleProfileFetch(JSONObject json) {

        // If "data" is missing, profile stays null, and that null is still stored and passed to
        // the form through notifyProfileReady.
        ProfileData profile = null;

        try {

            JSONObject profileInfo = json.getJSONObject("data");
            profile = new ProfileData(profileInfo, getHostActivity());

        } catch (JSONException e) {

            Log.d("error", "caught exception in handleProfileFetch in BillingViewController "+e);
        }

        this.profile = profile;
        this.notifyProfileReady(profile);
    }

    public final void notifyProfileReady(ProfileData profile) {
        profileForm.setFormData(profile);
    }

    /**
     * Handles the server's answer to a submitted message form.
     * The answer's message is shown as a toast; on success, paging is disabled and the screen
     * is closed once the toast's duration has passed.
     */
    public final void handleMessageConfirmation (JSONObject json) {
        Log.d("Allout ","-"+json);

        try {

            // Both "success" and "message" are read before the toast. If either key is missing,
            // the exception is logged and no toast is shown.
            Boolean success = json.getBoolean("success");
            String message = json.getString("message");
            // The returned duration doubles as the delay before navigation.
            int toastDelay = AppUtils.showToastWithDuration(getHostActivity(), message, 1);

            if (success) {
                disablePaging();
                scheduleNavigation(toastDelay);
            }
        } catch (JSONException e) {
            Log.d("error", "caught exception in handleMessageConfirmation in EmailRequestTabController " + e);
        }
    }

    // Closes the screen after the given delay
    public final void scheduleNavigation(int millis) {

        // new Handler() binds to the looper of the calling thread, so the Runnable runs on the
        // thread that called scheduleNavigation, which must have a Looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The owner fragment may have been detached while the delay ran; with no host
                // activity nothing is done.
                if (getHostActivity() == null)
                    return;


                // For identity theft (0) with an AppCompatActivity, the back stack is popped only
                // if it has entries, and then IndexMenuController's pending fragment and menu id
                // are cleared. With any other activity, IndexMenuController is started as a new
                // task that clears the old one. The concierge e-mail screen (1) just pops the back
                // stack.
                switch (conciergeType) {

                    case 0:
                        if (activity instanceof AppCompatActivity) {

                            AppCompatActivity activity2 = ((AppCompatActivity) activity);

                            if (activity2.getSupportFragmentManager().getBackStackEntryCount() > 0) { // Check if backstack entries exist

                                activity2.getSupportFragmentManager().popBackStack();
                                IndexMenuController.pendingFragment = null;
                                IndexMenuController.currentMenuId = -1;

                            }
                        } else {

                            Intent intent = new Intent(getHostActivity(), IndexMenuController.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getHostActivity().startActivity(intent);
                        }
                        break;

                    case 1:
                        popBackStack();
                        break;
                }}}, millis);

    }

    public final void submitRequest() {

        // Set first so that the answer delivered to onFetched goes to handleMessageConfirmation.
        this.requestStep = 1;

        JSONObject reqJSON = buildRequestJson();
        try {
            // These three fields are added for both concierge types, after the type-specific
            // fields from buildRequestJson.
            reqJSON.put("title", "Identity Theft  Restoration Certificate Request");
            reqJSON.put("form", "4");
            reqJSON.put("platform", "App");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonHandler request = new JsonHandler(this, getHostActivity(), getHostActivity());
        Log.d("email#concierge","value of json is"+reqJSON);
        // This listener only reports failures. On success it shows nothing. On failure it toasts
        // data.message from the result, or "Failed" when there is no data object.
        request.postJsonWithListener(reqJSON, true, new JsonHandler.ResponseListener() {

            @Override
            public void onResult(boolean success,JSONObject result) {

                Toast toast;


                if (success) {
                    if(result == null)
                        return;
                    Log.d("email#concierge","responseData is not null");
                    // onFetched shows the server's message, success or not; one toast is enough.
                    return;
                }
                else
                {
                    Log.d("email#concierge","responseData has success = "+result.optBoolean("success", false));

                    JSONObject data = result.optJSONObject("data");
                    if(data != null)
                    {
                        String message = data.optString("message");
                        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        toast = Toast.makeText(activity,"Failed", Toast.LENGTH_SHORT);
                    }
                }

                toast.show();
            }
        });
    }

    @Override
    public void proceedToNext() {

        // From the profile page this only pages forward; checkPageAllowed sends the pager back if
        // the profile is invalid. From the message page it hides the keyboard and submits only
        // when messageForm.validateFields passes. Any other selectedTab value does nothing.
        if (selectedTab == 0) {
            pager.setCurrentItem(1);
        }
        else if (selectedTab == 1) {
            dismissKeyboard();
            Log.d("email#concierge", " inside proceedToNextPage() ");
            if (messageForm == null)
                Log.d("email#concierge", " messageForm is null ");
            else
                Log.d("email#concierge", " messageForm is not null ");
            if (!messageForm.validateFields())
                {
                    Log.d("email#concierge", " inside proceedToNextPage(), not validated");
                    return;
                }

            Log.d("email#concierge", " inside proceedToNextPage(), validated");
            submitRequest();

        }


    }

    /**
     * This form sends the id under the lower-case key "genid", while the concierge e-mail and the
     * profile fetch use "genId".
     */
    public final JSONObject addIdentityFormFields(JSONObject json) {

        try {
            json.put("action", "identityFormRequest");
            json.put("genid", GlobalController.getGenId(getHostActivity()));
            json.put("programCode", "25");
            json.put("platformCode", "04");
        } catch (JSONException e) {

            Log.d("error", "error in generateJSONForProfile in EmailRequestTabController " + e);
        }

        return json;
    }

    public final JSONObject addConciergeEmailFields(JSONObject json) {

        try {
            json.put("action", "conciergeEmail");
            json.put("genId", GlobalController.getGenId(getHostActivity()));
            json.put("programCode", "25");
            json.put("platformCode", "04");
        } catch (JSONException e) {

            Log.d("error", "error in generateJSONForProfile in EmailRequestTabController " + e);
        }

        return json;
    }

    /**
     * Fields are added in this order: the type-specific action and ids, then the profile, then the
     * message. The keys of the three sets, and of those added later in submitRequest, do not
     * overlap, so nothing is overwritten. With an unknown conciergeType, no action is set.
     */
    public final JSONObject buildRequestJson()
    {
        JSONObject json = new JSONObject();

        switch (conciergeType) {

            case 0:
                addIdentityFormFields(json);
                break;

            case 1:
                addConciergeEmailFields(json);
                break;
        }

        addProfileFields(json);
        addMessageField(json);

        return json;
    }

    public final void addProfileFields(JSONObject json)
    {
        // The profile is read back from the form and replaces the one stored by
        // handleProfileFetch, so the request carries whatever the form returns.
        profile = profileForm.getProfile();
        try {

            json.put("firstName", profile.getFirstName());
            json.put("lastName", profile.getLastName());
            json.put("address", profile.getAddress());
            json.put("city", profile.getCity());
            json.put("state", profile.getState());
            json.put("ZIP", profile.getZip());
            json.put("email", profile.getEmail());
            json.put("phone", profile.getPhone());
            json.put("cellPhone", profile.getCellPhone());

        } catch (JSONException e) {

            Log.d("error", "error in generateJSONForProfile in EmailRequestTabController " + e);
        }
    }

    public final JSONObject addMessageField(JSONObject json) {

        try {
            json.put("message", messageForm.getMessage());
        } catch (JSONException e) {

            Log.d("error", "error in generateJSONForMessage in EmailRequestTabController " + e);
        }

        return json;
    }

    // Disables paging and tab switching
    public final void disablePaging() {
        // Called only from handleMessageConfirmation after a successful submission, so the user
        // cannot move between pages while the delayed close is pending.
        pager.setPagingEnabled(false);
        detailTab.setOnClickListener(null);
        messageTab.setOnClickListener(null);
    }


}
