/*
 * Lists up to four healthcare services: Call MD, hospital negotiations, diagnostic facility
 * negotiations and direct labs. Each is shown or hidden from a flag on the static
 * IndexMenuController.packageDataModel, and the order terms from TermsManager are always set below
 * them. A tap goes through HealthcareClickListener, which maps the tapped view id to an index from
 * 0 to 3. showServiceDialog then uses that index to open a CallDialog with fixed title, summary,
 * detail text and phone number. Unlike HealthAndWellnessController, nothing here moves to another
 * fragment. The host activity must implement FragmentActionListener.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.terms.TermsManager;
import app.ui.CallDialog;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class HealthAndWellnessHealthcare extends BaseFragment {
    /**
     * Slots are fixed by index: 0 call_md, 1 hospital_negotiations, 2 diagnostic, 3 direct_labs.
     * HealthcareClickListener and showServiceDialog use the same numbering.
     */
    private RelativeLayout[] serviceLayouts = new RelativeLayout[4];
    private String orderTerms = null;
    private TextView termsView = null;
    private RelativeLayout messageContainer;
    private RelativeLayout listingLayout;
    private View rootView;
    private ImageView serviceIcons[] = new ImageView[4];
    private TextView topBarText;

    private FragmentActionListener actionListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without FragmentActionListener fails here with a ClassCastException that names
        // the context.
        if ((context instanceof FragmentActionListener)) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The terms are read once at creation and applied in setupViews, which onCreateView calls
        // afterwards.
        orderTerms = TermsManager.getInstance(getActivity()).orderTerms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.health_and_wellness_healthcare, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    private void setupViews() {

        listingLayout = (RelativeLayout) rootView.findViewById(R.id.listingLayout);
        topBarText = (TextView) rootView.findViewById(R.id.top_bar_text);
        RelativeLayout.LayoutParams listingLayoutParam = (RelativeLayout.LayoutParams)
                listingLayout.getLayoutParams();

        serviceLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.call_md);
        serviceLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.hospital_negotiations);
        serviceLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.diagnostic);
        serviceLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.direct_labs);

        // The title is set only when the healthcare section flag is true. Otherwise the top bar
        // keeps the text from the layout.
        if (IndexMenuController.packageDataModel.hasHealthcareSection()) {
            topBarText.setText("HealthCare");
        }
        // These lines log the four flags that drive the visibility checks below.
        Log.e("Healthcare", "health care modules visiblity call id  " +  IndexMenuController.packageDataModel.hasCallMd());
        Log.e("Healthcare", "health care modules visiblity Diagnostic facility  " +  IndexMenuController.packageDataModel.hasDiagnosticFacility());
        Log.e("Healthcare", "health care modules visiblity Direct labs  " +  IndexMenuController.packageDataModel.hasDirectLabs());
        Log.e("Healthcare", "health care modules visiblity hospitality negotiation  " +  IndexMenuController.packageDataModel.hasHospitalNegotiations());

        // The checks run in the order 0, 2, 3, 1. The order does not matter, because each check
        // touches only its own slot.
        if(IndexMenuController.packageDataModel.hasCallMd()){
            serviceLayouts[0].setVisibility(View.VISIBLE);
        }else{
            serviceLayouts[0].setVisibility(View.GONE);
        }
        if(IndexMenuController.packageDataModel.hasDiagnosticFacility()){
            serviceLayouts[2].setVisibility(View.VISIBLE);
        }else{
            serviceLayouts[2].setVisibility(View.GONE);
        }
        if(IndexMenuController.packageDataModel.hasDirectLabs()){
            serviceLayouts[3].setVisibility(View.VISIBLE);
        }else{
            serviceLayouts[3].setVisibility(View.GONE);
        }
        if(IndexMenuController.packageDataModel.hasHospitalNegotiations()){
            serviceLayouts[1].setVisibility(View.VISIBLE);
        }else{
            serviceLayouts[1].setVisibility(View.GONE);
        }

        // Listeners are attached even to GONE slots. GONE views receive no taps, so only visible
        // services can open a dialog.
        serviceLayouts[0].setOnClickListener(new HealthcareClickListener());
        serviceLayouts[1].setOnClickListener(new HealthcareClickListener());
        serviceLayouts[2].setOnClickListener(new HealthcareClickListener());
        serviceLayouts[3].setOnClickListener(new HealthcareClickListener());

        // messageContainer's visibility is not changed here, and the terms text is set whether or
        // not any service is visible.
        messageContainer = (RelativeLayout) rootView.findViewById(R.id.messageContainer);
        termsView = (TextView) rootView.findViewById(R.id.order_terms);
        termsView.setText(orderTerms);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listingLayout.getLayoutParams();
    }

    // Click listener for identifying the services
    private class HealthcareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any other view id falls through with no action.
            switch (v.getId()) {
                case R.id.call_md:
                    showServiceDialog(0);
                    break;

                case R.id.hospital_negotiations:
                    showServiceDialog(1);
                    break;

                case R.id.diagnostic:
                    showServiceDialog(2);
                    break;

                case R.id.direct_labs:
                    showServiceDialog(3);
                    break;

            }
        }
    }


    /**
     * Each index has its own if block, so an index outside 0 to 3 shows nothing. A new CallDialog
     * is created on every tap.
     */
    private void showServiceDialog(int index) {
        Log.d("movie", "clicked " + index);

        CallDialog callDialog  ;
        if(index == 0){
            callDialog = new CallDialog();
            // Each call passes the activity, a title, a one-line summary, the multi-line detail
            // text and a phone number string.
            callDialog.showCallDialog(getActivity(),"CallMD","Members get sound medical advice from the comfort of their own home with Call MD!",
                    "Unlimited telephone consultations with a physician, 24 hours per day, 7 days per week.\n" +
                            "$35 per consultation, at time of service.\n" +
                            "Nationwide network of medical doctors available to discuss medical issues.\n" +
                            "Over-the-phone prescriptions.(where permitted by law)\n" +
                            "Electronic medical records maintained in a highly-secured, internet-accessible environment.\n" +
                            "Treatment information provided.\n" +
                            "No age restrictions or limitations.\n" +
                            "\n" +
                            "Visit healthplan.example/select for complete Terms & Conditions",
                    "18005550100");
        }

        if(index == 1){
            callDialog = new CallDialog();
            // Indices 1 and 2 pass the same phone number string, while indices 0 and 3 each pass a
            // different one.
            callDialog.showCallDialog(getActivity(),"Hospital Negotiations","Members facing a hospitalization who have no insurance may utilize our negotiation services, which may significantly reduce costs",
                    "A Case Manager will work with you and your Hospital to negotiate a reduced fee. Members should notify us of any upcoming hospitalization as soon as possible.\n" +
                            "Savings through this program are not guaranteed.\n" +
                            "\n" +
                            "Visit healthplan.example/select for complete Terms & Conditions.",
                    "8005550101");
        }

        if(index == 2){
            callDialog = new CallDialog();
            callDialog.showCallDialog(getActivity(),"Diagnostic Facility Negotiations","Members in need of a diagnostic radiology procedure (MRI, MRA, CT Scan, PET Scan, etc.) may save 5% to 60%",
                    "A Case Manager will assist the Member in locating a facility, and in reducing the\u00a0\u00a0cost of the procedure. The Case Manager will conference-in the facility to schedule an appointment so the Member can take advantage of the savings.\n" +
                            "\tThe reduced amount must be paid prior to services being rendered.\n" +
                            "\n" +
                            "Visit healthplan.example/select for complete Terms & Conditions",
                    "8005550101");
        }

        if(index == 3){
            callDialog = new CallDialog();
            callDialog.showCallDialog(getActivity(),"Direct Labs","A simple inexpensive blood test could save your life",
                    "You now have direct access to major clinical labs across the USA for\u00a0 important blood tests at special group rate prices. Serious medical conditions\u00a0 can go undetected without noticeable symptoms.\n" +
                            "\n" +
                            "\t\u00a0 \u00a0 Take charge of your health today! You do not need a prescription from your doctor, a Direct Labs physician will provide one for you. Tap below to make an appointment and identify yourself as a HEALTHPLAN Member.\n" +
                            "\n" +
                            "Visit healthplan.example/select for complete Terms & Conditions",
                    "18005550102");
        }
    }
}
