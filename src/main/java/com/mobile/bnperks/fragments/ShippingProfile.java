/*
 * Shows the shipping address form of a billing and shipping flow and lets the user mirror the
 * parent's profile with a same-details checkbox. The box starts checked; toggling it either copies
 * the parent's profile into the fields or clears them, and focusing a field unchecks it without
 * clearing. ProfileFormController owns the fields, validation and conversion to ProfileData. The
 * parent fragment, which must implement BillingShippingListener, supplies the profile copy and
 * receives the proceed event.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.controllers.ProfileFormController;
import model.ProfileData;
import app.core.main.listeners.BillingEventListener;
import app.core.main.listeners.BillingShippingListener;

import com.mobile.mymercperks.R;

public class ShippingProfile extends Fragment implements BillingEventListener, BillingViewControllerFragment.PageStep{
    public View rootView;
    public ProfileFormController profileController;

    public ProfileData address;
    public ImageView checkImage;

    public BillingShippingListener parentListener;

    /**
     * Must match the checkbox image: toggleCheckbox changes both together, and setupViews shows
     * the active image to match this initial true.
     */
    public Boolean checked = true;

    public ShippingProfile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.shipping_profile, container, false);

        setupViews();

        return rootView;
    }
    
    /**
     * Needs setupViews to have run, since parentListener and profileController are both set there.
     */
    public void applySelectedProfile(){
        address=fetchParentProfile();
        profileController.fillFields(address);
    }

    public final ProfileData fetchParentProfile() {
        return parentListener.getProfileCopy();
    }


    public final void setupViews() {

        profileController = new ProfileFormController(rootView, address, this, getActivity());

        checkImage = (ImageView) rootView.findViewById(R.id.sameProfileDetailCheck);
        checkImage.setOnClickListener(new SameProfileClickListener());
        // Throws ClassCastException when the parent fragment does not implement
        // BillingShippingListener.
        parentListener = (BillingShippingListener) getParentFragment();

        checkImage.setImageResource(R.drawable.checkbox_active);
    }

    public class SameProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            handleToggle();
        }
    }

    public ProfileData getProfileData() {

        return profileController.toProfile();

    }


    @Override
    public void onProceed() {
        parentListener.onNextClicked();
    }

    @Override
    public void onFieldFocused() {
        // Typing into a field means the form no longer mirrors the parent, so the box is
        // unchecked; unlike handleToggle, the fields keep their contents.
        if (checked) {

            toggleCheckbox();

        }
    }

    public final void handleToggle() {
        // The flip happens first, so checked below holds the new state: going to checked copies
        // the parent's profile, and going to unchecked clears the form.
        toggleCheckbox();
        if (checked) {
            applySelectedProfile();

        } else {
            profileController.clearFields();
        }



    }

    public final void toggleCheckbox() {
        if (checked) {
            checkImage.setImageResource(R.drawable.checkbox);
            checked = false;
        } else {
            checkImage.setImageResource(R.drawable.checkbox_active);
            checked = true;
        }
    }

    @Override
    public void refresh() {
        profileController.hidePopup();
    }

    public Boolean isValid() {
        return profileController.validate();
    }

    public void setProfile(ProfileData address) {
        this.address=address;
        profileController.fillFields(address);
    }

    public void applyIfChecked() {
        // Refreshes the fields from the parent only while the box is checked, leaving the user's
        // own entries untouched otherwise.
        if(!checked)
            return;
        applySelectedProfile();
    }
}
