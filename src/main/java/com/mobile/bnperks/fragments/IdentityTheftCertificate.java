/*
 * Shows a form for name, address, phone, email and an optional institution, prefills it from a
 * profile fetch, checks it field by field, and posts it as a request. onCreateView inflates the
 * layout and calls bindViews to wire fields and listeners, then a ProfileRequestHandler posts the
 * fetch. The handler's onFetched reads the shared requestStep: at 0 it fills the fields from the
 * response, and at 1 it handles the submit result. A valid Save click sets requestStep to 1 and
 * posts the form; on success it shows a toast, detaches the click listeners and pops the back
 * stack once the toast's duration has passed. financialType decides which institution parts are
 * shown, checked, watched and sent.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.global.GlobalController;
import app.controllers.PhoneTextWatcher;
import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;
import app.core.main.listeners.ProfileListener;
import model.ProfileData;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a listener in its own right: onFetched on the fragment goes to handleProfileUpdate,
 * and onProfileLoaded fills the fields from a ProfileData and then attaches the live validators.
 */
public class IdentityTheftCertificate extends BaseFragment implements JsonHandler.FetchListener, ProfileListener {

    /**
     * Made visible at the end of bindViews only for types "01" and "02"; for any other type it
     * keeps whatever visibility the layout gives it.
     */
    public LinearLayout financialLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout addressOneLayout;
    public TextInputLayout addressTwoLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout cityLayout;
    public TextInputLayout stateLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout zipLayout;
    public TextInputLayout financialNameLayout;
    /**
     * All assigned in bindViews from rootView, so they stay null until onCreateView has run; every
     * validator and fill method needs them set.
     */
    public EditText
            firstNameField,
            lastNameField,
            addressOneField,
            addressTwoField,
            phoneField,
            cityField,
            stateField,
            emailField,
            zipField,
            financialNameField;

    public View rootView;
    /**
     * Created last in bindViews, after any FieldWatcher is attached; the watchers only call it on
     * later text changes, so it is set before it is used.
     */
    public FieldValidator validator;
    public Button saveButton;
    public TextView termsView;
    /**
     * Reset to true and rewritten by each validateForm call, so it reflects only the latest full
     * check.
     */
    public boolean formValid = false;
    /**
     * Holds the "basicInfo" object from the most recent successful profile fetch.
     */
    public JSONObject basicInfo;
    /**
     * Fixed here; bindViews, validateForm, addFieldWatchers and buildFormData each compare it
     * against their own lists of codes to choose a branch.
     */
    public String financialType = "25";
    public String logTag="IdentityTheft";
    // 0 while the profile is being fetched, 1 once the form has been submitted
    public int requestStep=-1;
    /**
     * Assigned in onAttach and used by onBackPressed to hand navigation to the host.
     */
    public FragmentActionListener activityListener=null;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestStep=0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentActionListener))
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");


        activityListener = (FragmentActionListener) context;

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.identity_theft_certificate, container, false);
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        bindViews();
        new ProfileRequestHandler().sendProfileFetch();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Calls every check with no early exit, so each invalid field shows its error at once instead
     * of only the first. The two phone checks write to the same phoneLayout, so the second call's
     * result is the one left on screen.
     */
    public final Boolean validateForm() {
        formValid = true;
        if(!validateFirstName()) formValid=false;

        if(!validateLastName()) formValid=false;

        if (!validateAddressOne()) formValid = false;

        if (!validateCity()) formValid = false;

        if(!validateState()) formValid=false;

        if (!validateEmail()) formValid = false;

        // Institution is checked only for codes outside this list. With the value "25", the
        // negated OR is false, so && stops early and validateInstitution is never called.
        if ((!(financialType.equals("40") ||
                financialType.equals("19") ||
                financialType.equals("22") ||
                financialType.equals("24") ||
                financialType.equals("26") ||
                financialType.equals("28") ||
                financialType.equals("25") ||
                financialType.equals("29") ||
                financialType.equals("30") ||
                financialType.equals("34") ||
                financialType.equals("31") ||
                financialType.equals("32")) &&
                !validateInstitution())) {
            formValid = false;
        }

        if(!validateZip()) formValid=false;

        if(!validatePhoneDigits()) formValid=false;

        if(!validatePhoneWithContext()) formValid=false;

        return formValid;
    }

    /**
     * Same pattern as the other validators: on failure, showFieldError marks the field; on
     * success, the error text is cleared and setErrorEnabled(false) removes the error line's
     * space. Address only needs to be non-empty.
     */
    public final boolean validateAddressOne() {
        if (!validator.isNotEmpty(addressOneField)) {
            showFieldError(addressOneField, addressOneLayout);
            return false;
        } else {
            addressOneLayout.setError(null);
            addressOneLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Checked with isValidName, the same rule used for first name, last name, state and
     * institution.
     */
    public final boolean validateCity() {
        if (!validator.isValidName(cityField)) {
            showFieldError(cityField, cityLayout);
            return false;
        } else {
            cityLayout.setError(null);
            cityLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * On success this clears only the error text; the border background set by showFieldError is
     * left as it is.
     */
    public final boolean validateEmail() {
        if (!validator.isValidEmail(emailField)) {
            showFieldError(emailField, emailLayout);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
            return true;
        }
    }

    public final boolean validateFirstName() {
        if (!validator.isValidName(firstNameField)) {
            showFieldError(firstNameField, firstNameLayout);
            return false;
        } else {
            firstNameLayout.setError(null);
            firstNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    public final boolean validateInstitution() {
        if (!validator.isValidName(financialNameField)) {
            showFieldError(financialNameField, financialNameLayout);
            return false;
        } else {
            financialNameLayout.setError(null);
            financialNameLayout.setErrorEnabled(false);
            return true;
        }
    }



    public final boolean validateLastName() {
        if (!validator.isValidName(lastNameField)) {
            showFieldError(lastNameField, lastNameLayout);
            return false;
        } else {
            lastNameLayout.setError(null);
            lastNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Despite its name, this checks only that the phone field is non-empty; the format check is
     * validatePhoneWithContext.
     */
    public final boolean validatePhoneDigits() {
        if (!validator.isNotEmpty(phoneField)) {
            showFieldError(phoneField, phoneLayout);
            return false;
        } else {
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Passes the activity to the validator along with the field. If this fails, it overwrites the
     * empty-field result just written to phoneLayout.
     */
    public final boolean validatePhoneWithContext() {
        if (!validator.isValidPhone(phoneField, getActivity())) {
            showFieldError(phoneField, phoneLayout);
            return false;
        } else {
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
            return true;
        }
    }

    public final boolean validateState() {
        if (!validator.isValidName(stateField)) {
            showFieldError(stateField, stateLayout);
            return false;
        } else {
            stateLayout.setError(null);
            stateLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * ZIP is only checked for being non-empty, with no length or digit rule here.
     */
    public final boolean validateZip() {
        if (!validator.isNotEmpty(zipField)) {
            showFieldError(zipField, zipLayout);
            return false;
        } else {
            zipLayout.setError(null);
            zipLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Each field gets its own FieldWatcher keyed by the view it holds. addressTwo gets one too,
     * but FieldWatcher has no case for its id, so edits there check nothing.
     */
    public final void addFieldWatchers() {
        firstNameField.addTextChangedListener(new FieldWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FieldWatcher(lastNameField));
        addressOneField.addTextChangedListener(new FieldWatcher(addressOneField));
        addressTwoField.addTextChangedListener(new FieldWatcher(addressTwoField));
        phoneField.addTextChangedListener(new FieldWatcher(phoneField));
        cityField.addTextChangedListener(new FieldWatcher(cityField));
        stateField.addTextChangedListener(new FieldWatcher(stateField));
        zipField.addTextChangedListener(new FieldWatcher(zipField));
        emailField.addTextChangedListener(new FieldWatcher(emailField));

        // This exclusion list is shorter than the ones in validateForm and bindViews; only "19",
        // "22" and "24" skip the institution watcher, so "25" still gets one.
        if (!(financialType.equals("19") ||
                financialType.equals("22") ||
                financialType.equals("24"))) {
            financialNameField.addTextChangedListener(new FieldWatcher(financialNameField));
        }
    }

    /**
     * Binds the layouts first, then sets visibility and labels by financialType, then binds the
     * fields, attaches listeners and finally creates the validator.
     */
    public final void bindViews() {
        firstNameLayout = (TextInputLayout) rootView.findViewById(R.id.firstNameWrapper);
        lastNameLayout = (TextInputLayout) rootView.findViewById(R.id.last_nameWrapper);
        addressOneLayout = (TextInputLayout) rootView.findViewById(R.id.addressOneWrapper);
        addressTwoLayout = (TextInputLayout) rootView.findViewById(R.id.addressTwoWrapper);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.phoneWrapper);
        cityLayout = (TextInputLayout) rootView.findViewById(R.id.cityWrapper);
        stateLayout = (TextInputLayout) rootView.findViewById(R.id.stateWrapper);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.emailAddressWrapper);
        zipLayout = (TextInputLayout) rootView.findViewById(R.id.ZIPWrapper);
        financialLayout= (LinearLayout) rootView.findViewById(R.id.lyt_financial_inst);

        // For any listed type, including the value "25", the institution label and input row are
        // hidden.
        if (financialType.equals("19") ||
                financialType.equals("22") ||
                financialType.equals("24") ||
                financialType.equals("26") ||
                financialType.equals("28") ||
                financialType.equals("25") ||
                financialType.equals("29") ||
                financialType.equals("30") ||
                financialType.equals("34") ||
                financialType.equals("31") ||
                financialType.equals("32")) {
            TextView inst_color = (TextView) rootView.findViewById(R.id.financialNameTextView);
            LinearLayout inst_name = (LinearLayout) rootView.findViewById(R.id.ll_et_financial_name);
            inst_color.setVisibility(View.GONE);
            inst_name.setVisibility(View.GONE);

        }
        // With "25", both this branch and the one above apply, so the label text is changed on a
        // view that has just been hidden.
        if (financialType.equals("23") ||
                financialType.equals("25")) {
            TextView uni_text = (TextView) rootView.findViewById(R.id.financialNameTextView);
            uni_text.setText(R.string.i_am_a_member_univ);
        }
            financialNameLayout = (TextInputLayout) rootView.findViewById(R.id.financialNameEditTextWrapper);
            firstNameField = (EditText) rootView.findViewById(R.id.firstName);
            lastNameField = (EditText) rootView.findViewById(R.id.last_name);
            addressOneField = (EditText) rootView.findViewById(R.id.addressOne);
            addressTwoField = (EditText) rootView.findViewById(R.id.addressTwo);

            phoneField = (EditText) rootView.findViewById(R.id.phone);
            // This formatting watcher is attached at bind time, independent of the FieldWatcher
            // that addFieldWatchers may add later.
            phoneField.addTextChangedListener(new PhoneTextWatcher(phoneField));
            cityField = (EditText) rootView.findViewById(R.id.city);
            stateField = (EditText) rootView.findViewById(R.id.state);
            emailField = (EditText) rootView.findViewById(R.id.emailEditText);
            zipField = (EditText) rootView.findViewById(R.id.ZIP);
            financialNameField = (EditText) rootView.findViewById(R.id.financialNameEditText);
        if (financialType.equals("23") ||
                financialType.equals("25") ) {
            financialNameField.setHint(R.string.institution_name);
        }


            // When no network is available, watchers are attached at once. Otherwise they are
            // attached in onProfileLoaded after populateFields, so the setText calls that prefill
            // the form do not trigger validation errors.
            JsonHandler ref = new JsonHandler(getActivity());
            if (!ref.isNetworkAvailable()) this.addFieldWatchers();

            saveButton = (Button) rootView.findViewById(R.id.saveButton);
            saveButton.setOnClickListener(new SaveClickListener());
            termsView = (TextView) rootView.findViewById(R.id.tnc2);
            termsView.setOnClickListener(new TermsClickListener());
            validator = new FieldValidator(getActivity(), false);
        if(financialType.equals("01") || financialType.equals("02"))
            financialLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Entry point for replies aimed at the fragment itself, as opposed to ProfileRequestHandler;
     * it only logs and forwards.
     */
    @Override
    public void onFetched(JSONObject json) {
        Log.d("profilefetchresult", "fetched json is  " + json);
        this.handleProfileUpdate(json);
    }

    /**
     * A false "success" shows the server's "message" in an alert. A reply with no "success" or
     * "message" key throws JSONException, which is ignored here, so nothing is shown.
     */
    public final void handleProfileUpdate(JSONObject json) {
        try {
            Boolean success = json.getBoolean("success");
            Log.d("profilefetchresult", "json sending json  " + json);
            if (!success) {
                AppUtils.showAlert(getActivity(), json.getString("message"), false);
                return;
            }

        Toast.makeText(getActivity(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
        } catch (JSONException ignored) {
        }

    }


    /**
     * The Handler is created on the calling thread, so the Runnable runs there after the delay in
     * milliseconds. When rewind is false, it does nothing.
     */
    public final void popBackStackDelayed(int delay, final boolean rewind) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The fragment may have been detached during the delay; without this check,
                // getActivity() would return null and the next lines would throw.
                if (getActivity() == null) return;
                if (!rewind) return;
                // Pops only when there is an entry to pop and the activity is not finishing. It
                // then resets IndexMenuController's static pendingFragment and currentMenuId so
                // the menu does not keep pointing at this screen.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    IndexMenuController.pendingFragment = null;
                    IndexMenuController.currentMenuId = -1;
                }
            }
        }, delay);
    }

    /**
     * Called after a successful submit so that Save or the terms link cannot be tapped again while
     * the delayed pop is pending.
     */
    public final void clearClickListeners(){
        saveButton.setOnClickListener(null);
        termsView.setOnClickListener(null);
    }

    /**
     * The error message is built from the field's hint, or the wrapper's once the wrapper has taken
     * it over. For example, a hint of " City " produces "Please provide a valid value for City". A
     * field without a hint would throw here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText field, TextInputLayout fieldWrapper) {
        fieldWrapper.setErrorEnabled(true);
        CharSequence fieldHint = field.getHint() != null ? field.getHint() : fieldWrapper.getHint();
        String hint = fieldHint.toString().trim();
        fieldWrapper.setError("Please provide a valid value for " + hint);
        field.setBackground(getResources().getDrawable(R.drawable.border_button_offer));
    }

    /**
     * Fills every text field except email and institution, trimming each value; unlike
     * handleProfileFetch, it leaves email untouched.
     */
    public final void populateFields(ProfileData data) {
        firstNameField.setText(data.getFirstName().trim());
        lastNameField.setText(data.getLastName().trim());
        addressOneField.setText(data.getAddressOne().trim());
        addressTwoField.setText(data.getAddressTwo().trim());
        phoneField.setText(data.getPhone().trim());
        cityField.setText(data.getCity().trim());
        stateField.setText(data.getState().trim());
        zipField.setText(data.getZip().trim());
    }

    /**
     * Despite its name, the only thing it does is hide the soft keyboard before the form is sent.
     */
    public final void showSupportDialog() {
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onProfileLoaded(ProfileData profileData) {
        this.populateFields(profileData);
        this.addFieldWatchers();
    }

    /**
     * Returns true to mark the back press as handled after the host has navigated;
     * activityListener is set in onAttach.
     */
    @Override
    public boolean onBackPressed() {
        this.activityListener.navigateBack();
        return Boolean.TRUE;
    }

    /**
     * An inner class, so each new instance shares the fragment's fields, requestStep included.
     * Separate instances post the fetch and the submit.
     */
    public class ProfileRequestHandler implements JsonHandler.FetchListener {

        @Override
        public void onFetched(JSONObject response) {
            // Null replies are dropped. The two ifs are independent, so a requestStep of -1
            // ignores the reply entirely.
            if (response == null)return;

            if (requestStep == 0) handleProfileFetch(response);
            if(requestStep==1) handleFormResponse(response);
        }

        /**
         * Adds the key to the object it was given and returns that same object, so the caller may
         * ignore the return value.
         */
        public final JSONObject addFetchAction(JSONObject jsonObject) {

            try {
                jsonObject.put("action", "fetchProfileInfo");
            } catch (JSONException e) {
                Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
            }
            return jsonObject;
        }

        /**
         * Posts a body holding only the fetch action, with this handler as the listener whose
         * onFetched routes the reply by requestStep.
         */
        public final void sendProfileFetch() {
            JSONObject data = new JSONObject();
            addFetchAction(data);
            JsonHandler ref = new JsonHandler(this, getActivity(), getActivity());
            ref.postJsonWithSpinner(data, true);
        }

        /**
         * On success, the duration returned for the toast is used as the pop delay, so the screen
         * closes once the message has been shown. On failure, the listeners stay attached so the
         * user can submit again.
         */
        public final void handleFormResponse(JSONObject response){
            Log.d("Activate_1"," - "+response);
            try {
                Boolean status = response.getBoolean("success");
                if(status) {
                    int script = AppUtils.showToastWithDuration(getActivity(), "Submitted Successfully", Toast.LENGTH_LONG);
                    clearClickListeners();
                    popBackStackDelayed(script, true);
                }else AppUtils.showToastWithDuration(getActivity(),"Unable to submit",Toast.LENGTH_LONG);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A false "success" shows the server message and leaves the fields as they are. A missing
         * "data" or "basicInfo" key throws, and the exception is only logged.
         */
        public final void handleProfileFetch(JSONObject json) {
            try {
                Boolean success = json.getBoolean("success");
                if (!success) {
                    AppUtils.showAlert(getActivity(), json.getString("message"), false);
                    return;
                }

                JSONObject response;
                response = json.getJSONObject("data");
                basicInfo = response.getJSONObject("basicInfo");
                if (basicInfo == null) {
                    Toast.makeText(getActivity(), "Try again...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // optString with "" means an absent key clears that field rather than keeping
                // earlier text. The ZIP key is upper-case, unlike the others.
                firstNameField.setText(basicInfo.optString("firstName", ""));
                lastNameField.setText(basicInfo.optString("lastName", ""));
                addressOneField.setText(basicInfo.optString("addressOne", ""));
                addressTwoField.setText(basicInfo.optString("addressTwo", ""));
                cityField.setText(basicInfo.optString("city", ""));
                stateField.setText(basicInfo.optString("state", ""));
                zipField.setText(basicInfo.optString("ZIP", ""));
                phoneField.setText(basicInfo.optString("phone", ""));
                emailField.setText(basicInfo.optString("email", ""));
            } catch (JSONException e) {
                Log.d("error", "caught exception in handleProfileFetch in profileController " + e);
            }

        }

        /**
         * requestStep is set before posting so that a reply delivered through this handler's
         * onFetched goes to handleFormResponse and not to handleProfileFetch.
         */
        public final void sendFormData(){
            requestStep=1;
            JSONObject jsonObject = new JSONObject();
            buildFormData(jsonObject);
            Log.d(logTag,"sendFormDataRequest: "+jsonObject);
            JsonHandler ref=new JsonHandler(this,getActivity(),getActivity());
            // This extra listener only logs. Reading "data" can throw when the key is absent or
            // the response is null, and the catch-all keeps that from escaping.
            ref.postJsonWithListener(jsonObject, true, new JsonHandler.ResponseListener() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    Log.d(logTag,"sendFormDataRequest:- success: "+success);
                    try {
                        String resp = response.getJSONObject("data").toString();
                        Log.d(logTag, "sendFormDataRequest:- response: " + success+", ResonseData=> "+resp);
                    }catch(Exception e){
                        Log.d(logTag, "sendFormDataRequest:- Catch Block:- " +e.getMessage());
                    }

                }
            });
        }

        /**
         * Writes fixed request metadata and then the trimmed field values into the given object,
         * and returns the same object. addressTwo is never sent.
         */
        public final JSONObject buildFormData(JSONObject form) {
            try {
                form.put("action", "identityTheftRequest");
                form.put("genid", GlobalController.getGenId(getActivity().getApplicationContext()));
                form.put("title", "Identity Theft Restoration Request");
                form.put("platform", "App");
                form.put("form", "4");

                form.put("f_name",firstNameField.getText().toString().trim());

                form.put("l_name",lastNameField.getText().toString().trim());

                form.put("address",addressOneField.getText().toString().trim());

                form.put("city",cityField.getText().toString().trim());

                form.put("state",stateField.getText().toString().trim());

                form.put("zip",zipField.getText().toString().trim());

                form.put("phone",phoneField.getText().toString().trim());

                form.put("email",emailField.getText().toString().trim());

                // The negation covers only the first three codes, so the other ORs are redundant
                // and only "19", "22" and "24" omit the institution. With the value "25", the
                // first term is already true, so the institution is sent even though bindViews hid
                // its row; the value is whatever text that hidden field holds.
                if(!(financialType.equals("19") ||
                        financialType.equals("22") ||
                        financialType.equals("24")) ||
                        financialType.equals("25") ||
                        financialType.equals("34") ||
                        financialType.equals("31") ||
                        financialType.equals("32"))

                    form.put("institution",financialNameField.getText().toString().trim());


            } catch (JSONException e) {
                Log.d(logTag, "caught exception in setProfileInfoInSameReference in profileController " + e.getMessage());
            }
            return form;
        }
    }

    /**
     * Submits only when validateForm passes; otherwise the field errors it set remain visible and
     * nothing is sent.
     */
    public class SaveClickListener implements View.OnClickListener {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
            Log.d(logTag,"EventHandler: Button Clicked");
            if(validateForm()) {
                showSupportDialog();
                Log.d(logTag,"Reach Here");
                // A fresh handler is used here; sendFormData flips the shared requestStep to 1
                // before posting.
                new ProfileRequestHandler().sendFormData();

            }
        }
    }

    /**
     * Runs only the validator that matches the watched view's id after each edit, giving live
     * error feedback. Ids with no case, such as addressTwo, do nothing.
     */
    public class FieldWatcher implements TextWatcher
    {
        public View view;
        public FieldWatcher(View view)
        {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s)
        {
            switch(view.getId())
            {
                case R.id.firstName:
                    validateFirstName();
                    break;
                case R.id.last_name:
                    validateLastName();
                    break;
                case R.id.addressOne:
                    validateAddressOne();
                    break;
                case R.id.city:
                    validateCity();
                    break;
                case R.id.state:
                    validateState();
                    break;
                case R.id.ZIP:
                    validateZip();
                    break;
                // Both phone checks run in order, and the second overwrites the first's error
                // state on phoneLayout, the same as in validateForm.
                case R.id.phone:
                    validatePhoneDigits();
                    validatePhoneWithContext();
                    break;
                case R.id.financialNameEditText:
                    validateInstitution();
                    break;
                case R.id.emailEditText:
                    validateEmail();
                    break;

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Replaces the content of frame_container with a web view showing the terms and adds the
     * transaction to the back stack, so Back returns to this form. It also resets currentMenuId to
     * -1.
     */
    public class TermsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            WebViewControllerFragment fragment = WebViewControllerFragment.newInstance("https://www.portal.example/api/raw/idt_terms.html", "Terms & Conditions",true,getString(R.string.full_host_url));
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
            IndexMenuController.currentMenuId = -1;
        }
    }


}
