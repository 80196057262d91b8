/*
 * Collects card payment details for a billing step hosted in a parent fragment that acts as the
 * BillingShippingListener. The holder name, card number and CVV are read from text fields when
 * needed, while the expiry month, expiry year and card type are kept in the shared paymentModel as
 * they are chosen. Expiry is chosen in a dialog shown on the parent's child fragment manager, with
 * this fragment as target, and the choice arrives through onActivityResult. The pay button only
 * calls the parent's onNextClicked; validatePayment checks the built model field by field.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.global.GlobalController;
import app.adapters.ProviderSpinnerAdapter;
import app.controllers.RootLayoutHelper;
import app.core.main.listeners.BillingShippingListener;
import app.core.main.models.entities.PaymentInfo;
import app.terms.TermsManager;
import app.core.main.validation.FieldValidator;

import com.mobile.bnperks.Terms_condition;
import com.mobile.mymercperks.R;

public class PaymentDetails extends Fragment implements BillingViewControllerFragment.PageStep{

    public Spinner cardTypeSpinner;
    /**
     * Holds the selections made so far (expiry month and year, card type); buildPaymentModel
     * copies them into each new model it builds.
     */
    public PaymentInfo paymentModel;
    public EditText cardHolderField, cardNumberField, cvvField;
    public ProviderSpinnerAdapter cardTypeAdapter;
    /**
     * Default month handed to the expiry dialog before any choice is made; the year default is set
     * in bindViews.
     */
    public String selectedMonth = "1";
    public String selectedYear ;
    public TextView termsText,totalAmountText;
    public LinearLayout monthBox;
    public LinearLayout yearBox;
    public TextView monthText;
    public TextView yearText;
    public String logTag = "#goldPaymentDetails";
    public BillingShippingListener callback;
    public View rootView;
    /**
     * The card type is read by spinner position from this array, so its order must match the
     * adapter's items.
     */
    public String[] cardTypes = {"MasterCard", "Visa", "Discover", "American Express", "Select your Card"};
    public Button payButton;
    public FieldValidator validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.payment_details, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Builds a new model each time: text fields are read now, while expiry and card type come from
     * the stored paymentModel, so bindViews must have run first to create it.
     */
    public PaymentInfo buildPaymentModel() {

        PaymentInfo paymentModel = new PaymentInfo();

        paymentModel.setCardHolderName(cardHolderField.getText().toString());
        paymentModel.setCardNumber(cardNumberField.getText().toString());
        paymentModel.setCvv(cvvField.getText().toString());
        paymentModel.setExpiryMonth(this.paymentModel.getExpiryMonth());
        paymentModel.setExpiryYear(this.paymentModel.getExpiryYear());
        paymentModel.setCardType(this.paymentModel.getCardType());

        return paymentModel;

    }

    public final void bindViews() {

        monthBox   = (LinearLayout) rootView.findViewById(R.id.monthBox);
        monthBox.setOnClickListener(new PaymentClickListener());
        yearBox    = (LinearLayout) rootView.findViewById(R.id.yearBox);
        yearBox.setOnClickListener(new PaymentClickListener());

        // The expiry dialog starts at the current year.
        selectedYear = Integer.toString(GlobalController.getCurrentYear());
        monthText  = (TextView) rootView.findViewById(R.id.month);
        yearText   = (TextView) rootView.findViewById(R.id.year);
        cardHolderField = (EditText) rootView.findViewById(R.id.cardHolderName);
        cardNumberField =(EditText) rootView.findViewById(R.id.creditCardNumber);
        cvvField = (EditText) rootView.findViewById(R.id.CVVNumber);
        cardTypeSpinner = (Spinner) rootView.findViewById(R.id.creditCardSelector);
        cardTypeAdapter = new ProviderSpinnerAdapter(getActivity(), cardTypes, R.layout.credit_card_provider_spinner);
        cardTypeAdapter.setDropDownViewResource(R.layout.credit_card_provider_spinner);
        cardTypeSpinner.setAdapter(cardTypeAdapter);
        // Starts the spinner at the position equal to the adapter's count instead of the first
        // card.
        cardTypeSpinner.setSelection(cardTypeAdapter.getCount());
        cardTypeSpinner.setOnItemSelectedListener(new CardTypeListener());
        paymentModel = new PaymentInfo();
        payButton  = (Button) rootView.findViewById(R.id.paymentButton);
        payButton.setOnClickListener(new PaymentClickListener());
        // The parent fragment must implement BillingShippingListener or this cast throws; with no
        // parent the callback stays null.
        callback = (BillingShippingListener) getParentFragment();
        totalAmountText = (TextView) rootView.findViewById(R.id.totalAmount);
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        termsText = (TextView) rootView.findViewById(R.id.tv_terms_condition);
        termsText.setOnClickListener(new PaymentClickListener());
        validator = new FieldValidator(getActivity());
        loadTerms();
    }


    /**
     * The dialog is shown only when there is a parent fragment; otherwise the click does nothing.
     */
    public final void showExpirationDialog() {

        CreditExpirationDialog dialogFragment = CreditExpirationDialog.newInstance(selectedMonth, selectedYear);
        dialogFragment.setTargetFragment(PaymentDetails.this, 0);

        if (getParentFragment() != null) {
            dialogFragment.show(getParentFragment().getChildFragmentManager(), "creditExpirationDialog");
        }

    }

    public final void loadTerms() {

        String orderTerms = TermsManager.getInstance(getActivity()).orderTerms;
        Log.d("terms", "terms Text ==> "+orderTerms);
        // This local view is the order_terms text, not the tv_terms_condition link held in the
        // field of the same name.
        TextView termsText = (TextView) rootView.findViewById(R.id.order_terms);
        termsText.setText(orderTerms);

    }

    /**
     * Keeps the dialog's state, the shown texts and the model in step, so the next dialog opens at
     * the chosen month and year.
     */
    public void onMonthYearSelected(String month,String year){

        Log.d(logTag, " month year set for Strings selectedMonth&Year");
        selectedMonth = month;
        selectedYear = year;
        Log.d(logTag, " month year set for TextView Month and Year");
        monthText.setText(month);
        yearText.setText(year);
        Log.d(logTag, " month year set for PaymentDetails Model");
        paymentModel.setExpiryMonth(month);
        paymentModel.setExpiryYear(year);

    }

    /**
     * Lets the host fill the holder name and the amount to pay; the name can still be edited
     * afterwards.
     */
    public void setCardHolderAndTotal(String name, String amount){

        cardHolderField.setText(name);
        totalAmountText.setText(amount);

    }

    @Override
    public void refresh() {

    }

    public class PaymentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.monthBox:
                case R.id.yearBox:
                    Log.d("#payment", "month year box clicked");
                    showExpirationDialog();
                    break;


                case R.id.tv_terms_condition:
                    Intent intent = new Intent(getActivity(), Terms_condition.class);
                    // The terms screen is opened as neither a login nor a promo view.
                    intent.putExtra("islogin", false);
                    intent.putExtra("promo", false);
                    startActivity(intent);
                    break;


                case R.id.paymentButton:
                    // Payment is not checked here; the parent decides whether to call
                    // validatePayment.
                    callback.onNextClicked();
                    break;

            }

        }
    }

    /**
     * Stops at the first failing check, in the order name, card number, month, year, CVV and card
     * type; what the user sees on a failure comes from the validator.
     */
    public Boolean validatePayment(){

        PaymentInfo paymentModel = buildPaymentModel();

        if (!validator.isValidName(cardHolderField)) return Boolean.valueOf(false);
        if (!validator.validateCardNumber(cardNumberField)) return Boolean.valueOf(false);
        if (!validator.validateSelection(paymentModel.getExpiryMonth(), "Month")) return Boolean.valueOf(false);
        if (!validator.validateSelection(paymentModel.getExpiryYear(), "Year")) return Boolean.valueOf(false);
        if (!validator.validateCvv(cvvField)) return Boolean.valueOf(false);
        if (!validator.validateSelection(paymentModel.getCardType(), "Credit Card Type")) return Boolean.valueOf(false);
        return Boolean.valueOf(true);
    }

    public class CardTypeListener implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            Log.d("check", "credit card type =" + cardTypes[position]);
            // Stores the chosen name, including the "Select your Card" entry if that position is
            // picked.
            paymentModel.setCardType(cardTypes[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult() is called with");
        Log.d(logTag, "requestCode : " + requestCode);
        Log.d(logTag, "resultCode : " + resultCode);
        // Only a non-null result with RESULT_OK is applied; any other result leaves the current
        // month and year unchanged.
        if(data == null){
            Log.d(logTag, "data is null");

        }else if(resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String month = null;
            String year = null;
            // Without extras, month and year stay null and are still passed on to
            // onMonthYearSelected.
            if(extras != null){
                month = extras.getString("monthVal");
                year = extras.getString("yearVal");
            }

            Log.d(logTag, "onDoneClicked is called in the implementing class BillingViewControllerFragment");
            Log.d(logTag, "month year selected");
            Log.d(logTag, "month is " + month +"  year is ="+year);
            onMonthYearSelected(month,year);
        }
    }

}
