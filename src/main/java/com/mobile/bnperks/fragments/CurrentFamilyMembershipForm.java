/*
 * Fragment holding the applicant form for the current family member, nested in a parent fragment
 * that runs the tabs. onCreateView inflates the form and gives the view to a FamilyMemberForm
 * controller, which validates, saves and fills the fields. It then registers this form with the
 * parent, so the parent can call back into it. submit saves and moves on only when every field is
 * valid, onProfileLoaded fills the fields from fetched profile data, and isProfileValid reports
 * the same validation. With membership type "current" the fields start empty, and the reset button
 * clears them at any time.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.controllers.FamilyMemberForm;
import app.model.FamilyMemberData;
import c.d.a.o.ActionCallbacks;
import app.listeners.CardCallback;
import app.core.main.listeners.FamilyTabCallback;
import app.core.main.listeners.FamilyTabListener;
import app.listeners.HistoryCallback;
import app.listeners.ProfileFormHost;
import app.core.main.listeners.TabPageListener;

import com.mobile.mymercperks.R;

public class CurrentFamilyMembershipForm extends Fragment implements ProfileFormHost,FamilyMemberForm.SubmitCallback, CardCallback, HistoryCallback {

    String membershipType;
    Button nextButton, resetButton;
    EditText firstNameInput, secondNameInput, addressInput, cityInput, stateInput, phoneInput, zipInput, cellInput, emailInput;
    TextView headerText, liabilityText;
    ActionCallbacks nextPageListener;
    FamilyTabListener parentListener;
    FamilyMemberForm formController;

    public CurrentFamilyMembershipForm() {
    }

    /**
     * Only param1, the membership type, goes into the arguments. onCreateView calls equals on it,
     * so it must not be null.
     */
    public static CurrentFamilyMembershipForm newInstance(String param1, MyFamilyMembershipTab.TabCallback param2, int position) {
        CurrentFamilyMembershipForm fragment = new CurrentFamilyMembershipForm();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void submit() {
        Log.e("tabbing", "tabbing on second fragment   " + formController.validateAll());
        Log.e("checks", "checks validation on proceedtonextpage    ");
        // Data is saved only when it is valid, and the parent is told to move to the next page
        // only after the save.
        if (formController.validateAll()) {
            formController.saveApplicantData();
            nextPageListener.onSubmitClicked();

        }
    }

    @Override
    public void onProfileLoaded(FamilyMemberData profileData) {
        Log.e("pro", "profile data is fetched  and inerface in current");
        formController.populateFields(profileData);

    }

    @Override
    public Boolean isProfileValid() {
        Log.e("checks", "checks validation on validatefields   ");
        if (formController.validateAll()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            membershipType = getArguments().getString("param1");
            String tabposition = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_current_family_membership_form, container, false);
        // Built before anything else is bound, because submit, onProfileLoaded and isProfileValid
        // all go through this controller.
        formController = new FamilyMemberForm(view, getActivity(), this, this);

        headerText = (TextView) view.findViewById(R.id.topMembershipText);
        nextButton = (Button) view.findViewById(R.id.nextButton);
        resetButton = (Button) view.findViewById(R.id.resetbutton);
        liabilityText = (TextView) view.findViewById(R.id.liabltiytext);
        firstNameInput = (EditText) view.findViewById(R.id.firstName);
        secondNameInput = (EditText) view.findViewById(R.id.fsecondname);
        addressInput = (EditText) view.findViewById(R.id.address);
        cityInput = (EditText) view.findViewById(R.id.city);
        stateInput = (EditText) view.findViewById(R.id.state);
        phoneInput = (EditText) view.findViewById(R.id.phoneNumber);
        zipInput = (EditText) view.findViewById(R.id.zip);
        cellInput = (EditText) view.findViewById(R.id.cellNo);
        emailInput = (EditText) view.findViewById(R.id.email);
        liabilityText.setVisibility(View.GONE);
        // Each cast throws ClassCastException unless the parent fragment implements that
        // interface; of these, only parentListener and nextPageListener are kept in fields.
        TabPageListener tabPageListener = (TabPageListener) getParentFragment();
        parentListener = (FamilyTabListener) getParentFragment();
        FamilyTabCallback familyTabCallback = (FamilyTabCallback) getParentFragment();
        nextPageListener = (ActionCallbacks) getParentFragment();
        // Registration happens after nextPageListener is set, so a submit coming from the parent
        // can already forward to it.
        parentListener.registerForm(this);;

        // For the "current" type the header text is set and all nine fields start blank; any other
        // type keeps the layout's defaults.
        if (membershipType.equals("current")) {

            headerText.setText("Current Member Information");
            firstNameInput.setText("");
            secondNameInput.setText("");
            addressInput.setText("");
            cityInput.setText("");
            stateInput.setText("");
            phoneInput.setText("");
            zipInput.setText("");
            cellInput.setText("");
            emailInput.setText("");
        }
        // Clears the same nine fields; the header and the controller are left unchanged.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstNameInput.setText("");
                secondNameInput.setText("");
                addressInput.setText("");
                cityInput.setText("");
                stateInput.setText("");
                phoneInput.setText("");
                zipInput.setText("");
                cellInput.setText("");
                emailInput.setText("");
            }
        });

        return view;
    }

}
