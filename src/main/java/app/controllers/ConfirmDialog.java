/*
 * Shows AlertDialogs titled with GlobalController.appName and reports the user's choice through
 * BooleanCallback. Ok reports true, and the optional Cancel button reports false.
 * showConfirmCancelable also sets whether the dialog can be closed without tapping a button.
 */
package app.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import app.global.GlobalController;

import com.mobile.mymercperks.R;

public class ConfirmDialog {


    /**
     * Used as the builder context for every dialog these methods create.
     */
    public Activity activity;


    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * showCancel must be non-null, since it is unboxed in the if. The dialog keeps the builder's
     * default cancelability, so a back press closes it without calling either listener, and the
     * callback then gets no result.
     */
    public void showConfirm(String message, Boolean showCancel, final BooleanCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Title
        SpannableString spannableString = new SpannableString(GlobalController.appName);
        String title = activity.getString(R.string.app_name_rgistered);
        builder.setTitle(GlobalController.appName);

        // Messages
        builder.setMessage(message);

        // Ok button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                // A null callback is allowed; the button then only dismisses the dialog.
                if(callback != null)
                    callback.onResult(true);
                dialog.dismiss();
            }
        });

        // Cancel button
        if(showCancel) {
            // Without this button the only choice is Ok, so any result delivered is true.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callback != null)
                        callback.onResult(false);
                    dialog.dismiss();
                }
            });
        }

        // Create
        AlertDialog dialog = builder.create();

        // Show
        dialog.show();
    }


    /**
     * Show confirm
     */
    public void showConfirmCancelable(String message, Boolean showCancel, Boolean cancelable, final BooleanCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Title
        SpannableString spannableString = new SpannableString(GlobalController.appName);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(GlobalController.appName);

        // Messages
        builder.setMessage(message);

        // Cancelable
        if(cancelable){
            builder.setCancelable(true);
        }else {
            // With cancelable false a back press cannot close the dialog, so the user must tap a
            // button; if showCancel is also false, the callback can only receive true.
            builder.setCancelable(false);
        }

        // Ok button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                if(callback != null)
                    callback.onResult(true);
                dialog.dismiss();
            }
        });

        // Cancel button
        if(showCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callback != null)
                        callback.onResult(false);
                    dialog.dismiss();
                }
            });
        }

        // Create
        AlertDialog dialog = builder.create();

        // Show
        dialog.show();
    }


    /**
     * Receives true from Ok and false from Cancel; it is not called when the dialog closes any
     * other way.
     */
    public interface BooleanCallback {
        void onResult(Boolean result);
    }

}
