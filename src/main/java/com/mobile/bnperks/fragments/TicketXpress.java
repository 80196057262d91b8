/*
 * Shows a page in a WebView whose address comes from a server request sent when the view is
 * created. fetchTicketInfo posts the fetchTicketExpressInfo action and, when the reply arrives,
 * loads its data.url into the WebView. PageLoadWebViewClient shows the progress bar while each
 * page loads and keeps links inside the view. Back presses step through the WebView's history
 * before the host handles them.
 */
package com.mobile.bnperks.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.net.json.JsonHandler;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketXpress extends BaseFragment {

    /**
     * Null until the server's reply supplies the page address.
     */
    public String url = null;


    public ProgressBar progressBar;
    public WebView webView;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ticketxpress, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_ticketXpress);

        // The request goes out before webView is looked up, and its callback uses webView, so the
        // lookup below must be done by the time the reply is handled.
        fetchTicketInfo();

        webView = (WebView) rootView.findViewById(R.id.wv_ticketxpress);
        webView.setWebViewClient(new PageLoadWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true after stepping back so the host ignores this press; at the first page it
        // returns false so the host handles it.
        if (webView.canGoBack()) {
            webView.goBack();
            Log.d("go back..", "success...");
            return true;
        }
        return false;
    }

    public class PageLoadWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden when a page finishes and shown again by onPageStarted for the next load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public final void fetchTicketInfo() {

        JsonHandler jsonHandler = new JsonHandler(getActivity());

        try {
            JSONObject object = new JSONObject();
            object.put("action", "fetchTicketExpressInfo");
            jsonHandler.postJsonWithListener(object, Boolean.FALSE, new JsonHandler.ResponseListener() {
                @Override
                public void onResult(boolean status, JSONObject object) {
                    // status is not checked; any reply whose data holds a url gets loaded.
                    Log.d("response data..", "jhdsh" + object);
                    JSONObject data = null;

                    try {
                        // A reply without data or url throws a JSONException, which is only
                        // logged, so the WebView stays empty.
                        data = object.getJSONObject("data");
                        url = data.getString("url");
                        webView.loadUrl(url);

                        Log.d("Expected  ", "url is" + url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
