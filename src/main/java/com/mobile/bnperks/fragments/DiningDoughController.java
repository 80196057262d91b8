package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.common.core.listeners.FragmentActionListener;
import app.model.Inventory;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

/**
 * Dining certificate order screen: a web view telling how many certificates of each kind are
 * still available, above the order form (PurchaseCodesController, a child fragment), which
 * fetches the inventory and hands it here through loadWebContent.
 */
public class DiningDoughController extends BaseFragment {

    public View rootView;
    public WebView webView;
    public FragmentActionListener actionListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener; any other host fails at attach
        // with a ClassCastException.
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dining_dough_controller, container, false);
        webView = (WebView) rootView.findViewById(R.id.dining_dough_web_view);
        // The order form is added once; after a return from the back stack it is shown again
        // with its own state.
        if (getChildFragmentManager().findFragmentById(R.id.purchase_codes_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.purchase_codes_container, new PurchaseCodesController())
                    .commit();
        }
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // True reports the back press as handled, after the host has navigated back.
        actionListener.navigateBack();
        return true;
    }

    /**
     * Shows the quantities still available of the ten, twenty-five and fifty dollar certificates.
     */
    public void loadWebContent(Inventory inventory) {
        // The child form can deliver the inventory before onCreateView has run; with no web view
        // yet the inventory is dropped.
        if (webView == null) {
            return;
        }
        String html = "<html><body style=\"font-family:sans-serif;color:#212121\">"
                + "<h3>Dining Certificates Available</h3>"
                + "<table cellpadding=\"4\">"
                + row("$10 Certificates", inventory.getTenDollarQuantity())
                + row("$25 Certificates", inventory.getTwentyFiveDollarQuantity())
                + row("$50 Certificates", inventory.getFiftyDollarQuantity())
                + "</table></body></html>";
        // The page is built inline from fixed markup and the escaped quantities, so nothing is
        // loaded from the network.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private String row(String label, String quantity) {
        // Only the quantity comes from the reply, so only it is escaped: a value such as "<5"
        // shows as typed. The labels are constants.
        return "<tr><td>" + label + "</td><td>" + TextUtils.htmlEncode(quantity) + "</td></tr>";
    }
}
