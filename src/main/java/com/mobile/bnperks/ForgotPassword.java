/*
 * Screen that asks for an account email and posts a password-reset request to the server. The
 * submit listener checks the email through FieldValidator, builds a JSON request and sends it with
 * JsonHandler, which reports back through onFetched. That callback shows the server's message and
 * closes the screen. The phone and country-code views are set up but their row is hidden, and the
 * request carries only the email.
 */
package com.mobile.bnperks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.json.JsonHandler;
import app.controllers.RootLayoutHelper;
import app.controllers.PhoneTextWatcher;
import app.core.main.validation.FieldValidator;

import com.mobile.mymercperks.R;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements JsonHandler.FetchListener {

    public EditText emailField;
    public Button submitButton;
    public FieldValidator formHelper;
    public CountryCodePicker countryCodePicker;
    public EditText phoneField;
    public TextView errorText;
    public LinearLayout phoneCodeLayout;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_forgot_password);

        initViews();

    }

    public void initViews() {
        // Passes the root view to RootLayoutHelper; the helper object itself is not kept.
        new RootLayoutHelper(this,findViewById(R.id.rootParent));
        emailField = (EditText) findViewById(R.id.emailAddress);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitClickListener());
        formHelper = new FieldValidator(this);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.country_code_picker);
        // Sets the picker's starting country to US before the phone field is wired.
        countryCodePicker.setDefaultCountryUsingNameCode("US");
        phoneField = (EditText) findViewById(R.id.et_noti_info_phone_no);
        phoneField.addTextChangedListener(new PhoneTextWatcher(phoneField));
        phoneCodeLayout=(LinearLayout)findViewById(R.id.rl_noti_info_phone_code);
        errorText=(TextView)findViewById(R.id.error_text);

        // Hides the phone row, so only the email field is visible to the user.
        phoneCodeLayout.setVisibility(View.GONE);
    }


    public class SubmitClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.submitButton:
                    // An invalid email stops here with a toast, and nothing is sent.
                    if (!isEmailValid()){
                        Toast.makeText(getBaseContext(), "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // This activity serves as both the context and the FetchListener, so the
                    // server's reply arrives in onFetched.
                    JsonHandler httpHandler = new JsonHandler(ForgotPassword.this, getApplicationContext(), ForgotPassword.this);
                    JSONObject forgot_p = new JSONObject();
                    try {
                        forgot_p.put("action", "resetPasswordRequest");
                        forgot_p.put("email", emailField.getText().toString());
                        // programCode is sent as the string "25", not as a number.
                        forgot_p.put("programCode", "25");
                    } catch (JSONException e) {
                        Toast.makeText(getBaseContext(), "error catched", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                    httpHandler.postJsonWithSpinner(forgot_p,true);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Returns the result of FieldValidator.isValidEmail on the email field; the if/else returns
     * the same truth value it received.
     */
    public final Boolean isEmailValid() {
        Boolean isEmailValid = formHelper.isValidEmail(emailField);

        if(isEmailValid==false){
            return false;
        }else {
            return true;
        }
    }
    @Override
    public void onFetched(org.json.JSONObject data) {
        try {
            // Reads the reply's message key, shows it as a long toast, then finishes. If the key
            // is missing, getString throws, a generic error toast appears and the screen stays
            // open.
            String url = data.getString("message");
            Toast.makeText(getBaseContext(), url, Toast.LENGTH_LONG).show();
            this.finish();
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "error catched", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
