/*
 * Shows a PDF guide inside a WebView by loading it through an online document viewer page.
 * onAttach takes the host context as a FragmentActionListener, which receives back navigation.
 * PdfWebClient follows page events: a page start shows the progress frame, a page finish hides it,
 * and every link is loaded in the same WebView. The loading flag makes showing and hiding the
 * loader take effect only on a real change of state.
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

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class PdfWebViewFragment extends BaseFragment {

    /**
     * True while the progress frame is shown; it keeps repeated page-start or page-finish
     * callbacks from toggling the frame again.
     */
    public boolean loading = false;
    /**
     * Set in onAttach and used for back navigation.
     */
    public FragmentActionListener listener = null;
    public String webUrl;
    public WebView webView;
    public FrameLayout progressFrame;
    public View rootView;

    public PdfWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, or this cast throws.
        listener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_pdf_web_view, container, false);

        progressFrame = (FrameLayout)rootView.findViewById(R.id.frame_progress);
        webView = (WebView) rootView.findViewById(R.id.webView2);

        String url = "https://www.perks-app.example/static/images/pdf/guide.PDF";

        // The PDF's address is sent as the viewer's url parameter, so the WebView renders it as a
        // web page rather than downloading a file.
        webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" +url);
        // JavaScript is turned on for the viewer page, and the client is attached so that page
        // start and finish drive the loader.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient( new PdfWebClient() );


        return rootView;
    }

    /**
     * Back is always consumed here and passed on to the host's navigateBack.
     */
    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }

    public final void showLoader() {

        Log.d("#pdf", "showLoader() called");
        // A second call while the loader is already showing does nothing.
        if(!loading){
            loading = true;
            progressFrame.setVisibility(View.VISIBLE);
            Log.d("#pdf", "loader visible");

        }

    }

    public final void hideLoader() {

        Log.d("#pdf", "hideLoader() called");
        // Hides the frame only if showLoader made it visible, so a finish with no matching start
        // is ignored.
        if(loading){
            progressFrame.setVisibility(View.INVISIBLE);
            loading = false;
            Log.d("#pdf", "loader invisible");

        }

    }

    // ----------------------------------------------- PdfWebClient ------------------------------------------------------------------------- //

    public class PdfWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d("#pdf", "onPageStarted() invoked with url : "+ url);
            showLoader();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.d("#pdf", "onPageFinished() invoked");
            hideLoader();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("#pdf", "shouldOverrideUrlLoading() invokedn with url : "+url);

            view.loadUrl(url);
            Log.d("#pdf", "view.loadUrl() called");

            if(!url.equals(webUrl)){
                Log.d("#pdf", "url != webURL");
                Log.d("#pdf", "url : "+url);
                Log.d("#pdf", "webURL : "+webUrl);
                if(url.equals("perksapp://guidelines")){

                }

            }else{
                Log.d("#pdf", "url == webURL");
                Log.d("#pdf", "url : "+url);
                Log.d("#pdf", "webURL : "+webUrl);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors are logged only; the page stays as the WebView left it, and the loader is not
            // hidden here.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("#pdf", "onReceivedError() invoked");
            Log.d("#pdf", "for errorCode : "+errorCode);
            Log.d("#pdf", "for description : "+description);
            Log.d("#pdf", "for failingUrl : "+failingUrl);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("#pdf", "onLoadResource() invoked");
            Log.d("#pdf", "for url : "+url);
        }



    }


}
