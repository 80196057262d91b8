/*
 * Builds the menu view once through PersistentFragment, hooks every row up to openSubModule with
 * that row's number, and fills in the order terms. The arguments can ask for one sub-module to
 * open straight away. onAttach stores the activity as the FragmentActionListener that Back uses to
 * leave the menu. Opening a sub-module swaps the content of frame_container, puts the change on
 * the back stack so Back returns here, and resets IndexMenuController's current menu and pending
 * fragment.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.terms.TermsManager;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

/**
 * Retail stores and gifts menu. Rows, by sub-module number: 0 gift cards, 1 eGift cards, 2 gas
 * and grocery cards, 3 office and school supplies. Made with newInstance(true, n), it opens
 * sub-module n right away, on top of this menu.
 */
public class RetailStoresAndGiftsController extends PersistentFragment {

    /**
     * These row numbers are also the values that newInstance accepts as subModuleType.
     */
    public static final int GIFT_CARDS = 0, E_GIFT_CARDS = 1, GAS_AND_GROCERIES = 2, OFFICE_AND_SCHOOL = 3;

    public View rootView;
    public boolean shouldNavigateToSubModule = false;
    /**
     * A value of -1 means no sub-module was asked for, and onCreate keeps it when the arguments
     * lack the key.
     */
    public int subModuleType = -1;
    public FragmentActionListener listener = null;

    /**
     * putBoolean takes a primitive, so a null shouldNavigateToSubModule cannot be unboxed; pass
     * true or false.
     */
    public static RetailStoresAndGiftsController newInstance(Boolean shouldNavigateToSubModule, int subModuleType) {
        RetailStoresAndGiftsController fragment = new RetailStoresAndGiftsController();
        Bundle args = new Bundle();
        args.putBoolean("shouldNavigateToSubModule", shouldNavigateToSubModule);
        args.putInt("subModuleType", subModuleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            // An activity that does not implement FragmentActionListener fails here at attach
            // time, not later when Back calls navigateBack.
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // When these keys are missing, the defaults of false and -1 make this a plain menu.
            shouldNavigateToSubModule = args.getBoolean("shouldNavigateToSubModule", false);
            subModuleType = args.getInt("subModuleType", -1);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.retail_stores_and_gifts_controller, container, false);
        bindRow(R.id.retail_gift_cards_row, GIFT_CARDS);
        bindRow(R.id.retail_e_gift_cards_row, E_GIFT_CARDS);
        bindRow(R.id.gas_groceries_row, GAS_AND_GROCERIES);
        bindRow(R.id.office_school_row, OFFICE_AND_SCHOOL);
        ((TextView) rootView.findViewById(R.id.order_terms)).setText(TermsManager.getInstance(getActivity()).orderTerms);

        // The sub-module opens once; coming back shows this menu.
        if (shouldNavigateToSubModule && subModuleType != -1) {
            shouldNavigateToSubModule = false;
            openSubModule(subModuleType);
        }
        return rootView;
    }

    /**
     * Each row's listener keeps its own subModule value, so tapping the office row calls
     * openSubModule(3).
     */
    public final void bindRow(int rowId, final int subModule) {
        rootView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubModule(subModule);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes through the listener and reports itself handled, so the back-stack pop
        // in BaseFragment is never used for this screen.
        listener.navigateBack();
        return true;
    }

    /**
     * Any number other than the four sub-modules does nothing.
     */
    public final void openSubModule(int subModule) {
        Fragment fragment = null;
        switch (subModule) {
            case GIFT_CARDS:
                // Both card lists use one fragment class and differ only in the code and the title
                // passed to newInstance.
                fragment = new GiftCardListControllerFragment().newInstance("11", "Gift Cards");
                break;
            case E_GIFT_CARDS:
                fragment = new GiftCardListControllerFragment().newInstance("21", "eGift Cards");
                break;
            case GAS_AND_GROCERIES:
                fragment = new GasAndGroceriesController();
                break;
            case OFFICE_AND_SCHOOL:
                fragment = new OfficeSupplyFragment();
                break;
        }
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null).commit();
            // These two values are reset only after a transaction was committed, so an unknown
            // number leaves them as they were.
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;
        }
    }
}
