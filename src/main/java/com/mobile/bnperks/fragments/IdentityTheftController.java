/*
 * Presents up to three identity-theft options as rows and opens the chosen one as a new screen.
 * onAttach stores the host as a FragmentActionListener, and onCreateView inflates the layout and
 * runs initViews. initViews looks up the rows, sets their visibility from the flags on
 * IndexMenuController.packageDataModel, and gives each row an OptionClickListener. A tap swaps the
 * matching fragment into frame_container on the back stack, and the back key is passed to the
 * host's navigateBack.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class IdentityTheftController extends BaseFragment
{
	
	public View rootView;
	/**
	 * Only slots 0 to 2 are filled, by initViews, in the order activate, certificate, report;
	 * handleModulesVisibility and the click listeners rely on that order.
	 */
	public RelativeLayout[] optionLayouts = new RelativeLayout[4];
	public ImageView[] optionIcons = new ImageView[4];
	public FragmentActionListener actionListener = null;
	public LinearLayout messageLayout;
	
	
	@Override 
    public void onAttach(Context context)
    { 
        super.onAttach(context);
        
        // Failing fast here guarantees actionListener is set before onBackPressed can use it; a
        // host that lacks the interface cannot attach this fragment at all.
        if(!(context instanceof FragmentActionListener))
        {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
        
        actionListener = (FragmentActionListener) context;
         
    }

	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  
        rootView   = inflater.inflate(R.layout.identity_theft_controller, container, false);
      
        initViews();	
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
	
	
	@Override
	public boolean onBackPressed()
    {
       actionListener.navigateBack();
        
        return true;
    }
	  /**
	   * Reads the package flags at the moment it runs, so the rows follow whatever
	   * packageDataModel holds when the view is created. When both the manual and auto flags are
	   * true, the auto check runs second and leaves the activate row GONE; when neither is true,
	   * that row keeps its layout visibility. Rows 1 and 2 are only changed when the
	   * identity-theft screen flag is false, and then all three rows are hidden.
	   */
	  public final void handleModulesVisibility() {
        Log.e("#fallback", "handleModulesVisibility() is called");
        Log.d("#fallback", "isShowIdentityTheftScreen() is : "+ IndexMenuController.packageDataModel.isShowIdentityTheftScreen());
        if (IndexMenuController.packageDataModel.isShowIdentityTheftScreen())
        {
            Log.d("#fallback", "isShowIdeTheRestorationActivationManual() is : "+ IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationManual());
            if (IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationManual())
            {
                Log.e("Activation", "ActivateVisisble");
                optionLayouts[0].setVisibility(View.VISIBLE);
            }

            Log.d("#fallback", "isShowIdeTheRestorationActivationAuto () is : "+ IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationAuto());
            if (IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationAuto())
            {
                optionLayouts[0].setVisibility(View.GONE);
                Log.e("Activation", "ActivateGone");

            }

        }

        else
        {

            optionLayouts[0].setVisibility(View.GONE);
            optionLayouts[1].setVisibility(View.GONE);
            optionLayouts[2].setVisibility(View.GONE);
        }

    }

	public final void initViews()
	{
	
		
		// The lookups go through rootView, so this must run after onCreateView has inflated it;
		// hidden rows still receive a click listener below.
		optionLayouts[0] = (RelativeLayout)rootView.findViewById(R.id.activate_now);
        optionLayouts[1] = (RelativeLayout)rootView.findViewById(R.id.get_your_certificate_of_coverage);
        optionLayouts[2] = (RelativeLayout)rootView.findViewById(R.id.report_identity_theft);
		messageLayout = (LinearLayout)rootView.findViewById(R.id.messageContainer);

		handleModulesVisibility();
		
		optionLayouts[0].setOnClickListener(new OptionClickListener());
		optionLayouts[1].setOnClickListener(new OptionClickListener());
		optionLayouts[2].setOnClickListener(new OptionClickListener());

	}
	
    
    public class OptionClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            BaseFragment fragment = null;
            // The tapped row's view id picks the destination; for example, tapping
            // report_identity_theft builds an IdentityTheft fragment.
            switch (view.getId())
            {
                case R.id.activate_now:
                    fragment = new IdentityTheftActivate();
                    break;
                case R.id.get_your_certificate_of_coverage:
                    fragment = new IdentityTheftCertificate();
                    break;
                case R.id.report_identity_theft:
                    fragment = new IdentityTheft();
                    break;

            }
            
            // Replacing the content of frame_container and adding the transaction to the back
            // stack lets the back key return to this option list, with a fade.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        
        }
    }


}
