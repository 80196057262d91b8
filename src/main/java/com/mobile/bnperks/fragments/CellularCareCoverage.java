/*
 * Loads the cellular coverage page from the server and shows its three HTML sections in web views.
 * onCreateView binds the views and starts fetchCellularInfo, which posts the fixed request from
 * createRequestJson while a progress dialog is up. When the reply's message is "success", the
 * content, terms and additionalInfo strings from its data object go to showCoverage. The content
 * layout starts hidden and becomes visible only on that path, and tapping the terms title toggles
 * the terms web view. onDestroyView dismisses a progress dialog that is still showing, so it does
 * not outlive the view.
 */
package com.mobile.bnperks.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment deals with the Cellular Package Coverage.
 */

public class CellularCareCoverage extends BaseFragment {

    /**
     * Only written to the log in onCreateView.
     */
    String code = "25";
    public LinearLayout contentLayout;

    private WebView contentWebView;
    private WebView termsWebView;
    private WebView additionalInfoWebView;

    private String content;
    private String terms;
    private String additionalInfo;

    private TextView termsTitleView;
    private ScrollView scrollView;
    private ProgressDialog progressDialog;

    FragmentActionListener listener = null;

    /**
     * Every key and value is a constant, so put is not expected to throw; if it did, the partly
     * filled object would still be returned.
     */
    private JSONObject createRequestJson() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "cellularInfo");
            request.put("platformCode", "01");
            request.put("programCode", "01");
            request.put("api_version", "1.01");
        } catch (JSONException e) {
        }
        return request;
    }

    /**
     * Content and additional info are rendered at once as inline HTML with no base URL. The terms
     * are loaded only when the title is tapped, on every tap, and each tap flips the terms view
     * between GONE and VISIBLE.
     */
    public void showCoverage(final String content, final String terms, String additionalInfo) {

        Html.fromHtml(content);
        Html.fromHtml(terms);

        contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        termsTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsWebView.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", null);
                if (termsWebView.getVisibility() == View.GONE) {
                    termsWebView.setVisibility(View.VISIBLE);
                    // Posting delays the scroll until after the layout pass caused by the
                    // visibility change, so the title's top position is measured with the terms
                    // view in place.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, termsTitleView.getTop());
                        }
                    });
                } else {
                    termsWebView.setVisibility(View.GONE);
                }
            }
        });
        additionalInfoWebView.loadDataWithBaseURL(null, additionalInfo, "text/html", "UTF-8", null);
    }

    /**
     * Shows a blocking progress dialog and posts the request; the dialog is dismissed when the
     * reply arrives.
     */
    private void fetchCellularInfo() {
        JsonHandler handler = new JsonHandler(getContext());
        JSONObject request = createRequestJson();
        progressDialog = ProgressDialog.show(getContext(), "", "Loading...");

        handler.postJsonWithCredentials(request, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean result, JSONObject response) {
                // The reply can arrive after the view is destroyed; returning first keeps the
                // callback from touching released views, and onDestroyView has already dismissed
                // the dialog by then.
                if (getView() == null) return;
                progressDialog.dismiss();
                // On a failed request, or a reply whose message is not "success", the content
                // layout stays hidden.
                if (!result) return;
                // success is only logged. The branch is chosen by message alone, so a reply such
                // as {"success":false,"message":"success"} still shows the coverage.
                Boolean success = response.optBoolean("success", false);
                String message = response.optString("message", "");
                Log.d("alertTest", "successValue ==> " + success);
                if (message.equals("success")) {
                    contentLayout.setVisibility(View.VISIBLE);
                    Log.e("#Success", "True");
                    try {
                        // All three keys must be present; if any is missing, getString throws, the
                        // layout has already been made visible but stays empty, and control falls
                        // through to the "False" log.
                        JSONObject obj = response.getJSONObject("data");
                        content = obj.getString("content");
                        terms = obj.getString("terms");
                        additionalInfo = obj.getString("additionalInfo");
                        Log.e("#Success", content);
                        showCoverage(content, terms, additionalInfo);
                        // Returning here skips the failure log below, which is reached only when
                        // no coverage was shown.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("#Success", "False");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, because onBackPressed calls the
        // listener without a null check.
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cellular_care_coverage_fragment, container, false);
        Log.e("Code in Fragment", code);
        termsWebView = rootView.findViewById(R.id.terms_and_conditions_fnbt_hi5);
        fetchCellularInfo();
        contentLayout = rootView.findViewById(R.id.linearlay);
        // Kept hidden until a reply whose message is "success" makes it visible in
        // fetchCellularInfo.
        contentLayout.setVisibility(View.GONE);

        contentWebView = rootView.findViewById(R.id.content);
        contentWebView.getSettings();

        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        termsTitleView = (TextView) rootView.findViewById(R.id.terms_and_conditions_fnbt_text_hi5);
        // JavaScript is enabled only for the content view; the terms and additional-info views
        // keep their default settings apart from a transparent background.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        termsWebView.getSettings();

        termsWebView.setBackgroundColor(Color.TRANSPARENT);

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        additionalInfoWebView = rootView.findViewById(R.id.tv_additional_family_members);
        additionalInfoWebView.getSettings();

        additionalInfoWebView.setBackgroundColor(Color.TRANSPARENT);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen before the reply arrives would otherwise keep the dialog on screen
        // after its view is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: the host performs the navigation, and true reports that the
        // press was handled.
        listener.navigateBack();
        return true;
    }
}
