/*
 * Inflates the profile layout, looks up its eight text views once, and fills them when a
 * ProfileListener callback delivers a ProfileData. The view must exist before onProfileLoaded
 * arrives, because showProfile writes straight into the fields that bindViews sets.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.main.listeners.ProfileListener;
import model.ProfileData;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * First page of the profile screen: the member's name, address and contact details from the
 * profile that ProfileController fetched (fetchProfileInfo). The pager adapter hands the profile
 * over once this page's view exists.
 */
public class ProfileViewFragment extends BaseFragment implements ProfileListener {

    public View rootView;
    public TextView nameText, addressText, cityText, stateText, zipText, phoneText, cellPhoneText, emailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_view, container, false);
        // bindViews searches inside rootView, so it has to run after the inflate and before the
        // view is returned.
        bindViews();
        return rootView;
    }

    @Override
    public void onProfileLoaded(ProfileData profile) {
        // This relies on onCreateView having run first, because a call made before then finds
        // every text view field still null.
        showProfile(profile);
    }

    public final void bindViews() {
        nameText = (TextView) rootView.findViewById(R.id.profile_name);
        addressText = (TextView) rootView.findViewById(R.id.profile_address);
        cityText = (TextView) rootView.findViewById(R.id.profile_city);
        stateText = (TextView) rootView.findViewById(R.id.profile_state);
        zipText = (TextView) rootView.findViewById(R.id.profile_zip);
        phoneText = (TextView) rootView.findViewById(R.id.profile_phone);
        cellPhoneText = (TextView) rootView.findViewById(R.id.profile_cell_phone);
        emailText = (TextView) rootView.findViewById(R.id.profile_email);
    }

    public final void showProfile(ProfileData profile) {
        nameText.setText(profile.getFullName());
        addressText.setText(profile.getAddress());
        // Name and address are shown as given, but city, state, zip, both phones and email are
        // trimmed, so each of those getters must return a non-null string.
        cityText.setText(profile.getCity().trim());
        stateText.setText(profile.getState().trim());
        zipText.setText(profile.getZip().trim());
        phoneText.setText(profile.getPhone().trim());
        cellPhoneText.setText(profile.getCellPhone().trim());
        emailText.setText(profile.getEmail().trim());
    }
}
