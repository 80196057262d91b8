/*
 * Shows a dialog built from the dialog_healthcare layout with a header, a title, a description, a
 * call button that opens the phone dialer with a given number, and a cancel button. The created
 * dialog is kept in a static field so the cancel listener can reach it through getDialog. Each
 * call to showCallDialog replaces that reference.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.mymercperks.R;

public class CallDialog {
	/**
	 * Static, so it is shared by every CallDialog and always points at the most recently created
	 * dialog.
	 */
	public static Dialog dialog;
	public static Dialog getDialog() {
		return dialog;
	}
	public void showCallDialog(final Activity activity,String callDialog_header,String callDialog_title,String callDialog_desc,String callDialog_number){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.Alert_transparent_theme_healthcare);
		builder.setTitle("");
		Dialog dia = new Dialog(activity);
		dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_healthcare,null);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		TextView dialog_header = (TextView) view.findViewById(R.id.tv_dialog_healthcare_header);
		TextView dialog_title = (TextView) view.findViewById(R.id.tv_dialog_healthcare_title);
		TextView dialog_desc = (TextView) view.findViewById(R.id.tv_dialog_healthcare_text);
		Button dialog_call = (Button) view.findViewById(R.id.btn_dialog_healthcare_call);
		Button dialog_cancel = (Button) view.findViewById(R.id.btn_dialog_healthcare_cancel);
		dialog_header.setText(callDialog_header);
		dialog_title.setText(callDialog_title);
		dialog_desc.setText(callDialog_desc);
		// The "tel:" prefix turns the number into a dial URI, so a number of 123 becomes tel:123.
		final String phone = "tel:"+callDialog_number;
		dialog_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL opens the dialer with the number filled in and places no call
					// itself; if starting it throws, the user sees a toast instead.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(phone));
					activity.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(activity, "Your call has failed...", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog held in the static field, which is the most recently shown
				// one.
				getDialog().dismiss();
			}
		});
	}
}
