/*
 * Builds a list of healthcare service labels from the shared package data model, keeping only the
 * services the model reports as available, and opens a call dialog for the tapped service.
 * onCreateView inflates the layout and calls setupList, which fills items in a fixed order and
 * binds it to the ListView through an ArrayAdapter. The nested click listener reads the same items
 * list, so each label added in setupList must exactly match a string compared in onItemClick.
 * IndexMenuController.packageDataModel must be set before the view is created, since setupList
 * reads it without a null check.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.CallDialog;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the healthcare services enabled for the member's package.
 * Tapping an item shows a call dialog for that service.
 */

public class Healthcare extends Fragment {
    /**
     * Kept as a field so setupList can look up the list view after onCreateView has inflated it.
     */
    public View rootView;
    public ListView listView;
    /**
     * Shared by the adapter and the click listener and holding only enabled labels, so positions
     * shift: with only Direct Labs and Hospital Negotiations enabled, position 0 is "Direct Labs".
     */
    public List<String> items;
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.list_view, container, false);
        // Must run after inflation, because setupList finds the ListView inside rootView.
        setupList();
        return rootView;
    }

    public void setupList() {

        // A new list on each call means re-creating the view never duplicates entries from an
        // earlier pass.
        items = new ArrayList<>();
        items.clear();

        // The order of these checks is the order the rows appear on screen.
        if (IndexMenuController.packageDataModel.hasCallMd()) {
            items.add("CallMD");
        }

        if (IndexMenuController.packageDataModel.hasDiagnosticFacility()) {
            items.add("Diagnostic Facility Negotiations");
        }

        if (IndexMenuController.packageDataModel.hasDirectLabs()) {
            items.add("Direct Labs");
        }

        if (IndexMenuController.packageDataModel.hasHospitalNegotiations()) {
            items.add("Hospital Negotiations");
        }

        // The list_view layout must contain a ListView with the platform list id, or this cast and
        // the calls below fail.
        listView = (ListView) rootView.findViewById(android.R.id.list);
        // Each row inflates healthcare_text and puts the label into tv_healthcare_text; the
        // adapter works on the items list built above.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.healthcare_text, R.id.tv_healthcare_text, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HealthcareItemClickListener());

    }

    /**
     * An inner class rather than a static one so it can read the fragment's items and call
     * getActivity.
     */
    public class HealthcareItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // the list only holds the enabled services, so match on the label rather than the position
            String item = items.get(position);
            // A label that matches none of these branches produces no dialog.
            if ("CallMD".equals(item)) {   //clicked line is for call md

                // A fresh dialog is made on every tap; the arguments after the activity are the
                // service name, a headline, the detail text and a number to call.
                CallDialog callDialog = new CallDialog();
                callDialog.showCallDialog
                        (

                                getActivity(),
                                "CallMD",
                                "Members get sound medical advice from the comfort of their own home with Call MD!",
                                "Unlimited telephone consultations with a physician, 24 hours per day, 7 days per week.\n$35 per consultation, at time of service.\nNationwide network of medical doctors available to discuss medical issues.\nOver-the-phone prescriptions.(where permitted by law)\nElectronic medical records maintained in a highly-secured, internet-accessible environment.\nTreatment information provided.\nNo age restrictions or limitations.\n\nVisit memberportal.example/select for complete Terms & Conditions",
                                "18005550100"

                        );
            } else if ("Diagnostic Facility Negotiations".equals(item)) { //clicked line is for diagnostic facility negotiations

                CallDialog callDialog = new CallDialog();
                callDialog.showCallDialog
                        (
                                getActivity(),
                                "Diagnostic Facility Negotiations",
                                "Members in need of a diagnostic radiology procedure (MRI, MRA, CT Scan, PET Scan, etc.) may save 5% to 60%",
                                "A Case Manager will assist the Member in locating a facility, and in reducing the\u00a0\u00a0cost of the procedure. The Case Manager will conference-in the facility to schedule an appointment so the Member can take advantage of the savings.\n\tThe reduced amount must be paid prior to services being rendered.\n\nVisit memberportal.example/select for complete Terms & Conditions",
                                "8005550101"
                        );


            } else if ("Direct Labs".equals(item)) { //clicked line is for direct lab

                // The detail text uses non-breaking spaces and a tab, which show as written in the
                // dialog body.
                CallDialog callDialog = new CallDialog();
                callDialog.showCallDialog
                        (
                                getActivity(),
                                "Direct Labs",
                                "A simple inexpensive blood test could save your life",
                                "You now have direct access to major clinical labs across the USA for\u00a0 important blood tests at special group rate prices. Serious medical conditions\u00a0 can go undetected without noticeable symptoms.\n\n\t\u00a0 \u00a0 Take charge of your health today! You do not need a prescription from your doctor, a Direct Labs physician will provide one for you. Tap below to make an appointment and identify yourself as a PLAN Member.\n\nVisit memberportal.example/select for complete Terms & Conditions",
                                "18005550102"
                        );

            } else if ("Hospital Negotiations".equals(item)) { //clicked line is for hospital negotiations

                CallDialog callDialog = new CallDialog();
                callDialog.showCallDialog
                        (
                                getActivity(),
                                "Hospital Negotiations",
                                "Members facing a hospitalization who have no insurance may utilize our negotiation services, which may significantly reduce costs",
                                "A Case Manager will work with you and your Hospital to negotiate a reduced fee. Members should notify us of any upcoming hospitalization as soon as possible.\nSavings through this program are not guaranteed.\n\nVisit memberportal.example/select for complete Terms & Conditions.",
                                "8005550101"
                        );
            }
        }
    }
}
