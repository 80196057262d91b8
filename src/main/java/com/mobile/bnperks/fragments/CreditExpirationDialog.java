/*
 * Dialog fragment that lets the user pick a card expiry month and year with two number pickers and
 * reports the choice to its target fragment. newInstance passes the starting month and year as
 * strings. onCreate parses them, falls back to January of the current year when there are no
 * arguments, and lets saved state override both. bindViews sets the picker ranges and starting
 * values, and onSaveInstanceState stores the pickers' current values so a recreated dialog reopens
 * on them. OK hands the values to the target fragment's onActivityResult and then dismisses;
 * Cancel only dismisses.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.global.GlobalController;

import com.mobile.mymercperks.R;

/**
 * Dialog for picking credit card expiry.
 */
public class CreditExpirationDialog extends DialogFragment {

    View dialogView;
    TextView okButton, cancelButton;
    NumberPicker monthPicker, yearPicker;
    int month;
    int year;
    String logTag = "#goldCreditExp";

    public CreditExpirationDialog() {
        // Required empty public constructor
    }

    /**
     * Both strings must be numeric, because onCreate parses them with Integer.parseInt, which
     * throws on null or non-numeric text.
     */
    public static CreditExpirationDialog newInstance(String selectedMonth, String selectedYear) {
        Log.d("#payment", "new instance of CreditExpirationDialog is created");
        CreditExpirationDialog fragment = new CreditExpirationDialog();
        Bundle args = new Bundle();
        args.putString("selectedMonth", selectedMonth);
        args.putString("selectedYear", selectedYear);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            month = Integer.parseInt(getArguments().getString("selectedMonth"));
            year = Integer.parseInt(getArguments().getString("selectedYear"));
            Log.d("scheck", "month is " + month + "  year is =" + year);
        } else {
            month = 1;
            year = GlobalController.getCurrentYear();
        }
        // Saved state wins over the arguments, so after a rotation the dialog keeps the user's
        // picks instead of the starting values.
        if (savedInstanceState != null) {
            // Restore the last selected month and year.
            month = savedInstanceState.getInt("selectedMonth");
            year = savedInstanceState.getInt("selectedYear");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pickers are null if the view was never created; the values parsed in onCreate are
        // then saved instead.
        outState.putInt("selectedMonth", monthPicker != null ? monthPicker.getValue() : month);
        outState.putInt("selectedYear", yearPicker != null ? yearPicker.getValue() : year);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.credit_expiration_dialog, container, false);
        bindViews();
        // The title feature has to be requested before the dialog window gets its content, which
        // is why it is done while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialogView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(logTag, "onStart() is invoked...");
        if (getDialog() == null) {
            Log.d(logTag, "getDialog() is null");
            return;
        }

        Dialog dialog = getDialog();
        if (dialog.getWindow() == null) {
            Log.d(logTag, "getWindow() is null");
        }
        // Makes the dialog span the full width while its height wraps the pickers; the window only
        // exists once the dialog has started.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindViews() {
        okButton = (TextView) dialogView.findViewById(R.id.OK);
        okButton.setOnClickListener(new ButtonClickListener());

        cancelButton = (TextView) dialogView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new ButtonClickListener());

        monthPicker = (NumberPicker) dialogView.findViewById(R.id.monthPicker);
        // Months run from 1 to 12.
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(month);
        // Blocking descendant focus keeps each picker's inner text field from taking focus and
        // opening the keyboard.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearPicker = (NumberPicker) dialogView.findViewById(R.id.yearPicker);
        // Years run from the current year to 99 years after it, so a starting year earlier than
        // the current one is outside the range.
        yearPicker.setMinValue(GlobalController.getCurrentYear());
        yearPicker.setMaxValue(GlobalController.getCurrentYear() + 99);
        yearPicker.setValue(year);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // There is no break, so after sending the result this case falls through to the
                // dismiss under cancel. OK therefore both reports the choice and closes the
                // dialog. Values are sent as plain strings, e.g. month 3 as "3".
                case R.id.OK:
                    Log.d("#payment", "Done clicked in the Dialog");
                    Intent intent = new Intent();
                    intent.putExtra("monthVal", Integer.toString(monthPicker.getValue()));
                    intent.putExtra("yearVal", Integer.toString(yearPicker.getValue()));
                    // The caller must have set a target fragment; the request code it chose then
                    // comes back here with RESULT_OK.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                case R.id.cancel:
                    dismiss();
                    break;
            }
        }
    }
}
