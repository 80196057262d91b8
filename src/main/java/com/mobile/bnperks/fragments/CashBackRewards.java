/*
 * Shows a cash back rewards page: an embedded web view in a child container, plus Shop and Enroll
 * buttons that open more web pages after a confirmation dialog. onCreateView inflates the layout
 * and calls loadPageData, which posts the page request. On a successful reply, the shop and enroll
 * addresses are stored in fields and bindView sets up the header, the embedded page and the
 * buttons. The title and the header flag come from the arguments that newInstance sets and
 * onCreate reads.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CashBackRewards extends BaseFragment {
    public View rootView;
    /**
     * Header text; stays "" when no arguments were given.
     */
    public String title = "";
    public String pageUrl;
    public boolean showHeader = true;
    public SharedPreferences preferences;
    /**
     * Filled from the server reply; the buttons read these fields at click time, so they use
     * whatever the last reply set.
     */
    public String shopUrl="",enrollUrl="";
    public FragmentActionListener actionListener =null;

    /**
     * The arguments are read back in onCreate, which runs before onCreateView, so the header
     * settings are ready by the time bindView runs.
     */
    public static CashBackRewards newInstance(String title,
                                              boolean showHeader) {
        CashBackRewards f = new CashBackRewards();
        Bundle bdl = new Bundle();
        bdl.putString("name", title);
        bdl.putBoolean("showHeader",
                showHeader);
        f.setArguments(bdl);
        return f;
    }

    public final void loadPageData() {
        // A failed reply leaves the URL fields unset and skips bindView, so no header, embedded
        // page or buttons are set up.
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject json = new JSONObject();
        addCashBackParams(json);
        jsonHandler.postJsonWithCredentials(json, true, false,
                new JsonHandler.ResponseListener() {

                    @Override
                    public void onResult(boolean success,
                                         JSONObject json) throws JSONException {
                        // getJSONObject throws when "data" is missing, and this happens before
                        // success is checked.
                        JSONObject jobj = json
                                .getJSONObject("data");

                        Log.d("CashBackReward", "Data   " + success + " JSON=> " + jobj);

                        if (success) {
                            Log.d("CashBackReward", "URL   " + jobj.optString("page_url"));
                            pageUrl = jobj.optString("page_url");
                            shopUrl =jobj.optString("shop_url");
                            enrollUrl =jobj.optString("enroll_url");
                            bindView();

                        }
                    }
                });

    }

    /**
     * Needs rootView, so it can only run after onCreateView; here it is called from the network
     * reply.
     */
    public final void bindView() {
        this.preferences = getActivity().getSharedPreferences(GlobalController.prefsName,
                Context.MODE_PRIVATE);
        String us_name = preferences.getString("username", "");
        String ps_word = preferences.getString("password", "");

        final RelativeLayout headerTopBar = (RelativeLayout) rootView.findViewById(R.id.top_bar_view_hear_in_america);

        TextView headerText = (TextView) rootView
                .findViewById(R.id.bar_text);

        // When showHeader is false the bar is hidden; when it is true the bar is shown with the
        // title.
        if (showHeader == true) {
            if (headerTopBar.getVisibility() == View.GONE)
                headerTopBar.setVisibility(View.VISIBLE);

            headerText.setText(title);
        } else {
            headerTopBar.setVisibility(View.GONE);
        }

        String cashBackUrl ="https://www.rewardsportal.example/api/raw/cashback_rakuten.php?programCode=25&platformCode=04";

        WebViewControllerFragment webViewControllerFragment = WebViewControllerFragment.newInstance(
                cashBackUrl,
                "", false, getString(R.string.full_host_url));

        // The embedded page is added only when the container is empty, so a later bind does not
        // stack a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.child_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.child_container, webViewControllerFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }


        Button shopBtn =(Button)rootView.findViewById(R.id.btn_shop);
        // Shop and Enroll differ only in which URL field they pass.
        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewControllerFragment webViewControllerFragment = WebViewControllerFragment.newInstance(
                        shopUrl,
                        "Cash Back Rewards", true, getString(R.string.full_host_url));
                showMerchantDialog(webViewControllerFragment);


            }
        });

        Button enrollBtn =(Button)rootView.findViewById(R.id.btn_enroll);
        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewControllerFragment webViewControllerFragment = WebViewControllerFragment.newInstance(
                        enrollUrl,
                        "Cash Back Rewards", true, getString(R.string.full_host_url));
                showMerchantDialog(webViewControllerFragment);
            }
        });
    }


    /**
     * Shows a dialog that cannot be dismissed by tapping outside. OK replaces the main container
     * with the given fragment and adds it to the back stack; Cancel just closes the dialog.
     */
    public final void showMerchantDialog(final Fragment fragment){

        final AlertDialog dialog =new AlertDialog.Builder(getActivity()).create();

        Spannable spanText = new SpannableString(GlobalController.appName);

        spanText.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setTitle(GlobalController.appName);

        dialog.setCancelable(false);
        String  msg = getString(R.string.merchant_msg);

        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                // The dialog can outlive the fragment's attachment, so the transaction is skipped
                // when it is detached; the menu id is reset either way.
                if(getActivity() != null){
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, fragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                }
                IndexMenuController.currentMenuId = -1;


            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if(context instanceof  FragmentActionListener)
            this.actionListener = (FragmentActionListener)context;
        else{
            throw new ClassCastException(context.toString()+" must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bdl = getArguments();

        // With no arguments or missing keys, the defaults "" and true apply.
        if (bdl != null) {
            this.title = bdl.getString("name", "");
            this.showHeader = bdl.getBoolean("showHeader", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cashback_reward,
                container, false);
        // Called on each view creation, so the request is sent again each time.
        this.loadPageData();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    /**
     * Puts the page action and fixed platform and program codes on the given object and returns
     * it; a JSONException is only printed.
     */
    public final JSONObject addCashBackParams(JSONObject jobj){

        try {
            jobj.put("action","cashBackRewardPage");
            jobj.put("platformCode","04");
            jobj.put("programCode","25");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }
}
