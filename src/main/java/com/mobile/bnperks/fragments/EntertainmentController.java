/*
 * Shows the entertainment menu and opens the screen behind each row that is tapped. A single
 * RowClickListener serves all five rows and picks the screen by view id, passing each screen the
 * fixed product or category id it needs. openFragment swaps that screen into frame_container on
 * the back stack and resets the static menu state in IndexMenuController. The order terms text
 * comes from TermsManager.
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
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * Entertainment menu: movie tickets (the TicketXpress page), movie and entertainment gift cards,
 * the dinner and movie combo, sports and recreation gift cards and the golf product, each row
 * opening its screen in frame_container, with the order terms under the rows.
 */
public class EntertainmentController extends BaseFragment {

    public View rootView;
    /**
     * Set in onAttach; Back presses go through it to the host activity.
     */
    public FragmentActionListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.entertainment_controller, container, false);
        // One listener instance is shared by every row; onClick tells the rows apart by view id.
        RowClickListener rowClickListener = new RowClickListener();
        rootView.findViewById(R.id.movie_tickets_row).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.movie_gift_cards_row).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.dinner_movie_row).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.sports_gift_cards_row).setOnClickListener(rowClickListener);
        rootView.findViewById(R.id.go_play_golf_row).setOnClickListener(rowClickListener);
        ((TextView) rootView.findViewById(R.id.order_terms)).setText(TermsManager.getInstance(getActivity()).orderTerms);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }

    /**
     * Replaces whatever fills frame_container and adds the change to the back stack, so Back
     * returns to this menu.
     */
    public final void openFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
        // The static menu state in IndexMenuController is reset after the commit;
        // PartnerOffersFragment.openOffer does the same after it opens a product screen.
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    public class RowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any id not listed falls through the switch and opens nothing.
            switch (v.getId()) {
                case R.id.movie_tickets_row:
                    openFragment(new TicketXpress());
                    break;
                case R.id.movie_gift_cards_row:
                    // The gift card list takes a category id and the title to show, which comes
                    // from a string resource.
                    openFragment(new GiftCardListControllerFragment().newInstance("51",
                            getString(R.string.movie_and_entertainment_gift_cards)));
                    break;
                case R.id.dinner_movie_row:
                    openFragment(new DinnerAndMovieComboFragment().withProductId("100308"));
                    break;
                case R.id.sports_gift_cards_row:
                    openFragment(new GiftCardListControllerFragment().newInstance("52",
                            getString(R.string.sports_and_recreation_gift_cards)));
                    break;
                case R.id.go_play_golf_row:
                    // The second argument picks the mode of the details screen;
                    // PartnerOffersFragment passes 0 when it opens an offer.
                    openFragment(new ProductDetailsFragment().newInstance("100851", 1));
                    break;
            }
        }
    }
}
