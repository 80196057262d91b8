/*
 * Hosts a WebView that loads a partner URL with a Referer header, optionally under a header bar
 * with refresh, back and forward buttons. Parameters come from create or newInstance, but only
 * newInstance also stores them in the argument bundle, which initViews reads back after
 * onCreateView inflates the layout. initViews wires the bar and the WebView, and
 * enableHtml5AppCache finishes the settings and starts the first load. WebClient re-issues link
 * navigations with the same Referer, toggles the loader on page start and finish, may inject
 * scriptCode, and shows a profile fragment when one fixed URL is fetched. The loader flag and the
 * button opacity are shared between the WebView client and the click listener.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewControllerFragment extends BaseFragment {

    private List<String> urlLinkLst = new ArrayList<>();
    /**
     * Lets showLoader and hideLoader change progressFrame's visibility only on a real transition,
     * so repeated page-start or page-finish callbacks do nothing extra.
     */
    private Boolean loaderVisible = false;
    /**
     * When false, initActionBar hides the top bar and the title is never set; it defaults to true
     * if neither a factory nor the arguments set it.
     */
    private boolean showHeader = true;
    public View rootView;
    /**
     * Rebuilt with a single Referer entry before every load; loadPage and both
     * shouldOverrideUrlLoading overloads write it.
     */
    private Map<String, String> headers;
    public String referer = "";
    /**
     * Assigned in onAttach and used by onBackPressed, so it is non-null whenever the fragment is
     * attached.
     */
    FragmentActionListener actionListener=null;
    
    /**
     * Run after each finished page only while runScript is true; see scriptUrl for how it is
     * wrapped.
     */
    public String scriptCode="";
    public boolean runScript=false;


    public String headerName;
    public String webUrl;
    public WebView webView;
    RelativeLayout topActionBar;
    ImageView refreshButton, previousButton, nextButton;
    private ProgressBar progressBar;
    private FrameLayout progressFrame;


    /**
     * Sets the fields directly and sets no argument bundle, so initViews finds getArguments() null
     * and keeps these values, but they are not saved if the system re-creates the fragment.
     */
    public static WebViewControllerFragment create(String partnerURL, String header, boolean isVisible,String referer) {
        WebViewControllerFragment webViewControllerFragment = new WebViewControllerFragment();
        webViewControllerFragment.referer = referer;
        webViewControllerFragment.webUrl = partnerURL;
        webViewControllerFragment.headerName = header;
        webViewControllerFragment.showHeader = isVisible;
        return webViewControllerFragment;
    }

    /**
     * Create a new instance of WebViewControllerFragment, logging the given parameters
     */
    public static WebViewControllerFragment newInstance(String partnerURL, String header, boolean isVisible,String referer) {
        Log.d("link#univ_webview","for webURL : "+partnerURL);
        Log.d("link#univ_webview","for headerName : "+header);
        Log.d("link#univ_webview","for showHeader : "+isVisible);
        Log.d("link#univ_webview","for referal : "+referer);

        WebViewControllerFragment webViewControllerFragment = new WebViewControllerFragment();
        // The bundle keys here must match the ones initViews reads, or re-created fragments fall
        // back to the default field values.
        Bundle args = new Bundle();
        args.putString("webUrl", partnerURL);
        args.putString("headerName", header);
        args.putBoolean("showHeader", isVisible);
        args.putString("referer", referer);
        webViewControllerFragment.setArguments(args);
        // The fields are also set so the values are usable before onCreateView reads the bundle.
        webViewControllerFragment.referer = referer;
        webViewControllerFragment.webUrl = partnerURL;
        webViewControllerFragment.headerName = header;
        webViewControllerFragment.showHeader = isVisible;
        return webViewControllerFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener; otherwise attaching fails at
        // once with ClassCastException, before any view exists.
        if (context instanceof FragmentActionListener){
            actionListener = (FragmentActionListener) context;

        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.web_view_controller_frag, container, false);
        Log.d("link#univ_webview","onCreateView() is called");
        RootLayoutHelper rootLayoutHelper = new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        // rootView must be assigned before this call, since every view lookup in initViews and
        // initActionBar goes through it.
        initViews();
        return rootView;
    }

    private void initViews() {
        Log.d("link#univ_webview","initialization() is called");
        Bundle bundle = getArguments();
        // Bundle values win; each current field value is the default for a missing key.
        if (bundle != null) {
            webUrl = bundle.getString("webUrl", webUrl);
            headerName = bundle.getString("headerName", headerName);
            showHeader = bundle.getBoolean("showHeader", showHeader);
            referer = bundle.getString("referer", referer);
        }
        // Runs first because it assigns progressFrame, which showLoader and hideLoader use as soon
        // as the first page starts.
        initActionBar();
        refreshButton = rootView.findViewById(R.id.img_refresh);
        previousButton = rootView.findViewById(R.id.img_move_to_previous);
        nextButton = rootView.findViewById(R.id.img_move_to_next);
        // Each button gets its own listener instance; the listener tells them apart by view id.
        refreshButton.setOnClickListener(new NavigationClickListener());
        previousButton.setOnClickListener(new NavigationClickListener());
        nextButton.setOnClickListener(new NavigationClickListener());
        webView = rootView.findViewById(R.id.webView);
        // Both clients are set before any load so the first onPageStarted already reaches the
        // loader.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Also triggers the first load, so it has to stay the last step after all settings.
        enableHtml5AppCache();
    }

    /**
     * Turns on DOM storage, an application cache of 8 * 1024 * 1024 = 8,388,608 bytes under the
     * app's cache folder, file access and the default cache mode, then loads webUrl. Needs webView
     * set and the fragment attached, because getActivity() is dereferenced.
     */
    public final void enableHtml5AppCache() {
        Log.d("link#univ_webview","enableHTML5AppCache() is called");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAppCachePath("/data/data/" + getActivity().getPackageName() + "/cache");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        loadPage(webUrl);
    }

    private void loadPage(String url) {
        Log.d("link#univ_webview","execution() called with URl : "+url);
        headers = new HashMap<>();
        headers.put("Referer", "https://" + referer);
        Log.d("link#univ_webview","calling webView.loadUrl(partnerURL)");
        webView.loadUrl(url, headers);
    }

    private void initActionBar() {
        Log.d("link#univ_webview","initializeActionBar() called");
        // progressFrame is looked up before the header check so the loader works even when the bar
        // is hidden.
        progressFrame = rootView.findViewById(R.id.frame_progress);
        progressBar = rootView.findViewById(R.id.progressBarWebView);
        topActionBar = rootView.findViewById(R.id.topActionBarView);

        if (!showHeader) {
            topActionBar.setVisibility(View.GONE);
        }else{
            TextView headerNameLabel = rootView.findViewById(R.id.module);
            headerNameLabel.setText(headerName);
            progressFrame = rootView.findViewById(R.id.frame_progress);



        }
    }

    /**
     * Besides showing the frame, this restores both history buttons to full opacity, undoing the
     * 0.5 dimming the click listener sets when no history is left; it runs on every page start and
     * before each back or forward step.
     */
    private void showLoader() {
        Log.d("#chrome","showLoader() called");
        if (!loaderVisible){
            loaderVisible = true;
            progressFrame.setVisibility(View.VISIBLE);
            Log.d("#chrome","loader visible");
        }
        previousButton.setAlpha(1f);
        nextButton.setAlpha(1f);
    }

    /**
     * INVISIBLE rather than GONE keeps the frame's layout space, so the page layout does not shift
     * when loading ends.
     */
    private void hideLoader() {
        Log.d("#chrome","hideLoader() called");
        if (loaderVisible) {
            progressFrame.setVisibility(View.INVISIBLE);
            loaderVisible = false;
            Log.d("#chrome","loader invisible");
        }
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        webView.goBack();
        return true;
    }

    /**
     * Every override only logs and then delegates to the platform default, so dialogs, console
     * output and window handling stay the stock WebChromeClient behaviour.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d("link#univ_webview","new progress "+newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("link#univ_webview","message in onJsAlert"+message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("link#univ_webview","message in onConsoleMessage"+consoleMessage);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.d("link#univ_webview","message in onCreateWindow"+resultMsg);
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Log.d("link#univ_webview","message in onJsPrompt"+message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.d("link#univ_webview","message in onJsConfirm"+message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }


    /**
     * Keeps navigation inside this WebView with the Referer header, drives the loader, injects the
     * optional script and watches loaded resources for the profile URL.
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("dev_trace", "shouldOverrideUrlLoading: "+url);
            Log.d("#chrome","shouldOverrideUrlLoading() invokedn with url : "+url);
            headers = new HashMap<String, String>();
            headers.put("Referer", "https://" + referer);
            Log.d("link#univ_webview","calling webView.loadUrl(partnerURL)");
            view.loadUrl(url, headers);
            Log.d("#chrome","view.loadUrl() called");
            if (!url.equals(webUrl)) {
                Log.d("#chrome","url != webURL");
                Log.d("#chrome","url : "+url);
                Log.d("#chrome","webURL : "+webUrl);
                if (!showHeader) {
                    Log.d("#chrome","showHeader is false");
                    return true;
                }
                Log.d("#chrome","showHeader is true");
            }else {
                Log.d("#chrome","url == webURL");
                Log.d("#chrome","url : "+url);
                Log.d("#chrome","webURL : "+webUrl);
            }

            return true;
        }

        /**
         * Overload used from API 21; it does the same Referer load without logging and also
         * returns true.
         */
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            headers = new HashMap<String, String>();
            headers.put("Referer", "https://" + referer);
            view.loadUrl(request.getUrl().toString(), headers);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("link#univ_webview","onReceivedError() invoked");
            Log.d("link#univ_webview","for errorCode : "+errorCode);
            Log.d("link#univ_webview","for description : "+description);
            Log.d("link#univ_webview","for failingUrl : "+failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("link#univ_webview","onPageFinished() invoked");
            Log.d("dev_trace", "onPageFinished: "+url);
            if (runScript)
                view.loadUrl(scriptUrl());
            hideLoader();
        }

        /**
         * Wraps the code as a javascript: URL ending in void(0); so the page is not replaced by
         * the script's value; scriptCode "a();" gives "javascript:a();void(0);", so the code must
         * end with a separator.
         */
        private String scriptUrl(){
            return "javascript:"+scriptCode+"void(0);";
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("#chrome","onPageStarted() invoked with url : "+url);
            Log.d("dev_trace", "onPageStarted: "+url);
            showLoader();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String message = "SSL Certificate error.";
            try {
                if (getActivity().getWindow() != null) {
                    Log.d("newTags", "onReceivedSslError: alert window called ");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Only four primary errors get specific text; any other keeps the generic "SSL
                    // Certificate error." start. SSL_EXPIRED, for example, ends up as "The
                    // certificate has expired. Do you want to continue anyway?".
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }
                    // Appended in every case, including the generic one.
                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    // The dialog is not made non-cancelable, so it can also be dismissed without
                    // pressing either button.
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Log.d("newTags", "onReceivedSslError: destroy called ");
                    view.destroy();
                }

            } catch (Exception mm) {
                view.destroy();
                mm.printStackTrace();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("dev_trace", "onLoadResource: "+url);
            Log.d("link#univ_webview","onLoadResource() invoked");
            Log.d("link#univ_webview","for url : "+url);
            Log.d("link#univ_webview","on load resources url loading "+url);
            if (url.equals("https://savings.example/profile")) {
                ProfileController profileController = new ProfileController();

                // Despite the variable names, this is the activity's fragment manager, so
                // frame_container belongs to the host layout, not to this fragment.
                FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction childFragmentTransaction = childFragmentManager.beginTransaction();
                // With the container empty, the profile screen is added without a back-stack
                // entry; otherwise it replaces the current fragment and can be popped back.
                if (childFragmentManager.findFragmentById(R.id.frame_container) == null) {
                    childFragmentTransaction.add(R.id.frame_container, profileController);
                    childFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                } else {
                    // If BillingViewControllerFragment already occupies the container, no
                    // transaction is committed.
                    if ((getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BillingViewControllerFragment)) {
                        return;
                    }
                    childFragmentTransaction.replace(R.id.frame_container, profileController);
                    childFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    childFragmentTransaction.addToBackStack(null);
                }
                childFragmentTransaction.commit();
            }
        }


    }

    /**
     * Refresh reloads the current page. Back and forward move through history only when possible,
     * showing the loader first; when history is exhausted the button is dimmed to 0.5 opacity
     * until showLoader restores it.
     */
    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_refresh:
                    Log.d("#chrome","refresh button pressed");
                    webView.reload();
                    Log.d("#chrome","webview.reload() called");
                    break;
                case R.id.img_move_to_previous:
                    Log.d("#chrome","move to previous button pressed");
                    // Checked first because goBack with no history would do nothing and leave the
                    // loader visible with no page load to hide it.
                    if (webView.canGoBack()){
                        Log.d("#chrome","webview.canGoBack() : "+webView.canGoBack());
                        showLoader();
                        webView.goBack();
                        Log.d("#chrome","webView.goBack() called");
                    }else {
                        Log.d("#chrome","webview.canGoBack() : "+webView.canGoBack());
                        previousButton.setAlpha(0.5f);
                        Log.d("#chrome","moveToPrev button is invisible");
                    }
                    break;
                case R.id.img_move_to_next:
                    Log.d("#chrome","move to next button pressed");
                    // Same guard as for back: without forward history the loader is not shown.
                    if (webView.canGoForward()){
                        Log.d("#chrome","webview.canGoForward() : "+webView.canGoForward());
                        showLoader();
                        webView.goForward();
                        Log.d("#chrome","webView.goForward() called");
                    }else {
                        Log.d("#chrome","webview.canGoForward() : "+webView.canGoForward());
                        nextButton.setAlpha(0.5f);
                        Log.d("#chrome","moveToNext button is invisible");
                    }
                    break;
            }
        }
    }
}
