/*
 * Fragment that shows two menu entries, local participants and a cashback web page, each made
 * visible according to the shared package configuration held on IndexMenuController. createView
 * inflates the layout and loads preferences, then initViews binds both buttons, applies visibility
 * from the cached or preference-stored configuration, and requests the cashback link. onResume
 * fetches the module configuration again and reapplies the same visibility rule. A click either
 * swaps a LocalParticipants fragment into frame_container, or asks for confirmation in a dialog
 * before opening a web view on the stored cashbackLink. The host context must implement
 * FragmentActionListener, which receives back navigation.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.RelativeLayout;

import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;
import app.shared.helpers.models.packages.PackageDataModel;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalParticipantsController extends PersistentFragment {

    /**
     * Assigned in createView before initViews runs, because updateParticipantVisibility reads it
     * on its fallback path.
     */
    public SharedPreferences prefs;
    /**
     * Index 0 is the local participants button and index 1 the cashback button; both stay null
     * until initViews fills them, so visibility code run earlier would throw.
     */
    public RelativeLayout[] participantButtons = new RelativeLayout[2];
    public View rootView;
    /**
     * Incremented once for each button set VISIBLE, in both updateParticipantVisibility and the
     * onResume callback, and not reset in this class; with both features enabled, initViews plus
     * one resume leaves it at 4.
     */
    public int visibleItemCount = 0;
    public FragmentActionListener actionListener = null;

    /**
     * Stays empty until a successful getSavingXpressLink response; a cashback click before that
     * hands "" to the web view fragment.
     */
    public String cashbackLink = "";

    public LocalParticipantsController() {
    }

    /**
     * Builds the request with addSavingXpressParams and posts it; on success, cashback_link is
     * stored, with optString giving "" when the key is absent. getJSONObject("data") runs before
     * result is checked, so a reply without "data" throws JSONException out of onResult.
     */
    public final void fetchCashbackLink() {

        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject jsonData = new JSONObject();
        addSavingXpressParams(jsonData);


        jsonHandler.postJsonWithCredentials(jsonData, true,
                false, new JsonHandler.ResponseListener() {
                    @Override
                    public void onResult(boolean result, JSONObject data) throws JSONException {
                        JSONObject jsonObject = data.getJSONObject("data");
                        Log.d("SavingXpress", "Data   "+result+" JSON=> "+jsonObject);
                        if (result) {
                            Log.d("SavingXpress", "URL   "+jsonObject.optString("cashback_link"));
                            cashbackLink = jsonObject.optString("cashback_link");
                        }
                    }
                });
    }

    public final JSONObject addModuleConfigAction(JSONObject jsonData) {

        try {
            jsonData.put("action", "fetchModuleConfig");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * When the shared model is null, it is rebuilt from the "packageObject" preference; the ""
     * default makes the JSONObject constructor throw, which is caught, so the model stays null and
     * both buttons keep their layout visibility.
     */
    public final void updateParticipantVisibility() {

        if (null == IndexMenuController.packageDataModel) {
            String packageObject = prefs.getString("packageObject", "");

            try {
                JSONObject data = new JSONObject(packageObject);
                IndexMenuController.packageDataModel = new PackageDataModel(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Each flag drives one button: enabled sets it VISIBLE and bumps the counter, disabled
        // sets it GONE so it takes no space.
        if (null != IndexMenuController.packageDataModel) {
            if (IndexMenuController.packageDataModel.isLocalParticipantsEnabled()) {
                participantButtons[0].setVisibility(View.VISIBLE);
                visibleItemCount++;
            } else {
                participantButtons[0].setVisibility(View.GONE);
            }

            if (IndexMenuController.packageDataModel.isSavingXpressEnabled()) {
                participantButtons[1].setVisibility(View.VISIBLE);
                visibleItemCount++;
            } else {
                participantButtons[1].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the container content with a fade and adds the change to the back stack, so Back
     * returns here; it then clears the pending fragment and sets currentMenuId to -1 on
     * IndexMenuController.
     */
    public final void openLocalParticipants() {

        LocalParticipants fragObj = new LocalParticipants();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragObj).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        IndexMenuController.pendingFragment = null;
        IndexMenuController.currentMenuId = -1;
    }

    public final void showSavingsXpressDialog() {

        String url = cashbackLink;
        // The web fragment is built at click time from whatever cashbackLink holds now; it is
        // shown only after the user confirms in showRedirectDialog.
        Fragment redirectFrag = WebViewControllerFragment.newInstance(url, "SavingsXpress", true, getString(R.string.full_host_url));

        showRedirectDialog(redirectFrag);
    }

    /**
     * One listener class serves both buttons and dispatches on view id; clicks from any other id
     * do nothing.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.localParticipant:
                    openLocalParticipants();
                    break;
                case R.id.savingXpress:
                    showSavingsXpressDialog();
                    break;
            }
        }
    }

    /**
     * Buttons must be found before updateParticipantVisibility indexes the array; the cashback
     * request goes out last and fills cashbackLink later.
     */
    public final void initViews() {
        participantButtons[0] = (RelativeLayout) rootView.findViewById(R.id.localParticipant);
        participantButtons[0].setOnClickListener(new ButtonClickListener());

        participantButtons[1] = (RelativeLayout) rootView.findViewById(R.id.savingXpress);
        participantButtons[1].setOnClickListener(new ButtonClickListener());

        updateParticipantVisibility();
        fetchCashbackLink();
    }

    public final void showRedirectDialog(final Fragment fragment) {

        // Built non-cancelable, so only Ok or Cancel closes it. Ok navigates to the given
        // fragment, and Cancel just dismisses it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        SpannableString spannableString = new SpannableString(GlobalController.appName);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);

        // setSpan throws IndexOutOfBoundsException if appName is shorter than five characters.
        spannableString.setSpan(absoluteSizeSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(GlobalController.appName);

        // Setting Dialog Message
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.merchant_msg));

        // Setting Positive "Ok" Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog can outlive the fragment's attachment; without this check
                        // getSupportFragmentManager would be called on null. currentMenuId is
                        // reset either way.
                        if (null != getActivity()) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                        }

                        IndexMenuController.currentMenuId = -1;
                    }
                });

        // Setting Negative "Cancel" Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast on attach so onBackPressed can call actionListener without a null check.
        super.onAttach(context);

        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    public void onResume() {
        // Runs on every resume: a successful fetchModuleConfig reply replaces the shared model and
        // reapplies the same button rule as updateParticipantVisibility; a failure only logs and
        // leaves the current model and visibility unchanged.
        super.onResume();
        JSONObject jsonData = new JSONObject();
        addModuleConfigAction(jsonData);


        JsonHandler jsonHandler = new JsonHandler(getActivity());

        jsonHandler.postJsonWithCredentials(jsonData, false,
                true, new JsonHandler.ResponseListener() {
                    @Override
                    public void onResult(boolean result, JSONObject data) {

                        if (result && null != data) {

                            IndexMenuController.packageDataModel = new PackageDataModel(data);

                            if (null != IndexMenuController.packageDataModel) {
                                if (IndexMenuController.packageDataModel.isLocalParticipantsEnabled()) {
                                    participantButtons[0].setVisibility(View.VISIBLE);
                                    visibleItemCount++;
                                } else {
                                    participantButtons[0].setVisibility(View.GONE);
                                }

                                if (IndexMenuController.packageDataModel.isSavingXpressEnabled()) {
                                    participantButtons[1].setVisibility(View.VISIBLE);
                                    visibleItemCount++;
                                } else {
                                    participantButtons[1].setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Log.d("ParticipantsController", "Else invoked");
                        }


                    }
                });
    }

    @Override
    public boolean onBackPressed() {

        // Delegates to the host and returns true to report the back press as handled here.
        actionListener.navigateBack();
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView and prefs must both be set before initViews, which reads each of them.
        rootView = inflater.inflate(R.layout.fragment_local_participant_controller, container, false);
        prefs = getActivity().getSharedPreferences(
                GlobalController.prefsName, Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");

        initViews();
        return rootView;
    }


    /**
     * Credentials come from preferences, defaulting to "" when absent, and platformCode and
     * programCode are sent as fixed strings. Needs an attached activity, because getActivity() is
     * dereferenced directly.
     */
    public final JSONObject addSavingXpressParams(JSONObject jsonData) {

        try {
            jsonData.put("action", "getSavingXpressLink");
            jsonData.put("username", getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE).getString("username", ""));
            jsonData.put("password", getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE).getString("password", ""));
            jsonData.put("platformCode", "04");
            jsonData.put("programCode", "25");
            jsonData.put("genId", GlobalController.getGenId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;

    }

}
