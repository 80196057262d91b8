/*
 * Shows a travel coupon promotion: at first only a short offer line is visible. Tapping the first
 * button hides it and reveals a longer terms text and a second button. The second button stacks
 * TravelCouponFragment over frame_container, and the back image pops the fragment back stack. Both
 * texts embed GlobalController.appName. They are built once, each time the view is created.
 */
package com.mobile.bnperks.fragments.DialogFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.global.GlobalController;

import com.mobile.bnperks.fragments.TravelCouponFragment;
import com.mobile.mymercperks.R;

public class TravelCouponFFragment extends Fragment {
    public View rootView;
    /**
     * backImage is looked up only after the texts are set, but before any listener is attached.
     */
    public ImageView arrowImage,backImage;
    public LinearLayout buttonLinear,buttonLinearBelow;
    public TextView textBelowBl,textBelow;

    /**
     * Only defers to the superclass, using the older Activity-based callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_view, container, false);

        arrowImage = (ImageView) rootView.findViewById(R.id.downarrow);
        buttonLinear = (LinearLayout) rootView.findViewById(R.id.buttonlinear);
        buttonLinearBelow = (LinearLayout) rootView.findViewById(R.id.buttonlinearbelow);
        textBelowBl = (TextView) rootView.findViewById(R.id.textbelowbl);
        textBelow = (TextView) rootView.findViewById(R.id.textbelow);

        // The texts are final locals so the click listeners can capture them. appName is read at
        // this moment, so a later change to it shows up only when the view is created again.
        final String detailText = "Book a total of $500 or more in a travel(excluding airfair) through " + GlobalController.appName + " and get a $50 cash back Reward!";
        // This terms text is not shown on creation; it is put into textBelowBl only when the first
        // button is tapped.
        final String summaryText = "Redeem your $50 travel coupon (received as a Cash Back Reward) once you’ve booked $500 in travel not including airfare, within your annual membership year. The total is calculated on net bookings (less taxes and fees) and includes bookings on hotels, car rentals, cruises and travel packages. One coupon per membership. Must be a current member when Cash Back is due. Travel must be booked through " + GlobalController.appName + " Valid receipts showing completed bookings are required. Copy of receipts may be submitted electronically to info@rewards.example or through the " + GlobalController.appName + " app.";
        textBelow.setText(detailText);

        backImage = (ImageView) rootView.findViewById(R.id.backtopimage);

        // The white color resource is resolved through the fragment's context and applied as a
        // tint to the arrow's drawable.
        DrawableCompat.setTint(arrowImage.getDrawable(), ContextCompat.getColor(getContext(), R.color.white));

        // The expand step only goes one way: no listener makes buttonLinear visible again, so it
        // stays hidden until the view is recreated.
        buttonLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonLinearBelow.setVisibility(View.VISIBLE);
                textBelowBl.setVisibility(View.VISIBLE);
                textBelowBl.setText(summaryText );
                buttonLinear.setVisibility(View.GONE);
            }
        });

        buttonLinearBelow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelCouponFragment traveelcoupon = new TravelCouponFragment();

                FragmentManager fm = getActivity().getSupportFragmentManager();

                // add, unlike replace, leaves this fragment's view in the container under the
                // coupon screen. The back stack entry lets Back remove the coupon fragment again.
                fm.beginTransaction()
                        .add(R.id.frame_container, traveelcoupon)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(null)
                        .commit();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pops the most recent back stack transaction, whichever fragment it added,
                // not necessarily this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;


    }


}
