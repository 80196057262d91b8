/*
 * Fills the update-email dialog once it is on screen: it puts the prompt text in the message view,
 * hides the cancel button so submit is the only way out, and hands the submit button and email
 * field to SubmitClickListener together with this listener.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.mymercperks.R;

public class ShowListener implements DialogInterface.OnShowListener {

    public final BillingViewControllerFragment fragment;
    public final AlertDialog dialog;
    public final String message;

    /**
     * Holds the fragment, the dialog to fill and its message text, all fixed at construction.
     */
    public ShowListener(BillingViewControllerFragment fragment, AlertDialog dialog, String message) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        EditText emailField = (EditText) dialog.findViewById(R.id.et_post);
        TextView messageView = (TextView) dialog.findViewById(android.support.design.R.id.message);
        messageView.setText(message);

        Button cancelButton = (AppCompatButton) dialog.findViewById(R.id.bt_cancel);
        AppCompatButton submitButton = (AppCompatButton) dialog.findViewById(R.id.bt_submit);
        cancelButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new SubmitClickListener(this, submitButton, emailField));
    }
}
