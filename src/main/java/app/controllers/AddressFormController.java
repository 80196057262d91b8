/*
 * Drives an address form inside a given view. It looks up the named EditText fields, collects the
 * EditText children of one container, and moves a popup label beside whichever of those fields
 * gains focus. Focus events set the label from the field's hint, record the field's top in focusY
 * and animate the popup there, while FormListener is told of every focus change and every proceed
 * click. fillFields copies a ProfileData into the fields, toProfile writes the field text back
 * into that same object, and validate checks the fields in a fixed order. bindViews must run
 * before any other method, which the constructor ensures.
 */
package app.controllers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import app.core.main.validation.FieldValidator;
import model.ProfileData;

import com.mobile.mymercperks.R;

public class AddressFormController {

    public View view;
    /**
     * Each named field is looked up by its own id, apart from editTexts, so it is bound whether or
     * not it sits inside editTextContainer.
     */
    public EditText firstName, lastName, address,phone,city,state,zip,email, cellPhone;
    public Button proceedButton;
    public RelativeLayout popupView;
    /**
     * Holds only the direct EditText children of editTextContainer, in layout order; only these
     * fields move the popup on focus.
     */
    public EditText[] editTexts;
    public LinearLayout editTextContainer;
    public TextView fieldType;
    public FormListener listener;
    /**
     * focusY is the last measured field top and is set on every focus change. lastTranslationY is
     * the last animation target and is read only by the debug log.
     */
    public float focusY = 0.00f,lastTranslationY = 0.00f;
    public FieldValidator validator;

    public Activity activity;
    public ProfileData profile;


    // Constructor
    public AddressFormController(View view, ProfileData profile, FormListener listener, Activity activity){
        // These fields are assigned before bindViews, which needs view for every lookup and passes
        // activity to FieldValidator.
        this.view       = view;
        this.profile    = profile;
        this.listener   = listener;
        this.activity   = activity;
        bindViews();

        // Root Layout
        View rootParent = view.findViewById(R.id.rootParent);
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(activity, rootParent);
    }


    // Animate value change
    public final void animateTranslation( float value){
        // The log runs before lastTranslationY is overwritten, so "old" is the previous target.
        // "new" prints focusY, which equals value when the call comes from the focus listener.
        Log.d("old","old is "+lastTranslationY+" new is "+focusY);
        // Starts from the previous target, so the popup slides between fields instead of
        // restarting at zero; the view itself moves, so its taps follow it.
        lastTranslationY = value;
        popupView.animate().translationY(value).setInterpolator(new AnticipateInterpolator()).setDuration(500);
    }


    /**
     * return the top of the field with padding
     */
    public final float measureFieldY(EditText field){
        // getY is the field's top within its parent, translation included. For a field at y 240
        // with 16 px top padding, the popup target is 224.
        return field.getY() - field.getPaddingTop();
    }


    /**
     * Scans only direct children, so an EditText nested in a child layout is not returned; an
     * empty container yields a zero-length array.
     */
    public final EditText[] collectEditTexts(){
        // Vars
        int length = editTextContainer.getChildCount();
        // The array is sized to the child count and trimmed to the EditText children found.
        EditText[] editTexts = new EditText[length];
        int counter= 0;

        // Loop through fields
        for(int index=0; index < editTextContainer.getChildCount();index++){
            if(editTextContainer.getChildAt(index) instanceof EditText){
                editTexts[counter] = (EditText) editTextContainer.getChildAt(index);
                counter++;
            }
        }

        // Debug
        Log.d("length","counter is " +counter);

        // Example: 12 children, 9 of them EditText, fill slots 0 to 8 of a 12-slot array, and
        // copyOf returns those 9.
        return Arrays.copyOf(editTexts, counter);
    }


    /**
     * Order matters here. editTextContainer must be found before collectEditTexts runs, and
     * popupView and fieldType must be bound before any field gains focus, because the focus
     * listener uses both.
     */
    public final void bindViews(){

        // Edit Texts
        firstName   = (EditText) view.findViewById(R.id.firstName);
        lastName    = (EditText) view.findViewById(R.id.lastName);
        address     = (EditText) view.findViewById(R.id.address);
        phone       = (EditText) view.findViewById(R.id.phone);
        city        = (EditText) view.findViewById(R.id.city);
        state       = (EditText) view.findViewById(R.id.state);
        zip         = (EditText) view.findViewById(R.id.ZIP);
        email       = (EditText) view.findViewById(R.id.email);
        cellPhone   = (EditText) view.findViewById(R.id.cellPhone);

        // Patterns
        phone.addTextChangedListener(new PhoneTextWatcher(phone));
        cellPhone.addTextChangedListener(new PhoneTextWatcher(cellPhone));

        // Pop Up view
        popupView = (RelativeLayout) view.findViewById(R.id.popUpView);

        // Linear layout
        editTextContainer = (LinearLayout) view.findViewById(R.id.editTextContainer);
        // editTexts must be built before attachFocusListeners runs on it.
        editTexts = collectEditTexts();

        // Add focus listeners
        attachFocusListeners(editTexts);

        // Text view
        fieldType = (TextView) view.findViewById(R.id.fieldType);

        // Button
        proceedButton = (Button) view.findViewById(R.id.proceedButton);
        proceedButton.setOnClickListener(new ProceedClickListener());

        // Validator
        validator = new FieldValidator(activity);
    }

    /**
     * Each entry gets its own FieldFocusListener; calling this again on the same fields replaces
     * the earlier listeners rather than adding more.
     */
    public final void attachFocusListeners(EditText[] editTexts){
        Log.d("length","length is "+editTexts.length);
        for(int iterator=0;iterator<editTexts.length;iterator++){
            editTexts[iterator].setOnFocusChangeListener(new FieldFocusListener());
        }
    }

    // The popup is always shown, whatever value is passed
    public final void setPopupVisible(Boolean visible){
        popupView.setVisibility(View.VISIBLE);
    }

    public final void setFieldType(EditText fields) {
        // Every container field needs a hint, since toString is called on getHint() directly; the
        // hint text becomes the popup label.
        String name = fields.getHint().toString();
        fieldType.setText(name);
    }


    // Fills Fields
    public void fillFields(ProfileData profile){
        // Replaces the held profile, so a later toProfile writes into this object rather than the
        // one given to the constructor.
        this.profile = profile;
        firstName.setText(profile.getFirstName());
        lastName.setText(profile.getLastName());
        address.setText(profile.getAddressOne());
        phone.setText(profile.getPhone());
        city.setText(profile.getCity());
        state.setText(profile.getState());
        zip.setText(profile.getZip());
        email.setText(profile.getEmail());
        cellPhone.setText(profile.getCellPhone());
    }


    // Prepare Payload
    // -----------------
    public ProfileData toProfile(){
        profile.setFirstName(firstName.getText().toString());
        profile.setLastName(lastName.getText().toString());
        profile.setAddressOne(address.getText().toString());
        profile.setPhone(phone.getText().toString());
        profile.setCity(city.getText().toString());
        profile.setState(state.getText().toString());
        profile.setZip(zip.getText().toString());
        profile.setEmail(email.getText().toString());
        profile.setCellPhone(cellPhone.getText().toString());
        // Returns the same profile instance it just mutated, not a new object.
        return profile;
    }


    /**
     * Stops at the first failing check, so later validators are not called. phone is checked with
     * isNotEmpty early and again with isValidPhone after email.
     */
    public Boolean validate(){

        // First Name
        if(!validator.isValidName(firstName)){
            return false;
        }

        // Last Name
        if(!validator.isValidName(lastName)){
            return false;
        }


        // Address.
        if(!validator.isNotEmpty(address)){
            return false;
        }

        // Phone
        if(!validator.isNotEmpty(phone)){
            return false;
        }


        // City
        if(!validator.isNotEmpty(city)){
            return false;
        }


        // State
        if(!validator.isNotEmpty(state)){
            return false;
        }


        // Zip
        if(!validator.isNotEmpty(zip)){
            return false;
        }


        // Email
        if(!validator.isValidEmail(email)){
            return false;
        }


        // Phone
        if(!validator.isValidPhone(phone, activity)){
            return false;
        }

        // CellPhone
        if(!validator.isValidCellPhone(cellPhone, activity)){
            return false;
        }

        return true;

    }






    // Listeners
    // ------------------


    // Proceed
    public class ProceedClickListener implements View.OnClickListener {
        /**
         * Calls onProceed on every click; validate is not run here.
         */
        @Override
        public void onClick(View v) {

            // Notify listener
            listener.onProceed();

        }
    }


    // Focus Change
    public class FieldFocusListener implements View.OnFocusChangeListener {
        /**
         * Runs on both focus gain and focus loss. The listener call, popup visibility, label and
         * focusY update happen either way, and only a gain animates the popup.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // call listener
            listener.onFieldFocused();

            setPopupVisible(true);

            // The cast holds because this listener is attached only to entries of editTexts.
            EditText field = (EditText) view;

            // UI changees
            setFieldType(field);

            focusY = measureFieldY(field);

            if(!hasFocus)
                return;

            // foucs
            animateTranslation(focusY);

        }
    }

    /**
     * Callbacks to the screen that hosts the form: onProceed fires on each click of proceedButton,
     * and onFieldFocused fires on each focus change of a container field.
     */
    public interface FormListener {
        void onProceed();
        void onFieldFocused();
    }
}
