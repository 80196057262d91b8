/*
 * Displays read-only profile details in text views: ids, bank name, package name, last login and
 * current location. The views are filled when a ProfileListener callback delivers ProfileData. The
 * layout is inflated and bound in onCreateView, so the callback must arrive after the view exists,
 * or the text views are still null.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.controllers.RootLayoutHelper;
import app.core.main.listeners.ProfileListener;
import model.ProfileData;

import com.mobile.mymercperks.R;

public class OtherViewFragment extends Fragment implements ProfileListener {

    public TextView genIdText,bankIdText,bankNameText,lastLoginText,currentLocationText,packageNameText;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.other_view, container, false);
        // RootLayoutHelper receives the root parent view; the instance is not kept.
        new RootLayoutHelper(getActivity(),rootView.findViewById(R.id.rootParent));
        bindViews();
        return rootView;
    }

    @Override
    public void onProfileLoaded(ProfileData profile) {
        showProfile(profile);
    }

    public final void bindViews() {
        genIdText = (TextView) rootView.findViewById(R.id.genId);
        bankIdText = (TextView) rootView.findViewById(R.id.bank_id);
        bankNameText = (TextView) rootView.findViewById(R.id.bank_name);
        packageNameText = (TextView) rootView.findViewById(R.id.tv_bank_package_name);
        lastLoginText = (TextView) rootView.findViewById(R.id.last_login);
        currentLocationText = (TextView) rootView.findViewById(R.id.current_location);
    }

    public final void showProfile(ProfileData profile) {
        Log.d("ProfileInfo"," Package Name & ID=> "+profile.getPackageName()
                +" , ID=> "+profile.getPackageId());
        packageNameText.setText(profile.getPackageName());
        // The package name is set as it arrives, but the other fields are trimmed, so each of them
        // must be non-null or showProfile throws NullPointerException.
        genIdText.setText(profile.getGenId().trim());
        bankIdText.setText(profile.getBankId().trim());
        bankNameText.setText(profile.getBankName().trim());
        lastLoginText.setText(profile.getLastLogin().trim());
        currentLocationText.setText(profile.getCurrentLocation().trim());
    }
}
