/*
 * Shows one promotional offer's web page in a WebView with JavaScript enabled and routes taps on
 * links. Mail and phone links go to system intents, the offer's own URL is swallowed, and other
 * links go to LinkHandler along with the card index this page was built with.
 */
package com.mobile.bnperks.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.controllers.LinkHandler;

import com.mobile.bnperks.models.parcelableModel.Promotional_offers;
import com.mobile.mymercperks.R;

@SuppressLint("ValidFragment")
public class Promotional_offers_web extends Fragment {

    WebView webView;
    View rootView;
    Promotional_offers offer;
    /**
     * Holds the cardIndex constructor argument, which is read through getIndex for LinkHandler.
     */
    private int index;

    @SuppressLint("ValidFragment")
    public Promotional_offers_web(int index,Promotional_offers offer, int cardIndex) {
        this.offer = offer;
        this.index = cardIndex;
        Log.d("link#univ"," inside Promotional_Offers_web constructor");
    }

    /**
     * With this constructor offer stays null, so onCreateView leaves the WebView empty.
     */
    public Promotional_offers_web() {
    }

    public class OfferWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);

            Log.d( "link#univ_latest" ,"shouldOverrideUrlLoading ==> "+url);
            Log.d( "link#univ_latest" ,"promotional_offers.getWebUrl() ==> "+offer.getWebURL());


            // Returning true stops the WebView from loading the URL itself, so navigating to the
            // offer's own URL again does nothing.
            if (url.equals(offer.getWebURL())){
                Log.d( "link#univ_latest" ,"both are equal ==> "+url);
                return true;
            }

            // Without an attached activity no intent can be started, so the WebView is left to
            // load the URL.
            if (getActivity() == null)
                return false;

            else if ( url.startsWith("mailto:") ) {
                if (getActivity() != null) {
                    MailTo mt = MailTo.parse(url);
                    // Opens an email composer filled from the mailto parts, then reloads the
                    // current page.
                    Intent i = newEmailIntent(getActivity(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    getActivity().startActivity(i);
                    view.reload();
                    return true;
                }
            } else if ( url.startsWith("tel:") ) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                Promotional_offers_web.this.startActivity(intent);
                view.reload();
                return true;
            }

            else {
                // LINK HANDLING
                final LinkHandler linkHandler = new LinkHandler(getActivity(), false,getIndex(Promotional_offers_web.this), 999);
                Log.d( "link#univ" ,"Promotional_Offers_Web ==> "+url);

                // The static flag is set before handling. shouldLoad is only logged, and true is
                // returned whatever LinkHandler decides, so the WebView never loads these links
                // itself.
                LinkHandler.handled = true;
                boolean shouldLoad = !linkHandler.handleUri(Uri.parse(url));
                Log.d("link#univ", "shouldLoad -> " + shouldLoad);
                return true;
            }

            return true;
        }

        private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc);
            // The message/rfc822 type limits the chooser to apps that handle email.
            intent.setType("message/rfc822");
            return intent;
        }
    }

    public static int getIndex(Promotional_offers_web fragment){
        return fragment.index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("link#univ","onCreateView called");
        rootView = inflater.inflate(R.layout.web_promo, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new OfferWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if(offer!=null) {


            Log.d( "link#univ_latest" ,"promotional_offers.getScaleToFit()  ==> "+offer.getScaleToFit());
            // Pinch zoom follows the offer's scale-to-fit flag, while the on-screen zoom buttons
            // stay hidden.
            webView.getSettings().setBuiltInZoomControls(offer.getScaleToFit());
            webView.getSettings().setDisplayZoomControls(false);

            Log.d( "link#univ_latest" ,"promotional_offers.getWebURL()  ==> "+offer.getWebURL());
            webView.loadUrl(offer.getWebURL());
        }

        return rootView;
    }

}
