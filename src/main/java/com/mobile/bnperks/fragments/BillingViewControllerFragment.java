/*
 * Runs a three-page checkout of billing, shipping and payment in a ViewPager whose page fragments
 * are built by the inner adapter and kept in fields. On view creation it requests the saved
 * profile. The reply fills the billing page, a clone fills the shipping page, the payment page
 * gets the full name and the static session's total, and an email-update dialog may follow. Each
 * page change passes through canNavigateTo, which, once the profile is loaded, sends the pager
 * back to an invalid earlier page; the tabs are then restyled and the shown step is refreshed.
 * From the last page, Next validates the payment page and posts one request holding billing,
 * shipping, card, program, coupon and session fields, and pendingRequest tells onFetched which of
 * the two replies arrived.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.main.listeners.BillingShippingListener;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.core.main.models.entities.PaymentInfo;
import model.ProfileData;
import app.common.core.model.order.PurchaseRequest;
import app.ui.AppUtils;
import app.global.GlobalController;

import com.mobile.bnperks.commonFunctionalityController.ViewPagerController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// Main driver class for the Gold checkout flow. It manages billing, shipping, and
// payment pages, validates them, submits the payment request, and handles email updates.
public class BillingViewControllerFragment extends BaseFragment implements BillingShippingListener, JsonHandler.FetchListener {

    /**
     * Tag used only by the adapter's getItem log; the other logs here use their own fixed tags.
     */
    public String logTag = "#goldBilling";

    /**
     * Set in onAttach from the host activity; used to leave this screen on back press and after a
     * successful payment.
     */
    public FragmentActionListener actionListener = null;

    /**
     * Page fragments assigned by SectionPagerAdapter.getItem as the pager creates each page; every
     * method that reads them assumes all three already exist.
     */
    public BillingProfile billingProfile;
    public ShippingProfile shippingProfile;
    public PaymentDetails paymentDetails;
    /**
     * Static, so shared by every instance; it supplies the total, coupon code, payment type and
     * extra request fields, and must be set through setSession before the view is created, because
     * applyProfile reads it when the profile arrives.
     */
    public static PurchaseRequest session;

    /**
     * Index of the highlighted tab (0 billing, 1 shipping, 2 payment); changed only in selectTab,
     * and read by onNextClicked, getCurrentStep and the forward test in canNavigateTo.
     */
    public int currentPage = 0;
    public Button billingButton, shippingButton, paymentButton;
    public ViewPagerController pager;
    public SectionPagerAdapter pagerAdapter;
    public View rootView;
    // pendingRequest tracks whether the current async call is a profile fetch (0) or a payment (1).
    public int pendingRequest = 0;
    // Loaded from the server on startup; pre-populates billing, shipping, and card holder name.
    public ProfileData fetchedProfile;
    // A copy of the fetched profile that is given to shipping.
    public ProfileData profileCopy;
    // Starts false; set to true after fetchedProfile arrives. Gates forward navigation.
    public Boolean profileLoaded = false;

    /**
     * Spinner for the email change call, held in a field so the response callback can dismiss it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.billing_view_controller, container, false);
        // Must follow the inflate, since the tab buttons are looked up inside rootView.
        bindTabButtons();

        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager = (ViewPagerController) rootView.findViewById(R.id.fragmentPager);
        pager.setOnPageChangeListener(new PageChangeListener());
        // A limit of 5 is more than the 3 pages, so all pages are created up front and kept alive,
        // which keeps the three page fields pointing at live fragments.
        pager.setOffscreenPageLimit(5);
        pager.setAdapter(pagerAdapter);

        // Started after the adapter is set, because applyProfile writes into all three pages when
        // the reply comes back.
        fetchUserProfile();

        return rootView;
    }

    @Override
    public ProfileData getProfileCopy() {
        BillingProfile billingCard = billingProfile;
        ProfileData billingData = billingCard.getShippingProfile();
        profileCopy = copyProfile(fetchedProfile);
        return profileCopy;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    @Override
    public void onNextClicked() {
        if (currentPage < 2) {
            pager.setCurrentItem(currentPage + 1);
        } else if (currentPage == 2) {
            hideKeyboard();
            if (!paymentDetails.validatePayment()) {
                return;
            }
            submitPayment();
        }
    }

    /**
     * Adds the generated id and the fixed program and platform codes to the given object in place
     * and returns that same object; a JSON error is logged and keeps the keys already written.
     */
    public final JSONObject putUserGlobalDetailsInfoInSameReference(JSONObject jsonObject) {
        try {
            jsonObject.put("genid", GlobalController.getGenId(getActivity()));
            jsonObject.put("programCode", "25");
            jsonObject.put("platformCode", "04");
        } catch (JSONException e) {
            Log.d("error", "caught exception in putUserGlobalDetailsInfoInSameReference in BillingViewController " + e);
        }
        return jsonObject;
    }

    /**
     * Marks the pending call as a profile fetch before posting, so onFetched routes the reply to
     * handleProfileResponse; this fragment is passed as the FetchListener that receives it.
     */
    public final void fetchUserProfile() {
        pendingRequest = 0;
        JsonHandler profileRequest = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        JSONObject data = new JSONObject();
        try {
            data.put("action", "fetchProfile");
            data.put("genId", GlobalController.getGenId(getActivity()));
            profileRequest.postJsonWithSpinner(data, true);
        } catch (JSONException e) {
            Log.d("error", "caught exception in fetchUserProfile in BillingViewController " + e);
        }
    }

    /**
     * A null response is ignored and leaves pendingRequest unchanged. For a profile reply,
     * profileLoaded is set before parsing, so validation gating starts even when the data object
     * is missing.
     */
    @Override
	public void onFetched(JSONObject response) {
        if(response == null){
        	return;
        }
        Log.d("#JSONDATA", response.toString());
        switch (pendingRequest) {
            case 0:
                // Profile fetch response — populate forms with saved user data.
                profileLoaded = true;
                // handleProfileResponse already stores the same object in fetchedProfile; this
                // assignment repeats it.
                fetchedProfile = handleProfileResponse(response);
                break;
            case 1:
                // Payment submission response — show the result.
                handlePaymentConfirmation(response);
                break;
        }
    }

    /**
     * Falls back to a ProfileData built from null when the reply has no data object, so the forms
     * are still filled; the result is stored in fetchedProfile, applied to the pages and returned.
     */
    public final ProfileData handleProfileResponse(JSONObject response) {
        ProfileData profile = new ProfileData(null,getActivity().getApplicationContext());

        try {
            JSONObject profileJson = response.getJSONObject("data");
            profile = new ProfileData(profileJson,getActivity().getApplicationContext());
        } catch (JSONException e) {
            Log.d("error", "caught exception in handleProfileFetch in BillingViewController " + e);
        }
        fetchedProfile = profile;
        applyProfile(profile);
        return profile;
    }

    /**
     * Billing gets the loaded profile object while shipping gets a clone, so edits on the shipping
     * page stay out of the billing object. All three pages and session must exist at this point.
     */
    public final void applyProfile(ProfileData profile) {
        profileCopy = copyProfile(profile);
        billingProfile.applyProfile(profile);
        shippingProfile.setProfile(profileCopy);
        // The card holder name starts as the profile's full name, and the amount shown is the
        // session total.
        paymentDetails.setCardHolderAndTotal(profile.getFullName(), session.getTotal());

        // A prompt flag of "1" shows the update-email dialog.
        if (profile.getPromptFlag().equals("1")) {
            showUpdateEmailDialog(profile.getPromptEmail());
        }
    }

    /**
     * Builds the dialog from dialog_update_email and makes it non-cancelable, so back presses and
     * outside taps do not close it.
     */
    public final void showUpdateEmailDialog(String promptMessage) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        alertBuilder.setView(inflater.inflate(R.layout.dialog_update_email, null));
        alertBuilder.setCancelable(false);
        final AlertDialog dialog = alertBuilder.create();

        // Set the message and wire up button listeners only after the dialog is visible.
        dialog.setOnShowListener(new ShowListener(this, dialog, promptMessage));

        dialog.show();
    }

    /**
     * Sets pendingRequest to 1 before posting so onFetched sends the reply to
     * handlePaymentConfirmation; unlike the profile fetch, this body goes through the encrypted
     * post.
     */
    public final void submitPayment() {
        pendingRequest = 1;
        JSONObject requestData = new JSONObject();
        buildPaymentRequest(requestData);
        JsonHandler paymentSubmit = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        paymentSubmit.postEncryptedJsonWithSpinner(requestData, true);
    }

    /**
     * A false success flag shows the server message and keeps the checkout open for corrections.
     * If success is absent, or data or order_id is absent after success, the JSONException is only
     * logged and no alert appears; in the second case navigation has already been reset.
     */
    public final void handlePaymentConfirmation(JSONObject response) {

        Boolean jsonArray1 = false;

        Log.e("Paymentrequest", "payment request fetched json  " + response);

        try {
             jsonArray1 = response.getBoolean("success");

            if (!jsonArray1) {
                String message = response.getString("message");

                AppUtils.showAlert(getActivity(), message,false);

                return;
            }

            // Payment accepted — disable all navigation.
            resetAfterPayment();

            JSONObject jsonArray = response.getJSONObject("data");
            String orderNumber = jsonArray.getString("order_id");

            String message = "Your order has been placed successfully! " +
                    "Your order number is " + orderNumber;

            AppUtils.showAlert(getActivity(), message,true);

        } catch (JSONException e) {
            Log.d("error", "caught exception in handlePaymentConfirmationFetch in BillingViewController =" + e);
        }

    }

    /**
     * Turns paging off and detaches all three tab listeners, so neither swipes nor tab taps can
     * reach the forms again, then asks the host to go back.
     */
    public final void resetAfterPayment() {
        pager.setPagingEnabled(false);
        billingButton.setOnClickListener(null);
        shippingButton.setOnClickListener(null);
        paymentButton.setOnClickListener(null);
        actionListener.navigateBack();
    }

    /**
     * User details are written first and session.populateJson runs second, so any key it writes
     * under the same name replaces the user value, because JSONObject.put overwrites.
     */
    public final JSONObject buildPaymentRequest(JSONObject jsonObject) {
        wrapUserDetails(jsonObject);
        BillingViewControllerFragment.session.populateJson(jsonObject);
        return jsonObject;
    }

    /**
     * Fills the one object in place: billing, shipping, card, program codes, coupon. No two groups
     * share a key, and each group has its own try, so a JSON error drops only the rest of that
     * group.
     */
    public final JSONObject putAllProfileInfo(JSONObject requestData) {
        putBillingProfileInfo(requestData);
        putShippingProfileInfo(requestData);
        putPaymentInfo(requestData);
        putUserGlobalDetailsInfoInSameReference(requestData);
        putCouponInfoInSameReference(requestData);
        return requestData;
    }

    /**
     * Reads the billing page's data through getShippingProfile and writes it under b_ keys plus
     * billingMobileEmail. With the platform JSONObject, putting a null value removes the key, so a
     * getter that returns null leaves its field out.
     */
    public final JSONObject putBillingProfileInfo(JSONObject requestData) {
        BillingProfile billingCard = billingProfile;
        ProfileData billingData = billingCard.getShippingProfile();
        try {
            requestData.put("b_FIRST", billingData.getFirstName());
            requestData.put("b_LAST", billingData.getLastName());
            requestData.put("b_Add1", billingData.getAddressOne());
            requestData.put("b_Add2", billingData.getAddressTwo());
            requestData.put("b_City", billingData.getCity());
            requestData.put("b_State", billingData.getState());
            requestData.put("b_ZIP", billingData.getZip());
            requestData.put("b_Phone", billingData.getPhone());
            requestData.put("b_EMAIL", billingData.getEmail());
            requestData.put("billingMobileEmail", billingData.getMobileEmail());
        } catch (JSONException e) {
            Log.d("error", "caught exception in putBillingProfileInfoInSameReference in BillingViewController =" + e);
        }
        return requestData;
    }

    /**
     * Same field set as billing, read from the shipping page's ProfileData and written under s_
     * keys plus shippingMobileEmail.
     */
    public final JSONObject putShippingProfileInfo(JSONObject requestData) {
        ShippingProfile shippingCard = shippingProfile;
        ProfileData shippingData = shippingCard.getProfileData();
        try {
            requestData.put("s_FIRST", shippingData.getFirstName());
            requestData.put("s_LAST", shippingData.getLastName());
            requestData.put("s_Add1", shippingData.getAddressOne());
            requestData.put("s_Add2", shippingData.getAddressTwo());
            requestData.put("s_City", shippingData.getCity());
            requestData.put("s_State", shippingData.getState());
            requestData.put("s_ZIP", shippingData.getZip());
            requestData.put("s_Phone", shippingData.getPhone());
            requestData.put("s_EMAIL", shippingData.getEmail());
            requestData.put("shippingMobileEmail", shippingData.getMobileEmail());

        } catch (JSONException e) {
            Log.d("error", "caught exception in putShippingProfileInfoInSameReference in BillingViewController =" + e);
        }
        return requestData;
    }

    /**
     * Takes a fresh PaymentInfo snapshot from the payment page and writes holder name, card
     * number, expiry month and year, CVC and card type.
     */
    public final JSONObject putPaymentInfo(JSONObject requestData) {
        PaymentDetails paymentCard = paymentDetails;
        PaymentInfo paymentData = paymentCard.buildPaymentModel();
        try {
            requestData.put("Card_holder_name", paymentData.getCardHolderName());
            requestData.put("Credit_card_number", paymentData.getCardNumber());
            requestData.put("Expiry_month", paymentData.getExpiryMonth());
            requestData.put("Expiry_year", paymentData.getExpiryYear());
            requestData.put("CVC", paymentData.getCvv());
            requestData.put("card_type", paymentData.getCardType());
        } catch (JSONException e) {
            Log.d("error", "caught exception in putPaymentDetailsInfoInSameReference in BillingViewController " + e);
        }
        return requestData;
    }

    /**
     * Copies the session's coupon code under couponId; as with the profile fields, a null code
     * leaves the key out.
     */
    public final JSONObject putCouponInfoInSameReference(JSONObject jsonObject) {
        try {
            jsonObject.put("couponId", BillingViewControllerFragment.session.getCouponCode());
        } catch (JSONException e) {
            Log.d("error", "caught exception in putUserGlobalDetailsInfoInSameReference in BillingViewController " + e);
        }
        return jsonObject;
    }

    public static boolean isValidEmail(String target) {
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

    /**
     * For type 2 the body becomes {userDetails: {b_FIRST, s_FIRST, Card_holder_name, genid,
     * couponId, ...}} beside the session fields; otherwise those same keys sit at the top level.
     */
    public final JSONObject wrapUserDetails(JSONObject requestData) {
        // Payment type 2 nests the details inside a userDetails object;
        // all other types put the fields directly on the request.
        if (BillingViewControllerFragment.session.getPaymentType() == 2) {
            JSONObject userDetails = new JSONObject();
            putAllProfileInfo(userDetails);

            try {
                requestData.put("userDetails", userDetails);
            } catch (JSONException e) {
                Log.d("error", "caught exception in collectAllPaymentDetailsInSameReference in BillingViewController" + e);
            }
        } else {
            putAllProfileInfo(requestData);
        }
        return requestData;
    }

    public final void hideKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Runs only once canNavigateTo allows the page. Shipping first calls applyIfChecked so that
     * page can take in data before it refreshes; selectTab updates currentPage before
     * getCurrentStep reads it, so the refresh reaches the newly shown page.
     */
    public final void onPageChosen(int position) {
        hideKeyboard();
        switch (position) {
            case 0:
                selectBillingTab();
                break;
            case 1:
                shippingProfile.applyIfChecked();
                selectShippingTab();
                break;
            case 2:
                selectPaymentTab();
                break;
        }
        PageStep currentStep = getCurrentStep();
        currentStep.refresh();
    }

    /**
     * Once the profile is loaded, blocks moving to shipping or payment while an
     * earlier page fails validation, and sends the pager back to that page.
     */
    public final Boolean canNavigateTo(int position) {
        switch (position) {
            case 2:
                // Before profileLoaded turns true both checks pass, so any page can be opened
                // while the fetch is still running.
                if (profileLoaded && !shippingProfile.isValid()) {
                    pager.setCurrentItem(1, false);
                    return false;
                }
                // payment also requires a valid billing page
            case 1:
                // The position > currentPage test lets the user go back from payment to shipping
                // without the billing check, while moving from billing to payment (2 > 0) still
                // runs it.
                if (profileLoaded && !billingProfile.isValid() && position > currentPage) {
                    pager.setCurrentItem(0, false);
                    return false;
                }
            default:
                return true;
        }
    }

    /**
     * Uses its own ResponseListener instead of onFetched, so pendingRequest is untouched. The
     * spinner is dismissed on every result, and a transport failure leaves the email dialog as it
     * was.
     */
    public final void submitEmailChange(String email, final Dialog dialog) {
        JsonHandler updateEmailRequest = new JsonHandler(getContext());
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "changeEmail");
            payload.put("programCode", "25");
            payload.put("platformCode", "04");
            payload.put("email", email);
            payload.put("genId", GlobalController.getGenId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("#JSONDATA", " " + payload);
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");

        updateEmailRequest.postJsonWithCredentials(payload, true, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {

                Log.d("#JSONDATA", " " + response);

                progressDialog.dismiss();

                if (!success) {
                    return;
                }

                try {
                    Boolean flag = response.getBoolean("success");

                    // Accepted: show the server text in black, hide and clear the email field, and
                    // relabel the submit button OK.
                    if (flag) {

                        TextView tv = (TextView) dialog.findViewById(android.support.design.R.id.message);
                        tv.setText(response.getString("message"));
                        ((TextView) dialog.findViewById(android.support.design.R.id.message)).setTextColor(getResources().getColor(R.color.theme_text_color_black));
                        ((EditText) dialog.findViewById(R.id.et_post)).setVisibility(View.GONE);
                        ((EditText) dialog.findViewById(R.id.et_post)).setText("");
                        ((AppCompatButton) dialog.findViewById(R.id.bt_submit)).setText("OK");

                    } else {
                        // Rejected: show the server text in red, keep the email field visible and
                        // label the button SUBMIT so the user can try again.
                        TextView tv = (TextView) dialog.findViewById(android.support.design.R.id.message);
                        tv.setText(response.getString("message"));
                        ((TextView) dialog.findViewById(android.support.design.R.id.message)).setTextColor(getResources().getColor(R.color.red));
                        ((EditText) dialog.findViewById(R.id.et_post)).setVisibility(View.VISIBLE);
                        ((AppCompatButton) dialog.findViewById(R.id.bt_submit)).setText("SUBMIT");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns the clone, or null if ProfileData refuses cloning; a null argument throws
     * NullPointerException at the clone call.
     */
    public static ProfileData copyProfile(ProfileData profileData) {
        ProfileData profileCopy = null;
        try {
            profileCopy = (ProfileData) profileData.clone();

        } catch (CloneNotSupportedException e) {
            Log.d("error", "caught exception in updateProfileInfo updateProfileInfo =" + e);
        }
        return profileCopy;
    }

    /**
     * Maps currentPage to its page fragment; any value outside 0 to 2 gives null.
     */
    public final PageStep getCurrentStep() {
        switch (currentPage) {
            case 0:
                return billingProfile;
            case 1:
                return shippingProfile;
            case 2:
                return paymentDetails;
            default:
                return null;
        }
    }

    public final void selectBillingTab() {
        selectTab(0);
    }

    public final void selectPaymentTab() {
        selectTab(2);
    }

    public final void selectShippingTab() {
        selectTab(1);
    }

    public final void bindTabButtons() {
        billingButton = (Button) rootView.findViewById(R.id.billingButton);
        billingButton.setOnClickListener(new TabClickListener());

        shippingButton = (Button) rootView.findViewById(R.id.shippingButton);
        shippingButton.setOnClickListener(new TabClickListener());

        paymentButton = (Button) rootView.findViewById(R.id.paymentButton);
        paymentButton.setOnClickListener(new TabClickListener());
    }

    public final Button getTabButton(int position) {
        switch (position) {
            case 0:
                return billingButton;
            case 1:
                return shippingButton;
            case 2:
                return paymentButton;
            default:
                return null;
        }
    }

    /**
     * Restores a tab's resting look: the payment tab rests in green with white text, the others in
     * the light selected color with theme-colored text.
     */
    public final void resetTabStyle(int position) {
        Button button = getTabButton(position);
        int bgColor, textColor;
        if (position == 2) {
            // Payment tab uses green.
            bgColor = getResources().getColor(R.color.theme_color_green);
            textColor = getResources().getColor(R.color.theme_text_color_white);
        } else {
            bgColor = getResources().getColor(R.color.theme_light_color_selected);
            textColor = getResources().getColor(R.color.theme_color);
        }
        button.setBackgroundColor(bgColor);
        button.setTextColor(textColor);
    }

    /**
     * The old tab is reset while currentPage still holds its index, and only then is the new one
     * highlighted, so exactly one tab keeps the selected look.
     */
    public final void selectTab(int newPosition) {
        resetTabStyle(currentPage);
        currentPage = newPosition;
        highlightTab(newPosition);
    }

    /**
     * Selected look shared by all tabs: theme color background with white text.
     */
    public final void highlightTab(int position) {
        Button button = getTabButton(position);
        button.setBackgroundColor(getResources().getColor(R.color.theme_color));
        button.setTextColor(getResources().getColor(R.color.theme_text_color_white));
    }

    /**
     * Tab taps only move the pager, so they pass through the same page listener checks as swipes.
     */
    public class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.billingButton:
                    pager.setCurrentItem(0);
                    break;
                case R.id.shippingButton:
                    pager.setCurrentItem(1);
                    break;
                case R.id.paymentButton:
                    pager.setCurrentItem(2);
                    break;
            }
        }
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(logTag, "getItem() is invoked for position " + position);
            switch (position) {
                case 0:
                    billingProfile = new BillingProfile();
                    return billingProfile;
                case 1:
                    shippingProfile = new ShippingProfile();
                    return shippingProfile;
                case 2:
                    paymentDetails = new PaymentDetails();
                    return paymentDetails;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles read Section 1 to Section 3.
            return "Section " + (position + 1);
        }
    }

    /**
     * Sets the static session shared by every instance; call it before the view is created.
     */
    public static void setSession(PurchaseRequest session) {
        BillingViewControllerFragment.session = session;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d("position", "position is " + position);
            if (!canNavigateTo(position))
                return;
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("position", "position is " + position);
            if (!canNavigateTo(position))
                return;
            onPageChosen(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Lets onPageChosen refresh whichever of the three page fragments is shown without knowing its
     * concrete type.
     */
    public interface PageStep {
        void refresh();
    }
}
