/*
 * A fragment that shows a fixed web page in a WebView and covers it with a progress frame while
 * pages load. LoungeWebViewClient drives the loader: onPageStarted calls showLoader() and
 * onPageFinished calls hideLoader(). The loaderVisible flag makes both calls repeatable, so
 * repeated callbacks change visibility only once. Link clicks stay inside the same WebView, and
 * Back presses go to the host through the FragmentActionListener captured in onAttach().
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class AirportLoungeWebView extends BaseFragment {

    public WebView webView;
    public RelativeLayout contentLayout;
    public FrameLayout progressFrame;
    public View rootView;
    /**
     * Starts false, so the first showLoader() makes the frame visible and a hideLoader() before
     * any page start does nothing.
     */
    public boolean loaderVisible = false;
    public FragmentActionListener loaderHandler = null;

    public final void hideLoader() {
        Log.d("#glob", "hideLoader() called");
        if (loaderVisible) {
            // INVISIBLE keeps the frame's layout space, so the content does not shift when the
            // loader hides.
            this.progressFrame.setVisibility(View.INVISIBLE);
            this.loaderVisible = false;
            Log.d("#glob", "loader invisible");
        }
    }

    public final void showLoader() {
        Log.d("#glob", "showLoader() called");
        if (!loaderVisible) {
            this.loaderVisible = true;
            this.progressFrame.setVisibility(View.VISIBLE);
            Log.d("#glob", "loader visible");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener or this cast throws
        // ClassCastException; onBackPressed() relies on this reference.
        loaderHandler = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_airport_lounge_web_view, container, false);


        // The views are looked up before loading starts, so the client callbacks can toggle
        // progressFrame as soon as the first page begins.
        progressFrame = (FrameLayout) rootView
                .findViewById(R.id.frame_progress);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.relativeid1);
        webView = (WebView) rootView.findViewById(R.id.webView2);
        // An ARGB value of zero is fully transparent, so the fragment's own background shows
        // behind the page.
        webView.setBackgroundColor(0x00000000);

        webView.loadUrl("https://www.perks-portal.example/app_html/airport_lounge/index.php?programCode=25&platformCode=04");
        webView.getSettings().setJavaScriptEnabled(true);
        // Installing this client makes page start and finish events drive the loader and keeps
        // navigation inside this view.
        webView.setWebViewClient(new LoungeWebViewClient());

        return rootView;
    }

    public class LoungeWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {

            // Logs each subresource URL only; it does not affect the loader.
            Log.d("#glob", "onLoadResource() invoked");

            Log.d("#glob", "for url : " + url);


        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d("#glob", "onPageStarted() invoked with url : " + url);

            showLoader();

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.d("#glob", "onPageFinished() invoked");

            hideLoader();

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only logs the failure; hiding the loader is left to onPageFinished.
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.d("#glob", "onReceivedError() invoked");

            Log.d("#glob", "for errorCode : " + errorCode);

            Log.d("#glob", "for description : " + description);

            Log.d("#glob", "for failingUrl : " + failingUrl);


        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads every requested URL in this same WebView and returns true to mark the
            // navigation as handled, so no external browser opens.
            Log.d("glob", "shouldOverrideUrlLoading() invokedn with url : " + url);

            Log.d("#glob", "view.loadUrl() called");
            view.loadUrl(url);

            return true;

        }


    }

    /**
     * Hands Back to the host activity that the fragment is attached to.
     */
    @Override
    public boolean onBackPressed() {
        // Returning true marks the press as consumed, so it is not handled again by the default
        // behaviour.
        loaderHandler.navigateBack();
        return true;
    }
}
