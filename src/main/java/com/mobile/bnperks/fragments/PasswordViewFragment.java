/*
 * Runs a change-password screen with current, new and confirm fields, checks them live as the user
 * types, and posts the change to the server. bindViews finds the views and attaches a FieldWatcher
 * to each field, keeping the watcher in the view's tag so it can be removed later. Save runs
 * validateAll, then sendRequest builds the JSON and posts it with this fragment as the fetch
 * listener. onFetched handles the reply: on success it stores the new password in shared
 * preferences, clears the form, shows the server's message and logs the user out; otherwise it
 * shows the server's message in an alert.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.global.GlobalController;
import app.controllers.RootLayoutHelper;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.mobile.bnperks.ForgotPassword;
import com.mobile.bnperks.commonFunctionalityController.LogOutController;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordViewFragment extends Fragment implements JsonHandler.FetchListener {
    public EditText currentPasswordField, newPasswordField, confirmPasswordField;
    public TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    public Button forgetButton, saveButton;
    public FieldValidator validator;
    public String currentPassword;
    public String newPassword;
    public String confirmPassword;
    public View rootView;
    /**
     * Result of the last validateAll run; it is reset to true at the start of each run.
     */
    public boolean valid = false;


    /**
     * The watcher is stored as the view's tag so detachWatcher can get back the same instance to
     * remove it.
     */
    public final void attachWatcher(EditText view) {

        FieldWatcher watcher = new FieldWatcher(view);
        view.addTextChangedListener(watcher);
        view.setTag(watcher);

    }

    public final void attachWatchers() {

        attachWatcher(currentPasswordField);
        attachWatcher(newPasswordField);
        attachWatcher(confirmPasswordField);

    }

    /**
     * Watchers are removed before the texts are cleared, because setText("") would otherwise fire
     * afterTextChanged and mark every field as blank; they are attached again once the fields are
     * empty.
     */
    public final void resetForm() {

        detachWatchers();

        currentPasswordField.setText("");
        newPasswordField.setText("");
        confirmPasswordField.setText("");

        currentPasswordField.clearFocus();
        newPasswordField.clearFocus();
        confirmPasswordField.clearFocus();

        attachWatchers();
    }

    public final void openForgotPassword() {
        Intent forgetIntent = new Intent(getActivity(), ForgotPassword.class);
        startActivity(forgetIntent);
    }

    /**
     * Also stores the trimmed passwords in the fragment's fields, so "  abc " is sent as "abc".
     */
    public final void fillRequest(JSONObject json) throws JSONException {

        newPassword = newPasswordField.getText().toString().trim();
        currentPassword = currentPasswordField.getText().toString().trim();

        json.put("action", "changePasswordResponder");
        json.put("oldPassword", currentPassword);
        json.put("newPassword", newPassword);
    }

    /**
     * commit writes synchronously, so the values are stored before the logout that follows in
     * onFetched.
     */
    public final void saveCredentials(final String genId, final String password) {

        SharedPreferences sp = getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        spe.putString("genId", genId);
        spe.putString("password", password);
        spe.putString("isInstalledFirstTime", "1");
        spe.commit();

    }

    public final void showAlert() {

        AppUtils.hideKeyboard(getActivity());

    }

    /**
     * Must run after rootView is inflated, and the layouts must be found before attachWatchers,
     * because the watchers write errors into those layouts.
     */
    public final void bindViews() {

         currentPasswordField = (EditText) rootView.findViewById(R.id.password_current);
         newPasswordField = (EditText) rootView.findViewById(R.id.password_new);
         confirmPasswordField =(EditText) rootView.findViewById(R.id.password_confirm);

         currentPasswordLayout =  (TextInputLayout)rootView.findViewById(R.id.password_currentWrapper);
         newPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.password_newWrapper);
         confirmPasswordLayout =  (TextInputLayout)rootView.findViewById(R.id.password_confirmWrapper);


         attachWatchers();

        forgetButton = (Button) rootView.findViewById(R.id.forgetButtonPassword);
        forgetButton.setOnClickListener(new ButtonClickListener());

        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new ButtonClickListener());

        // The validator is created last, after the watchers are attached; it is in place before
        // the user can type.
        validator = new FieldValidator(getActivity(), Boolean.FALSE);

    }

    public final void onConfirmChangedCheck() {

        confirmPassword = confirmPasswordField.getText().toString().trim();

        if (confirmPassword != null) passwordsMatch();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean passwordsMatch() {

        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();

        if (!confirmPassword.equals(newPassword)) {
            showFieldError(confirmPasswordField, confirmPasswordLayout, "PassWords Do Not Match!");
            return false;
        }

        confirmPasswordLayout.setError(null);
        confirmPasswordLayout.setErrorEnabled(false);
        return true;
    }


    /**
     * Picks its checks by the watched view's id, so one class serves all three fields.
     */
    public class FieldWatcher implements TextWatcher {
        public View watchedView;

        public FieldWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void afterTextChanged(Editable args) {

            switch (watchedView.getId()) {

                case R.id.password_current:
                    validateField(currentPasswordLayout, currentPasswordField);
                    break;

                case R.id.password_new:
                    // The match is checked again only when the new password is not blank, so
                    // editing the new password can show or clear a mismatch on the confirm field.
                    if (validateField(newPasswordLayout, newPasswordField)) {
                        passwordsMatch();
                    }
                    break;

                case R.id.password_confirm:
                    if (validateField(confirmPasswordLayout, confirmPasswordField)) {
                        onConfirmChangedCheck();
                    }
                    break;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * If no watcher was ever attached the tag is null and nothing is removed.
     */
    public final void detachWatcher(EditText view) {
        FieldWatcher watcher = (FieldWatcher) view.getTag();

        if (watcher == null) return;

        view.removeTextChangedListener(watcher);
    }

    public final void detachWatchers() {

        detachWatcher(currentPasswordField);
        detachWatcher(newPasswordField);
        detachWatcher(confirmPasswordField);

    }

    public final void sendRequest() throws JSONException {

        JSONObject json = new JSONObject();
        fillRequest(json);
        // This fragment is passed as the FetchListener, so the server reply arrives in onFetched.
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        jsonHandler.postJsonWithSpinner(json, Boolean.TRUE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText view, TextInputLayout layout, String error) {
        layout.setErrorEnabled(true);
        layout.setError(error);
        // Besides the error text, the field's background is replaced with the underline drawable.
        view.setBackground(getResources().getDrawable(R.drawable.edittext_bottem_line));
    }

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.forgetButtonPassword:
                    openForgotPassword();
                    break;

                case R.id.saveButton:
                    // This only hides the keyboard before validation and sending.
                    showAlert();
                    submitForm();
                    break;

            }

        }
    }

    /**
     * Nothing is sent unless every check passes; an exception from building or posting the request
     * is only printed.
     */
    public final void submitForm() {
        if (validateAll()) {
            try {
                Log.d("Validation", "Reach Here");
                sendRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean validateField(TextInputLayout l, EditText t) {

        // Blankness is the only rule applied per field; length and other rules are left to the
        // server.
        if (!validator.isNotEmpty(t)) {
            showFieldError(t, l, "Password Can not be blank! ");
            return false;
        }

        l.setError(null);
        l.setErrorEnabled(false);
        return true;
    }

    /**
     * Each field is checked in its own statement, so every blank field shows its error in one
     * pass. In the last line the match is checked only when the confirm field is not blank. For
     * example, current "", new "a" and confirm "b" show a blank error on current and a mismatch on
     * confirm, and the result is false.
     */
    public boolean validateAll() {
        valid = true;

        if (!validateField(currentPasswordLayout, currentPasswordField)) valid = false;
        if (!validateField(newPasswordLayout, newPasswordField)) valid = false;
        if (!validateField(confirmPasswordLayout, confirmPasswordField) || !passwordsMatch()) valid = false;

        return valid;
    }

    @Override
    public void onFetched(JSONObject json) {
        try {
            if (json.getBoolean("success")) {
                AppUtils.hideKeyboardFor(getActivity(), confirmPasswordField);
                // The new password is read from the field before resetForm empties it; swapping
                // these two calls would store an empty string.
                saveCredentials(GlobalController.getGenId(getActivity()), newPasswordField.getText().toString().trim());
                resetForm();
                Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                // A successful change always ends the session, so the user must sign in again.
                LogOutController logOutController = new LogOutController(getContext());
                logOutController.logout();
            } else {
                AppUtils.showAlert(getActivity(), json.getString("message"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.password_view, container, false);
        bindViews();
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        return rootView;
    }

}
