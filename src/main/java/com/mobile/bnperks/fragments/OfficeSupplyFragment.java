/*
 * Shows a screen with two buttons, each opening another screen in the host's frame_container. The
 * top button stacks an image gallery fragment for the "office" category over this one. The bottom
 * button replaces this screen with an in-app web view of an external registration page. Back
 * presses go to the host through FragmentActionListener, which the host activity must implement.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class OfficeSupplyFragment extends BaseFragment {

    public LinearLayout topButton, bottomButton;
    public FragmentActionListener fragmentListener = null;

    public OfficeSupplyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so attaching to a host that does not implement
        // FragmentActionListener throws ClassCastException.
        fragmentListener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.e("Navigation","on create view of a naviagtion fragment here       ");
        View rootView = inflater.inflate(R.layout.fragment_office_supply, container, false);
        topButton = (LinearLayout) rootView.findViewById(R.id.buttonTop);
        bottomButton = (LinearLayout) rootView.findViewById(R.id.buttonBelow);

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("buttonDiscount","button discount is click   ");
                GlobalImagesFragment controller = GlobalImagesFragment.newInstance
                        ("office","");
                // add keeps this fragment alive underneath the gallery, and addToBackStack lets
                // back remove the gallery again.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container,controller)
                        .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The web view receives a title, a flag set to true, and the full host URL from
                // the string resources.
                WebViewControllerFragment webViewControllerFragment = WebViewControllerFragment.newInstance
                        ("https://odams.officedepot.com/registrations/portal.php?a=YOUR_ACCOUNT_ID",
                                "Office Depot",true,getString(R.string.full_host_url));

                // The transaction is skipped when the fragment is no longer attached to an
                // activity; replace with addToBackStack means back returns to this screen.
                if (getActivity()!=null)
                    getActivity().getSupportFragmentManager().beginTransaction().replace
                            (R.id.frame_container,webViewControllerFragment).addToBackStack(null).setTransition
                            (FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
            }
        });

        return rootView;
    }
    @Override
    public boolean onBackPressed() {
        // Back is always passed to the host's navigateBack and reported as handled.
        fragmentListener.navigateBack();
        return true;
    }
}
