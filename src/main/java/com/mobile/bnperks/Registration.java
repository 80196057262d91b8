/*
 * Collects a membership application in a form, checks each field as it is typed and again on save,
 * and posts the values as a "requestMembership" JSON request. Replies arrive through onFetched,
 * which uses the resetRequested flag to tell a registration reply from a password-reset reply,
 * because both requests use this activity as their listener. A successful registration shows a
 * dialog whose Cancel button stores the returned genId, username and password in shared
 * preferences. An error code of "1" instead offers to send a "resetPasswordRequest" for the
 * entered email. Each field's errors are shown on its TextInputLayout wrapper.
 */
package com.mobile.bnperks;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.global.GlobalController;
import model.ProfileData;
import app.net.json.JsonHandler;
import app.controllers.PhoneTextWatcher;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity implements JsonHandler.FetchListener {

    /**
     * Each wrapper shows error text for the EditText of the same name; addressTwoWrapper is bound
     * but no validate method writes to it.
     */
    private TextInputLayout firstNameWrapper, lastNameWrapper, addressOneWrapper, addressTwoWrapper, phoneWrapper, cityWrapper,
            stateWrapper, zipWrapper, emailWrapper, bankNameWrapper;
    EditText firstName, lastName, addressOne, addressTwo, phone, city, state, zip, email, bankName;
    Button saveButton;
    ProfileData profile;
    FieldValidator validator;
    /**
     * Holds the result of the last validateAll run; each run starts it at true and any failing
     * check sets it to false.
     */
    boolean formValid = false;
    /**
     * Set true just before a password-reset request is posted and false just before a registration
     * is posted, so onFetched can route the shared callback to the right handler.
     */
    boolean resetRequested = false;

    /**
     * Fills postData in place and also returns it; any exception is only logged, and keys added
     * before it stay in the object, so a partly filled request can still be sent.
     */
    private JSONObject fillRequestParams(JSONObject postData, ProfileData pv) {
        try {
            postData.put("action", "requestMembership");
            postData.put("firstName", pv.getFirstName());
            postData.put("lastName", pv.getLastName());
            postData.put("ZIP", pv.getZip());
            postData.put("email", pv.getEmail());
            postData.put("phone", pv.getPhone());
            postData.put("city", pv.getCity());
            postData.put("state", pv.getState());
            postData.put("addressOne", pv.getAddressOne());
            postData.put("addressTwo", pv.getAddressTwo());
            postData.put("mobileEmail", pv.getMobileEmail());
            postData.put("bankName", pv.getBankName());
            // The fixed program code and the device id from AppUtils go with every registration,
            // alongside the user's fields.
            postData.put("programCode", "25");
            postData.put("applicationId", AppUtils.getDeviceId(this));

        } catch (Exception e) {
            Log.d("register", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return postData;
    }

    /**
     * Reads "success" first; if that or any later key needed on the chosen path is missing, the
     * JSONException is only logged and no dialog appears.
     */
    private void handleRegistrationResponse(final JSONObject response) {
        try {
            Boolean success = response.getBoolean("success");
            Log.d("register", "handleProfileFetch: success=" + success);
            final Context context = this;

            if (success) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(GlobalController.appName);
                SpannableString ss = new SpannableString(GlobalController.appName);

                // Sizes characters at index 3 and 4 of the app name at 18 dp, since the end index
                // 5 is exclusive. appName must be at least 5 characters long or setSpan throws.
                // This styled title replaces the plain one set two lines above.
                ss.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setTitle(ss);


                // Not cancelable, so the user must pick one of the two buttons to leave the
                // dialog.
                dialog.setCancelable(false);
                dialog.setMessage(response.getString("message"));

                // This button closes the form and opens the mail app by package name without
                // saving the returned credentials.
                dialog.setPositiveButton("Go to Email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                        AppUtils.openGmail(Registration.this, "com.google.android.gm");

                    }
                });


                // Only this button stores credentials: it reads genId, username and password from
                // the response's "data" object, saves them, and passes genId to GlobalController.
                // finish() only schedules the activity to end, so the saving after it still runs.
                dialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                try {
                                    finish();
                                    String genId = response.getJSONObject("data").getString("genId");
                                    String username = response.getJSONObject("data").getString("username");
                                    String password = response.getJSONObject("data").getString("password");
                                    saveCredentials(genId, password, username);
                                    GlobalController.setGenId(genId);
                                } catch (JSONException e) {

                                    // A missing key in "data" skips the save and setGenId, but the
                                    // activity has already been asked to finish.
                                    e.printStackTrace();
                                }


                            }
                        });

                dialog.show();

            } else {

                // On failure the response must carry data.errorCode; without it the outer catch
                // logs the error and nothing is shown to the user.
                String errorCode = response.getJSONObject("data").getString("errorCode");
                String errorMessage = response.getString("message");
                // Error code "1" gets a dialog offering a password reset for the entered email;
                // any other code just shows the server message.
                if (errorCode.equals("1")) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    SpannableString ss = new SpannableString(GlobalController.appName);

                    // Same span as the success title but at 20 dp, with the same five-character
                    // minimum on appName.
                    ss.setSpan(new AbsoluteSizeSpan(20, true), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    dialog.setCancelable(false);
                    dialog.setTitle(ss);
                    dialog.setMessage(errorMessage);
                    dialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // The activity is again the fetch listener, so the reset reply
                                    // also comes back through onFetched.
                                    JsonHandler http = new JsonHandler(Registration.this, getApplicationContext(), Registration.this);


                                    JSONObject postData = new JSONObject();

                                    try {
                                        postData.put("action", "resetPasswordRequest");
                                        // Uses the email field's current text untrimmed, not the
                                        // trimmed profile value sent with the registration.
                                        postData.put("email", email.getText().toString());
                                        postData.put("programCode", "25");
                                    } catch (JSONException e) {
                                        // A JSON error here is only reported in a toast; the
                                        // request is still posted with whatever keys were added.
                                        Toast.makeText(getBaseContext(), "error catched", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    // Must be set before posting so that onFetched hands the reply
                                    // to handleSimpleResponse rather than to the registration
                                    // handler.
                                    resetRequested = true;
                                    http.postJsonWithSpinner(postData, true);


                                }
                            });

                    // Cancel only closes the dialog and leaves the form open for editing.
                    dialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });

                    dialog.show();

                } else {
                    AppUtils.showAlert(this, response.getString("message"), false);
                }
            }
        } catch (JSONException e) {
            Log.d("HANDLE_RESULT", "caught exception in handleProfileFetch in profileController " + e);
        }
    }

    /**
     * Writes the returned credentials and an "isInstalledFirstTime" value of "1" to the app's
     * private preferences file; commit writes synchronously before returning.
     */
    private void saveCredentials(String genId, String password, String username) {
        SharedPreferences preferences = getSharedPreferences(GlobalController.prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("genId", genId);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("isInstalledFirstTime", "1");
        editor.commit();
    }

    /**
     * Handles the password-reset reply: success shows the server message and closes the form,
     * while failure shows the message and leaves the form open.
     */
    public void handleSimpleResponse(JSONObject response) {
        try {
            Boolean success = response.getBoolean("success");
            if (success) {
                Toast.makeText(getBaseContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                String errorMessage = response.getString("message");
                Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "error catched", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    /**
     * Only hides the soft keyboard; any progress spinner comes from postJsonWithSpinner.
     */
    private void showLoading() {
        AppUtils.hideKeyboard(this);
    }

    /**
     * Must run after setContentView, because each findViewById here needs the inflated register
     * layout.
     */
    private void bindViews() {
        firstNameWrapper = (TextInputLayout) findViewById(R.id.firstNameWrapper);
        lastNameWrapper = (TextInputLayout) findViewById(R.id.last_nameWrapper);
        addressOneWrapper = (TextInputLayout) findViewById(R.id.addressOneWrapper);
        addressTwoWrapper = (TextInputLayout) findViewById(R.id.addressTwoWrapper);
        phoneWrapper = (TextInputLayout) findViewById(R.id.phoneWrapper);
        cityWrapper = (TextInputLayout) findViewById(R.id.cityWrapper);
        stateWrapper = (TextInputLayout) findViewById(R.id.stateWrapper);
        zipWrapper = (TextInputLayout) findViewById(R.id.ZIPWrapper);
        emailWrapper = (TextInputLayout) findViewById(R.id.emailWrapper);
        bankNameWrapper = (TextInputLayout) findViewById(R.id.bankNameWrapper);

        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        addressOne = (EditText) findViewById(R.id.addressOne);
        addressTwo = (EditText) findViewById(R.id.addressTwo);
        phone = (EditText) findViewById(R.id.phone);
        // PhoneTextWatcher is added before the FieldWatcher below, so it is called first on each
        // change to the phone field.
        phone.addTextChangedListener(new PhoneTextWatcher(phone));
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.ZIP);
        email = (EditText) findViewById(R.id.email);
        bankName = (EditText) findViewById(R.id.bank_name);


        // addressTwo gets no watcher and has no validate method, so it is never checked, neither
        // while typing nor on save.
        firstName.addTextChangedListener(new FieldWatcher(firstName));
        lastName.addTextChangedListener(new FieldWatcher(lastName));
        addressOne.addTextChangedListener(new FieldWatcher(addressOne));
        phone.addTextChangedListener(new FieldWatcher(phone));
        city.addTextChangedListener(new FieldWatcher(city));
        state.addTextChangedListener(new FieldWatcher(state));
        zip.addTextChangedListener(new FieldWatcher(zip));
        email.addTextChangedListener(new FieldWatcher(email));
        bankName.addTextChangedListener(new FieldWatcher(bankName));

        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveClickListener());

        validator = new FieldValidator(this, false);
    }

    private void setupActionBar() {
        AppUtils.setupActionBarTitle(this, R.layout.actionbar_plain, "Register");
    }

    /**
     * A save click posts the form only when every field passes; otherwise the errors set by
     * validateAll stay on screen and nothing is sent.
     */
    private class SaveClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // validate
            if (validateAll()) {
                // Cleared before submitting so that the reply goes to handleRegistrationResponse
                // even after an earlier reset request.
                resetRequested = false;
                showLoading();
                submitRegistration();
            }
        }
    }


    /**
     * Builds the request from the trimmed field values and posts it with this activity as
     * listener; the reply returns through onFetched.
     */
    private void submitRegistration() {
        ProfileData profileValues = collectProfile();
        JSONObject postData = new JSONObject();
        fillRequestParams(postData, profileValues);
        JsonHandler http = new JsonHandler(this, this, this);
        http.postJsonWithSpinner(postData, true);

    }

    /**
     * Takes the label from the EditText's hint, or else the wrapper's hint, or else an empty
     * string, and trims it; a hint of " City " gives "Please provide a valid value for City". It
     * also swaps the field's background for the border_button_offer drawable. setBackground needs
     * API 16, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText field, TextInputLayout wrapper) {

        wrapper.setErrorEnabled(true);
        CharSequence hintText = field.getHint() != null ? field.getHint() : wrapper.getHint();
        String hint = hintText != null ? hintText.toString() : "";
        hint = hint.trim();
        wrapper.setError("Please provide a valid value for " + hint);

        field.setBackground(getResources().getDrawable(R.drawable.border_button_offer));
    }

    /**
     * Builds a new ProfileData from trimmed field text on each call and also keeps it in the
     * profile field.
     */
    private ProfileData collectProfile() {
        profile = new ProfileData();

        profile.setFirstName(firstName.getText().toString().trim());
        profile.setLastName(lastName.getText().toString().trim());
        profile.setAddressOne(addressOne.getText().toString().trim());
        profile.setAddressTwo(addressTwo.getText().toString().trim());
        profile.setPhone(phone.getText().toString().trim());
        profile.setCity(city.getText().toString().trim());
        profile.setState(state.getText().toString().trim());
        profile.setZip(zip.getText().toString().trim());
        profile.setEmail(email.getText().toString().trim());
        profile.setBankName(bankName.getText().toString().trim());

        return profile;
    }

    /**
     * Each validate method has the same shape: a failing check calls showFieldError and returns
     * false, and a passing check clears and disables the wrapper's error and returns true.
     */
    private boolean validateAddressOne() {
        if (!validator.isNotEmpty(addressOne)) {
            showFieldError(addressOne, addressOneWrapper);
            return false;
        } else {
            addressOneWrapper.setError(null);
            addressOneWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateBank() {
        Log.e("validations", "Validate bank");
        if (!validator.isNotEmpty(bankName)) {
            showFieldError(bankName, bankNameWrapper);
            return false;
        } else {
            bankNameWrapper.setError(null);
            bankNameWrapper.setErrorEnabled(false);
            return true;
        }
    }


    private boolean validateCity() {

        Log.e("validations", "Validate City");
        if (!validator.isNotEmpty(city)) {
            showFieldError(city, cityWrapper);
            return false;
        } else {
            cityWrapper.setError(null);
            cityWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateEmail() {
        if (!validator.isValidEmail(email)) {
            showFieldError(email, emailWrapper);
            return false;
        } else {
            emailWrapper.setError(null);
            emailWrapper.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * errors at once. For example, an empty first name and a bad email mark both fields and return
     * false.
     */
    private Boolean validateAll() {
        formValid = true;
        if (!validateFirstName()) {
            formValid = false;
        }
        if (!validateLastName()) {
            formValid = false;
        }
        if (!validateAddressOne()) {
            formValid = false;
        }
        if (!validateCity()) {
            Log.e("validations", "Validate City11111111111");
            formValid = false;
        }
        if (!validateState()) {
            formValid = false;
        }
        if (!validateZip()) {
            formValid = false;
        }
        if (!validatePhonePresent()) {
            formValid = false;
        }
        // Both phone checks write to phoneWrapper; when they disagree, the format check runs
        // second and decides what is displayed.
        if (!validatePhoneFormat()) {
            formValid = false;
        }
        if (!validateEmail()) {
            formValid = false;
        }
        if (!validateBank()) {
            Log.e("validations", "Validate bank111");
            formValid = false;

        }
        return formValid;


    }

    private boolean validateFirstName() {
        if (!validator.isValidName(firstName)) {
            showFieldError(firstName, firstNameWrapper);
            return false;
        } else {
            firstNameWrapper.setError(null);
            firstNameWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateLastName() {
        if (!validator.isValidName(lastName)) {
            showFieldError(lastName, lastNameWrapper);
            return false;
        } else {
            lastNameWrapper.setError(null);
            lastNameWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validatePhonePresent() {
        if (!validator.isNotEmpty(phone)) {
            showFieldError(phone, phoneWrapper);
            return false;
        } else {
            phoneWrapper.setError(null);
            phoneWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validatePhoneFormat() {
        if (!validator.isValidPhone(phone, this)) {
            showFieldError(phone, phoneWrapper);
            return false;
        } else {
            phoneWrapper.setError(null);
            phoneWrapper.setErrorEnabled(false);
            return true;
        }
    }


    /**
     * One callback serves both requests posted with this activity as listener; resetRequested, set
     * just before each post, picks the handler.
     */
    @Override
    public void onFetched(JSONObject response) {
        // the password reset request shares this callback with the registration request
        if (!resetRequested) {
            handleRegistrationResponse(response);
        } else {
            handleSimpleResponse(response);
        }
    }

    private boolean validateState() {
        if (!validator.isNotEmpty(state)) {
            showFieldError(state, stateWrapper);
            return false;
        } else {
            stateWrapper.setError(null);
            stateWrapper.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateZip() {
        if (!validator.isNotEmpty(zip)) {
            showFieldError(zip, zipWrapper);
            return false;
        } else {
            zipWrapper.setError(null);
            zipWrapper.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Re-validates only the field it was created for after each edit, using that view's id to pick
     * the check.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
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
                // Runs the presence check and then the format check, in the same order as
                // validateAll.
                case R.id.phone:
                    validatePhonePresent();
                    validatePhoneFormat();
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
                case R.id.email:
                    validateEmail();
                    break;
                case R.id.bank_name:
                    validateBank();
                    break;


            }
        }
    }

    /**
     * Inflates the layout before setting up the action bar and binding views, since bindViews
     * looks views up in that layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        setupActionBar();
        bindViews();
    }
}
