/*
 * A billing form page inside a parent step fragment. onCreateView inflates the layout and builds a
 * ProfileFormController that owns the form fields, and the parent fragment, cast to
 * BillingShippingListener, receives the next-step event. Validation, popup hiding and filling or
 * reading the form all go to that controller, so those methods need the view to exist first.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controllers.ProfileFormController;
import app.core.main.listeners.BillingEventListener;
import app.core.main.listeners.BillingShippingListener;
import model.ProfileData;

import com.mobile.mymercperks.R;

public class BillingProfile extends Fragment implements BillingEventListener,
		BillingViewControllerFragment.PageStep {

	public View rootView;
	public BillingShippingListener listener;
	public ProfileFormController billingController;
	public ProfileData shippingProfile;

	@Override
	public void onProceed() {
		Log.d("#billing", " proceedToNextPage");
		Log.d("#billing",
				(this.listener == null) ? " billingShippingProfileListener is null"
						: " billingShippingProfileListener is not null");
		// Moving on is left to the parent fragment; validation is not checked here.
		listener.onNextClicked();
	}

	public Boolean isValid() {
		return billingController.validate();
	}

	@Override
	public void onFieldFocused() {
	}

	@Override
	public void refresh() {
		Log.d("scroll", "billing called");
		this.billingController.hidePopup();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.billing_profile, container, false);
		this.setupController();
		return rootView;
	}

	public void applyProfile(ProfileData profile) {
		// billingController exists only after onCreateView, so this must be called after the view
		// is created.
		shippingProfile = profile;
		billingController.fillFields(profile);
	}

	public final void setupController() {
		// shippingProfile holds whatever applyProfile() last stored and is null on first creation.
		billingController = new ProfileFormController(this.rootView,
				this.shippingProfile, this, this.getActivity());
		// The enclosing fragment must implement BillingShippingListener, otherwise this cast
		// throws ClassCastException.
		listener = (BillingShippingListener) this.getParentFragment();
	}

	public ProfileData getShippingProfile() {
		// Builds a fresh profile from the current form contents rather than returning the stored
		// shippingProfile.
		return billingController.toProfile();
	}

}
