/*
 * Shows a terms or promo web page in a WebView, picking the address from intent extras in
 * resolveUrl and keeping every followed link inside the same WebView.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.mymercperks.R;

public class Terms_condition extends AppCompatActivity {
    public boolean isLogin = false;
    public boolean isPromo;
    public WebView pageView ;
     public String pageUrl = "https://www.rewards-portal.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);
        pageView = (WebView)findViewById(R.id.wv_static_page);
        pageView.setWebViewClient(new LinkWebViewClient());
        pageView.getSettings().setLoadsImagesAutomatically(true);
        pageView.getSettings().setJavaScriptEnabled(true);
        pageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        pageView.loadUrl(resolveUrl());
         setPageTitle("Terms & Conditions");
         resolveUrl();


    }

    /**
     * Login takes precedence over promo: "islogin" selects the login terms page, otherwise "promo"
     * uses the "web_url" extra (null if absent), otherwise the general terms page; the result also
     * replaces pageUrl.
     */
    public String resolveUrl(){
        Intent intent = getIntent();
        isLogin = intent.getBooleanExtra("islogin",false);
        isPromo = intent.getBooleanExtra("promo",false);
        String urlString;
        if(isLogin)
            urlString = "https://www.rewards-portal.example/api/includes/terms_and_conditions_login.php?platformCode=04&programCode=25";
        else if(isPromo){
            setPageTitle("Latest Offers");
            urlString= intent.getStringExtra("web_url");

        }
        else
            urlString = "https://www.rewards-portal.example/api/includes/terms_and_conditions.php?platformCode=04&programCode=25";
        pageUrl=urlString;
        return pageUrl;
    }

    public final void setPageTitle(String title) {}
    public class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the default back handling has finished the activity.
        IndexMenuController.inBackground = false;
    }
}
