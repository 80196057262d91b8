/*
 * Hosts a message form whose validation and message text come from an EmailFormController, and
 * relays button clicks to the parent fragment. onCreateView inflates the layout and then builds
 * the controller and looks up the listener, so both exist only after the view has been created.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.EmailFormController;
import c.d.a.o.EmailFormListener;
import c.d.a.o.MessageForm;

import com.mobile.mymercperks.R;

public class ReportIdentityTheftMessageForm extends Fragment implements EmailFormListener, MessageForm {

    public View view;
    public EmailFormController controller;
    public EmailFormListener listener;

    @Override
    public Boolean validateFields() {
        return controller.validate();
    }

    @Override
    public String getMessage() {
        return controller.getMessage();
    }

    @Override
    public void onButtonClicked() {
        listener.onButtonClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report_identity_theft_message_form, container, false);
        initController();
        return view;
    }

    public final void initController() {
        controller = new EmailFormController(view, this, getActivity());
        // The parent fragment must implement EmailFormListener, or this cast throws
        // ClassCastException.
        listener = (EmailFormListener)getParentFragment();
    }
}
