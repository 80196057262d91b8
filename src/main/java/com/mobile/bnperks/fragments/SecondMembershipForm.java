/*
 * Holds the input form for a second family member, shown inside a parent fragment that must
 * implement every listener interface it is cast to. onCreateView builds a FamilyMemberForm over
 * the inflated view, binds the nine fields, clears them and registers this form with the parent.
 * submit saves the member through the form controller and then tells the parent that submission
 * happened.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.MembershipListener;
import app.controllers.FamilyMemberForm;
import c.d.a.o.ActionCallbacks;
import app.core.main.listeners.FamilyTabCallback;
import app.core.main.listeners.FamilyTabListener;
import app.listeners.PointsCallback;
import app.listeners.ProfileFormHost;
import app.core.main.listeners.TabPageListener;

import com.mobile.mymercperks.R;

public class SecondMembershipForm extends Fragment implements ProfileFormHost, FamilyMemberForm.SubmitCallback, PointsCallback, MembershipListener{
    public TextView topText;
    public TextView liabilityText;

    public EditText
            firstName,
            secondName,
            address,
            city,
            state,
            phone,
            zip,
            cellNumber,
            email;

    public FamilyMemberForm formController;
    public Button nextButton;
    public Button resetButton;
    public ActionCallbacks parentListener;
    public FamilyTabListener parentController;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current_family_membership_form, container, false);
        formController = new FamilyMemberForm(rootView, getActivity(), this, this);
        topText = (TextView) rootView.findViewById(R.id.topMembershipText);
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        resetButton = (Button) rootView.findViewById(R.id.resetbutton);
        liabilityText=(TextView)rootView.findViewById(R.id.liabltiytext);


        firstName = (EditText) rootView.findViewById(R.id.firstName);
        secondName = (EditText) rootView.findViewById(R.id.fsecondname);
        address = (EditText) rootView.findViewById(R.id.address);
        city = (EditText) rootView.findViewById(R.id.city);
        state = (EditText) rootView.findViewById(R.id.state);
        phone = (EditText) rootView.findViewById(R.id.phoneNumber);
        zip = (EditText) rootView.findViewById(R.id.zip);
        cellNumber = (EditText) rootView.findViewById(R.id.cellNo);
        email = (EditText) rootView.findViewById(R.id.email);
        liabilityText.setVisibility(View.GONE);

        // Each cast throws ClassCastException if the parent fragment lacks that interface; a null
        // parent passes the casts but fails at registerForm, so this fragment must be nested in a
        // parent implementing all four.
        TabPageListener tabPageCallback = (TabPageListener) getParentFragment();
        parentController = (FamilyTabListener) getParentFragment();
        FamilyTabCallback fragmentTransactionListener = (FamilyTabCallback) getParentFragment();
        // Registers this form with the parent; submit also relies on parentListener, set on the
        // next line, so both are in place before onCreateView returns.
        parentController.registerForm(this);
        parentListener = (ActionCallbacks) getParentFragment();
        topText.setText("Second Family Member.");
        liabilityText.setVisibility(View.VISIBLE);
        // Fields start empty each time the view is created.
        firstName.setText("");
        secondName.setText("");
        address.setText("");
        city.setText("");
        state.setText("");
        phone.setText("");
        zip.setText("");
        cellNumber.setText("");
        email.setText("");

        // Reset clears the same nine fields through setText only; formController is not called.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstName.setText("");
                secondName.setText("");
                address.setText("");
                city.setText("");
                state.setText("");
                phone.setText("");
                zip.setText("");
                cellNumber.setText("");
                email.setText("");
            }
        });

        return rootView;
    }


    @Override
    public void submit() {
      // Saving comes before notifying the parent, so the parent's handler runs after the member
      // has been handed to the form controller.
      formController.saveFamilyMember2();
        parentListener.onSubmitClicked();
    }



}
