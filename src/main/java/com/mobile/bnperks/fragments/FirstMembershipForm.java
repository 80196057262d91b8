/*
 * Shows the form for the first family member inside a parent fragment and passes its submission
 * on. onCreateView inflates the layout, gives the root view to a FamilyMemberForm, finds the
 * title, buttons and nine input fields, hides the liability text, blanks every field and wires the
 * reset button. The parent fragment is cast to four listener types and receives this form through
 * registerForm, so this fragment must be added as a child of a fragment that implements all four.
 * submit saves the entered member through formController and only then tells the parent through
 * onSubmitClicked.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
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

import app.controllers.FamilyMemberForm;
import c.d.a.o.ActionCallbacks;
import app.core.main.listeners.FamilyTabCallback;
import app.core.main.listeners.FamilyTabListener;
import app.listeners.InvitationListener;
import app.listeners.ProfileFormHost;
import app.core.main.listeners.TabPageListener;
import app.listeners.TransferCallback;

import com.mobile.mymercperks.R;

public class FirstMembershipForm extends Fragment implements ProfileFormHost, FamilyMemberForm.SubmitCallback, InvitationListener, TransferCallback {


    /**
     * Created in onCreateView from the inflated root view and the activity, with this fragment
     * passed for both of its last two arguments.
     */
    public FamilyMemberForm formController;

    public TextView titleText;
    public Button nextButton;
    public Button resetButton;
    public TextView liabilityText;


    public EditText firstNameField;
    public EditText secondNameField;
    public EditText addressField;
    public EditText cityField;
    public EditText stateField;
    public EditText phoneField;
    public EditText zipField;
    public EditText cellField;
    public EditText emailField;


    public FamilyTabListener parentCallback;
    /**
     * Set from the parent fragment in onCreateView; submit calls it, so submit depends on the view
     * having been created.
     */
    public ActionCallbacks navigationListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated root view is not stored in a field; only the views looked up from it are
        // kept.
        View membershipFormRootView = inflater.inflate(R.layout.fragment_current_family_membership_form, container, false);

        formController = new FamilyMemberForm(membershipFormRootView, getActivity(), this, this);

        titleText = membershipFormRootView.findViewById(R.id.topMembershipText);
        nextButton = membershipFormRootView.findViewById(R.id.nextButton);
        resetButton = membershipFormRootView.findViewById(R.id.resetbutton);
        liabilityText = membershipFormRootView.findViewById(R.id.liabltiytext);

        firstNameField = membershipFormRootView.findViewById(R.id.firstName);
        secondNameField = membershipFormRootView.findViewById(R.id.fsecondname);
        addressField = membershipFormRootView.findViewById(R.id.address);
        cityField = membershipFormRootView.findViewById(R.id.city);
        stateField = membershipFormRootView.findViewById(R.id.state);
        phoneField = membershipFormRootView.findViewById(R.id.phoneNumber);
        zipField = membershipFormRootView.findViewById(R.id.zip);
        cellField = membershipFormRootView.findViewById(R.id.cellNo);
        emailField = membershipFormRootView.findViewById(R.id.email);

        liabilityText.setVisibility(View.GONE);

        // Each cast of getParentFragment throws ClassCastException unless the parent implements
        // TabPageListener, FamilyTabListener, FamilyTabCallback and ActionCallbacks.
        TabPageListener callback = (TabPageListener) getParentFragment();

        parentCallback = (FamilyTabListener) getParentFragment();

        FamilyTabCallback familyCallback = (FamilyTabCallback) getParentFragment();
        // Registering hands this form to the parent, which can then call submit on it.
        parentCallback.registerForm(this);

        navigationListener = (ActionCallbacks) getParentFragment();

        titleText.setText("First Family Member ");

        // The fields are blanked each time the view is created, so a recreated view starts empty.
        firstNameField.setText("");
        secondNameField.setText("");
        addressField.setText("");
        cityField.setText("");
        stateField.setText("");
        phoneField.setText("");
        zipField.setText("");
        cellField.setText("");
        emailField.setText("");


        // Reset blanks the same nine fields and does not touch formController or the parent.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstNameField.setText("");
                secondNameField.setText("");
                addressField.setText("");
                cityField.setText("");
                stateField.setText("");
                phoneField.setText("");
                zipField.setText("");
                cellField.setText("");
                emailField.setText("");

            }
        });

        return membershipFormRootView;
    }

    /**
     * saveFamilyMember1 runs before onSubmitClicked, so the parent is notified only after the save
     * call has returned.
     */
    @Override
    public void submit() {
        formController.saveFamilyMember1();
        navigationListener.onSubmitClicked();
    }
}
