/*
 * Shows one card image chosen by the card type passed as the first argument: "office" picks
 * officecard and anything else picks cardsecond. Taps on the image and the Back key both end in
 * the hosting activity's navigateBack(). The cardFlipped flag decides whether a tap only sets the
 * image or goes back. Because the office card starts with the flag set, its first tap goes back,
 * while any other card needs two taps. The host activity must implement FragmentActionListener.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * Shows a card image; a second tap on the image asks the activity to go back.
 * Use the {@link GlobalImagesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GlobalImagesFragment extends BaseFragment {
    /**
     * ARG_PARAM1 carries the card type. The value under ARG_PARAM2 is read in onCreate but never
     * kept.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String cardType;

    private ImageView cardImage;
    private View rootView;
    /**
     * When true, the next tap on the image calls navigateBack() instead of setting the drawable.
     */
    private boolean cardFlipped = false;

    private FragmentActionListener actionListener = null;

    public GlobalImagesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GlobalImagesFragment.
     */
    public static GlobalImagesFragment newInstance(String param1, String param2) {
        // param1 should not be null, because onCreateView calls equals on it.
        // GlobalWebViewFragment passes "", which selects the cardsecond drawable.
        GlobalImagesFragment fragment = new GlobalImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host that does not implement FragmentActionListener fails
        // here with ClassCastException.
        actionListener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardType = getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_global_images, container, false);
        Log.e("buttonDiscount", "global image fragment     ");
        cardImage = (ImageView) rootView.findViewById(R.id.imagecardd);
        // For example, newInstance("office", "") gives officecard with cardFlipped true, so one
        // tap goes back. newInstance("", "") gives cardsecond with cardFlipped false, so the first
        // tap sets the same drawable again and the second tap goes back.
        if(cardType.equals("office")){
            cardImage.setBackgroundResource(R.drawable.officecard);
            cardFlipped = true;
        }else{
            cardImage.setBackgroundResource(R.drawable.cardsecond);
            cardFlipped = false;
        }
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("globalimage",   "image clicked" );
                // The first branch sets the same drawable already shown in onCreateView and arms
                // the flag, so the visible result of a first tap is only that the next tap goes
                // back.
                if(!cardFlipped) {
                    if (cardType.equals("office")) {
                    cardImage.setBackgroundResource(R.drawable.officecard);
                } else {
                        cardImage.setBackgroundResource(R.drawable.cardsecond);
                }
                    cardFlipped = true;
                }else {
                    actionListener.navigateBack();
                    // The flag is cleared after navigateBack(), so if this view is still shown,
                    // the two-tap cycle starts again.
                    cardFlipped = false;
                }
            }
        });
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always forwarded to the activity, and the method reports true.
        actionListener.navigateBack();
         return true;
    }
}
