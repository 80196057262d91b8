/*
 * Shows a dialog that lists combo offers taken from its arguments, and lets the user pick one.
 * Tapping an offer writes its id and name into static fields on DinnerAndMovieComboFragment. It
 * also sends them to the target fragment as Intent extras with result code 99, then closes the
 * dialog. onCreateView must find titleView before bindViews runs, because bindViews writes the
 * title into it. setupList must run after bindViews, since it needs both listView and comboList.
 */
package com.mobile.bnperks.fragments.DialogFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.OfferAdapter;
import app.perks.core.model.data.Offer;

import com.mobile.bnperks.fragments.DinnerAndMovieComboFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class SelectionComboOfferFragment extends DialogFragment {
    public View rootView;
    public TextView titleView;
    public ListView listView;
    public ArrayList<Offer> comboList;
    public OfferAdapter adapter;
    public RelativeLayout rootLayout;
    public TextView selectionTitle;


    public SelectionComboOfferFragment() {

    }

    /**
     * The title is stored under "name" and the offers under "list"; bindViews reads the same keys
     * back, so the two must stay in step.
     */
    public static SelectionComboOfferFragment newInstance(String name, ArrayList<Offer> list) {
        SelectionComboOfferFragment fragment = new SelectionComboOfferFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gift_card_list_controller_dialog, container, false);
        // Looked up here, ahead of bindViews, because bindViews sets this view's text from the
        // "name" argument.
        titleView = (TextView) rootView.findViewById(R.id.top_bar_text_gift_card_list_controller_frag);

        bindViews();
        setupList();

        return rootView;
    }

    public final void setupList() {
        // comboList is still null at this point when the fragment was created without arguments.
        adapter = new OfferAdapter(getActivity().getApplicationContext(), comboList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into comboList, the same list the adapter
                // was built from.
                Offer currentCard = comboList.get(position);
                String productId = currentCard.getId();
                String productName = currentCard.getName();

                // The choice is stored in shared static fields as well as in the Intent sent
                // below, so it outlives this dialog.
                DinnerAndMovieComboFragment.selectedProductId = productId;
                DinnerAndMovieComboFragment.selectedProductName   = productName;

                Intent data = new Intent();
                data.putExtra("pro_id", productId);
                data.putExtra("pro_name", productName);
                // 99 is the result code the target fragment receives, paired with the request code
                // given through setTargetFragment.
                sendResult(99, data);
                dismiss();
            }
        });
    }

    /**
     * getTargetFragment returns null when no target was set, so a caller must call
     * setTargetFragment before the dialog is shown.
     */
    public final void sendResult(int resultCode, Intent data) {
        Fragment targetFragment = getTargetFragment();
        targetFragment.onActivityResult(getTargetRequestCode(), resultCode, data);
    }

    public final void bindViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleView.setText(bundle.getString("name"));
            // Unchecked cast from the Serializable stored by newInstance.
            comboList = (ArrayList<Offer>) bundle.getSerializable("list");
        }

        listView = (ListView) rootView.findViewById(R.id.giftCardListView);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout);
        // The selection header is forced visible and labelled for this combo picker.
        rootLayout.setVisibility(View.VISIBLE);
        selectionTitle = (TextView) rootView.findViewById(R.id.tv_selection_title);
        selectionTitle.setText("Choose combo");
    }
}
