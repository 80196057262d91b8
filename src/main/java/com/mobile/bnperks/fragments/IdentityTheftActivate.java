/*
 * Shows an identity-theft restoration request form, pre-fills it from the user's profile,
 * validates it, and posts it as JSON. onCreateView inflates the layout, binds views through
 * bindViews and starts a profile fetch through the inner IdentityTheftCallback. Both that fetch
 * and the later submit go through the same callback, which uses the shared submitStep field to
 * tell a profile response from a submit response. Per-field validation runs from text watchers
 * once the fields are filled, and validateForm runs every check before a submit. A successful
 * submit disables the form's click listeners and pops this fragment off the back stack after the
 * toast's duration.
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

import app.controllers.PhoneTextWatcher;
import app.controllers.RootLayoutHelper;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;
import app.common.core.listeners.FragmentActionListener;
import app.core.main.listeners.ProfileListener;
import model.ProfileData;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a ProfileListener: onProfileLoaded fills the fields from a ProfileData object and
 * only then attaches the validation watchers.
 */
public class IdentityTheftActivate extends BaseFragment implements JsonHandler.FetchListener, ProfileListener {

    public View rootView;

    public EditText firstNameField;
    public EditText lastNameField;
    public EditText addressOneField;
    public EditText addressTwoField;
    public EditText cityField;
    public EditText stateField;
    public EditText zipField;
    public EditText emailField;
    public EditText phoneField, institutionField;

    public FieldValidator validator;
    public boolean formValid=false;
    public Button saveButton;
    public TextView termsLink;
    /**
     * Drives which optional views are hidden and which checks run in bindViews, validateForm,
     * addFieldWatchers and buildSubmitParams. With the value "25", the financial-name label and
     * row are hidden, and the institution check is skipped in validateForm and the institution
     * value in buildSubmitParams.
     */
    public String programCode="25";
    public JSONObject basicInfo;

    /**
     * Routes responses in IdentityTheftCallback.onFetched. It starts at -1, is 0 once
     * onActivityCreated runs (profile fetch), and is 1 from runSubmitRequest onward (submit). A
     * response that arrives while it is -1 is ignored.
     */
    public int submitStep=-1;
    public TextInputLayout  firstNameWrapper, lastNameWrapper, addressOneWrapper, addressTwoWrapper,
        cityWrapper, stateWrapper, zipWrapper, financialNameWrapper, emailWrapper, phoneWrapper;

    public FragmentActionListener listener = null;

    public IdentityTheftActivate() {
    }

    //lifecycle
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The host is needed later: onBackPressed calls listener.navigateBack(), so attaching to
        // any other kind of context fails right away with a ClassCastException.
        if (context instanceof FragmentActionListener) {
            this.listener = (FragmentActionListener) context;
        }else{
            throw new ClassCastException(context.toString()
                    + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the pending request as the profile fetch started in onCreateView, so its response
        // goes to handleProfileFetch.
        submitStep=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.identity_theft_activate, container, false);
        // bindViews must run after rootView is inflated, since every lookup goes through rootView.
        // The fetch is started only after the fields exist, because its handler writes into them.
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        bindViews();
        new IdentityTheftCallback().runProfileFetch();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    public final void bindViews(){
        //bind fields to their respective views

        firstNameWrapper =(TextInputLayout)rootView.findViewById(R.id.firstNameWrapper);
        lastNameWrapper =(TextInputLayout) rootView.findViewById(R.id.last_nameWrapper);
        addressOneWrapper =(TextInputLayout) rootView.findViewById(R.id.addressOneWrapper);
        addressTwoWrapper =(TextInputLayout)rootView.findViewById(R.id.addressTwoWrapper);

        phoneWrapper =(TextInputLayout) rootView.findViewById(R.id.phoneWrapper);
        cityWrapper =(TextInputLayout)rootView.findViewById(R.id.cityWrapper);
        stateWrapper =(TextInputLayout)rootView.findViewById(R.id.stateWrapper);
        emailWrapper =(TextInputLayout)rootView.findViewById(R.id.emailAddressWrapper);
        zipWrapper =(TextInputLayout)rootView.findViewById(R.id.ZIPWrapper);

        // For "25", this first block hides the financial-name label and its row. The next block
        // still runs for "25", so it retexts a label that is already hidden.
        if(programCode.equals("24")||
            programCode.equals("26")||
            programCode.equals("28")||
            programCode.equals("25")||
            programCode.equals("29")||
            programCode.equals("30")
        ){
            TextView finName=(TextView)rootView.findViewById(R.id.financialNameTextView);
            LinearLayout linOtherMembererships=(LinearLayout)rootView.findViewById(R.id.ll_et_financial_name);
            finName.setVisibility(View.GONE);
            linOtherMembererships.setVisibility(View.GONE);
        }
        if(programCode.equals("23")||programCode.equals("25")){
            TextView finName=(TextView)rootView.findViewById(R.id.financialNameTextView);
            finName.setText(R.string.i_am_a_member_univ);
        }
        financialNameWrapper=(TextInputLayout)rootView.findViewById(R.id.financialNameEditTextWrapper);
        firstNameField = (EditText) rootView.findViewById(R.id.firstName);
        lastNameField = (EditText) rootView.findViewById(R.id.last_name);
        addressOneField = (EditText) rootView.findViewById(R.id.addressOne);
        addressTwoField = (EditText) rootView.findViewById(R.id.addressTwo);
        phoneField = (EditText) rootView.findViewById(R.id.phone);
        phoneField.addTextChangedListener(new PhoneTextWatcher(phoneField));
        cityField = (EditText) rootView.findViewById(R.id.city);
        stateField = (EditText) rootView.findViewById(R.id.state);
        emailField = (EditText) rootView.findViewById(R.id.emailEditText);
        zipField = (EditText) rootView.findViewById(R.id.ZIP);
        institutionField = (EditText) rootView.findViewById(R.id.financialNameEditText);
        if(programCode.equals("23")||programCode.equals("25")){
            institutionField.setHint(R.string.institution_name);
        }

        // With no network the profile cannot load, so onProfileLoaded would never attach the
        // watchers. They are attached here instead, so typing still validates each field.
        JsonHandler handler = new JsonHandler(getActivity());
        if(!handler.isNetworkAvailable()){
            addFieldWatchers();
        }

        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SubmitClickListener());

        termsLink =(TextView)rootView.findViewById(R.id.tnc2);
        termsLink.setOnClickListener(new TermsClickListener());

        // The validator is created last but is used only from watchers and click handlers, which
        // fire after bindViews returns.
        validator = new FieldValidator(getActivity(),false);
    }



    /**
     * setBackground(Drawable) exists only from API 16, which is why the target API is raised for
     * this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText editText, TextInputLayout wrapper){
        wrapper.setErrorEnabled(true);
        // The message is built from the field's hint, or the wrapper's once the wrapper has taken
        // it over, so every field passed in here needs a hint set.
        CharSequence hint = editText.getHint() != null ? editText.getHint() : wrapper.getHint();
        String errMsg = "Please provide a valid value for " + hint.toString().trim();
        wrapper.setError(errMsg);
        editText.setBackground(getResources().getDrawable(R.drawable.border_button_offer));
    }

    /**
     * Each watcher validates its own field after every edit. For "25" the institution field also
     * gets one, because only "24" is excluded here.
     */
    public final void addFieldWatchers(){
        firstNameField.addTextChangedListener(new FieldWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FieldWatcher(lastNameField));
        addressOneField.addTextChangedListener(new FieldWatcher(addressOneField));
        addressTwoField.addTextChangedListener(new FieldWatcher(addressTwoField));
        phoneField.addTextChangedListener(new FieldWatcher(phoneField));
        cityField.addTextChangedListener(new FieldWatcher(cityField));
        stateField.addTextChangedListener(new FieldWatcher(stateField));
        zipField.addTextChangedListener(new FieldWatcher(zipField));
        emailField.addTextChangedListener(new FieldWatcher(emailField));
        if(!programCode.equals("24")){
            institutionField.addTextChangedListener(new FieldWatcher(institutionField));
        }
    }

    public class FieldWatcher implements TextWatcher{
        public View watchedView;
        public FieldWatcher(View watchedView){this.watchedView=watchedView;}

        /**
         * Dispatches on the watched view's id. addressTwo and any id not listed do nothing, so
         * that field is never validated.
         */
        public void afterTextChanged(Editable s){
            switch (watchedView.getId()){
                case R.id.firstName:
                    validateFirstName(); break;
                case R.id.last_name:
                    validateLastName(); break;
                case R.id.addressOne:
                    validateAddressOne(); break;
                case R.id.city:
                    validateCity(); break;
                case R.id.state:
                    validateState(); break;
                case R.id.emailEditText:
                    validateEmail(); break;
                case R.id.ZIP:
                    validateZip(); break;
                case R.id.financialNameEditText:
                    validateFinancialName();break;
                case R.id.phone:
                    // Both phone checks write to the same phoneWrapper. Whatever the format check
                    // finds is what stays shown. For example, an empty field the format check
                    // accepts ends with no error.
                    validatePhoneNotEmpty();
                    validatePhoneFormat();
                    break;
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    //validation
    public final boolean validateFirstName(){
        if(!validator.isValidName((firstNameField))){
            showFieldError(firstNameField, firstNameWrapper);
            return false;
        }else{
            firstNameWrapper.setError(null);
            firstNameWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateLastName(){
        if(!validator.isValidName((lastNameField))){
            showFieldError(lastNameField, lastNameWrapper);
            return false;
        }else{
            lastNameWrapper.setError(null);
            lastNameWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateAddressOne(){
        if(!validator.isNotEmpty(addressOneField)){
            showFieldError(addressOneField, addressOneWrapper);
            return false;
        }else{
            addressOneWrapper.setError(null);
            addressOneWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateCity(){
        if(!validator.isNotEmpty((cityField))){
            showFieldError(cityField, cityWrapper);
            return false;
        }else{
            cityWrapper.setError(null);
            cityWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateState(){
        if(!validator.isNotEmpty((stateField))){
            showFieldError(stateField, stateWrapper);
            return false;
        }else{
            stateWrapper.setError(null);
            stateWrapper.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validatePhoneNotEmpty(){
        if(!validator.isNotEmpty((phoneField))){
            showFieldError(phoneField, phoneWrapper);
            return false;
        }else{
            phoneWrapper.setError(null);
            phoneWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validatePhoneFormat(){
        if(!validator.isValidPhone(phoneField,getActivity())){
            showFieldError(phoneField, phoneWrapper);
            return false;
        }else{
            phoneWrapper.setError(null);
            phoneWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateZip(){
        if(!validator.isNotEmpty((zipField))){
            showFieldError(zipField, zipWrapper);
            return false;
        }else{
            zipWrapper.setError(null);
            zipWrapper.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateEmail(){
        if(!validator.isNotEmpty(emailField)){
            showFieldError(emailField, emailWrapper);
            return false;
        }else{
            emailWrapper.setError(null);
            emailWrapper.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateFinancialName(){
        if(!validator.isNotEmpty(institutionField)){
            showFieldError(institutionField, financialNameWrapper);
            return false;
        }else{
            financialNameWrapper.setError(null);
            financialNameWrapper.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Every check is called even after one fails, rather than stopping at the first false, so that
     * all invalid fields show their errors at the same time. Only formValid collects the result.
     */
    public final Boolean validateForm(){
        formValid = true;
        if(!validateFirstName()){formValid=false;}
        if(!validateLastName()){formValid=false;}
        if(!validateAddressOne()){formValid=false;}
        if(!validateCity()){formValid=false;}
        if(!validateState()){formValid=false;}
        if(!validateEmail()){formValid=false;}
        if(!validateZip()){formValid=false;}
        //these program codes don't show the financial name field
        if(programCode.equals("24")||
            programCode.equals("26")||
            programCode.equals("28")||
            programCode.equals("25")||
            programCode.equals("29")||
            programCode.equals("30")
        ){}
        else{
            if(!validateFinancialName()){formValid=false;}
            if(programCode.equals("24")||
                programCode.equals("26")||
                programCode.equals("28")||
                programCode.equals("25")
            ){
                return Boolean.TRUE;
            }
        }
        // The empty check runs before the format check, so a format error is the one left on the
        // wrapper when both fail.
        if(!validatePhoneNotEmpty()){formValid=false;}
        if(!validatePhoneFormat()){formValid=false;}
        return formValid;
    }

    @Override
    public void onFetched(JSONObject response) {
        handleSaveResponse(response);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled after the host navigates.
        listener.navigateBack();
        return true;
    }

    @Override
    public void onProfileLoaded(ProfileData profileData) {
        // The fields are filled before the watchers are added, so these setText calls do not
        // trigger validation errors on load.
        populateFields(profileData);
        addFieldWatchers();
    }

    public class SubmitClickListener implements View.OnClickListener {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            // The request is sent only when every check passes. On failure the errors are already
            // on screen from validateForm.
            if(validateForm()){
                hideProgress();
                Log.d("Validation", "Reach Here");
                new IdentityTheftCallback().runSubmitRequest();
            }
        }
    }

    public class TermsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Replaces the content container with a web view of the terms. Because the transaction
            // is added to the back stack, back returns to this form with its fields intact.
            WebViewControllerFragment pendingFragment = WebViewControllerFragment
                    .newInstance("https://www.rewards-portal.example/api/raw/idt_terms.html", "Terms & Conditions", true,
                    getString(R.string.full_host_url));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_container, pendingFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.commit();
            // Resets the shared menu selection, since the screen now shown is not a menu entry.
            IndexMenuController.currentMenuId = -1;
        }
    }

    /**
     * A missing "success" key, or a missing "message" on failure, throws JSONException; it is only
     * logged, so the user sees nothing.
     */
    public final void handleSaveResponse(JSONObject response){
        try{
            Boolean success = response.getBoolean("success");
            if (!success) {
                AppUtils.showAlert(getActivity(),response.getString("message"), false);
            } else {
                Toast.makeText(getActivity(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
            }

        }catch (JSONException ex){
            Log.d("error","caught exception in fetchingJSON in profileController "+ex);
        }
    }

    public final void hideProgress(){
        AppUtils.hideKeyboard(getActivity());
    }

    public class IdentityTheftCallback implements JsonHandler.FetchListener{
        /**
         * The JsonHandler is built with this callback as listener, so its response comes to the
         * callback's onFetched, not the fragment's.
         */
        public final void runProfileFetch(){
            JSONObject params = new JSONObject();
            buildProfileFetchParams(params);
            new JsonHandler(this, getActivity(), getActivity()).postJsonWithSpinner(params,true);
        }
        //for creating request to fetch profile info
        public final JSONObject buildProfileFetchParams(JSONObject params){
            try{
                params.put("action", "fetchProfileInfo");
            }catch (JSONException ex){
                Log.d("error","caught exception in setProfileInfoInSameReference in profileController "+ex);
            }
            return params;
        }


        /**
         * Fills only the contact fields; the institution field is left as typed. Missing keys
         * become empty strings through optString's default. A response without "data" or
         * "basicInfo" throws JSONException and is only logged.
         */
        public final void handleProfileFetch(JSONObject response){
            try{

                Boolean success = response.getBoolean("success");

                if (!success) {
                    AppUtils.showAlert(getActivity(), response.getString("message"), false);
                } else {
                    JSONObject fullData = response.getJSONObject("data");
                    // Stores the profile block on the fragment, so it stays available after this
                    // method returns.
                    basicInfo =  fullData.getJSONObject("basicInfo");
                    if (basicInfo != null) {
                        firstNameField.setText(basicInfo.optString("firstName", ""));
                        lastNameField.setText(basicInfo.optString("lastName", ""));
                        addressOneField.setText(basicInfo.optString("addressOne", ""));
                        addressTwoField.setText(basicInfo.optString("addressTwo", ""));
                        cityField.setText(basicInfo.optString("city", ""));
                        stateField.setText(basicInfo.optString("state", ""));
                        zipField.setText(basicInfo.optString("ZIP", ""));
                        phoneField.setText(basicInfo.optString("phone", ""));
                        emailField.setText(basicInfo.optString("email",""));
                    } else {
                        Toast.makeText(getActivity(), "Try again...", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (JSONException ex){
                Log.d("error","caught exception in handleProfileFetch in profileController "+ex);
            }
        }

        public final void runSubmitRequest(){
            // Set before the request goes out, so its response is routed to handleSubmitResponse.
            // Any later response is routed there as well.
            submitStep=1;
            JSONObject obj=new JSONObject();
            buildSubmitParams(obj);
            new JsonHandler(this, getActivity(), getActivity()).postJsonWithSpinner(obj, Boolean.TRUE);
        }

        public final JSONObject buildSubmitParams(JSONObject params){
            try{
                params.put("action", "identityTheftRequest");
                // Always sends the literal "25", not the programCode field.
                params.put("programCode","25");
                params.put("platformCode","04");
                params.put("genid", GlobalController.getGenId(getActivity().getApplicationContext()));
                params.put("title","Identity Theft Restoration Request");
                params.put("platform","App");
                params.put("form","3");
                params.put("f_name",firstNameField.getText().toString().trim());
                params.put("l_name",lastNameField.getText().toString().trim());
                // Only the first address line is sent; addressTwo is not part of the request.
                params.put("address",addressOneField.getText().toString().trim());
                params.put("city",cityField.getText().toString().trim());
                params.put("state",stateField.getText().toString().trim());
                params.put("zip",zipField.getText().toString().trim());
                params.put("phone",phoneField.getText().toString().trim());
                params.put("email",emailField.getText().toString().trim());


                // The institution is left out for "24" and "25", which also covers the current
                // value of programCode.
                if(programCode.equals("24")||programCode.equals("25")){}else{
                    params.put("institution", institutionField.getText().toString().trim());
                }
            }catch (JSONException ex){
                Log.d("error","caught exception in setProfileInfoInSameReference in profileController "+ex);
            }
            return params;
        }

        @Override
        public void onFetched(JSONObject response) {
            // A null response is dropped. The two checks below are separate ifs, but submitStep
            // holds only one value, so at most one handler runs.
            if(response==null){return;}
            if(submitStep==0){
                handleProfileFetch(response);
            }
            if(submitStep==1){
                handleSubmitResponse(response);
            }
        }

        /**
         * Acts only on success. A false "success" or a missing key leaves the form as it is, with
         * no message to the user.
         */
        public final void handleSubmitResponse(JSONObject response){
            Log.d("Activate_1"," - "+response);
            try {
                Boolean success = response.getBoolean("success");
                if(success){
                    // The returned value is used as the delay before leaving, so the screen stays
                    // until the toast has been shown.
                    int popBackTimer= AppUtils.showToastWithDuration(getActivity(), "Submitted Successfully",1);
                    // Detaches the buttons first, so the form cannot be sent again or leave for
                    // the terms page during that delay.
                    clearClickListeners();
                    popBackStackAfter(popBackTimer, true);
                }
            }catch (JSONException ex){ex.printStackTrace();}
        }
    }

    public final void popBackStackAfter(int timer, final boolean popBack){
        // The Handler is tied to the looper of the calling thread, which here is the response
        // callback path. run therefore happens on that thread after timer milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time the delay ends the fragment may be detached, and then getActivity()
                // is null. In that case nothing is popped.
                if(getActivity()==null){return;}
                if(popBack){
                    // Pops only when something is on the back stack, and only then resets the
                    // shared menu state. With popBack false the runnable does nothing.
                    if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        IndexMenuController.pendingFragment = null;
                        IndexMenuController.currentMenuId =-1;
                    }
                }
            }
        },timer);
    }

    public final void clearClickListeners(){
        saveButton.setOnClickListener(null);
        termsLink.setOnClickListener(null);
    }

    /**
     * Email and institution are not set here. Each getter must return a non-null string, because
     * trim() is called on it directly.
     */
    public final void populateFields(ProfileData profileData) {
        firstNameField.setText(profileData.getFirstName().trim());
        lastNameField.setText(profileData.getLastName().trim());
        addressOneField.setText(profileData.getAddressOne().trim());
        addressTwoField.setText(profileData.getAddressTwo().trim());
        phoneField.setText(profileData.getPhone().trim());
        cityField.setText(profileData.getCity().trim());
        stateField.setText(profileData.getState().trim());
        zipField.setText(profileData.getZip().trim());
    }
}
