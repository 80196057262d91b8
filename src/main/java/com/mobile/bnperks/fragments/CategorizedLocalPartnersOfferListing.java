/*
 * Shows the offers of one partner category: a header bar with the category name above a child list
 * fragment. newInstance puts the category id and name in the arguments, and onCreate copies them
 * into fields. onCreateView inflates the layout and runs setupViews, which sets up the header and
 * then adds the list. The header's listener sends map clicks to a nearby-partner map screen and
 * passes sort changes to the child list.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.layout.LocalPartnerActionBar;
import com.mobile.mymercperks.R;

public class CategorizedLocalPartnersOfferListing extends BaseFragment {

    /**
     * Defaults kept when no arguments are present.
     */
    public int categoryId = 0;
    public String categoryName = "";
    public LocalPartnerActionBar headerBar;
    public View rootView;
    /**
     * Kept so sort changes from the header can be forwarded; null until
     * addCategorizedPartnerFragment runs.
     */
    public CategorizedPartnerFragment partnerFragment;
    public FragmentActionListener actionListener = null;

    /**
     * Uses replace, so a repeated call swaps the child list instead of adding a second one.
     */
    public final void addCategorizedPartnerFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        /*We use the child fragment manager to add this fragment*/
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.d("CategorizedListing", "addCategorizedPartnerFragment: called with Cat Name=>  " + categoryName);
        partnerFragment = CategorizedPartnerFragment.newInstance(categoryId, categoryName);
        transaction.replace(R.id.categorized_partner_container, partnerFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * An instance method that builds a separate fragment; the instance it is called on is left
     * unchanged.
     */
    public CategorizedLocalPartnersOfferListing newInstance(int categoryId, String categoryName) {
        CategorizedLocalPartnersOfferListing f = new CategorizedLocalPartnersOfferListing();
        Bundle b = new Bundle();
        b.putInt("categoryId", categoryId);
        b.putString("categoryName", categoryName);
        f.setArguments(b);
        Log.d("CategorizedListing", "create: called ");
        return f;
    }

    /**
     * Adds the map on top of the main container rather than replacing it, so this listing stays
     * underneath and comes back on back; then clears the menu selection.
     */
    public void goToNearbyPartnerMap(int categoryId, String categoryName) {

        Log.d("CategorizedListing", "goToNearByPartnerMap: called with Cat Name=>  " + categoryName);
        NearbyPartnerMapFragment nearbyPartnerMapFragment = new NearbyPartnerMapFragment().createFragment(categoryId, categoryName);
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.frame_container, nearbyPartnerMapFragment).
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                addToBackStack(null).commit();

        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    /**
     * The header is set up before the list is added; every step needs rootView, so this runs from
     * onCreateView.
     */
    public final void setupViews() {
        onListingReady();
        setupHeader();
        addCategorizedPartnerFragment();
    }

    public final void setupHeader() {
        headerBar = (LocalPartnerActionBar) rootView.findViewById(R.id.categorized_local_partners_offer_listing_header);
        headerBar.setTitle(this.categoryName);
        headerBar.actionBarListener = new HeaderActionListener();
    }

    public final void onListingReady() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            this.actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments, categoryId stays 0 and categoryName stays "".
        if (b == null) return;
        this.categoryId = b.getInt("categoryId", 0);
        this.categoryName = b.getString("categoryName", "");
        Log.d("CategorizedListing", "onCreate: called with Cat Name=>  " + categoryName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.categorized_local_partners_offer_listing, container, false);
        Log.e("CategorizedListing", " onCreateView() is invoked...");
        this.setupViews();
        return this.rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    public class HeaderActionListener implements LocalPartnerActionBar.ActionBarListener {

        @Override
        public void onMapButtonClick() {
            goToNearbyPartnerMap(categoryId, categoryName);
        }

        @Override
        public void onSortChanged(int mode) {
            // Sort changes that arrive before the child list exists are dropped.
            if (partnerFragment != null)
                partnerFragment.onSortChanged(mode);
        }
    }
}
