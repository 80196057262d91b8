/*
 * Shows one partner's name, address and image, lets the user type a message about that partner and
 * posts it as a "reportIssue" request, then reports the outcome. The partner comes from the static
 * partner field, which loadPartnerInfo reads during onCreateView, so it must be set before the
 * view is created. Submit checks that the message is not empty before sending, and the reply
 * returns through onFetched because the fragment is its JsonHandler's listener. The host activity
 * must implement FragmentActionListener, which receives back presses.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;
import app.model.Participant;
import app.core.main.validation.FieldValidator;
import app.net.json.JsonHandler;
import app.global.GlobalController;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONObject;

public class ReportIssueControllerFragment extends BaseFragment implements JsonHandler.FetchListener {

    public View rootView;
    public TextView partnerNameView;
    public TextView partnerAddressView;
    public ImageView partnerImageView;
    public EditText messageEdit;
    public Button submitButton;
    /**
     * Static, so it is shared by every instance; callers set it before this fragment's view is
     * created.
     */
    public static Participant partner;
    /**
     * Used here only for the non-empty check on the message.
     */
    public FieldValidator loader;

    /**
     * Set in onAttach from the host activity; onBackPressed relies on it.
     */
    public FragmentActionListener actionListener = null;

    public final void loadPartnerInfo() {
        partnerNameView.setText(partner.getName());
        partnerAddressView.setText(partner.getAddress());
        // Loads the partner's image URL into the view through the global data manager, built on
        // the application context.
        GlobalController.getDataManager(getActivity().getApplicationContext()).loadImage(partner.getImageUrl(), partnerImageView);
    }

    public final void initViews() {
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        partnerNameView = (TextView)rootView.findViewById(R.id.partnerNameText);
        partnerAddressView = (TextView)rootView.findViewById(R.id.partnerAddressText);
        partnerImageView = (ImageView)rootView.findViewById(R.id.partnerImage);
        messageEdit = (EditText)rootView.findViewById(R.id.messageEdit);
        submitButton = (Button)rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitClickListener());
        loader = new FieldValidator(getActivity());
    }


    /**
     * Builds the request from the stored genId, the partner's location id and the untrimmed
     * message, with a fixed programCode of "25". An exception while building or posting is only
     * logged, so the user sees no error.
     */
    public final void sendReport(Participant partner, Boolean showSpinner) {
        JsonHandler handler = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("action", "reportIssue");
            json.put("genId", GlobalController.getGenId(getActivity()));
            json.put("locationId", partner.getLocationId());
            json.put("message", messageEdit.getText().toString());
            json.put("programCode", "25");
            handler.postJsonWithSpinner(json, showSpinner);
        }catch (Exception e) {
            Log.d("error", "error in sendJsonRequest in ReportIssueController "+e);
        }
    }

    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the submit button's id is handled, and the post is skipped when the message
            // check fails.
            switch (v.getId()){
                case R.id.submitButton:
                    if(!validateMessage())return;
                    sendReport(partner, true);
                    break;
            }

        }
    }


    public Boolean validateMessage() {
        // Passes the raw text and the field label "Message" to the validator.
        if(!loader.validateNotEmpty(messageEdit.getText().toString(), "Message"))return false;
        return true;
    }

    /**
     * Only a null reply counts as invalid; a reply lacking "success" is handled by the catch in
     * onFetched.
     */
    public final Boolean isValidResponse(JSONObject json) {
        if(json == null)return false;
        return true;
    }

    @Override
    public void onFetched(JSONObject json) {

        // A null reply shows a failure toast naming the app and stops here.
        if(!isValidResponse(json)){
            Toast.makeText(getActivity(), "Submission to "+GlobalController.appName+" failed. Please try again.", Toast.LENGTH_SHORT).show();
            Toast.makeText(getActivity(), "Submission to "+GlobalController.appName+" failed. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Boolean success = Boolean.valueOf(json.getBoolean("success"));
            // Success opens a non-cancelable dialog whose Ok button pops the back stack, and
            // failure toasts the server's "message". A missing key is only logged, with nothing
            // shown.
            if(success) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                SpannableString s = new SpannableString(GlobalController.appName);
                dialog.setTitle(GlobalController.appName);
                dialog.setCancelable(false);
                dialog.setMessage ("Issue for given partner has been submitted to "+GlobalController.appName);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
                dialog.show();
            }else {
                Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e) {
            Log.d("error", "error in fetchingJSON in ReportIssueController");
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement FragmentActionListener, so
        // actionListener is set before any back press can reach this fragment.
        if(context instanceof FragmentActionListener)
            actionListener = (FragmentActionListener)context;
        else
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Views are bound before loadPartnerInfo, which writes into them.
            rootView = inflater.inflate(R.layout.report_issue_controller, container, false);
            initViews();
            loadPartnerInfo();
            return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press and lets the host navigate instead.
        actionListener.navigateBack();
        return true;
    }
}
