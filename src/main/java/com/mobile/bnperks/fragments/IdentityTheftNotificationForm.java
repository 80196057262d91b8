/*
 * Hosts a profile form whose fields are owned by an AddressFormController and exposes it to a
 * parent fragment through ProfileForm. The parent reads data through validateProfile and
 * getProfile and can push data in with setFormData. When the controller reports onProceed, the
 * parent is notified through ActionCallbacks.onSubmitClicked. initViews creates the controller and
 * resolves the parent, so every ProfileForm call depends on onCreateView having already run.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.controllers.AddressFormController;
import c.d.a.o.ActionCallbacks;
import c.d.a.o.ProfileForm;
import model.ProfileData;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

public class IdentityTheftNotificationForm extends Fragment implements AddressFormController.FormListener, ProfileForm
{
	
	public View rootView;
	public AddressFormController presenter;
	public ProfileData formData;
	public ActionCallbacks parentListener;
	public TextView infoText;

	
    @Override
    public void onProceed()
    {
        // parentListener comes from getParentFragment, so this form must be nested inside a
        // fragment that implements ActionCallbacks.
        parentListener.onSubmitClicked();
		
    }
    
  

    @Override
    public void onFieldFocused()
    {
        
    }

    @Override
    public Boolean validateProfile() {
        
        return presenter.validate();
    }

    @Override
    public ProfileData getProfile()
    {
        // Each call rebuilds formData from the current field contents, replacing any data set
        // earlier.
        formData = presenter.toProfile();
		
        return formData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.identity_theft_notification_form, container, false);
        initViews();
		
        return rootView;
    }

    @Override
    public void setFormData(ProfileData data) {

        formData = data;
        presenter.fillFields(formData);

    }
	
	 public final void initViews()
	 {
		infoText = (TextView) rootView.findViewById(R.id.tv_info);

			 // Only the auto-activation flag changes the view, by hiding tv_info; the manual
			 // branch only logs.
			 if (IndexMenuController.packageDataModel.isShowIdentityTheftScreen())
			 {
				 Log.d("#fallback", "isShowIdeTheRestorationActivationManual() is : "+ IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationManual());
				 if (IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationManual())
				 {
					 Log.e("Activation", "ActivateVisisble");
				 }
		  
				 Log.d("#fallback", "isShowIdeTheRestorationActivationAuto () is : "+ IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationAuto());
				 if (IndexMenuController.packageDataModel.isShowIdeTheRestorationActivationAuto())
				 {
					 Log.e("Activation", "ActivateGone");
					 infoText.setVisibility(View.GONE);
				 }

        }
		 
		 // On a fresh instance formData is still null when it is handed to the controller here.
		 presenter = new AddressFormController(rootView, formData, this, getActivity());
		parentListener = (ActionCallbacks)getParentFragment();
     }

}
