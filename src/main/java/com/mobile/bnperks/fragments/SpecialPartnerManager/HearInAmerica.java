/*
 * Shows an optional title bar, an embedded web view child loaded with a default URL from the app's
 * config, and a button that opens a second configured URL full screen after a confirmation dialog.
 * newInstance passes the title and header flag through arguments, which onCreate reads back before
 * onCreateView calls initView. The child web view is added once through the child fragment
 * manager. The full-screen page replaces the activity's frame_container and goes on the back
 * stack. The host must implement FragmentActionListener, which receives back presses.
 */
package com.mobile.bnperks.fragments.SpecialPartnerManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.common.core.models.data.config.urls.ConfigUrlInfo;
import app.hearinurl.HearInUrlInfo;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class HearInAmerica extends BaseFragment {

    private View rootView;

    private String headerTitle = "";

    private boolean showHeader = true;

    private FragmentActionListener actionListener = null;

    /**
     * Stores the title under "name" and the flag under "showHeader", the keys onCreate reads back.
     */
    public static HearInAmerica newInstance(String headerTitle, boolean showHeader) {
        HearInAmerica fragment = new HearInAmerica();
        Bundle bundle = new Bundle();
        bundle.putString("name", headerTitle);
        bundle.putBoolean("showHeader", showHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    public HearInAmerica() {
        // required empty constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
        actionListener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: an empty title and a visible header. A
        // missing key falls back to the same values.
        if (bundle != null) {
            headerTitle = bundle.getString("name", "");
            showHeader = bundle.getBoolean("showHeader", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("#config","HearInAmerica onCreate() is invoked...");
        rootView = inflater.inflate(R.layout.fragment_hear_in_america, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // Back navigation is left to the host, and true marks the press as handled.
        actionListener.navigateBack();
        return true;
    }

    /**
     * Sets up the header from the argument fields, adds the embedded web view if it is not there
     * yet, and binds the button that opens the full-screen page.
     */
    private void initView() {

        Log.d("#config","HearInAmerica initialization() is called");

        RelativeLayout topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar_view_hear_in_america);
        TextView title = (TextView) rootView.findViewById(R.id.bar_text);
        // With the header shown, the bar is made visible again if the layout hid it, and the title
        // is filled in; otherwise the bar is removed from the layout.
        if (showHeader) {
            if (topBar.getVisibility() == View.GONE) {topBar.setVisibility(View.VISIBLE);}
            title.setText(headerTitle);
        }
        else {
            topBar.setVisibility(View.GONE);}

        // Both URLs used below come from this one config object, which the click handler also
        // captures.
        final HearInUrlInfo hearInUrlInfo = ConfigUrlInfo.getConfigInfo(getActivity()).hearInUrlInfo;

        Log.d("#config","setting HearInURLInfo object equals to ConfigURLInfo's object's HearInURLInfo's object");

        // The child is added once through this fragment's child manager into R.id.child_container
        // of this fragment's view, and kept by that manager when the view is recreated.
        FragmentManager childManager = getChildFragmentManager();
        if (childManager.findFragmentById(R.id.child_container) == null) {
            Fragment hearInAmericaChild = WebViewControllerFragment.newInstance(hearInUrlInfo.defaultUrl, "", false, getString(R.string.full_host_url));
            childManager.beginTransaction().add(R.id.child_container, hearInAmericaChild).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }

        // This copy is only logged; the click handler reads hearInUrl from the captured config
        // object each time it runs.
        String hearInAmericaURL = hearInUrlInfo.hearInUrl;

        Log.d("hearInAmericaURL", "hearInInfo.hearInAmericaURL ==> " + hearInAmericaURL);

        Button auditionBtn = (Button) rootView.findViewById(R.id.get_started);
        auditionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new full-screen web view fragment is built for each click and shown only if
                // the user confirms.
                Fragment hearInAmericaFragment = WebViewControllerFragment.newInstance(hearInUrlInfo.hearInUrl, "Hear In America", true, getString(R.string.full_host_url));

                confirmAndOpen(hearInAmericaFragment);

            }
        });
    }

    /**
     * Shows a dialog titled with the app name that the user must answer, since back and outside
     * touches cannot close it. Ok replaces frame_container with the given fragment and adds it to
     * the back stack, and Cancel just closes the dialog.
     */
    private void confirmAndOpen(final Fragment fragment) {
                    AlertDialog merchantMsg = new AlertDialog.Builder(getActivity()).create();

                    SpannableString ss = new SpannableString(GlobalController.appName);
                    AbsoluteSizeSpan boldSpan=new AbsoluteSizeSpan(18,true);
                    ss.setSpan(boldSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    merchantMsg.setTitle(GlobalController.appName);
                    merchantMsg.setCancelable(false);
                    merchantMsg.setMessage(getString(R.string.merchant_msg));
        merchantMsg.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // getActivity is null if the fragment was detached while the
                                // dialog was open; the transaction is skipped then, but the bottom
                                // bar field below is still reset.
                                if(getActivity() != null){
                                    FragmentManager fragmnetManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmnetManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.frame_container, fragment);
                                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                // Resets the static bottom bar field shared through
                                // IndexMenuController on every Ok press.
                                IndexMenuController.DynamicBottomBar = -1;

                            }
                        });

                    merchantMsg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                merchantMsg.cancel();
            }
        });

                merchantMsg.show();

    }

}
