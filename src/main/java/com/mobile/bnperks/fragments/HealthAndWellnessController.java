/*
 * Lists up to four services: pharmacies, vision centers, hearing centers and health services. Each
 * is visible only when the static IndexMenuController.packageDataModel reports it. The order terms
 * from TermsManager are shown when at least one service is visible. A tap goes through
 * ServiceClickListener, which switches on the tapped view id. Hearing centers opens HearInAmerica,
 * and the other three open CategorizedLocalRestaurantsFragment with category 50 and a sub-category
 * id. Each navigation replaces frame_container, pushes to the back stack and resets
 * IndexMenuController.pendingFragment and currentMenuId. orderTerms is read in onCreate, which
 * runs before onCreateView uses it.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.terms.TermsManager;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.SpecialPartnerManager.HearInAmerica;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class HealthAndWellnessController extends BaseFragment {

    public HealthAndWellnessController() {
        // Required empty public constructor
    }


    /**
     * Slots are fixed by index: 0 pharmacies, 1 vision centers, 2 hearing centers, 3 health
     * services. updateServiceVisibility and updateMessageVisibility both rely on this order.
     */
    private RelativeLayout[] serviceLayouts = new RelativeLayout[4];
    private String orderTerms = null;
    private TextView termsView = null;
    private RelativeLayout messageContainer;
    private RelativeLayout listingLayout;
    private View rootView;
    private ImageView serviceIcons[] = new ImageView[4];
    private FragmentActionListener actionListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the global fragments, this checks the host and fails early with a message naming
        // the missing interface.
        if ((context instanceof FragmentActionListener)) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orderTerms is read once here and kept in the field, so later views show this value until
        // the fragment is created again.
        orderTerms = TermsManager.getInstance(getActivity()).orderTerms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.health_and_wellness_controller, container, false);
        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    private void setupViews() {

        listingLayout = (RelativeLayout) rootView.findViewById(R.id.listingLayout);
        RelativeLayout.LayoutParams listingLayoutParam = (RelativeLayout.LayoutParams)
                listingLayout.getLayoutParams();

        serviceLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.pharmacies);
        serviceLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.vision_centers);
        serviceLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.hearing_centers);
        serviceLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.health_services);

        messageContainer = (RelativeLayout) rootView.findViewById(R.id.messageContainer);

        // This must run after all four layouts and messageContainer are looked up, because
        // updateMessageVisibility reads all of them.
        updateServiceVisibility();

        // Each layout gets its own listener instance, but onClick decides only by the view id, so
        // behaviour is the same as sharing one.
        serviceLayouts[0].setOnClickListener(new ServiceClickListener());
        serviceLayouts[1].setOnClickListener(new ServiceClickListener());
        serviceLayouts[2].setOnClickListener(new ServiceClickListener());
        serviceLayouts[3].setOnClickListener(new ServiceClickListener());

    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }
    /**
     * Each flag controls only its own slot. For example, with only pharmacies and hearing centers
     * available, slots 0 and 2 are VISIBLE, 1 and 3 are GONE, and the message is then shown.
     */
    private void updateServiceVisibility() {
        if (IndexMenuController.packageDataModel.hasPharmacies()) {
            serviceLayouts[0].setVisibility(View.VISIBLE);
        } else {
            serviceLayouts[0].setVisibility(View.GONE);
        }

        if (IndexMenuController.packageDataModel.hasVisionCenters()) {
            serviceLayouts[1].setVisibility(View.VISIBLE);
        } else {
            serviceLayouts[1].setVisibility(View.GONE);
        }

        if (IndexMenuController.packageDataModel.hasHearingCenters()) {
            serviceLayouts[2].setVisibility(View.VISIBLE);
        } else {
            serviceLayouts[2].setVisibility(View.GONE);
        }

        if (IndexMenuController.packageDataModel.hasHealthServices()) {
            serviceLayouts[3].setVisibility(View.VISIBLE);
        } else {
            serviceLayouts[3].setVisibility(View.GONE);
        }
        // This runs after all four visibilities are set, so the message decision sees their final
        // state.
        updateMessageVisibility();
    }
    private void updateMessageVisibility() {
        // The message is hidden only when all four services are GONE. Otherwise it is shown and
        // filled with the terms read in onCreate.
        if (serviceLayouts[0].getVisibility() == View.GONE
                && serviceLayouts[1].getVisibility() == View.GONE
                && serviceLayouts[2].getVisibility() == View.GONE
                && serviceLayouts[3].getVisibility() == View.GONE

                ) {
            if (messageContainer.getVisibility() == View.VISIBLE) {
                messageContainer.setVisibility(View.GONE);
            }
        } else {
            messageContainer.setVisibility(View.VISIBLE);
            // termsView is looked up only in this branch, so it stays null when no service is
            // visible.
            termsView = (TextView) rootView.findViewById(R.id.order_terms);
            termsView.setText(orderTerms);
        }
    }

    // ServiceClickListener class for identifying the services/
    public class ServiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // showAll stays 0 for the hearing centers case and for any unknown id, so the shared
            // navigation block below is skipped for them.
            String dataName = "";
            int showAll = 0;
            int subCategoryId = 0;
            switch (v.getId()) {
                case R.id.pharmacies:
                    dataName = getString(R.string.pharmacies);
                    subCategoryId = 1;
                    showAll = 1;
                    break;
                case R.id.vision_centers:
                    dataName = getString(R.string.vision_centers);
                    subCategoryId = 2;
                    showAll = 1;
                    break;
                case R.id.hearing_centers:
                    dataName = getString(R.string.hearing_centers);
                    // The hearing entry navigates on its own and does not set showAll. It clears
                    // the same two IndexMenuController fields that the shared block clears for the
                    // other entries.
                    HearInAmerica fragment = HearInAmerica.newInstance(dataName, true);
                    getActivity().getSupportFragmentManager().beginTransaction().
                            replace(R.id.frame_container, fragment).
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                            addToBackStack(null).
                            commit();
                    IndexMenuController.pendingFragment = null;
                    IndexMenuController.currentMenuId = -1;
                    break;
                case R.id.health_services:
                    dataName = getString(R.string.health_services);
                    subCategoryId = 4;
                    showAll = 1;
                    break;

            }
            // For example, tapping vision centers gives withSubCategory(50, the vision_centers
            // string, 2). Pharmacies passes 1 and health services passes 4.
            if (showAll != 0) {
                CategorizedLocalRestaurantsFragment categorizedLocalRestaurantsFragment =
                        new CategorizedLocalRestaurantsFragment().withSubCategory(50, dataName, subCategoryId);
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.frame_container, categorizedLocalRestaurantsFragment).
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                        addToBackStack(null).
                        commit();
                // Both static fields are reset after the commit call, in the same way as in the
                // hearing case.
                IndexMenuController.currentMenuId = -1;
                IndexMenuController.pendingFragment = null;
            }
        }
    } //ServiceClickListener Class Ends....
}// Health & Wellness Class Ends....
