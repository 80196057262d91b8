/*
 * Collects a membership sign-up form, checks it field by field, posts it as a "requestMembership"
 * JSON request and then reacts to the server's reply. onCreateView inflates the layout, and
 * initViews binds every field, wrapper and the save button. Text watchers re-check a field on each
 * edit, while the save listener runs validateAll, hides the keyboard and sends the request. The
 * fragment is the JsonHandler's FetchListener, so replies arrive in onFetched, which uses the
 * shared forgotPasswordRequest flag to choose between the registration and forgot-password
 * handlers. The programCode field decides whether the bank name is validated and sent.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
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

import app.net.json.JsonHandler;
import app.controllers.RootLayoutHelper;
import app.controllers.PhoneTextWatcher;
import model.ProfileData;
import app.core.main.validation.FieldValidator;
import app.ui.AppUtils;
import app.global.GlobalController;
import app.login.session.LoginSession;

import com.mobile.bnperks.layout.ExtendedEditText;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements JsonHandler.FetchListener {
    public String TAG = "RegisterFragment";

    /**
     * Inflated layout, set in onCreateView before initViews, which looks up every view through it.
     */
    public View rootView;
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText addressOneField;
    public EditText addressTwoField;
    public EditText phoneField;
    public EditText cityField;
    public EditText stateField;
    public EditText zipField;
    public EditText emailField;
    public EditText bankNameField;

    /**
     * These wrappers show or clear each field's error text; addressTwoWrapper is bound but no
     * check below touches it.
     */
    public TextInputLayout firstNameWrapper;
    public TextInputLayout lastNameWrapper;
    public TextInputLayout addressOneWrapper;
    public TextInputLayout addressTwoWrapper;
    public TextInputLayout phoneWrapper;
    public TextInputLayout cityWrapper;
    public TextInputLayout stateWrapper;
    public TextInputLayout zipWrapper;
    public TextInputLayout emailWrapper;
    public TextInputLayout bankNameWrapper;

    /**
     * Result of the last validateAll call; each call resets it to true and any failing check
     * clears it.
     */
    public boolean valid = false;
    public FieldValidator validator;
    public Button saveButton;
    /**
     * Replaced by a fresh ProfileData each time collectProfileFromForm runs.
     */
    public ProfileData profile;
    public LinearLayout bankNameLayout;
    /**
     * Routes the next reply in onFetched: false sends it to handleProfileUpdateResponse, true to
     * handleForgotPasswordResponse. The save listener clears it before posting.
     */
    public boolean forgotPasswordRequest = false;
    /**
     * Compared in fillRegistrationJson and validateAll to decide whether the bank name is sent and
     * checked; with "25" it is neither sent nor checked.
     */
    public String programCode = "25";

    /*
     * Initialize Views
     * */
    public final void initViews() {

        Log.d(TAG, "initialization: invoked");

        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));

        firstNameWrapper = (TextInputLayout) rootView.findViewById(R.id.firstNameWrapper);
        lastNameWrapper = (TextInputLayout) rootView.findViewById(R.id.last_nameWrapper);
        addressOneWrapper = (TextInputLayout) rootView.findViewById(R.id.addressOneWrapper);
        addressTwoWrapper = (TextInputLayout) rootView.findViewById(R.id.addressTwoWrapper);
        phoneWrapper = (TextInputLayout) rootView.findViewById(R.id.phoneWrapper);
        cityWrapper = (TextInputLayout) rootView.findViewById(R.id.cityWrapper);
        stateWrapper = (TextInputLayout) rootView.findViewById(R.id.stateWrapper);
        zipWrapper = (TextInputLayout) rootView.findViewById(R.id.ZIPWrapper);
        emailWrapper = (TextInputLayout) rootView.findViewById(R.id.emailWrapper);
        bankNameWrapper = (TextInputLayout) rootView.findViewById(R.id.bankNameWrapper);
        bankNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_bank_name);

        // The bank-name row starts hidden and nothing in this class shows it again.
        bankNameLayout.setVisibility(View.GONE);

        TextView testBankName = (TextView) rootView.findViewById(R.id.testBankName);
        // R.id.bank_name is the same view that is bound below as bankNameField, so this hint
        // applies to that field too.
        ExtendedEditText bankName = (ExtendedEditText) rootView.findViewById(R.id.bank_name);
        testBankName.setText(R.string.ins_name);
        bankName.setHint(R.string.ins_name);

        /*
        * Data forms
        * */
        firstNameField = (EditText) rootView.findViewById(R.id.firstName);
        lastNameField = (EditText) rootView.findViewById(R.id.lastName);
        addressOneField = (EditText) rootView.findViewById(R.id.addressOne);
        addressTwoField = (EditText) rootView.findViewById(R.id.addressTwo);
        phoneField = (EditText) rootView.findViewById(R.id.phone);
        // Registered before the FieldTextWatcher added below, so each change reaches this watcher
        // first.
        phoneField.addTextChangedListener(new PhoneTextWatcher(phoneField));
        cityField = (EditText) rootView.findViewById(R.id.city);
        stateField = (EditText) rootView.findViewById(R.id.state);
        zipField = (EditText) rootView.findViewById(R.id.ZIP);
        emailField = (EditText) rootView.findViewById(R.id.email);
        bankNameField = (EditText) rootView.findViewById(R.id.bank_name);

        // Each watcher re-runs its field's check on every edit, so errors appear and clear while
        // typing. addressTwoField gets no watcher and is not checked in validateAll, which leaves
        // it optional.
        firstNameField.addTextChangedListener(new FieldTextWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FieldTextWatcher(lastNameField));
        addressOneField.addTextChangedListener(new FieldTextWatcher(addressOneField));
        phoneField.addTextChangedListener(new FieldTextWatcher(phoneField));
        cityField.addTextChangedListener(new FieldTextWatcher(cityField));
        stateField.addTextChangedListener(new FieldTextWatcher(stateField));
        zipField.addTextChangedListener(new FieldTextWatcher(zipField));
        emailField.addTextChangedListener(new FieldTextWatcher(emailField));
        bankNameField.addTextChangedListener(new FieldTextWatcher(bankNameField));

        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveClickListener());

        // The watchers call validate methods that use this validator; it is assigned before
        // initViews returns, so it exists by the time user input can fire them.
        validator = new FieldValidator(getActivity(), false);
    }

    /*
    * Void on Click Save
    * */
    public final void sendRegistrationRequest() {

        Log.d(TAG, "sendProfileUpdateRequest: invoked");

        // collectProfileFromForm reads and trims every field into the profile field, and
        // fillRegistrationJson turns that profile into the request body.
        JSONObject json = fillRegistrationJson(new JSONObject(), collectProfileFromForm()); //fills json with profile details

        // Passing this as the listener means the reply comes back through onFetched.
        JsonHandler handler = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());

        Log.d(TAG, "sendProfileUpdateRequest: POSTED JSON=> " + json.toString());

        handler.postJsonWithSpinner(json, true);

    }

    /**
     * Handles the reply to the registration post. The body must hold a boolean "success" and a
     * string "message"; if either is missing, the JSONException is only logged and no dialog
     * appears. Failure shows the message in an alert, and success shows a non-cancelable dialog
     * with two exits.
     */
    public final void handleProfileUpdateResponse(JSONObject json) {
        // the response may carry credentials, so its body is not logged
        Log.d(TAG, "sendProfileUpdateRequest: invoked");

        try {
            boolean success = json.getBoolean("success");
            if (!success) {
                Log.d(TAG, "sendProfileUpdateRequest: !success invoked");

                String message = json.getString("message");
                Log.d(TAG, "sendProfileUpdateRequest: !success invoked with message=> " + message);

                AppUtils.showAlert(getActivity(), message, false);

            } else {
                Log.d(TAG, "sendProfileUpdateRequest: Show success dialog with message=> " + json.getString("message"));
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                SpannableString s = new SpannableString(GlobalController.appName);
                dialog.setTitle(GlobalController.appName);
                dialog.setCancelable(false);
                dialog.setMessage(json.getString("message"));
                // Finishes the hosting activity, then opens the email app through AppUtils with
                // the Gmail package name; the credentials in "data" are not saved on this path.
                dialog.setPositiveButton("Go to Email", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        AppUtils.openGmail(getActivity(), "com.google.android.gm");
                    }
                });

                // Only this path stores credentials. When the reply has a "data" object, its
                // genId, username and password go to the login session and genId is set globally.
                // A "data" object lacking any of the three keys throws, which is printed and skips
                // saving, but the back navigation still runs.
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            JSONObject response = json.optJSONObject("data");
                            if (response != null) {
                                String genId = json.getJSONObject("data").getString("genId");
                                String username = json.getJSONObject("data").getString("username");
                                String password = json.getJSONObject("data").getString("password");
                                saveCredentials(genId, username, password);
                                GlobalController.setGenId(genId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getActivity().onBackPressed();
                    }
                });
                dialog.show();
            }

        } catch (JSONException e) {
            Log.d(TAG, "sendProfileUpdateRequest: caught exception in handleProfileFetch in profileController " + e);
        }
    }

    /**
     * Hands the three values to a LoginSession built on the application context; how they are kept
     * is up to LoginSession.
     */
    public final void saveCredentials(String genId, String username, String password) {
        LoginSession session = new LoginSession(getActivity().getApplicationContext());
        session.saveCredentials(genId, username, password);
    }

    /**
     * Both branches toast the server's "message". Only a missing or mistyped "success" or
     * "message" lands in the catch, which shows a generic toast.
     */
    public void handleForgotPasswordResponse(JSONObject json) {
        try {
            if (json.getBoolean("success")) {
                Toast.makeText(getActivity().getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                String message = json.getString("message");
                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            Toast.makeText(getActivity().getApplicationContext(), "error catched", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Fills the passed object in place and returns it. "programCode" is written as "25" whatever
     * the programCode field holds. The bank name is added only when programCode is neither "24"
     * nor "25": with "25" the first test passes but the second fails, so "bankName" is left out.
     * Any exception is logged and the object is returned as filled so far, so later keys may be
     * missing.
     */
    public final JSONObject fillRegistrationJson(JSONObject json, ProfileData profile) {

        try {
            json.put("action", "requestMembership");
            json.put("firstName", profile.getFirstName());
            json.put("lastName", profile.getLastName());
            json.put("ZIP", profile.getZip());
            json.put("email", profile.getEmail());
            json.put("phone", profile.getPhone());
            json.put("city", profile.getCity());
            json.put("state", profile.getState());
            json.put("addressOne", profile.getAddressOne());
            json.put("addressTwo", profile.getAddressTwo());
            json.put("programCode", "25");
            // collectProfileFromForm does not set the mobile email, so this sends whatever a new
            // ProfileData holds for it.
            json.put("mobileEmail", profile.getMobileEmail());
            if(!programCode.equals("24") && !programCode.equals("25")) {
                json.put("bankName", profile.getBankName());
            }
            json.put("applicationId", AppUtils.getDeviceId(getActivity()));
        } catch (Exception e) {
            Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }

        return json;
    }

    /**
     * Builds a new ProfileData from the form, trimming each value, so "  Main St " is stored as
     * "Main St". Every field is read, including the hidden bank name.
     */
    public final ProfileData collectProfileFromForm() {

        profile = new ProfileData();

        profile.setFirstName(firstNameField.getText().toString().trim());
        profile.setLastName(lastNameField.getText().toString().trim());
        profile.setAddressOne(addressOneField.getText().toString().trim());
        profile.setAddressTwo(addressTwoField.getText().toString().trim());
        profile.setPhone(phoneField.getText().toString().trim());
        profile.setCity(cityField.getText().toString().trim());
        profile.setState(stateField.getText().toString().trim());
        profile.setZip(zipField.getText().toString().trim());
        profile.setEmail(emailField.getText().toString().trim());
        profile.setBankName(bankNameField.getText().toString().trim());


        return profile;

    }

    /*
    * View On Click Save
    * */
    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Sends only when every applicable check passes; otherwise validateAll has already
            // marked the failing fields. The flag is cleared first so onFetched routes the reply
            // to the registration handler, and the keyboard is hidden before posting.
            if (validateAll()) {
                forgotPasswordRequest = false;
                openMainScreen();

                sendRegistrationRequest();

            }

        }
    }

    /*
     * Set Editor Listener
     */
    public class FieldTextWatcher implements TextWatcher {

        /**
         * The field this watcher was created for; its id picks which check runs.
         */
        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // An id without a case matches nothing and runs no check.
            switch (view.getId()) {
                case R.id.firstName:
                    validateFirstName();
                    break;

                case R.id.lastName:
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

                case R.id.phone:
                    // Both phone checks run and share phoneWrapper, so the second one decides the
                    // error finally shown: it shows the error for a badly formed number and clears
                    // it for a valid one.
                    validatePhone();
                    validatePhoneNumber();
                    break;

                case R.id.email:
                    validateEmail();
                    break;

                case R.id.bank_name:
                    validateBankName();
                    break;

            }
        }
    }

    /*
    * Validation
    *
    * */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText field, TextInputLayout etLayout) {
        // Turns on the wrapper's error with text built from the hint and swaps the field's
        // background to the error border drawable. For example, a hint of " City " gives "Please
        // provide a valid value for City".
        etLayout.setErrorEnabled(true);
        // This needs the field's hint, or the layout's hint once the layout has taken it over.
        CharSequence hint = field.getHint() != null ? field.getHint() : etLayout.getHint();
        etLayout.setError("Please provide a valid value for " + hint.toString().trim());
        field.setBackground(getResources().getDrawable(R.drawable.border_button_offer));
    }

    /**
     * Each validateX method follows this pattern: on failure it marks the field and returns false,
     * and on success it clears the error text, hides the error area and returns true.
     */
    public final boolean validateFirstName() {
        if (!validator.isValidName(firstNameField)) {
            showFieldError(firstNameField, firstNameWrapper);
            return false;
        }
        firstNameWrapper.setError(null);
        firstNameWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateLastName() {
        if (!validator.isValidName(lastNameField)) {
            showFieldError(lastNameField, lastNameWrapper);
            return false;
        }
        lastNameWrapper.setError(null);
        lastNameWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateAddressOne() {
        if (!validator.isNotEmpty(addressOneField)) {
            showFieldError(addressOneField, addressOneWrapper);
            return false;
        }
        addressOneWrapper.setError(null);
        addressOneWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateCity() {
        if (!validator.isNotEmpty(cityField)) {
            showFieldError(cityField, cityWrapper);
            return false;
        }
        cityWrapper.setError(null);
        cityWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateState() {
        if (!validator.isNotEmpty(stateField)) {
            showFieldError(stateField, stateWrapper);
            return false;
        }
        stateWrapper.setError(null);
        stateWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateZip() {
        if (!validator.isNotEmpty(zipField)) {
            showFieldError(zipField, zipWrapper);
            return false;
        }
        zipWrapper.setError(null);
        zipWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validatePhone() {
        if (!validator.isNotEmpty(phoneField)) {
            showFieldError(phoneField, phoneWrapper);
            return false;
        }
        phoneWrapper.setError(null);
        phoneWrapper.setErrorEnabled(false);
        return true;
    }

    /**
     * Checks the number's format through the validator with the activity as context, writing to
     * the same wrapper as validatePhone.
     */
    public final boolean validatePhoneNumber() {
        if (!validator.isValidPhone(phoneField, getActivity())) {
            showFieldError(phoneField, phoneWrapper);
            return false;
        }
        phoneWrapper.setError(null);
        phoneWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateEmail() {
        if (!validator.isValidEmail(emailField)) {
            showFieldError(emailField, emailWrapper);
            return false;
        }
        emailWrapper.setError(null);
        emailWrapper.setErrorEnabled(false);
        return true;
    }

    public final boolean validateBankName() {
        if (!validator.isNotEmpty(bankNameField)) {
            showFieldError(bankNameField, bankNameWrapper);
            return false;
        }
        bankNameWrapper.setError(null);
        bankNameWrapper.setErrorEnabled(false);
        return true;
    }

    /**
     * Calls every check without stopping at the first failure, so all invalid fields get marked in
     * one pass. The bank name is checked only when programCode is none of the seven listed codes,
     * so with "25" it is skipped. Returns the same result it stores in valid.
     */
    public final Boolean validateAll() {
        valid = true;

        if (!validateFirstName()) {
            valid = false;
        }

        if (!validateLastName()) {
            valid = false;
        }

        if (!validateAddressOne()) {
            valid = false;
        }


        if (!validateCity()) {
            valid = false;
        }

        if (!validateState()) {
            valid = false;
        }

        if (!validateZip()) {
            valid = false;
        }

        if (!validatePhone()) {
            valid = false;
        }
        if (!validatePhoneNumber()) {
            valid = false;
        }
        if (!validateEmail()) {
            valid = false;
        }

        if (!programCode.equals("24") && !programCode.equals("26") && !programCode.equals("28") && !programCode.equals("25") && !programCode.equals("19") && !programCode.equals("29") && !programCode.equals("30")) {
            if ((!validateBankName())) {
                valid = false;
            }
        }

        return valid;

    }

    /**
     * Only hides the soft keyboard; the screen itself does not change here.
     */
    public final void openMainScreen() {

        AppUtils.hideKeyboard(getActivity());

    }


    @Override
    public void onFetched(JSONObject object) {
        // Every JsonHandler reply for this fragment arrives here and is dispatched on
        // forgotPasswordRequest.
        if (!forgotPasswordRequest) {
            Log.d(TAG, "fetchingJSON: !isRequest_forgotpassword invoked");
            handleProfileUpdateResponse(object);
        } else {
            Log.d(TAG, "fetchingJSON: Else invoked");
            handleForgotPasswordResponse(object);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView must be set before initViews, which finds all views through it; attachToRoot is
        // false because the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.register, container, false);


        Log.d(TAG, "onCreateView: invoked of Register Fragment");

        initViews();

        return rootView;
    }


}
