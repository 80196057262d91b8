/*
 * Shows a screen with an optional header bar, an embedded web page in a child container, and a
 * button that opens a cashback link in a new web fragment once the user confirms a dialog.
 * onCreateView runs setupViews, which loads the stored username and password into fields, before
 * fetchCashbackLink, whose request body from addAuthParams reads those fields. The server's reply
 * fills cashbackLink asynchronously, and the button's click handler reads it only when pressed.
 * The host activity must implement FragmentActionListener, which takes over back navigation.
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
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.global.GlobalController;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SavingXpress extends BaseFragment {


    public String password;
    public SharedPreferences preferences;
    public String username;
    public View rootView;
    public String headerTitle = "";
    public boolean showHeader = true;
    /**
     * Stays empty until a successful reply to fetchCashbackLink stores the server's link; pressing
     * the button before then passes the empty value on.
     */
    public String cashbackLink = "";

    public FragmentActionListener listener = null;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Fails attachment at once with a ClassCastException when the host can't take navigation
        // callbacks, rather than failing later in onBackPressed.
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString()
                    + " must implemenet FragmentActionListener");
        }
        listener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments the defaults stay: an empty title and a visible header.
        if (bundle != null) {
            headerTitle = bundle.getString("name", "");
            showHeader = bundle.getBoolean("showHeader",true);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_saving_xpress, container, false);

        // setupViews must run first, because it loads username and password, and addAuthParams
        // puts those into the request that fetchCashbackLink sends.
        setupViews();
        fetchCashbackLink();



        return rootView;
    }
    @Override
    public boolean onBackPressed() {
        // Hands back navigation to the host and returns true so the press counts as handled here.
        listener.navigateBack();
        return true;
    }

    public final void fetchCashbackLink(){
        JsonHandler jsonHandler= new JsonHandler(getActivity());
        JSONObject object=new JSONObject();
        addAuthParams(object);
        jsonHandler.postJsonWithCredentials(object, Boolean.TRUE, Boolean.FALSE, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean status, JSONObject object) throws JSONException {
                // getJSONObject throws if the reply has no data object; the exception leaves
                // onResult through its throws clause, so cashbackLink keeps its previous value.
                JSONObject data = object.getJSONObject("data");

                Log.d("SavingXpress", "Data   " + status+ " JSON=> "+data);
                // optString yields an empty string when cashback_link is absent, so a successful
                // reply without that key still overwrites cashbackLink with an empty value.
                if(status) {
                  Log.d("SavingXpress", "URL   " + data.optString("cashback_link"));
                  cashbackLink=data.optString("cashback_link");

                }
            }
        });
    }

    public final void setupViews() {

        preferences = getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        RelativeLayout topbarLayout = (RelativeLayout) rootView.findViewById(R.id.top_bar_view_hear_in_america);
        TextView bartextview = (TextView) rootView.findViewById(R.id.bar_text);
        // When showHeader is true, the bar is shown and headerTitle goes into it; when false, the
        // bar is hidden and the title is never set.
        if(showHeader) {
            if(topbarLayout.getVisibility()==View.GONE){
                topbarLayout.setVisibility(View.VISIBLE);
            }
            bartextview.setText(headerTitle);
        }
        else {
            topbarLayout.setVisibility(View.GONE);
        }



        String url =  "https://www.perks-backend.example/api/raw/savingsxpress.html";
        WebViewControllerFragment webViewControllerFragment= WebViewControllerFragment.newInstance(url,"",false,getString(R.string.full_host_url));
        // The child fragment manager keeps its fragments when the view is rebuilt, so the web page
        // is added only while the container is empty; otherwise a second copy would be stacked in
        // it.
        if (getChildFragmentManager().findFragmentById(R.id.child_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.child_container, webViewControllerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }



        Button get_started=(Button)rootView.findViewById(R.id.get_started);
        get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built at click time, so it takes whatever cashbackLink holds at that moment, not
                // its value when the views were set up.
                WebViewControllerFragment webViewControllerFragment=WebViewControllerFragment.newInstance(cashbackLink,"SavingsXpress",true,getString(R.string.full_host_url));
                showConfirmDialog(webViewControllerFragment);


            }
        });

    }

    public final void showConfirmDialog(final Fragment fragment) {
        final AlertDialog alertDialog = new AlertDialog
                .Builder(getActivity())
                .create();
        Spannable styledAppName = new SpannableString(GlobalController.appName);
        styledAppName.setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(GlobalController.appName);
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.merchant_msg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The activity is null once the fragment is detached; the transaction is then
                // skipped, but the menu index below is still reset.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                IndexMenuController.selectedMenuIndex = -1;
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }
    /**
     * Adds the action name, the stored credentials, fixed platform and program codes and the
     * generated id to the given object, and returns that same object; a JSONException is only
     * logged, leaving just the keys put before it.
     */
    public final JSONObject addAuthParams(JSONObject object) {
        try {
            object.put("action","getSavingXpressLink");
            object.put("username", username);
            object.put("password", password);
            object.put("platformCode", "04");
            object.put("programCode", "25");
            object.put("genId", GlobalController.getGenId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
