/*
 * Asks for an email address, posts a resetPasswordRequest with it and shows the server's message
 * as a toast. onCreateView inflates the layout and calls initViews, which finds the views,
 * attaches the submit listener and creates the FieldValidator. A tap on submit checks the email
 * through the validator and stops if it fails; otherwise it builds the request and posts it with a
 * response listener. The email field is cleared right after the post, without waiting for the
 * reply. A country code picker and phone field are also set up, but their row is hidden.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.PhoneTextWatcher;
import app.controllers.RootLayoutHelper;
import app.net.json.JsonHandler;
import app.core.main.validation.FieldValidator;

import com.mobile.mymercperks.R;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassFragment extends Fragment {
    public View rootView;
    public Button submitButton;
    public EditText emailField;
    public TextView errorText;
    public FieldValidator validator;
    public CountryCodePicker countryCodePicker;
    public EditText phoneField;
    public LinearLayout phoneCodeLayout;

    public ForgotPassFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_forgot_password, container, false);
        initViews();
        return rootView;
    }

    public final void initViews() {
        // The helper is built from the activity and the rootParent view, and no reference to it is
        // kept.
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(getActivity(),
                rootView.findViewById(R.id.rootParent));

        ImageView imageView = rootView.findViewById(R.id.image_background_forg_pass);
        imageView.setAlpha(0.6f);
        emailField = rootView.findViewById(R.id.emailAddress);
        submitButton = rootView.findViewById(R.id.submitButton);
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        submitButton.setOnClickListener(new SubmitClickListener());
        validator = new FieldValidator(getActivity());
        countryCodePicker = (CountryCodePicker) rootView.findViewById(R.id.country_code_picker);
        // Starts the country code picker on the "US" name code.
        countryCodePicker.setDefaultCountryUsingNameCode("US");

        phoneField = rootView.findViewById(R.id.et_noti_info_phone_no);
        phoneField.addTextChangedListener(new PhoneTextWatcher(phoneField));
        phoneCodeLayout = rootView.findViewById(R.id.rl_noti_info_phone_code);
        // Hides the rl_noti_info_phone_code row, so the user sees only the email entry.
        phoneCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the validator's result for the email field, boxed as a Boolean.
     */
    public final Boolean validateEmail() {
        if (validator.isValidEmail(emailField) == false) {
            return false;
        }
        return true;
    }

    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitButton:
                    // An email that fails validation ends the click before any request is built.
                    if (!isEmailValid(ForgotPassFragment.this))
                        return;
                    JsonHandler jsonHandler = new JsonHandler(getActivity());
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("action", "resetPasswordRequest");
                        // The email is sent as typed, read through the static accessor.
                        jObject.put("email", getEmailField(ForgotPassFragment.this).getText().toString());
                        jObject.put("programCode", "25");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // Passes true as the second argument, where FavoriteListController passes
                    // false in the same call.
                    jsonHandler.postJsonWithListener(jObject, Boolean.valueOf(true), new JsonHandler.ResponseListener() {
                        public void onResult(boolean success, JSONObject response) {
                            Log.e("response", "response data " + response);
                            String getmessage;
                            try {
                                // If the reply has no "message" key, getString throws and message
                                // stays null.
                                getmessage = response.getString("message");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                getmessage = null;
                            }
                            final String message = getmessage;
                            Log.e("controll", "toastr opf controll ");
                            // The reply can arrive off the main thread, so the toast is posted to
                            // the UI thread. getActivity() is null if the fragment has been
                            // detached by then, and the toast is then skipped.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            });


                        }
                    });
                    // Clears the field as soon as the request is posted, so it is already empty
                    // while the reply is pending.
                    getEmailField(ForgotPassFragment.this).setText("");
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Static accessor that the inner click listener uses to run validateEmail on the given
     * instance.
     */
    public static Boolean isEmailValid(ForgotPassFragment forgotPassFragment) {
        return forgotPassFragment.validateEmail();
    }

    /**
     * Static accessor that returns the given fragment's email field, used for both reading and
     * clearing it.
     */
    public static EditText getEmailField(ForgotPassFragment forgotPassFragment) {
        return forgotPassFragment.emailField;
    }
}
