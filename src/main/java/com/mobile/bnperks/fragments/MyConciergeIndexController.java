/*
 * Shows the concierge contact options (call, two alternative call rows, email, after-hours
 * emergency and chat) and acts on taps. onCreateView inflates the layout, and initViews binds the
 * options and applies the package rules through handleModulesVisibility. Chat is then initialised
 * and two requests go out: one for the profile, used as the chat visitor, and one for the
 * concierge numbers, answered in onFetched. onFetched stores the numbers and, only when the
 * package allows emergency help, reads from the response whether the emergency option shows and
 * sets emergencyShown. While emergencyShown is true, each call row first shows a notice dialog and
 * dials only after OK.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;
import app.shared.helpers.models.packages.PackageDataModel;
import app.global.GlobalController;
import app.ui.AppUtils;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConciergeIndexController extends BaseFragment implements JsonHandler.FetchListener {
    public RelativeLayout callUsLayout, callUkLayout;
    public LinearLayout messageContainer;
    /**
     * Number dialed by the rl_call_uk row; it is fixed here and not taken from the response.
     */
    public String defaultNumber = "01632960000";
    /**
     * The indexes are fixed: 0 is call, 1 is email, 2 is after-hours emergency, 3 is message.
     * handleModulesVisibility and onFetched depend on this order.
     */
    public RelativeLayout[] optionLayouts = new RelativeLayout[4];
    public View rootView;
    /**
     * Both are filled only by onFetched, and emergencyNumber is read only when emergencyAvailable
     * was true at that moment.
     */
    public String conciergeNumber, emergencyNumber;
    /**
     * Set by handleModulesVisibility from the package data; onFetched checks it to decide whether
     * to read the emergency part of the response.
     */
    public boolean emergencyAvailable = false;
    public Intent intent;
    public int requestLimit = 100;
    /**
     * True only after a response with showEmergencyAssistance true; while it is true, taps on the
     * call rows go through showConciergeDialog.
     */
    public boolean emergencyShown = false;

    public float layoutHeight = 0, layoutY = 0;

    public FragmentActionListener actionListener = null;
    public ImageView[] arrowImages = new ImageView[2];

    public MyConciergeIndexController() {
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user, so
     * no call permission is needed.
     */
    public final void dialConciergeNumber() {
        intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + conciergeNumber));
        startActivity(intent);
    }


    /**
     * Same dialer intent as dialConciergeNumber, but for a number chosen by the caller; the intent
     * is kept in the shared intent field.
     */
    public final void dialNumber(String number) {
        intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Replaces whatever fills R.id.frame_container with a new email fragment and adds the step to
     * the back stack, so back navigation can return here. The static menu position and item in
     * IndexMenuController are then reset to -1 and null.
     */
    public final void openEmailForm() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, new MyConciergeEmailControllerFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit();

        IndexMenuController.currentFragmentPos = -1;
        IndexMenuController.menuItem=null;

    }
    /**
     * Writes the action into the given object and returns that same object; fetchConciergeNumber
     * ignores the return value and relies on the change made in place.
     */
    public final JSONObject addConciergeNumberAction(JSONObject main) {
        try {
            main.put("action", "getConciergeNumber");
        } catch (JSONException e) {
            Log.d("error", "caught exception in generateJSONForGiftCardFetch in FavoriteListController " + e);
        }
        return main;
    }
    public final JSONObject addProfileInfoAction(JSONObject main) {
        try {
            main.put("action", "fetchProfileInfo");
        } catch (JSONException e) {
            Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return main;
    }

    /**
     * Returns the height set in the call option's layout params, not its measured height; with
     * match_parent or wrap_content this is the negative constant for that mode. The cast works
     * only while the option sits in a RelativeLayout.
     */
    public final float getLayoutHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionLayouts[0].getLayoutParams();
        return (float) layoutParams.height;
    }

    public final void openZopimChat() {
        Intent chatIntent = new Intent(getActivity().getApplicationContext(), ZopimChatActivity.class);
        startActivity(chatIntent);
    }

    /**
     * Loads the package data from preferences only when it is not already in memory. If the stored
     * string is empty or not valid JSON, the model stays null and the option visibility is left as is.
     */
    public final void handleModulesVisibility() {

        Log.d("#logindata", "handleModulesVisibility() is called");

        //check if first time or null

        if (IndexMenuController.packageDataModel == null) {
            SharedPreferences prefs = getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
            String packageData = prefs.getString("packageObject", "");

            try {
                JSONObject returnJson = new JSONObject(packageData);
                IndexMenuController.packageDataModel = new PackageDataModel(returnJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no package data, emergencyAvailable keeps its last value, which is false the first
        // time.
        if (IndexMenuController.packageDataModel == null)
            return;
        boolean callOptionVisible = IndexMenuController.packageDataModel.isCallEnabled();
        boolean emailOptionVisible = IndexMenuController.packageDataModel.isEmailEnabled();
        boolean afterHoursOptionVisible = IndexMenuController.packageDataModel.isEmergencyEnabled();

        // Only indexes 0 to 2 are driven by the package; the message option at index 3 keeps its
        // inflated visibility.
        if (callOptionVisible) {
            optionLayouts[0].setVisibility(View.VISIBLE);

        } else {
            optionLayouts[0].setVisibility(View.GONE);

        }
        if (emailOptionVisible) {
            optionLayouts[1].setVisibility(View.VISIBLE);

        } else {
            optionLayouts[1].setVisibility(View.GONE);
        }
        // onCreateView runs initViews before fetchConciergeNumber, so this flag already reflects
        // the package when onFetched reads it.
        if (afterHoursOptionVisible) {
            optionLayouts[2].setVisibility(View.VISIBLE);
            emergencyAvailable = true;
        } else {
            optionLayouts[2].setVisibility(View.GONE);
            emergencyAvailable = false;
        }
    }

    /**
     * Must run after rootView is inflated. The US and UK call rows are not in optionLayouts, so
     * handleModulesVisibility never hides them.
     */
    public final void initViews() {

        optionLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.callMyConcierge);
        optionLayouts[0].setOnClickListener(new ButtonClickListener());

        callUsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_call_us);
        callUsLayout.setOnClickListener(new ButtonClickListener());

        callUkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_call_uk);
        callUkLayout.setOnClickListener(new ButtonClickListener());

        optionLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.emailMyConcierge);
        optionLayouts[1].setOnClickListener(new ButtonClickListener());

        optionLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.after_Hours_Emergency_Assistance);
        optionLayouts[2].setOnClickListener(new ButtonClickListener());

        optionLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.messageMyConcierge);
        optionLayouts[3].setOnClickListener(new ButtonClickListener());
        messageContainer = (LinearLayout) rootView.findViewById(R.id.messageContainer);

        handleModulesVisibility();

        layoutHeight = getLayoutHeight();
        layoutY = optionLayouts[0].getY();

        arrowImages[0] = (ImageView) rootView.findViewById(R.id.call_arrow);

        Typeface typeface = AppUtils.getAppTypeface(getActivity());
        // During onCreateView the layout is inflated without attaching, so this root is the
        // fragment's own inflated view and the typeface applies to that tree.
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.rl_layout).getRootView();
        AppUtils.applyTypeface(viewGroup, typeface);
    }

    /**
     * Passes this fragment as the FetchListener, so the response arrives in onFetched;
     * spinnerIncluded is forwarded to choose whether a spinner shows.
     */
    public final void fetchConciergeNumber(final Boolean spinnerIncluded) {
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        JSONObject jsonObject = new JSONObject();
        addConciergeNumberAction(jsonObject);
        jsonHandler.postJsonWithSpinner(jsonObject,spinnerIncluded);
    }

    public final void fetchVisitorInfo() {

        JsonHandler jsonHandler = new JsonHandler(this, getActivity());
        JSONObject jsonObject = new JSONObject();
        addProfileInfoAction(jsonObject);
        // A success response fills in the chat visitor from basicInfo. A failure response shows
        // the server message, and if "data" is missing, no message is shown.
        jsonHandler.postJsonWithListener(jsonObject, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean result, JSONObject json) throws JSONException {
                if (result) {
                    if (json != null) {
                        if (json.optBoolean("success", false)) {
                            // getJSONObject throws a JSONException out of onResult when data or
                            // basicInfo is missing. The optString calls give an empty value for
                            // absent fields, so with only a first name the visitor name ends in a
                            // space.
                            JSONObject userInfo = json.getJSONObject("data").getJSONObject("basicInfo");

                            VisitorInfo visitorInfo = new VisitorInfo.Builder()
                                    .name(userInfo.optString("firstName") + " " + userInfo.optString("lastName"))
                                    .email(userInfo.optString("email"))
                                    .phoneNumber(userInfo.optString("phone"))
                                    .build();
                            ZopimChat.setVisitorInfo(visitorInfo);
                        } else {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                String message = data.getString("message");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Log.d("PlusOneDummyView", "response: Failed");
                }
            }
        });
    }

    public final void dialEmergencyNumber() {
        intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + emergencyNumber));
        startActivity(intent);
    }

    /**
     * The type picks both the message and the action. -4 uses concierge_message_new and OK opens
     * chat. -1, -2 and -3 use concierge_message, and OK dials the concierge number, the concierge
     * number through dialNumber, or defaultNumber. Any other type still shows the dialog, and OK
     * only logs.
     */
    public final boolean showConciergeDialog(int type) {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(GlobalController.appName);
        String message = (type == -4) ? getString(R.string.concierge_message_new) : getString(R.string.concierge_message);
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.cancel();
                if (type == -1)
                    dialConciergeNumber();
                else if (type == -2)
                    dialNumber(conciergeNumber);
                else if (type == -3)
                    dialNumber(defaultNumber);
                else if (type == -4)
                    openZopimChat();
                else {
                    Log.d("PlusOneDummyView", "onClick: else invoked of showConciergeInfo ");
                }
            }
        });

        dialog.show();
        return true;
    }

    @Override
    public void onFetched(JSONObject json) {
        try {
            // getBoolean throws when "success" is absent, and the catch absorbs it; that case and
            // a false success both leave the numbers unchanged.
            if (json.getBoolean("success")) {
                JSONObject data = json.getJSONObject("data");
                conciergeNumber = data.getString("conciergeNumber");
                // When the package does not offer emergency help, the method stops before reading
                // the emergency number. emergencyShown then keeps its value, false at first, and
                // the call rows dial without a dialog.
                if(!emergencyAvailable)
                    return;

                emergencyNumber = data.getString("emergencyAssistanceNumber");
                Log.e("MY_CONCIERGE", "Fetching Json: ConciergeNumber=> " + conciergeNumber + " , ConciergeEmergencyNumber=> " + emergencyNumber);

                // Example: showEmergencyAssistance true shows the option and turns on the dialog
                // before calls; a missing or false value hides the option even though the package
                // enabled it.
                Boolean emergencyStatus = data.optBoolean("showEmergencyAssistance", false);
                if (emergencyStatus) {
                    optionLayouts[2].setVisibility(View.VISIBLE);
                    emergencyShown = true;
                } else {
                    optionLayouts[2].setVisibility(View.GONE);
                    emergencyShown = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("json " + json);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast without a check, so a host that does not implement
        // FragmentActionListener throws ClassCastException here.
        actionListener = (FragmentActionListener) context;

        Log.d("facebookfacebook", "MyConciergeIndexController: onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("facebookfacebook", "MyConciergeIndexController: onCreateView");

        rootView = inflater.inflate(R.layout.my_concierge_index_controller, container, false);
        initViews();
        // Chat is initialised before fetchVisitorInfo runs, and its success path sets the visitor
        // on chat.
        ZopimChat.init(getResources().getString(R.string.zendesk_account_key)).fileSending(true);
        fetchVisitorInfo();
        fetchConciergeNumber(Boolean.TRUE);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();

        return true;
    }

    /**
     * One listener type serves every row and dispatches on the view id; initViews creates a new
     * instance for each row.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.callMyConcierge:

                    // Example: after a response with showEmergencyAssistance true, tapping this
                    // row shows the dialog with type -1 and dials only after OK; otherwise it
                    // dials at once.
                    if (emergencyShown)
                        showConciergeDialog(-1);
                    else
                        dialConciergeNumber();
                    break;
                case R.id.rl_call_us:
                    if (emergencyShown)
                        showConciergeDialog(-2);
                    else
                        dialNumber(conciergeNumber);
                    break;
                case R.id.rl_call_uk:
                    if (emergencyShown)
                        showConciergeDialog(-3);
                    else
                        dialNumber(defaultNumber);
                    break;
                case R.id.emailMyConcierge:
                    openEmailForm();
                    break;
                // The network check only chooses how chat opens: when offline, a dialog with the
                // newer message appears first, and its OK still opens chat.
                case R.id.messageMyConcierge:
                    JsonHandler networkChecker = new JsonHandler(getActivity());
                    boolean result = networkChecker.isNetworkAvailable();
                    if (!result)
                        showConciergeDialog(-4);
                    else
                        openZopimChat();
                    break;

                // The emergency row dials at once with no dialog, even while emergencyShown is
                // true.
                case R.id.after_Hours_Emergency_Assistance:
                    dialEmergencyNumber();
                    break;
            }
        }
    }



}
