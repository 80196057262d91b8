/*
 * Activity that hosts the guest flow's fragments in one container, starting with LoginFragment.
 * Fragments ask it to swap screens through FragmentNavigationListener.showFragment. The back key
 * first unwinds that back stack and only then offers a quit dialog.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.listeners.FragmentNavigationListener;

import com.mobile.mymercperks.R;

public class GuestActivity  extends AppCompatActivity  implements FragmentNavigationListener {
    /**
     * Quit indicator, cleared when the user declines the quit dialog.
     */
    public boolean quitPending;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_guest);
        // Adds LoginFragment only on a fresh start, because after recreation the fragment manager
        // restores the current fragment and adding another would stack a duplicate. It goes in
        // without a back-stack entry, so pressing back on login reaches the quit dialog.
        if (savedInstanceState == null) showFragment(new com.mobile.bnperks.fragments.LoginFragment(), false);
        Log.d("#univ","inside GuesAct ");

    }

    @Override
    public void onBackPressed() {
        // Back pops one stacked fragment at a time; with an empty stack it asks before closing.
        if(getSupportFragmentManager().getBackStackEntryCount()>0) {
            getSupportFragmentManager().popBackStack();
        }
        else{
            showQuitDialog();
        }
    }

    /**
     * Asks the user to confirm quitting; the activity finishes on Yes.
     */
    public final void showQuitDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Quit?");
        alertDialog.setMessage("Do you really want to Quit?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No clears the flag and dismisses the dialog, leaving the activity open.
                        quitPending = false;
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void showFragment(Fragment fragment, boolean shouldAddToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the container. With shouldAddToStack true, the
        // swap is recorded so onBackPressed can undo it. commit is asynchronous and takes effect
        // on a later main-thread pass.
        ft.replace(R.id.guestFrag_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (shouldAddToStack)
            ft.addToBackStack(null);
        ft.commit();
    }
}
