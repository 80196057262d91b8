package app.controllers;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.listeners.ProfileFormHost;
import app.model.FamilyMemberData;
import app.net.json.JsonHandler;
import app.core.main.validation.FieldValidator;

import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the Family Member Signup Form.
 * <p>
 * This class handles the family member signup form which collects information about
 * the applicant and up to 2 family members. It provides:
 * <ul>
 *   <li>Data collection for the applicant and each family member</li>
 *   <li>Real-time field validation with TextWatchers</li>
 *   <li>Static storage of entered data between forms</li>
 *   <li>Submission of the combined payload to the server</li>
 * </ul>
 * </p>
 *
 * <h3>Validation</h3>
 * {@link #validateAll()} validates 8 fields: First Name, Last Name, Address, City, State,
 * Phone, Zip and Email. The Cell field is validated only while typing.
 *
 * @see FamilyMemberData
 */
public class FamilyMemberForm implements ProfileFormHost {

    public FragmentActivity activity;

    /** Callback to handle submit button click from this form controller. */
    public SubmitCallback listener;

    /** Host activity listener, notified after the submission dialog is closed. */
    public FragmentActionListener host;

    /** Root layout view for the family member form. */
    public View rootView;

    /** Validator for form field validation. */
    public FieldValidator validator;

    /** Flag indicating whether all validations have passed. */
    public boolean profileValid = false;

    // UI Field Controls
    public EditText firstNameField;        // First name
    public EditText secondNameField;       // Last name
    public EditText addressField;          // Street address
    public EditText cityField;             // City name
    public EditText stateField;            // State
    public EditText phoneField;            // Phone number (primary)
    public EditText zipField;              // ZIP/Postal code
    public EditText emailField;            // Email address
    public EditText cellField;             // Cell/business phone number
    public Button nextButton;              // Next button, invokes the submit callback
    public Button resetButton;             // Reset button
    public TextView liabilityText;         // Liability text
    public TextView topMembershipText;     // Top membership text

    // TextInputLayout wrappers for displaying validation errors
    public TextInputLayout firstNameLayout;
    /**
     * Layouts map to fields by position: second to last name, third to address, fourth to city,
     * fifth to state, sixth to phone, seventh to zip, eighth to cell and ninth to email.
     */
    public TextInputLayout secondNameLayout;
    public TextInputLayout thirdNameLayout;
    public TextInputLayout fourthNameLayout;
    public TextInputLayout fifthNameLayout;
    public TextInputLayout sixthNameLayout;
    public TextInputLayout seventhNameLayout;
    public TextInputLayout eighthNameLayout;
    public TextInputLayout ninthNameLayout;

    // Static data persistence between forms
    /** Stores applicant's information */
    public static FamilyMemberData applicantData;

    /** Stores first family member's information */
    public static FamilyMemberData familyMember1Data;

    /** Stores second family member's information */
    public static FamilyMemberData familyMember2Data;

    /**
     * Constructor initializes the form controller with required references.
     *
     * @param rootView the root layout of the form
     * @param activity the parent FragmentActivity
     * @param profileHost host for integration (unused)
     * @param callback callback for submit button clicks
     */
    public FamilyMemberForm(View rootView, FragmentActivity activity, ProfileFormHost profileHost,
                            SubmitCallback callback) {
        // activity is assigned before bindViews runs, because bindViews passes it to the
        // FieldValidator and showFieldError reads resources from it.
        this.activity = activity;
        this.rootView = rootView;
        this.listener = callback;
        // The host activity must implement FragmentActionListener; otherwise this cast throws
        // ClassCastException while the form is being built.
        this.host=(FragmentActionListener)activity;
        // Views are bound last, so the watchers and validator are in place as soon as the
        // constructor returns.
        bindViews(rootView);
    }

    /**
     * Validates the Last Name field.
     * Shows error if empty.
     *
     * @return true if last name is filled
     */
    public final boolean validateSecondName() {
        Log.e("tabchange", "validate checks on validate second name");
        // A blank last name shows the error on secondNameLayout. A passing value clears both the
        // error text and the reserved error space.
        if (!validator.isNotEmpty(secondNameField)) {
            showFieldError(secondNameField, secondNameLayout);
            return false;
        } else {
            secondNameLayout.setError(null);
            secondNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the State field.
     *
     * @return true if state is filled
     */
    public final boolean validateState() {
        Log.e("tabchange", "validate checks on state");
        // State is shown on fifthNameLayout. The layout names count positions and do not follow
        // the field names.
        if (!validator.isNotEmpty(stateField)) {
            showFieldError(stateField, fifthNameLayout);
            return false;
        } else {
            fifthNameLayout.setError(null);
            fifthNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the Zip Code field.
     *
     * @return true if zip passes the numeric check
     */
    public final boolean validateZip() {
        Log.e("tabchange", "validate checks on zip");
        // The zip only has to pass the numeric check. No length or format rule is applied here.
        if (!validator.isNumeric(zipField)) {
            showFieldError(zipField, seventhNameLayout);
            return false;
        } else {
            seventhNameLayout.setError(null);
            seventhNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the Phone field.
     *
     * @return true if phone passes the phone check
     */
    public final boolean validatePhone() {
        Log.e("tabchange", "validate checks on phone");
        // The phone check is given the activity as well as the field, unlike the other checks.
        if (!validator.isValidPhone(phoneField,activity)) {
            showFieldError(phoneField, sixthNameLayout);
            return false;
        } else {
            sixthNameLayout.setError(null);
            sixthNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Posts the collected data and shows the server's message in a dialog.
     */
    public final void submitFamilyMembers(){
        // The payload is built from the static records at call time. Whatever the three save
        // methods stored last, including data from an earlier pass, is what gets sent.
        JsonHandler jsonHandler=new JsonHandler(activity);
        JSONObject payload=new JSONObject();
        buildPayload(payload);
        jsonHandler.postJsonWithCredentials(payload, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(final boolean success, JSONObject jsonObject) throws JSONException {
                ConfirmDialog dialog=new ConfirmDialog(activity);
                // On success, getString throws JSONException if the response has no "message" key.
                // That is why onResult declares it.
                String text=success?jsonObject.getString("message"):"Submission failed. Please try again.";
                dialog.showConfirmCancelable(text, false, false, new ConfirmDialog.BooleanCallback() {
                    @Override
                    public void onResult(Boolean isOk) {
                        // The host is told the submission finished whichever button closed the
                        // dialog, but only when success is true.
                        if (success) {
                            host.onSubmitted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the given object in place and returns the same instance. On JSONException the error is
     * only printed, so the caller may get a payload with no "data" key.
     */
    public final JSONObject buildPayload(JSONObject response){
        try{
            response.put("action","family_member_addition");
            JSONObject data=new JSONObject();
            data.put("title","Family Member Sign-up Request");
            // When a record is missing, the same keys are sent with empty strings, so the server
            // always receives the full set of applicant fields.
            if(applicantData!=null) {
                data.put("First_Name", applicantData.firstName);
                data.put("LastName", applicantData.lastName);
                data.put("Address", applicantData.address);
                data.put("City", applicantData.city);
                data.put("State", applicantData.state);
                data.put("Zip_Code", applicantData.zip);
                data.put("Phone_Number", applicantData.phone);
                data.put("Cell/Business_Number", applicantData.cellPhone);
                data.put("email", applicantData.email);
            }
            else{
                data.put("First_Name","");
                data.put("LastName","");
                data.put("Address","");
                data.put("City","");
                data.put("State","");
                data.put("Zip_Code","");
                data.put("Phone_Number","");
                data.put("Cell/Business_Number","");
                data.put("email","");
            }
            // The member-1 record uses the member1* fields, and the member-2 record uses the
            // member2* fields. Each FamilyMemberData is read only through its own prefix.
            if(familyMember1Data!=null){
                // Financial_Institution is put in both branches, so it is always present whether
                // or not member 1 was saved.
                data.put("Financial_Institution","0000");
                data.put("Family_Member_1:_First_Name",familyMember1Data.member1FirstName);
                data.put("Family_Member_1:_LastName",familyMember1Data.member1LastName);
                data.put("Family_Member_1:_Address",familyMember1Data.member1Address);
                data.put("Family_Member_1:_City",familyMember1Data.member1City);
                data.put("Family_Member_1:_State",familyMember1Data.member1State);
                data.put("Family_Member_1:_Zip_Code",familyMember1Data.member1Zip);
                data.put("Family_Member_1:_Phone_Number",familyMember1Data.member1Phone);
                data.put("Family_Member_1:_Cell/Business_Number",familyMember1Data.member1CellPhone);
                data.put("Family_Member_1:_email",familyMember1Data.member1Email);
            }
            else{
                data.put("Financial_Institution","0000");
                data.put("Family_Member_1:_First_Name","");
                data.put("Family_Member_1:_LastName","");
                data.put("Family_Member_1:_Address","");
                data.put("Family_Member_1:_City","");
                data.put("Family_Member_1:_State","");
                data.put("Family_Member_1:_Zip_Code","");
                data.put("Family_Member_1:_Phone_Number","");
                data.put("Family_Member_1:_Cell/Business_Number","");
                data.put("Family_Member_1:_email","");
            }
            if(familyMember2Data!=null){
                data.put("Family_Member_2:_First_Name",familyMember2Data.member2FirstName);
                data.put("Family_Member_2:_LastName",familyMember2Data.member2LastName);
                data.put("Family_Member_2:_Address",familyMember2Data.member2Address);
                data.put("Family_Member_2:_City",familyMember2Data.member2City);
                data.put("Family_Member_2:_State",familyMember2Data.member2State);
                data.put("Family_Member_2:_Zip_Code",familyMember2Data.member2Zip);
                data.put("Family_Member_2:_Phone_Number",familyMember2Data.member2Phone);
                data.put("Family_Member_2:_Cell/Business_Number",familyMember2Data.member2CellPhone);
                data.put("Family_Member_2:_email",familyMember2Data.member2Email);
            }
            else{
                data.put("Family_Member_2:_First_Name","");
                data.put("Family_Member_2:_LastName","");
                data.put("Family_Member_2:_Address","");
                data.put("Family_Member_2:_City","");
                data.put("Family_Member_2:_State","");
                data.put("Family_Member_2:_Zip_Code","");
                data.put("Family_Member_2:_Phone_Number","");
                data.put("Family_Member_2:_Cell/Business_Number","");
                data.put("Family_Member_2:_email","");
            }
            response.put("data",data);
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Initializes all UI components and attaches listeners.
     *
     * @param view root view containing the form layout
     */
    public final void bindViews(View view) {
        // The validator is created before any watcher is attached, since a watcher can call it as
        // soon as text changes.
        validator = new FieldValidator(activity, false);

        // Bind text views and buttons
        topMembershipText = (TextView) view.findViewById(R.id.topMembershipText);
        nextButton = (Button) (view.findViewById(R.id.nextButton));
        resetButton = (Button) view.findViewById(R.id.resetbutton);
        liabilityText = (TextView) view.findViewById(R.id.liabltiytext);

        // Form Fields
        firstNameField = (EditText) view.findViewById(R.id.firstName);
        secondNameField = (EditText) view.findViewById(R.id.fsecondname);
        addressField = (EditText) view.findViewById(R.id.address);
        cityField = (EditText) view.findViewById(R.id.city);
        stateField = (EditText) view.findViewById(R.id.state);
        phoneField = (EditText) view.findViewById(R.id.phoneNumber);
        zipField = (EditText) view.findViewById(R.id.zip);
        cellField = (EditText) view.findViewById(R.id.cellNo);
        emailField = (EditText) view.findViewById(R.id.email);

        // Attach TextWatcher to each field for real-time validation
        firstNameField.addTextChangedListener(new FieldWatcher(firstNameField));
        secondNameField.addTextChangedListener(new FieldWatcher(secondNameField));
        addressField.addTextChangedListener(new FieldWatcher(addressField));
        cityField.addTextChangedListener(new FieldWatcher(cityField));
        stateField.addTextChangedListener(new FieldWatcher(stateField));
        phoneField.addTextChangedListener(new FieldWatcher(phoneField));
        zipField.addTextChangedListener(new FieldWatcher(zipField));
        cellField.addTextChangedListener(new FieldWatcher(cellField));
        emailField.addTextChangedListener(new FieldWatcher(emailField));

        // TextInputLayouts used to display error messages
        firstNameLayout = (TextInputLayout) view.findViewById(R.id.firstNameWrapper);
        secondNameLayout = (TextInputLayout) view.findViewById(R.id.secondNameWrapper);
        thirdNameLayout = (TextInputLayout) view.findViewById(R.id.thirdNameWrapper);
        fourthNameLayout = (TextInputLayout) view.findViewById(R.id.fourthNameWrapper);
        fifthNameLayout = (TextInputLayout) view.findViewById(R.id.fifthNameWrapper);
        sixthNameLayout = (TextInputLayout) view.findViewById(R.id.sixthNameWrapper);
        seventhNameLayout = (TextInputLayout) view.findViewById(R.id.seventhNameWrapper);
        eighthNameLayout = (TextInputLayout) view.findViewById(R.id.eightNameWrapper);
        ninthNameLayout = (TextInputLayout) view.findViewById(R.id.ninthNameWrapper);

        // Button listener
        nextButton.setOnClickListener(new SubmitClickListener());
    }

    /**
     * Shows validation error message for a field and sets its background drawable.
     *
     * @param field the EditText field with error
     * @param layout the TextInputLayout to display error on
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText field, TextInputLayout layout) {
        layout.setErrorEnabled(true);
        // The message is built from the field's hint, or the layout's once the layout has taken it
        // over, so every validated EditText needs a hint set.
        CharSequence hint = field.getHint() != null ? field.getHint() : layout.getHint();
        layout.setError("Please provide a valid value for " + hint.toString().trim());
        // View.setBackground exists only from API 16, which is why the method carries
        // @TargetApi(JELLY_BEAN). The error background is not reset when the field later passes.
        field.setBackground(activity.getResources().getDrawable(R.drawable.bottom_button_offer_white));
    }

    /**
     * Saves the current form data to applicantData static variable.
     */
    public void saveApplicantData() {
        FamilyMemberData data = new FamilyMemberData();
        data.firstName = firstNameField.getText().toString();
        data.lastName = secondNameField.getText().toString();
        data.city = cityField.getText().toString();
        data.email = emailField.getText().toString();
        data.zip = zipField.getText().toString();
        data.lastName = secondNameField.getText().toString();
        data.phone = phoneField.getText().toString();
        data.state = stateField.getText().toString();
        data.cellPhone = cellField.getText().toString();
        data.address = addressField.getText().toString();
        // Stored in a static field, so it outlives this form instance and is shared by every
        // FamilyMemberForm.
        applicantData = data;
    }

    /**
     * Saves the current form data to familyMember1Data static variable.
     */
    public void saveFamilyMember1() {
        FamilyMemberData data = new FamilyMemberData();
        data.member1FirstName = firstNameField.getText().toString();
        data.member1LastName = secondNameField.getText().toString();
        data.member1City = cityField.getText().toString();
        data.member1Email = emailField.getText().toString();
        data.member1Zip = zipField.getText().toString();
        data.member1LastName = secondNameField.getText().toString();
        data.member1Phone = phoneField.getText().toString();
        data.member1State = stateField.getText().toString();
        data.member1CellPhone = cellField.getText().toString();
        data.member1Address = addressField.getText().toString();
        // Replaces any earlier member-1 record as a whole. Fields left blank in the form are saved
        // as empty strings, not kept from the old record.
        familyMember1Data = data;
        Log.e("fetch", "profiel fetch model data " + data.member1FirstName + "  " + data.member1LastName);
    }

    /**
     * Saves the current form data to familyMember2Data static variable.
     * Also triggers final POST submission to server.
     */
    public void saveFamilyMember2() {
        FamilyMemberData data = new FamilyMemberData();
        data.member2FirstName = firstNameField.getText().toString();
        data.member2LastName = secondNameField.getText().toString();
        data.member2City = cityField.getText().toString();
        data.member2Email = emailField.getText().toString();
        data.member2Zip = zipField.getText().toString();
        data.member2LastName = secondNameField.getText().toString();
        data.member2Phone = phoneField.getText().toString();
        data.member2State = stateField.getText().toString();
        data.member2CellPhone = cellField.getText().toString();
        data.member2Address = addressField.getText().toString();
        familyMember2Data = data;
        // Saving the second family member is what starts the network submission. The applicant and
        // member-1 records must already be stored by then, or empty strings are sent for them.
        submitFamilyMembers();
    }

    /**
     * Populates form fields with data from FamilyMemberData object
     * and stores it as applicantData.
     *
     * @param data the FamilyMemberData to populate into fields
     */
    public void populateFields(FamilyMemberData data) {
        firstNameField.setText(data.firstName);
        secondNameField.setText(data.lastName);
        addressField.setText(data.address);
        cityField.setText(data.city);
        stateField.setText(data.state);
        phoneField.setText(data.phone);
        zipField.setText(data.zip);
        emailField.setText(data.email);
        // The passed object itself becomes applicantData, so later changes to it through other
        // references show up in the payload. The Cell field is not filled from it.
        applicantData = data;
    }

    /**
     * Validates the Address field.
     *
     * @return true if address is filled
     */
    public final boolean validateAddress() {
        Log.e("tabchange", "validate checks on adresss");
        if (!validator.isNotEmpty(addressField)) {
            showFieldError(addressField, thirdNameLayout);
            return false;
        } else {
            thirdNameLayout.setError(null);
            thirdNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the Cell Phone field.
     *
     * @return true if cell passes the numeric check
     */
    public final boolean validateCell() {
        Log.e("tabchange", "validate checks on cell no");
        // Cell is validated only while typing. A wrong cell number does not block validateAll.
        if (!validator.isNumeric(cellField)) {
            showFieldError(cellField, eighthNameLayout);
            return false;
        } else {
            eighthNameLayout.setError(null);
            eighthNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the City field.
     *
     * @return true if city is filled
     */
    public final boolean validateCity() {
        Log.e("tabchange", "validate checks on city");
        if (!validator.isNotEmpty(cityField)) {
            showFieldError(cityField, fourthNameLayout);
            return false;
        } else {
            fourthNameLayout.setError(null);
            fourthNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates the Email field.
     *
     * @return true if email passes the email check
     */
    public final boolean validateEmail() {
        Log.e("tabchange", "validate checks on email adresss");
        // Email is the one field checked for format rather than only for being filled.
        if (!validator.isValidEmail(emailField)) {
            Log.e("tabchange", "validate checks on email adresss inside ");
            showFieldError(emailField, ninthNameLayout);
            return false;
        } else {
            ninthNameLayout.setError(null);
            ninthNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validates all form fields except the Cell field.
     *
     * @return true if all checked fields pass validation
     */
    public Boolean validateAll() {
        Log.e("tabchange", "validate checks on profile checks ");
        // Every validator runs, with no early return, so each failing field shows its own error in
        // one pass. The Cell field is not part of this check.
        profileValid = true;
        if (!validateFirstName()) {
            profileValid = false;
        }
        if (!validateSecondName()) {
            profileValid = false;
        }
        if (!validateAddress()) {
            profileValid = false;
        }
        if (!validateCity()) {
            profileValid = false;
        }
        if (!validateState()) {
            profileValid = false;
        }
        if (!validatePhone()) {
            profileValid = false;
        }
        if (!validateZip()) {
            profileValid = false;
        }
        if (!validateEmail()) {
            Log.e("validate", "validate email address fileds ");
            profileValid = false;
        }

        return profileValid;
    }

    /**
     * Validates the First Name field.
     *
     * @return true if first name is filled
     */
    public final boolean validateFirstName() {
        Log.e("tabchange", "validate checks on validate first name");
        if (!validator.isNotEmpty(firstNameField)) {
            showFieldError(firstNameField, firstNameLayout);
            return false;
        } else {
            firstNameLayout.setError(null);
            firstNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Callback interface for submit button clicks.
     * Implemented by host to handle form submission.
     */
    public interface SubmitCallback {
        /** Submit button clicked */
        void submit();
    }

    /**
     * Click listener for the next button.
     * Invokes the submit callback.
     */
    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requires the callback passed to the constructor to be non-null when the button is
            // clicked.
            listener.submit();
        }
    }

    /**
     * TextWatcher for real-time validation.
     * <p>
     * Validates the watched field whenever its text changes to a non-empty value.
     * </p>
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        /**
         * @param view the EditText field to watch
         */
        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each watcher validates only the field whose id it was given. The ids here must match
            // the ones bound in bindViews, or the field gets no live validation.
            switch (view.getId()) {
                case R.id.firstName:
                    Log.e("tabchange", "validate checks on  first name  ");
                    // Empty text is skipped, so clearing a field raises no new error. An error
                    // already shown stays until the field gets non-empty text that passes.
                    if (!editable.toString().equals("")) {
                        validateFirstName();
                    }
                    break;
                case R.id.fsecondname:
                    if (!editable.toString().equals("")) {
                        validateSecondName();
                    }
                    break;
                case R.id.address:
                    if (!editable.toString().equals("")) {
                        validateAddress();
                    }
                    break;
                case R.id.city:
                    if (!editable.toString().equals("")) {
                        validateCity();
                    }
                    break;
                case R.id.state:
                    if (!editable.toString().equals("")) {
                        validateState();
                    }
                    break;
                case R.id.phoneNumber:
                    if (!editable.toString().equals("")) {
                        validatePhone();
                    }
                    break;
                case R.id.cellNo:
                    if (!editable.toString().equals("")) {
                        validateCell();
                    }
                    break;
                case R.id.zip:
                    if (!editable.toString().equals("")) {
                        validateZip();
                    }
                    break;
                case R.id.email:
                    if (!editable.toString().equals("")) {
                        validateEmail();
                    }
                    break;
            }
        }
    }
}
