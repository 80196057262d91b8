/*
 * Hosts a WebView that shows a given URL, shows a progress bar while pages load, and hides the
 * page's locate_button element after each load. setUrl must be called before the view is created,
 * because onCreateView loads whatever url holds. loadUrlWithHistoryReset needs the view to exist.
 * It sets a flag so that the next page finish clears the WebView history, which stops back from
 * returning to earlier pages. Back press steps through WebView history and reports false once
 * there is none left.
 */
package com.mobile.bnperks.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class WebFragmentController extends BaseFragment{


    private String url;
    private WebView webView;
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Set by loadUrlWithHistoryReset and consumed once in onPageFinished.
     */
    private Boolean clearHistoryOnFinish = false;
    /**
     * Mirrors the progress bar's visibility, so show and hide only touch the view when the state
     * actually changes.
     */
    private Boolean progressVisible = false;

    private TextView titleView;
    private RelativeLayout topBar;
    /**
     * Defaults to true, so initViews hides the top bar and its title.
     */
    private Boolean hideTopBar = true;
    /**
     * Read only in initViews, so it must be assigned before the view is created to appear in the
     * bar.
     */
    public String title = "";

    private void initViews() {

        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        topBar = (RelativeLayout) rootView.findViewById(R.id.topActionBarViewWebFrag);
        titleView = (TextView) rootView.findViewById(R.id.top_bar_text_web_fragment);

        titleView.setText(title);

        if (hideTopBar && topBar.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.INVISIBLE);
            topBar.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebViewHandler());
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is needed for the javascript: URL injected after each page finishes.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeHandler());
    }

    private void loadUrl(String url) {

        Log.d("check","executed");
        webView.loadUrl(url);
    }

    public void setUrl(String url, Boolean normalizeUrl) {
        // Only stores the URL; nothing is loaded until onCreateView.
        this.url = normalizeUrl ? normalizeUrl(url) : url;
    }

    public void loadUrlWithHistoryReset(String url, Boolean normalizeUrl) {
        url = normalizeUrl ? normalizeUrl(url) : url;
        // The flag is set right after the load starts, and the finish callback that reads it
        // arrives later on the same thread.
        webView.loadUrl( normalizeUrl ? normalizeUrl(url) : url);
        clearHistoryOnFinish = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.web_fragment_controller, container, false);
        this.initViews();
        // A null url here means setUrl was not called before the view was created.
        loadUrl(this.url);
        return rootView;
    }

    private void showProgress() {
        if (!progressVisible) {
            progressVisible = true;
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressVisible) {
            progressBar.setVisibility(View.INVISIBLE);
            progressVisible = false;
        }
    }

    /**
     * Sets display none on the element with id locate_button. The trailing void(0) keeps the
     * script's result from replacing the page content.
     */
    private String buildHideLocateScript() {
        return "javascript:" +
                "document.getElementById('locate_button').style.display='none';" +
                "void(0);";
    }

    private static String normalizeUrl(String url) {
        if (url.startsWith("https://")) {
            return url;
        }
        url = url.startsWith("www.") || url.startsWith("http://") ? url : "www." + url;
        url = url.startsWith("http://") ? url : "http://" + url;
        return url;
    }


    private class WebViewHandler extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every navigation is loaded in this same WebView, and returning true stops the
            // default handling of the URL.
            view.loadUrl(url);
            Log.d("unique", "came inshouldoveride  in WebViewController "+url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            // Injects the hide script into each finished page. The script is run through another
            // loadUrl on the view.
            view.loadUrl(buildHideLocateScript());
            // Clearing at finish rather than at load start removes the entries that came before
            // the new page, so back cannot return to them.
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("unique", "came in onReceivedError in WebViewController");
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("unique", "came in onLoadresource  in WebViewController "+url);


        }
    }


    private class WebChromeHandler extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("chrome", "new progress " + newProgress);
            super.onProgressChanged(view, newProgress);
            // onPageFinished also hides the bar. Whichever of the two runs first hides it, and
            // progressVisible makes the second call a no-op.
            if (newProgress == 100) {
                hideProgress();
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d("chrome", "message in onJsConfirm" + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            Log.d("chrome", "message in onConsoleMessage" + consoleMessage);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d("chrome", "message in onJsPrompt" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("chrome", "message in onJsAlert" + message);
            return super.onJsAlert(view, url, message, result);

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.d("chrome", "message in onCreateWindow" + resultMsg);
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }


    @Override
    public boolean onBackPressed(){
        // While the WebView has history, back moves to the previous page. Returning false leaves
        // the back press to the caller.
        if(webView.canGoBack()){
            webView.goBack();
            Log.d("go back..","success...");
            return true;
        }
        else{
            return false;
        }
    }

}
