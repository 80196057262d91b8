/*
 * Shows a policy title, its text, a progress bar and a close button in a custom view inside an
 * AlertDialog. The setters store the title and text and update the views if they already exist,
 * and onCreateDialog copies the stored values in, so either order of calls works. showProgress and
 * hideProgress do nothing until the dialog is created.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.mymercperks.R;

public class PolicyAlertFragment extends DialogFragment
{
	//used to show progress
	public ProgressBar progressBar;
	/**
	 * Defaults are empty so the views get empty text when the setters are never called.
	 */
	public String title = "";
	
	public String info = "";
	
	//title textview
	public TextView titleText;
	//saving policy info
	public TextView savingPolicyInfoText;
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v  = inflater.inflate(R.layout.custom_alertdialog_saving_policy_layout,null);
		builder.setView(v);
		// The title view is looked up with the support library's title id, so the layout must use
		// that id.
		titleText = (TextView) v.findViewById(android.support.v4.R.id.title);
		titleText.setText(title);
		savingPolicyInfoText = (TextView)v.findViewById(R.id.saving_policy_info);
		savingPolicyInfoText.setText(info);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		//Button to close the dialog fragment 
		Button closeDialogBtn =  (Button)v.findViewById(R.id.close_alert_dialog);
		closeDialogBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dismissing the fragment also closes its dialog.
				dismiss();
				
			}
		});
		
		return builder.create();
	}
	public void setPolicyTitle(String title) {
		
		this.title = title;
		//if the dialog view is already created then set title.
		if(titleText!=null)
		{
			titleText.setText(title);
		}
		
	}
	public void setPolicyInfo(String info)
	{
		this.info = info;
		if(savingPolicyInfoText!=null)
		{
			savingPolicyInfoText.setText(info);
		}
	}
	/**
	 * Used to show progress bar
	 */
	public void showProgress()
	{
		if(progressBar!=null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Used to hide progress bar
	 */
	public void hideProgress()
	{
		if(progressBar!=null)
		{
			// INVISIBLE keeps the bar's space, so the text does not shift when progress is hidden.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

}
