/*
 * Binds a message field and a submit button inside a given view. A submit click first checks
 * network availability through JsonHandler and, only if the network is available, calls the
 * listener's onButtonClicked. validate and getMessage both work on the trimmed message text.
 * bindViews must run before either of them, which the constructor ensures.
 */
package app.controllers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.net.json.JsonHandler;
import app.core.main.validation.FieldValidator;
import c.d.a.o.EmailFormListener;

import com.mobile.mymercperks.R;

public class EmailFormController {

    public View view;
    public EditText messageField;

    public Button submitButton;

    public EmailFormListener listener;

    public FieldValidator validator;


    public Activity activity;


    public EmailFormController(View view, EmailFormListener listener, Activity activity){

        Log.d("email#concierge", "inside EmailMessageController constructor");

        this.view = view;
        this.listener = listener;

        // activity is set before bindViews, which passes it to RootLayoutHelper and
        // FieldValidator.
        this.activity = activity;
        bindViews();
    }


    public final void bindViews(){

        // Edit Texts
        messageField    = (EditText) view.findViewById(R.id.messageEdit);

        // Submit
        submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitClickListener());

        // Root Layout
        View rootParent = view.findViewById(R.id.rootParent);
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(activity, rootParent);

        // Validator
        validator = new FieldValidator(activity);

    }


    public String getMessage(){
        // Trimmed, so leading and trailing whitespace is never part of the returned message.
        return messageField.getText().toString().trim();

    }

    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Check network
            JsonHandler jsonHandler = new JsonHandler(activity);
            // With no network the click ends here and the listener is not called.
            if(!jsonHandler.isNetworkAvailable()) {
                return;
            }

            Log.d("email#concierge", "2inside EventHandler");
            Log.d("email#concierge", listener == null ? "submitListener is null" : "submitListener is not null");

            // Validation is not run here; validate is a separate call.
            listener.onButtonClicked();
        }
    }


    /**
     * Passes the trimmed text with the label "Message" and returns the validator's verdict
     * unchanged.
     */
    public Boolean validate(){

        Log.d("email#concierge", "2inside validateFields");
        Log.d("email#concierge", validator == null ? "fieldValidationController is null" : "fieldValidationController is not null");

        // message
        if(validator.validateNotEmpty(messageField.getText().toString().trim(), "Message")){
            return true;
        }else{
            return false;
        }

    }
}
