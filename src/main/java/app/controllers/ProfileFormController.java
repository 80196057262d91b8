/*
 * Drives a profile form inside a given view, much like the address form, but with two address
 * lines and no cell phone field. It binds the named fields, collects the EditText children of a
 * container, and on focus shows a popup labelled with the field's hint, moved to that field's top.
 * hidePopup makes the popup invisible again. fillFields, clearFields and toProfile move data
 * between the fields and one held ProfileData, and validate checks the fields in a fixed order.
 * bindViews must run first, which the constructor ensures.
 */
package app.controllers;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import app.core.main.validation.FieldValidator;
import app.core.main.listeners.BillingEventListener;
import model.ProfileData;

import com.mobile.mymercperks.R;

public class ProfileFormController {

    public View view;
    /**
     * Looked up by id regardless of the container, so addressTwo is bound, filled and saved even
     * though validate never checks it.
     */
    public EditText firstName, lastName, addressOne,addressTwo,phone,city,state,zip,email;
    public Button proceedButton;
    public RelativeLayout popupView;
    public EditText[] editTexts;
    public LinearLayout editTextContainer;
    public TextView fieldType;
    /**
     * Receives onProceed on each proceed click and onFieldFocused on each focus change of a
     * container field.
     */
    public BillingEventListener listener;
    /**
     * focusY is the last measured field top and is set on both focus gain and focus loss;
     * lastTranslationY records the last animation target.
     */
    public float focusY = 0.00f,lastTranslationY = 0.00f;
    public FieldValidator validator;

    public Activity activity;
    public ProfileData profile;
    /**
     * Looked up after bindViews returns and handed to RootLayoutHelper.
     */
    public View rootParent;


    // Constructor
    public ProfileFormController(View view, ProfileData profile, BillingEventListener listener, Activity activity){
        this.view       = view;
        this.profile    = profile;
        this.listener   = listener;
        // Assigned before bindViews, which hands activity to FieldValidator.
        this.activity   = activity;
        bindViews();

        // Root Layout
        rootParent = view.findViewById(R.id.rootParent);
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(activity, rootParent);
    }


    // Animate value change
    public final void animateTranslation( float value){
        // Each animation starts from the last target, so the popup slides from field to field
        // instead of jumping from the top; the view itself moves, so its taps follow it.
        lastTranslationY = value;
        // AnticipateInterpolator pulls the popup back slightly before it moves forward over 500
        // ms. A new call replaces any translationY animation still running on the popup.
        popupView.animate().translationY(value).setInterpolator(new AnticipateInterpolator()).setDuration(500);
    }


    /**
     * return the top of the field with padding
     */
    public final float measureFieldY(EditText field){
        // Example: a field at y 300 within its parent with 12 px top padding gives 288.
        return field.getY() - field.getPaddingTop();
    }


    /**
     * Only direct children are scanned, so EditTexts nested inside child layouts are left out; an
     * empty container gives an empty array.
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

        // Example: 11 children with 9 EditTexts fill slots 0 to 8, and copyOf keeps those 9.
        return Arrays.copyOf(editTexts, counter);
    }


    /**
     * editTextContainer must be found before collectEditTexts runs, and popupView and fieldType
     * must be set before any field gains focus, because the focus listener uses both.
     */
    public final void bindViews(){

        // Edit Texts
        firstName   = (EditText) view.findViewById(R.id.firstName);
        lastName    = (EditText) view.findViewById(R.id.lastName);
        addressOne  = (EditText) view.findViewById(R.id.addressOne);
        addressTwo  = (EditText) view.findViewById(R.id.addressTwo);
        phone       = (EditText) view.findViewById(R.id.phone);
        city        = (EditText) view.findViewById(R.id.city);
        state       = (EditText) view.findViewById(R.id.state);
        zip         = (EditText) view.findViewById(R.id.ZIP);
        email       = (EditText) view.findViewById(R.id.email);

        // Patterns
        phone.addTextChangedListener(new PhoneTextWatcher(phone));

        // Pop Up view
        popupView = (RelativeLayout) view.findViewById(R.id.popUpView);

        // Linear layout
        editTextContainer = (LinearLayout) view.findViewById(R.id.editTextContainer);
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

    public final void attachFocusListeners(EditText[] editTexts){
        for(int iterator=0;iterator<editTexts.length;iterator++){
            // The array holds only the EditText children of the container.
            editTexts[iterator].setOnFocusChangeListener(new FieldFocusListener());
        }
    }

    /**
     * visible must be non-null, since it is unboxed. INVISIBLE keeps the popup's layout space.
     * Within this class only hidePopup passes false, because focus changes always pass true.
     */
    public final void setPopupVisible(Boolean visible){
        if(!visible){
            popupView.clearAnimation();
            popupView.setVisibility(View.INVISIBLE);
        } else {
            popupView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePopup() {
        setPopupVisible(false);
    }

    public final void setFieldType(EditText fields) {
        // Every container field needs a hint, since getHint() is dereferenced directly.
        String name = fields.getHint().toString();
        fieldType.setText(name);
    }


    // Fills Fields
    public void fillFields(ProfileData profile){
        // Replaces the held profile, so later toProfile calls write into this instance.
        this.profile = profile;
        firstName.setText(profile.getFirstName());
        lastName.setText(profile.getLastName());
        addressOne.setText(profile.getAddressOne());
        addressTwo.setText(profile.getAddressTwo());
        phone.setText(profile.getPhone());
        city.setText(profile.getCity());
        state.setText(profile.getState());
        zip.setText(profile.getZip());
        email.setText(profile.getEmail());
    }


    // Clear fields
    public void clearFields(){
        // Only the views are emptied; the held profile keeps its values until toProfile copies the
        // empty text into it. Setting phone's text also runs its PhoneTextWatcher, as any edit
        // would.
        firstName.setText("");
        lastName.setText("");
        addressOne.setText("");
        addressTwo.setText("");
        phone.setText("");
        city.setText("");
        state.setText("");
        zip.setText("");
        email.setText("");
    }


    // Prepare Payload
    // -----------------

    public ProfileData toProfile(){
        profile.setFirstName(firstName.getText().toString());
        profile.setLastName(lastName.getText().toString());
        profile.setAddressOne(addressOne.getText().toString());
        profile.setAddressTwo(addressTwo.getText().toString());
        profile.setPhone(phone.getText().toString());
        profile.setCity(city.getText().toString());
        profile.setState(state.getText().toString());
        profile.setZip(zip.getText().toString());
        profile.setEmail(email.getText().toString());
        // The returned object is the held profile itself, mutated in place.
        return profile;
    }


    /**
     * Stops at the first failure. city and state are checked with isValidName like the names,
     * addressTwo is not checked, and phone is only checked for being non-empty.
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

        // Address One
        if(!validator.isNotEmpty(addressOne)){
            return false;
        }


        // City
        if(!validator.isValidName(city)){
            return false;
        }

        // State
        if(!validator.isValidName(state)){
            return false;
        }


        // ZIP Code number

        if(!validator.isNotEmpty(zip)){
            return false;
        }


        // phone
        if(!validator.isNotEmpty(phone)){
            return false;
        }


        // Email
        if(!validator.isValidEmail(email)){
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
         * Runs on both gain and loss. Every step up to the focusY update happens either way, so a
         * blur also refreshes the label and focusY, and only a gain animates the popup.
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

}
