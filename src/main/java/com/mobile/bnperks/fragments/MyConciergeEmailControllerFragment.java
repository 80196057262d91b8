/*
 * Hosts the concierge email request screen by handing its inflated view, the host activity and the
 * static profileForm and messageForm to an EmailRequestTabController, which does the form work.
 * The two callbacks from the child forms both end in the same submitRequest call on that
 * controller. Going back clears the controller's static form references before the host navigates
 * back.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.EmailRequestTabController;
import c.d.a.o.ActionCallbacks;
import c.d.a.o.EmailFormListener;
import app.common.core.listeners.FragmentActionListener;
import c.d.a.o.MessageForm;
import c.d.a.o.ProfileForm;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class MyConciergeEmailControllerFragment extends BaseFragment implements ActionCallbacks, EmailFormListener {
    public View rootView;
    /**
     * Static, so shared by every instance; they must be set before onCreateView because they reach
     * the controller only there.
     */
    public static MessageForm messageForm;
    public static ProfileForm profileForm;
    public EmailRequestTabController emailController;

    public FragmentActionListener actionListener = null;


    /**
     * The profile form's proceed and the message form's button both arrive here or in
     * onButtonClicked, so either one triggers the same request.
     */
    @Override
    public void onSubmitClicked() {
        emailController.submitRequest();
    }

    @Override
    public void onButtonClicked() {
        emailController.submitRequest();
    }

    public MyConciergeEmailControllerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_concierge_email_controller, container, false);
        Log.d("email#concierge", "inside MyConciergeEmailControllerFragment" );
        Log.d("email#concierge", "profileForm =" + profileForm );
        Log.d("email#concierge", "messageForm =" + messageForm );

        emailController = new EmailRequestTabController(this, rootView, getActivity(),profileForm,messageForm);
        return rootView;
    }


    @Override
    public boolean onBackPressed() {
        // These are EmailRequestTabController's own static fields; the static fields of this class
        // keep their values.
        EmailRequestTabController.messageForm=null;
        EmailRequestTabController.profileForm=null;
        actionListener.navigateBack();
        return true;
    }
}
