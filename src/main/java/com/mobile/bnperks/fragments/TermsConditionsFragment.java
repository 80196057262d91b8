/*
 * Shows a web page in a WebView, chosen by resolveUrl from the fragment arguments and the host
 * activity's intent: the login terms, an external offers page, or the default terms page. Links
 * followed in the page open in the same WebView.
 */
package com.mobile.bnperks.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.mymercperks.R;

public class TermsConditionsFragment extends Fragment {

    public String url = "https://www.perks-backend.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";
    public WebView webView;
    public View rootView;
    public boolean isLogin = false;
    public boolean promoOffer;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.terms_condition, container, false);
        webView = (WebView) rootView.findViewById(R.id.wv_static_page);

        webView.setWebViewClient(new InAppWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // resolveUrl also stores the chosen address in url and copies the arguments into isLogin
        // and promoOffer.
        webView.loadUrl(resolveUrl());
        Log.e("termsandcondition","terms and conditon url  " + resolveUrl());
        setTitle("Terms & Conditions");
        resolveUrl();
        return rootView;
    }

    public final void setTitle(String title){
    }

    public String resolveUrl(){
        // Arguments must be set on this fragment; without them getArguments is null and the
        // getBoolean calls throw a NullPointerException.
        Intent intent = getActivity().getIntent();
        isLogin = getArguments().getBoolean("islogin", false);
        promoOffer = getArguments().getBoolean("promo", false);

        // islogin wins over promo when both are true.
        if (isLogin)
            url = "https://www.perks-backend.example/api/includes/terms_and_conditions_login.php?platformCode=04&programCode=25";
        else if (promoOffer){
            setTitle("Latest Offers");
            String webUrl = intent.getStringExtra("web_url");
            url = isWebUrl(webUrl) ? webUrl : "about:blank";
        }else
            url = "https://www.perks-backend.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";
        return url;
    }

    private static boolean isWebUrl(String value) {
        if (value == null)
            return false;
        // A value with no scheme, such as a bare path, gives a null scheme, which both comparisons
        // reject.
        String scheme = Uri.parse(value).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    public class InAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loading the address here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }


    }
}
