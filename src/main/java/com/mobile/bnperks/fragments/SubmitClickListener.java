package com.mobile.bnperks.fragments;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

/**
 * The submit button of the update-email dialog. It sends the typed address through the checkout
 * fragment when it is an e-mail address; once the change went through (the button then reads
 * "OK") it closes the dialog.
 */
public class SubmitClickListener implements View.OnClickListener {

    public final ShowListener showListener;
    public final AppCompatButton submitButton;
    public final EditText emailField;

    public SubmitClickListener(ShowListener showListener, AppCompatButton submitButton, EditText emailField) {
        this.showListener = showListener;
        this.submitButton = submitButton;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View view) {
        // contentEquals compares against the button's CharSequence directly. Once the change went
        // through, another tap only closes the dialog.
        if ("OK".contentEquals(submitButton.getText())) {
            showListener.dialog.dismiss();
            return;
        }
        // The trimmed text is both checked and sent.
        String email = emailField.getText().toString().trim();
        if (!BillingViewControllerFragment.isValidEmail(email)) {
            // On a bad address the dialog stays open, with the error shown on the field.
            emailField.setError("Please enter a valid email address.");
            emailField.requestFocus();
            return;
        }
        showListener.fragment.submitEmailChange(email, showListener.dialog);
    }
}
