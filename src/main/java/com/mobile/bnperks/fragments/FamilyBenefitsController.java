/*
 * Shows a "Family Benefits" screen with four category rows, then opens the category the user taps
 * in the activity's frame_container. Each row is shown or hidden from the flags on
 * IndexMenuController.packageDataModel. onCreateView inflates the layout and calls initViews,
 * which finds the rows, runs applyCategoryVisibility and only then attaches the click listeners.
 * applyCategoryVisibility ends by calling updateMessageVisibility, which shows the message area
 * with the order terms when any row is visible. A tap goes from CategoryClickListener through
 * dispatchCategoryClick to openCategory, which swaps in the chosen screen and adds it to the back
 * stack.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.terms.TermsManager;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class FamilyBenefitsController extends BaseFragment {
    public View rootView;
    public RelativeLayout gasCardsLayout;
    public RelativeLayout autoServicesLayout;
    public RelativeLayout groceryCardsLayout;
    public RelativeLayout cellularCareLayout;
    public RelativeLayout messageContainer;
    public TextView topBarText;
    /**
     * Set in onAttach only when the host activity implements FragmentActionListener, and left null
     * otherwise; onBackPressed calls navigateBack on it without a check.
     */
    public FragmentActionListener callback = null;

    public FamilyBenefitsController() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener)
            callback = (FragmentActionListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before initViews runs, because every lookup there goes
        // through it.
        rootView = inflater.inflate(R.layout.family_benefits_controller, container, false);
        initViews();
        return rootView;
    }

    public final void initViews() {
        gasCardsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gas_cards);
        autoServicesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_auto_services);
        groceryCardsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_grocery_gift_cards);
        cellularCareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cellular_care_coverage);
        topBarText = (TextView) rootView.findViewById(R.id.top_bar_text);
        topBarText.setText("Family Benefits");
        messageContainer = (RelativeLayout)rootView.findViewById(R.id.messageContainer);

        // Visibility is applied before the listeners are attached. A row set to GONE still gets
        // its listener, but Android delivers no touches to a GONE view, so a hidden category
        // cannot be opened.
        applyCategoryVisibility();
        gasCardsLayout.setOnClickListener(new CategoryClickListener());
        autoServicesLayout.setOnClickListener(new CategoryClickListener());
        groceryCardsLayout.setOnClickListener(new CategoryClickListener());
        cellularCareLayout.setOnClickListener(new CategoryClickListener());
    }

    /**
     * Each flag maps straight to VISIBLE or GONE with no other state, so calling this again after
     * the model changes brings all four rows back in line.
     */
    public final void applyCategoryVisibility() {

        if (IndexMenuController.packageDataModel.isGasCardsEnabled()) {
            gasCardsLayout.setVisibility(View.VISIBLE);

        }else{
            gasCardsLayout.setVisibility(View.GONE);

        }
        if (IndexMenuController.packageDataModel.isAutoServicesEnabled()) {
            autoServicesLayout.setVisibility(View.VISIBLE);

        }else{
            autoServicesLayout.setVisibility(View.GONE);

        }
        if (IndexMenuController.packageDataModel.isGroceryGiftCardsEnabled()) {
            groceryCardsLayout.setVisibility(View.VISIBLE);

        }else{
            groceryCardsLayout.setVisibility(View.GONE);

        }
        if (IndexMenuController.packageDataModel.isCellularCareEnabled()) {
            cellularCareLayout.setVisibility(View.VISIBLE);

        }else{
            cellularCareLayout.setVisibility(View.GONE);

        }
        // This call must come after the four rows are set, because updateMessageVisibility decides
        // from the rows' current visibility and not from the model flags.
        updateMessageVisibility();
    }

    public final void updateMessageVisibility() {

        // The message area is hidden only when all four rows are GONE. For example, with only
        // grocery gift cards enabled, the else branch runs, shows the message area and loads the
        // terms.
        if (gasCardsLayout.getVisibility() == View.GONE && autoServicesLayout.getVisibility() == View.GONE && groceryCardsLayout.getVisibility() == View.GONE && cellularCareLayout.getVisibility() == View.GONE) {
            // Hides the message area only if it is showing, so a second call with no rows visible
            // changes nothing.
            if (messageContainer.getVisibility() == View.VISIBLE) {
                messageContainer.setVisibility(View.GONE);
            }
        }else{
            messageContainer.setVisibility(View.VISIBLE);
            // The terms are read and written again on every call that finds a visible row, so
            // running applyCategoryVisibility again also refreshes the text.
            showTerms();

        }
    }
    public final void showTerms() {
        // Reads the orderTerms field of the TermsManager instance for the current activity and
        // writes that string into order_terms exactly as it is held.
        TermsManager termsManager = TermsManager.getInstance(getActivity());
        String orderTerms = termsManager.orderTerms;
        Log.d("terms", "terms Text ==> " + orderTerms);
        TextView orderTermsTextView = rootView.findViewById(R.id.order_terms);
        orderTermsTextView.setText(orderTerms);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        callback.navigateBack();
        return true;
    }

    /**
     * One listener class serves all four rows and tells them apart by view id. An id not listed
     * falls through the switch and nothing happens.
     */
    public class CategoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_gas_cards:
                    // The numbers 1 to 4 only have meaning inside openCategory, so changing one
                    // here means changing the matching case there.
                    dispatchCategoryClick(FamilyBenefitsController.this, 1);
                    break;
                case R.id.rl_auto_services:
                    dispatchCategoryClick(FamilyBenefitsController.this, 2);
                    break;
                case R.id.rl_grocery_gift_cards:
                    dispatchCategoryClick(FamilyBenefitsController.this, 3);
                    break;
                case R.id.rl_cellular_care_coverage:
                    dispatchCategoryClick(FamilyBenefitsController.this, 4);
                    break;
            }
        }
    }

    /**
     * Static forwarder that the inner listener uses to reach openCategory on the given instance.
     */
    public static void dispatchCategoryClick(FamilyBenefitsController family,
                                      int param) {
        family.openCategory(param);
    }

    /**
     * Positions 1 to 3 each build a GiftCardListControllerFragment from an id string and a title,
     * then share the transaction further down. Position 4 opens CellularCareCoverage in its own
     * transaction and returns early. Any other number leaves the fragment null and returns without
     * navigating.
     */
    public final void openCategory(int position) {
        Log.d("movie", "clicked " + position);
        GiftCardListControllerFragment galleryScreenFullView = null;
        switch (position) {
            case 1:
                galleryScreenFullView = new GiftCardListControllerFragment().newInstance("41", "Gas Cards");
                break;
            case 2:
                galleryScreenFullView = new GiftCardListControllerFragment().newInstance("42", "Auto Services");
                break;
            case 3:
                galleryScreenFullView = new GiftCardListControllerFragment().newInstance("43", "Grocery Gift Cards");
                break;

            case 4:
                // With no attached activity the transaction is skipped, but currentMenuId is still
                // set below.
                if (getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, new CellularCareCoverage());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                // The cellular screen sets the shared menu id to 22, while the gift card screens
                // set it to -1.
                IndexMenuController.currentMenuId = 22;
                return;
        }
        if (galleryScreenFullView == null) {
            return;
        } else {
            if (getActivity() != null) {
                // Replacing frame_container and adding the change to the back stack lets Back
                // return to this category screen.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, galleryScreenFullView);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            IndexMenuController.currentMenuId = -1;
        }
    }
}
