/*
 * Dining menu screen that shows one row for each dining perk enabled in the shared package data
 * and opens the matching screen when a row is tapped. bindViews looks up the rows, sets their
 * visibility from the flags in IndexMenuController.packageDataModel, attaches click handlers and
 * fills in the order terms text. Each handler replaces the content of frame_container with a fade,
 * adds the change to the back stack and sets IndexMenuController.currentMenuId to -1; some also
 * clear pendingFragment. The SavingXpress row asks for confirmation in a dialog first. Back
 * presses are passed to the host activity.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.global.GlobalController;
import app.terms.TermsManager;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class DiningController extends BaseFragment {
    /**
     * Each row is shown or hidden by its package flag; messageContainer depends only on the first
     * four rows.
     */
    private RelativeLayout localRestaurantsRow, giftCardsRow, eGiftCardsRow, dinnerMovieRow, messageContainer;
    private RelativeLayout localParticipantRow, savingExpressRow;
    private View rootView;
    FragmentActionListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, because onBackPressed calls the
        // listener without a null check.
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Fragment#Listener", "inside DiningController onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dining_controller, container, false);
        Log.d("Fragment#Listener", "inside DiningController onCreateView");
        new TextView(getActivity());
        bindViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews() {
        localRestaurantsRow = rootView.findViewById(R.id.local_restaurants);
        giftCardsRow = rootView.findViewById(R.id.gift_cards);
        eGiftCardsRow = rootView.findViewById(R.id.e_gift_cards);
        dinnerMovieRow = rootView.findViewById(R.id.dinner_movie);
        messageContainer = rootView.findViewById(R.id.messageContainer);
        localParticipantRow = rootView.findViewById(R.id.localParticipant);
        savingExpressRow = rootView.findViewById(R.id.saving_express_item);

        // All rows must be bound before this point, because updateRowVisibility reads them while
        // setting their visibility.
        updateRowVisibility();
        setupClickListeners();
        loadOrderTerms();
    }

    /**
     * Each row is VISIBLE when its package flag is true and GONE, taking no space, otherwise.
     * updateMessageVisibility reads only the first four rows, so its three calls here all give the
     * same result.
     */
    private void updateRowVisibility() {

        if (IndexMenuController.packageDataModel.isLocalRestaurantsEnabled()) {
            localRestaurantsRow.setVisibility(View.VISIBLE);
        } else {
            localRestaurantsRow.setVisibility(View.GONE);
        }

        if (IndexMenuController.packageDataModel.isGiftCardsEnabled()) {
            giftCardsRow.setVisibility(View.VISIBLE);
        } else {
            giftCardsRow.setVisibility(View.GONE);
        }

        if (IndexMenuController.packageDataModel.isEGiftCardsEnabled()) {
            eGiftCardsRow.setVisibility(View.VISIBLE);
        } else {
            eGiftCardsRow.setVisibility(View.GONE);
        }


        if (IndexMenuController.packageDataModel.isDinnerMovieEnabled()) {
            dinnerMovieRow.setVisibility(View.VISIBLE);
        } else {
            dinnerMovieRow.setVisibility(View.GONE);
        }
        updateMessageVisibility();
        if (IndexMenuController.packageDataModel.isLocalParticipantsEnabled()) {
            localParticipantRow.setVisibility(View.VISIBLE);
        } else {
            localParticipantRow.setVisibility(View.GONE);
        }
        updateMessageVisibility();
        if (IndexMenuController.packageDataModel.isSavingXpressEnabled()) {
            savingExpressRow.setVisibility(View.VISIBLE);
        } else {
            savingExpressRow.setVisibility(View.GONE);
        }
        updateMessageVisibility();
    }

    /**
     * The container is shown when at least one of the local restaurants, gift cards, eGift cards
     * or dinner-and-movie rows is not GONE. Example: if only SavingXpress is enabled, all four are
     * GONE and a visible container is hidden. The local participant and SavingXpress rows never
     * count.
     */
    private void updateMessageVisibility() {
        if (localRestaurantsRow.getVisibility() == View.GONE &&
                giftCardsRow.getVisibility() == View.GONE &&
                eGiftCardsRow.getVisibility() == View.GONE &&
                dinnerMovieRow.getVisibility() == View.GONE) {
            // Only a visible container is hidden; other states are left as they are.
            if (messageContainer.getVisibility() == View.VISIBLE) {
                messageContainer.setVisibility(View.GONE);
            }
        } else {
            messageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setupClickListeners() {
        localRestaurantsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocalRestaurants();
            }
        });

        giftCardsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number passed in selects the listing in openGiftCards: 1 for gift cards and
                // 2 for eGift cards.
                openGiftCards(1);
            }
        });

        eGiftCardsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGiftCards(2);
            }
        });

        dinnerMovieRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDinnerAndMovieCombo();
            }
        });
        localParticipantRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalParticipants profile = new LocalParticipants();
                DiningController.this.getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, profile)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(null).commit();

                // Resets the shared menu state in the same way as openLocalRestaurants.
                IndexMenuController.pendingFragment = null;
                IndexMenuController.currentMenuId = -1;
            }
        });



        savingExpressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Fragment savingXpress = new SavingXpress();
                // The dialog cannot be cancelled with back or by tapping outside, so only its two
                // buttons close it.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                Spannable spannable = new SpannableString(GlobalController.appName);
                spannable.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setTitle(GlobalController.appName);
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.merchant_msg));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The activity may be gone by the time Ok is tapped; navigation is then
                        // skipped, but currentMenuId is still reset.
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.frame_container, savingXpress)
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                    .addToBackStack(null).commit();
                        }
                        IndexMenuController.currentMenuId = -1;
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.cancel();
                    }
                });

                dialog.show();


            }
        });


    }

    private void loadOrderTerms() {
        // Reads the order terms held by the TermsManager instance when the view is built; a later
        // change appears only after the view is rebuilt.
        String termsText = TermsManager.getInstance(getActivity()).orderTerms;
        Log.d("terms", "terms Text ==> " + termsText);
        TextView termsTextView = rootView.findViewById(R.id.order_terms);
        termsTextView.setText(termsText);
    }

    public void openLocalRestaurants() {
        CategorizedLocalRestaurantsFragment fragment = new CategorizedLocalRestaurantsFragment();
        // The fragment returned by withCategory, not the one constructed on the line above, is the
        // one committed.
        fragment = fragment.withCategory(10, "Local Restaurants");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    private void openGiftCards(int cardType) {
        Log.d("movie", "clicked " + cardType);
        GiftCardListControllerFragment fragment = null;
        // cardType 1 leads to newInstance("12", "Gift Cards") and 2 to newInstance("22", "eGift
        // Cards"); any other value leaves fragment null, and the click then does nothing.
        switch (cardType) {
            case 1: // Gift cards
                fragment = new GiftCardListControllerFragment();
                fragment = fragment.newInstance("12", "Gift Cards");
                break;
            case 2: // e-Gift cards
                fragment = new GiftCardListControllerFragment();
                fragment = fragment.newInstance("22", "eGift Cards");
                break;
        }

        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .commit();
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;
        }
    }

    private void openDinnerAndMovieCombo() {
        DinnerAndMovieComboFragment fragment = new DinnerAndMovieComboFragment();
        // The product id is fixed, so this row always opens the same combo product.
        fragment = fragment.withProductId("100308");

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
        // Only currentMenuId is reset here; pendingFragment is left as it was.
        IndexMenuController.currentMenuId = -1;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: the host performs the navigation, and true reports that the
        // press was handled.
        listener.navigateBack();
        return true;
    }
}
