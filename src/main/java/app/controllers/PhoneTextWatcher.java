/*
 * Reformats the watched field after every edit: it keeps at most the first ten digits, has them
 * formatted, and writes the result back with the cursor moved to the end.
 */
package app.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.ui.AppUtils;

/**
 * Keeps a phone field formatted as the user types, as "(123) 456-7890" (AppUtils.formatPhoneNumber),
 * and stops it at the 10 digits of a phone number.
 */
public class PhoneTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 10;

    private final EditText field;
    private boolean formatting;

    public PhoneTextWatcher(EditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The replace below calls this method again, and this flag makes that nested call return
        // at once.
        if (formatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        // Non-digits are dropped and counting stops at ten, so "12345678901" keeps "1234567890".
        for (int i = 0; i < editable.length() && digits.length() < MAX_DIGITS; i++) {
            char c = editable.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        String formatted = AppUtils.formatPhoneNumber(digits.toString());
        // An unchanged text is left alone, so the cursor is not moved.
        if (formatted.equals(editable.toString())) {
            return;
        }
        formatting = true;
        editable.replace(0, editable.length(), formatted);
        formatting = false;
        field.setSelection(field.getText().length());
    }
}
