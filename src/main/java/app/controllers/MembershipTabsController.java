/*
 * Drives a three-step family membership flow shown in a ViewPager. The adapter builds one form
 * fragment per page, while the header buttons and the submit action move between pages. A page
 * listener restyles the step header and can hold the user on the first page. On construction the
 * controller posts a profile fetch, stores the callbacks and then binds the views; the fetch
 * result is parsed into a FamilyMemberData and handed to whatever historyCallback holds at that
 * moment. currentTab and profileLoaded are the state shared between the submit action, the page
 * listener and the fetch callback.
 */
package app.controllers;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.MembershipListener;
import c.d.a.o.ActionCallbacks;
import app.listeners.CardCallback;
import app.common.core.listeners.FragmentActionListener;
import app.listeners.HistoryCallback;
import app.listeners.InvitationListener;
import app.listeners.PointsCallback;
import app.listeners.TransferCallback;
import app.model.FamilyMemberData;
import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.commonFunctionalityController.ViewPagerController;
import com.mobile.bnperks.fragments.CurrentFamilyMembershipForm;
import com.mobile.bnperks.fragments.FirstMembershipForm;
import com.mobile.bnperks.fragments.MyFamilyMembershipTab;
import com.mobile.bnperks.fragments.SecondMembershipForm;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipTabsController implements ActionCallbacks {

    public View rootView;
    public FragmentActivity activity;
    /**
     * Static, so every controller instance shares this value; the constructor, bindData and
     * createFragment all overwrite it, and the fetch callback reads it when the response arrives.
     */
    public static HistoryCallback historyCallback;
    /**
     * Static and shared like historyCallback; the page listener asks it whether the profile is
     * valid before letting the user leave page 0.
     */
    public static CardCallback cardCallback;
    /**
     * Static; set by bindData and replaced with the second form's formController when page 2 is
     * created.
     */
    public static FamilyMemberForm familyMemberForm;
    public Fragment parentFragment;
    public FirstMembershipForm firstForm;
    public SecondMembershipForm secondForm;
    public LinearLayout thirdLine,secondButton,secondLine;
    public TextView currentTabText;
    /**
     * Index of the page last reported by the page listener, 0 to 2; onSubmitClicked reads it to
     * decide which page comes next.
     */
    public int currentTab;
    public LinearLayout thirdButton,firstButton;
    public TextView subtitleText,titleText;
    public  ViewPagerController pager ;
    public MembershipPagerAdapter pagerAdapter;

    /**
     * Set only after a successful profile response; until then onPageScrolled never forces the
     * pager back to page 0.
     */
    public boolean profileLoaded = false;

    public CurrentFamilyMembershipForm currentForm;

    /**
     * Moves one step forward: 0 goes to 1, 1 goes to 2, and on the last page nothing changes but a
     * log line. currentTab is set here directly and set again by the page listener when the pager
     * reports the new page.
     */
    @Override
    public void onSubmitClicked() {

        if (currentTab == 0) {
            currentTab = 1;
            pager.setCurrentItem(1);

            Log.e("newTab", "sproceed to next on first ");

        } else if (currentTab == 1) {
            currentTab = 2;
            pager.setCurrentItem(2);
            Log.e("newTab", "sproceed to next on second ");
        } else if (currentTab == 2) {
            Log.e("newTab", "sproceed to next on third ");
        }

    }

    /**
     * The profile request starts before any view exists, so the response may arrive after
     * createFragment has replaced historyCallback with the first-page form; whichever object is
     * stored at that time gets the data.
     */
    public MembershipTabsController(View fragementInflateView, FragmentActivity activity, MyFamilyMembershipTab parentFragment,
                                    CardCallback cardCallback,
                                    InvitationListener invitationListener,
                                    PointsCallback pointsCallback,
                                    HistoryCallback activityHistoryCallback,
                                    TransferCallback transferCallback,
                                    MembershipListener membershipListener) {

        this.activity = activity;
        this.rootView = fragementInflateView;
        this.parentFragment = parentFragment;
        this.cardCallback = cardCallback;
        this.historyCallback = activityHistoryCallback;
        fetchProfile();//fetch profile data once
        if (cardCallback != null) {
            // Passes the static familyMemberForm as it stands, which may still hold the form of an
            // earlier instance; bindData stores only the card, member form and history references.
            bindData(cardCallback,familyMemberForm, activityHistoryCallback, transferCallback, membershipListener);
        }
        // Views are looked up last, so pager, buttons and header texts are still null while
        // fetchProfile and bindData run; neither of them touches the views.
        initViews(fragementInflateView);
    }

    public final void initViews(View view) {


        // Uses the parent fragment's child fragment manager, so the page fragments are nested in
        // that fragment and kept by its manager.
        pagerAdapter = new MembershipPagerAdapter(parentFragment.getChildFragmentManager());
        pager = (ViewPagerController) view.findViewById(R.id.MyMembershipPager);
        firstButton = (LinearLayout) view.findViewById(R.id.linearbutton1);
        secondButton = (LinearLayout) view.findViewById(R.id.linearbutton2);
        thirdButton = (LinearLayout) view.findViewById(R.id.linearbutton3);

        secondLine = (LinearLayout) view.findViewById(R.id.secondline);
        thirdLine = (LinearLayout) view.findViewById(R.id.thirdline);

        // The subtitle is looked up by a support library id, text2, while the title uses the app's
        // text3; the style methods treat them as the labels of the second and third step.
        subtitleText = (TextView) view.findViewById(android.support.v4.R.id.text2);
        titleText = (TextView) view.findViewById(R.id.text3);
        currentTabText = (TextView) view.findViewById(R.id.currentTabTetx);
        pager.setAdapter(pagerAdapter);

        // One listener instance serves all three buttons and tells them apart by view id.
        TabButtonClickListener tabButtonClickListener = new TabButtonClickListener();

        firstButton.setOnClickListener(tabButtonClickListener);
        secondButton.setOnClickListener(tabButtonClickListener);
        thirdButton.setOnClickListener(tabButtonClickListener);
        FragmentActionListener actionListener = (FragmentActionListener) activity;
        // All header restyling and the page 0 guard run from this listener, so a page change from
        // a swipe, a button or onSubmitClicked takes the same path.
        pager.addOnPageChangeListener(new TabPageChangeListener());


    }


    public final void bindData(CardCallback cardCallback,FamilyMemberForm memberForm, HistoryCallback historyCallback, TransferCallback transferCallback, MembershipListener membershipListener) {

        this.cardCallback = cardCallback;
        this.familyMemberForm = memberForm;
        this.historyCallback = historyCallback;


    }

    /**
     * Called by the adapter with one of three fixed keys; any other key returns null.
     * FragmentPagerAdapter asks for a page only when no fragment for it exists in the fragment
     * manager, so this wiring runs again only when a page has to be rebuilt.
     */
    public final Fragment createFragment(String membershipVisibility) {
        if (membershipVisibility.equals("currentMembership")) {
            Log.e("tabchange", "get membership fragment   0  ");
            currentForm = CurrentFamilyMembershipForm.newInstance("current", new MyFamilyMembershipTab.TabCallback() {
            }, 0);
            Log.e("newTab", "get membership tab instance  ");
            // From here on the first-page form receives profile data and answers isProfileValid
            // for the page guard; the static historyListener is then given the same object through
            // cardCallback.
            historyCallback = currentForm;
            cardCallback = currentForm;
            MyFamilyMembershipTab.cardListener = currentForm;
            MyFamilyMembershipTab.historyListener = cardCallback;
            return currentForm;
        } else if (membershipVisibility.equals("firstMembership")) {
            Log.e("tabchange", "get membership fragment  1 ");
            firstForm = new FirstMembershipForm();
            Log.e("newTab", "first  membership tab instance  ");
            MyFamilyMembershipTab.pointsListener = firstForm;
            // historyListener gets whatever cardCallback holds now: the first-page form if page 0
            // was built first, otherwise the callback passed to the constructor.
            MyFamilyMembershipTab.historyListener = cardCallback;
            return firstForm;
        } else if (membershipVisibility.equals("secondMembership")) {
            Log.e("tabchange", "get membership fragment  2  ");
            secondForm = new SecondMembershipForm();
            Log.e("newTab", "second   membership tab instance  ");
            MyFamilyMembershipTab.transferListener = secondForm;
            MyFamilyMembershipTab.historyListener = cardCallback;
            // Read right after construction, so it holds whatever SecondMembershipForm sets when
            // created, before the fragment's lifecycle has run.
            familyMemberForm = secondForm.formController;
            return secondForm;
        }

        return null;

    }

    /**
     * Jumps without animation, so the user sees the page snap back rather than slide.
     */
    public final void showFirstTab() {

        pager.setCurrentItem(0, false);
    }



    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        // routes the selected position to the matching header style
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void dispatchTabSelection(int position) {
            // Positions outside 0 to 2 change nothing.
            if (position == 0) {
                applyFirstTabStyle(position);
            } else if (position == 1) {
                applySecondTabStyle(position);
            } else if (position == 2) {
                applyThirdTabStyle(position);
            }
        }

        /**
         * Declared for API 16 because View.setBackground exists only from that level; the position
         * argument is used only in the log line. Page 0 fades the lines and circles of steps two
         * and three, darkens their labels and shows the sign-up banner.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void applyFirstTabStyle(int position) {
            Log.e("tabchange", "tab change one  " + position);
            secondLine.setBackgroundColor(activity.getResources().getColor(R.color.family_memebrship_fade));
            secondButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view));
            subtitleText.setTextColor(activity.getResources().getColor(com.zopim.android.sdk.R.color.cardview_dark_background));
            thirdLine.setBackgroundColor(activity.getResources().getColor(R.color.family_memebrship_fade));
            thirdButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view));
            titleText.setTextColor(activity.getResources().getColor(com.zopim.android.sdk.R.color.cardview_dark_background));
            currentTabText.setVisibility(View.VISIBLE);
            currentTabText.setText("Family Membership Sign Up Form");
        }

        /**
         * Page 1 lights up step two in white, keeps step three faded and shows a different banner
         * text.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void applySecondTabStyle(int position) {
            Log.e("tabchange", "tab change two  " + position);
            secondLine.setBackgroundColor(activity.getResources().getColor(R.color.white));
            secondButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view_white));
            subtitleText.setTextColor(activity.getResources().getColor(R.color.family_memebrship_text));
            thirdLine.setBackgroundColor(activity.getResources().getColor(R.color.family_memebrship_fade));
            thirdButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view));
            titleText.setTextColor(activity.getResources().getColor(com.zopim.android.sdk.R.color.cardview_dark_background));
            currentTabText.setVisibility(View.VISIBLE);
            currentTabText.setText("Newly Additional Family Member Information");
        }

        /**
         * Page 2 lights up both later steps and hides the banner. Each style method sets every
         * header view it touches, so any one of the three fully defines the header for its page.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public final void applyThirdTabStyle(int position) {
            Log.e("tabchange", "tab change three " + position);
            secondLine.setBackgroundColor(activity.getResources().getColor(R.color.white));
            secondButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view_white));
            subtitleText.setTextColor(activity.getResources().getColor(R.color.family_memebrship_text));
            thirdLine.setBackgroundColor(activity.getResources().getColor(R.color.white));
            thirdButton.setBackground(activity.getResources().getDrawable(R.drawable.circle_view_white));
            titleText.setTextColor(activity.getResources().getColor(R.color.family_memebrship_text));
            currentTabText.setVisibility(View.GONE);
        }

        /**
         * Runs on every scroll frame, and position is the page at the left edge of the view.
         * Example: dragging from page 0 toward page 1 reports position 0 with a growing offset; if
         * the profile has loaded and cardCallback says it is invalid, the pager is put back on
         * page 0 at once and the swipe cannot complete. Before the profile loads, or with no
         * cardCallback, the drag goes through.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            Log.e("tabchange", "tab change on page scrolll   " + position);
            currentTab = position;
            Log.e("newTab", "page change out side " + currentTab);
            if (position == 0) {

                if (cardCallback != null) {
                    if (profileLoaded) {
                        if (!cardCallback.isProfileValid()) {
                            showFirstTab();
                            Log.e("tabing", "currenttab is tab is  tabing  ");
                            // Returning only skips the trailing log line; currentTab is already 0.
                            return;
                        } else {
                            Log.e("newTab", "profile not valid position 1 ");
                        }
                    } else {
                        Log.e("newTab", "profile not valid position 1 ");
                    }

                }else {
                    Log.e("newTab", "profile not valid position 1 ");
                }

            } else if (position == 1) {

                Log.e("tabing", "currenttab is tab is  tabing  ");
                Log.e("newTab", "profile not valid position 2 ");
            } else if (position == 2) {

                Log.e("tabing", "currenttab is tab is  tabing  ");
            }
            Log.e("newTab", "profile not valid position 3 ");
        }

        /**
         * currentTab follows the newly chosen page. On page 0 an invalid profile also resets the
         * pager to 0 and styles the header there.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPageSelected(int position) {

            Log.e("tabchange", "tab scroll not valid on pageselelcted before   " + position);
            Log.e("tabing", "currenttab is tab  " + (cardCallback != null && cardCallback.isProfileValid()));
            currentTab = position;
            if (position == 0) {
                if (cardCallback != null) {
                    if (!cardCallback.isProfileValid()) {
                        showFirstTab();
                        dispatchTabSelection(position);
                        Log.e("tabing", "currenttab is tab is  tabing  ");
                    }
                }
                Log.e("newTab", "profile not valid position 1 ");
            } else if (position == 1) {
                dispatchTabSelection(position);
                Log.e("tabing", "currenttab is tab is  tabing  ");
                Log.e("newTab", "profile not valid position 2");
            } else if (position == 2) {
                dispatchTabSelection(position);
                Log.e("tabing", "currenttab is tab is  tabing  ");
                Log.e("newTab", "profile not valid position 3");
            }

            Log.e("tab", "tapage change listener on page selected     " + position);

            // Runs for every position, including those just styled in the branches above; each
            // style method sets the same fixed values each time, so the repeat leaves the header
            // as it was.
            dispatchTabSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * A click only changes the pager page; currentTab and the header are updated when the page
     * listener reports the change. Ids other than the three buttons are ignored.
     */
    public class TabButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.linearbutton1:
                    pager.setCurrentItem(0);
                    Log.e("tabchange", "currenttab button 0  ");
                    break;
                case R.id.linearbutton2:
                    pager.setCurrentItem(1);
                    Log.e("tabchange", "currenttab button 1`on button click  ");
                    break;
                case R.id.linearbutton3:
                    pager.setCurrentItem(2);
                    Log.e("tabchange", "currenttab button 2 ");
                    break;
            }
        }
    }

    /**
     * Three fixed pages, 0 to 2, each built by createFragment; a position beyond that range would
     * yield null from getItem.
     */
    public class MembershipPagerAdapter extends FragmentPagerAdapter {
        public MembershipPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch(position){
                case 0:
                    Log.e("tabchange","get item 0  ");
                    fragment = createFragment("currentMembership");
                    break;
                case 1:
                    Log.e("tabchange","get item 1 ");
                    fragment = createFragment("firstMembership");
                    break;
                case 2:
                    Log.e("tabchange","get item  2  ");
                    fragment = createFragment("secondMembership");
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Adds the action key to the given object and returns that same object; if put fails, the
     * error is logged and the object comes back without the key.
     */
    public final JSONObject withFetchProfileAction(JSONObject postData) {
        try {

            postData.put("action","fetchProfileInfo");
        } catch (JSONException e) {
            Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return postData;
    }


    /**
     * The request and its handler are built on each call, and the result is delivered later
     * through onResult.
     */
    public final void fetchProfile(){
        JsonHandler jsonHandler = new JsonHandler(activity);
        JSONObject postJsonData = new JSONObject();
        postJsonData= withFetchProfileAction(postJsonData);
        jsonHandler.postJsonWithCredentials(postJsonData, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject jsonObject) throws JSONException {
                Log.e("profile","fetch profile for json onject "+jsonObject);
                // A failed request leaves profileLoaded false, which turns off the page 0 guard in
                // onPageScrolled.
                if (!success) {
                    return;
                }
                // Set before the body is parsed, so it stays true even if getJSONObject then
                // throws because data or basicInfo is missing.
                profileLoaded = true;
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                JSONObject joProfile = dataJsonObject.getJSONObject("basicInfo");
                // optString returns an empty string for a missing key, so absent fields become
                // empty text rather than null.
                String username = joProfile.optString("username");
                String firstname = joProfile.optString("firstName");
                String lastname = joProfile.optString("lastName");
                String fullname = firstname + " " + lastname;
                String address = joProfile.optString("addressOne");
                String addressAptno = joProfile.optString("addressTwo");
                String city = joProfile.optString("city");
                String state = joProfile.optString("state");
                String zip = joProfile.optString("ZIP");
                String phone = joProfile.optString("phone");
                String email = joProfile.optString("email");
                FamilyMemberData profileInfoObject = new FamilyMemberData();
                profileInfoObject.firstName = firstname;
                profileInfoObject.lastName = lastname;
                // Joined with one space: addressOne "12 Main St" and addressTwo "Apt 4" give "12
                // Main St Apt 4"; with no addressTwo the result is "12 Main St " with a trailing
                // space.
                profileInfoObject.address = address+" "+addressAptno;
                profileInfoObject.city = city;
                profileInfoObject.state = state;
                profileInfoObject.zip = zip;
                profileInfoObject.phone = phone;
                profileInfoObject.email = email;
                Log.e("profile","profiel data interrface  "+ historyCallback);
                // Delivered to the historyCallback stored at response time, which is the
                // first-page form once page 0 has been created.
                historyCallback.onProfileLoaded(profileInfoObject);

            }
        });
    }
}
