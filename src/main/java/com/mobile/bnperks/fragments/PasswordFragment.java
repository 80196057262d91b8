/*
 * Shows a form for a username, a new password and its confirmation, and hands the entered username
 * and new password to a listener when Save is pressed. onCreateView inflates the layout and binds
 * the views, and the Save click runs validateForm before building the Credentials. The form shows
 * nothing itself after a valid submit; whatever happens next is up to the listener.
 */
package com.mobile.bnperks.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.shared.core.model.data.Credentials;
import app.ui.AppUtils;

import com.mobile.mymercperks.R;

public class PasswordFragment extends Fragment {
    /**
     * Receives the submitted Credentials; onAttach does not fill it, so it must be assigned from
     * outside, and while it is null a valid submit sends nothing.
     */
    public PasswordChangeListener listener;
    public Button saveButton;
    public EditText usernameField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is not taken from the context; it stays as set on the field.
        boolean implementsListener = context instanceof PasswordChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_password, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Requires rootView to be inflated first, since every lookup goes through it; onCreateView
     * keeps that order.
     */
    public final void bindViews() {
        usernameField = (EditText)rootView.findViewById(R.id.username);
        newPasswordField = (EditText)rootView.findViewById(R.id.new_password);
        confirmPasswordField = (EditText)rootView.findViewById(R.id.confirm_password);
        saveButton = (Button)rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SaveClickListener());
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any failed check has already shown its own toast, so the click simply ends here.
            if(!validateForm() ){
                return;
            }

            if(listener != null){
                // Only the username and the new password go into Credentials; the confirmation is
                // used just for the match check.
                listener.onSubmit(new Credentials(usernameField.getText().toString(), newPasswordField.getText().toString()));
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure picks the message: username, then a length
     * of at least 6 on both password fields, then emptiness, then equality. An empty password has
     * length 0, so it already fails the length check. For example, username "a", new "abcdef" and
     * confirm "abcdeg" pass the length test and stop at "Confirm Password doesn't match".
     */
    public final Boolean validateForm(){
        String message = "";
        if(usernameField.getText().toString().equals("")){
           message = "username can't be empty";
        }
        else if(newPasswordField.getText().length() < 6  || confirmPasswordField.getText().length() < 6)
        {
            message = "Minimum length is 6 ";
        }

        else if(newPasswordField.getText().toString().equals("")){
            message = "New password can't be empty";
        }
        else if(confirmPasswordField.getText().toString().equals("")){
            message = "Confirm Password can't be empty";
        }
        else if(!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())){
            message = "Confirm Password doesn't match";
        }
        else{
            return Boolean.valueOf(true);
        }

        // Reached only when one of the branches above set a message; the valid path returned true
        // earlier.
        AppUtils.showToastShort(getActivity(),message);
        return Boolean.valueOf(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface PasswordChangeListener {
        void onSubmit(Credentials credentials);
    }
}
