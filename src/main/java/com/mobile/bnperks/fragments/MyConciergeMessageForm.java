/*
 * Child form for the concierge message. It owns an EmailFormController built on its view and
 * answers the parent's MessageForm queries, validation and message text, by delegating to that
 * controller. Its button event is passed up to the parent fragment, which must implement
 * EmailFormListener.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.EmailFormController;
import c.d.a.o.EmailFormListener;
import c.d.a.o.MessageForm;

import com.mobile.mymercperks.R;

public class MyConciergeMessageForm extends Fragment implements EmailFormListener, MessageForm {

    public View view;
    public EmailFormController messageController;
    public EmailFormListener parentListener;

    /**
     * messageController exists only after onCreateView, so validateFields and getMessage must not
     * be called before the view is created.
     */
    @Override
    public Boolean validateFields() {
        Log.d("email#concierge", "1inside validateFields" );
        Log.d("email#concierge",messageController==null?" emailMessageController is null": " emailMessageController is not null" );
        return messageController.validate();
    }

    @Override
    public String getMessage() {
        Log.d("email#concierge", "1inside getMessage" );
        Log.d("email#concierge",messageController==null?" emailMessageController is null": " emailMessageController is not null" );
        return messageController.getMessage();
    }

    @Override
    public void onButtonClicked() {
        Log.d("email#concierge", "1inside buttonClickedInAnotherFile" );
        Log.d("email#concierge",  parentListener==null? " buttonListner is null":" buttonListner is not null" );
        parentListener.onButtonClicked();
    }

    public MyConciergeMessageForm() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.my_concierge_message_form, container, false);

        Log.d("email#concierge", "inside MyConciergeMessageForm" );
        initController();
        return view;
    }

    /**
     * The fragment must be nested inside a fragment that implements EmailFormListener. A parent of
     * another type throws ClassCastException here, and with no parent fragment parentListener is
     * left null.
     */
    public final void initController() {
        messageController = new EmailFormController(view, this, getActivity());
        parentListener = (EmailFormListener) getParentFragment();
    }
}
