package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

public class GlobalWebViewFragment extends BaseFragment {
    private WebView webView;
    private View rootView;
    private FrameLayout progressFrame;
    /**
     * Mirrors whether progressFrame is shown, so repeated start or finish callbacks change the
     * frame's visibility only once per transition.
     */
    private boolean loaderVisible = false;
    private FragmentActionListener actionListener = null;
    private RelativeLayout relativeLayout;

    public GlobalWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host without FragmentActionListener throws
        // ClassCastException on attach.
        actionListener = (FragmentActionListener) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both argument values are read and discarded, so this fragment works the same with or
        // without arguments.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_global_web_view, container, false);

        // initialising views
        progressFrame = (FrameLayout) rootView.findViewById(R.id.frame_progress);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeid1);

        webView = (WebView) rootView.findViewById(R.id.webView2);
        String url = "https://www.travel-portal.example/app_html/global_travel_app/index.php?programCode=25&platformCode=04";
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TravelWebViewClient());

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    private void showLoader() {
        Log.d("#glob", "showLoader() called");
        // The guard makes a second onPageStarted before onPageFinished a no-op, for example when a
        // redirect starts a new page.
        if (!loaderVisible) {
            loaderVisible = true;
            progressFrame.setVisibility(View.VISIBLE);
            Log.d("#glob", "loader visible");
        }
    }

    /**
     * Paired with showLoader; a hide without a prior show does nothing.
     */
    private void hideLoader() {
        Log.d("#glob", "hideLoader() called");
        if (loaderVisible) {
            // INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
            progressFrame.setVisibility(View.INVISIBLE);
            loaderVisible = false;
            Log.d("#glob", "loader invisible");
        }
    }

    // Opens the travel app, or its store page when it is not installed
    private void openTravelApp() {
        PackageManager manager = getActivity().getPackageManager();

        Intent intent = manager.getLaunchIntentForPackage("globaltravelplus.android.weblications");

        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "globaltravelplus.android.weblications"));
        }

        startActivity(intent);
    }

    private void showImageFragment(){
        // The empty card type selects the cardsecond image, which needs two taps before it
        // navigates back.
        GlobalImagesFragment fragment = GlobalImagesFragment.newInstance("", "");
        // add (not replace): the image lies over the web view, and Back returns to it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    private class TravelWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("#glob", "onLoadResource() invoked");
            Log.d("#glob", "for url : " + url);
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("#glob", "onPageFinished() invoked");
            hideLoader();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("#glob", "onPageStarted() invoked with url : " + url);
            showLoader();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors are only logged. The overlay is hidden only when onPageFinished is called.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("#glob", "onReceivedError() invoked");
            Log.d("#glob", "for errorCode : " + errorCode);
            Log.d("#glob", "for description : " + description);
            Log.d("#glob", "for failingUrl : " + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("glob", "shouldOverrideUrlLoading() invokedn with url : " + url);
            Log.d("#glob", "view.loadUrl() called");
            if(url.equals("gengold://guidelines")) {
                showPdfFragment();
                // Returning true for the three custom links tells the WebView not to load them
                // itself.
                return true;
            } else if(url.equals("gengold://global_travel_services")) {
                openTravelApp();
                return true;
            }else if(url.equals("gengold://card")){
                showImageFragment();
                 return true;
            } else {
                // Any other URL is loaded again in the same WebView, so links never leave this
                // view for an external browser.
                view.loadUrl(url);
                return false;
            }
        }
    } //TravelWebViewClient Ends...

    private void showPdfFragment(){
        // Like showImageFragment, this adds over the web view and pushes to the back stack, so
        // popping it shows the web page again.
        PdfWebViewFragment fragment = new PdfWebViewFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
