/*
 * Child form for the concierge contact details, delegating validation, field filling and profile
 * building to an AddressFormController created on its view. Its proceed event goes to the parent
 * fragment as onSubmitClicked, so the parent must implement ActionCallbacks.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.AddressFormController;
import c.d.a.o.ActionCallbacks;
import c.d.a.o.ProfileForm;
import model.ProfileData;

import com.mobile.mymercperks.R;

public class MyConciergeProfileForm extends Fragment implements AddressFormController.FormListener, ProfileForm {
    public AddressFormController profileController;
    public View view;
    public ProfileData profile;
    public ActionCallbacks parentListener;

    @Override
    public void onProceed() {
        parentListener.onSubmitClicked();
    }

    @Override
    public void onFieldFocused() {

    }

    @Override
    public Boolean validateProfile() {
        return profileController.validate();
    }

    /**
     * Builds a new ProfileData from the current fields on each call and keeps it in profile,
     * replacing any data set earlier.
     */
    @Override
    public ProfileData getProfile() {

        profile = profileController.toProfile();
        return profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.my_concierge_email_form, container, false);
        initController();
        return view;
    }

    public final void initController() {
        profileController = new AddressFormController(view, profile, this, getActivity());
        parentListener = (ActionCallbacks) getParentFragment();
    }

    /**
     * Uses profileController, so it works only after onCreateView.
     */
    @Override
    public void setFormData(ProfileData profile) {
        this.profile = profile;
        profileController.fillFields(profile);
    }
}
