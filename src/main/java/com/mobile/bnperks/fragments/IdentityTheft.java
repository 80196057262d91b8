/*
 * Hosts the email request form and hands its work to an EmailRequestTabController built in
 * onCreateView from the inflated view and the static profileForm and messageForm. Submit and
 * button callbacks both advance the controller one step, so they must fire only after onCreateView
 * has created the presenter. On back press it clears the controller's static form fields and asks
 * the host to navigate back.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.EmailRequestTabController;
import c.d.a.o.EmailFormListener;
import c.d.a.o.MessageForm;
import c.d.a.o.ProfileForm;
import c.d.a.o.ActionCallbacks;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * Fragment hosting the email request form, which is driven by
 * EmailRequestTabController.
 */
public class IdentityTheft extends BaseFragment implements ActionCallbacks,EmailFormListener {

    /**
     * Static, so these are shared across instances and passed into each new controller when the
     * view is created.
     */
    public static ProfileForm profileForm;
    public static MessageForm messageForm;
    public View rootView;
    public EmailRequestTabController presenter;
    public FragmentActionListener listener = null;

    @Override
    public void onSubmitClicked() {
        presenter.proceedToNext();
    }

    @Override
    public void onButtonClicked() {
        presenter.proceedToNext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that cannot navigate back is rejected at attach time rather than on the first
        // back press.
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
        listener = (FragmentActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.identity_theft, container, false);
        Log.d("email#concierge", "inside IdentityTheft");
        Log.d("email#concierge", "profileForm =" + profileForm);
        Log.d("email#concierge", "messageForm =" + messageForm);
        // A new controller is built every time the view is re-created, discarding the previous
        // one.
        presenter = new EmailRequestTabController(this, rootView, getActivity(), profileForm, messageForm);

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // clear the forms held by the controller before leaving
        EmailRequestTabController.messageForm = null;
        EmailRequestTabController.profileForm = null;
        // Returning true after this reports the back press as handled.
        listener.navigateBack();
        return true;
    }
}
