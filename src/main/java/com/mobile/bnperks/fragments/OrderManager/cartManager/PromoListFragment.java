/*
 * Shows a full-screen dialog in which the user either taps a coupon from a server-fetched list or
 * types a promo code, then confirms or cancels. onCreateView inflates the layout, and
 * loadPromoData wires the views and posts a "couponInfos" request whose response replaces
 * promoList and feeds the adapter. A choice can come from two places: the selected flag on a
 * tapped list item, or selectedPromo, which is set after the server validates a typed code through
 * "applyCouponCode". The apply button appears only once one of these is set. Pressing it applies
 * that coupon's code through CouponApplier and hands the coupon to callback, while cancel hands it
 * null, so the host must assign callback before either button can be pressed.
 */
package com.mobile.bnperks.fragments.OrderManager.cartManager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import app.promo.adapters.PromoAdapter;
import app.controllers.RootLayoutHelper;
import app.common.core.listeners.RefreshCallback;
import app.common.core.listeners.promo.callbacks.CouponApplyCallback;
import app.common.core.listeners.promo.selection.PromoSelectionListener;
import app.common.core.model.order.coupon.info.CouponInfo;
import app.net.json.JsonHandler;
import app.common.core.recycler.RecyclerClickListener;
import app.common.core.services.coupon.CouponApplier;
import app.ui.AppUtils;
import app.common.core.views.cart.holders.ApplyButtonViewHolder;
import app.cart.view.OrLabelViewHolder;
import app.cart.view.SearchViewHolder;

import com.mobile.bnperks.layout.SearchWidget;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoListFragment extends DialogFragment {

    private View rootView;

    private RecyclerView listView;

    private SwipeRefreshLayout swipeRefresh;

    private OrLabelViewHolder headerWidget;

    private ApplyButtonViewHolder applyButton;

    private SearchViewHolder searchWidget;

    /**
     * Public so the host can assign it after creating the fragment; it receives the chosen coupon
     * on apply and null on cancel, and is used without a null check.
     */
    public PromoSelectionListener callback;

    private PromoAdapter adapter;

    /**
     * Starts empty, so a tap before the first response is dropped by the bounds check in the click
     * handler; populatePromoList replaces the whole list rather than appending.
     */
    private ArrayList<CouponInfo> promoList = new ArrayList<CouponInfo>();

    /**
     * Holds the coupon the server returned for a typed code; it is set only after a successful
     * response with a valid coupon, and is cleared by query edits and by tapping a list item.
     */
    private CouponInfo selectedPromo;

    /**
     * setupRecyclerView must run first because it assigns swipeRefresh and adapter, which are used
     * right after and in the response handler. The spinner is started through post so it takes
     * effect once the view is laid out; the completion callback stops it and keeps pull-to-refresh
     * disabled, so the list loads once per view creation.
     */
    private void loadPromoData() {
        setupRecyclerView();
        // The helper is constructed only for its effect on the activity and root view; the
        // instance is not kept.
        new RootLayoutHelper(getActivity(), rootView);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        fetchPromoList(new RefreshCallback() {
            @Override
            public void onDone(boolean success) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promo_list, container, false);
        loadPromoData();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * getDialog returns null when the fragment is embedded as an ordinary fragment rather than
     * shown as a dialog, so the window is stretched only in dialog mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void setupRecyclerView() {
        listView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        listView.setItemAnimator(itemAnimator);

        applyButton = new ApplyButtonViewHolder(rootView.findViewById(R.id.apply_button));
        // Hidden until a list item is tapped or a typed code is validated.
        applyButton.hide();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh stays disabled; the spinner is only driven from code while requests run.
        swipeRefresh.setEnabled(false);

        adapter = new PromoAdapter(getActivity());
        listView.setAdapter(adapter);

        searchWidget = new SearchViewHolder(rootView.findViewById(R.id.search_container));
        searchWidget.setHint("Promo Code");
        searchWidget.setGravity(Gravity.CENTER);

        headerWidget = new OrLabelViewHolder(rootView.findViewById(R.id.header_container));

        RecyclerClickListener itemClickListener = new RecyclerClickListener(
                getActivity().getApplicationContext(), listView, new RecyclerClickListener.ClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // Ignores taps whose position lies beyond the current list, for example any tap
                // while promoList is still empty.
                if (position >= promoList.size()) { return; }
                final CouponInfo couponInfo = promoList.get(position);
                // Invalid coupons cannot be selected; the tap is ignored and any earlier selection
                // stays as it was.
                if (!couponInfo.isValid()) { return; }
                // Clearing the search field and selectedPromo first leaves the tapped item as the
                // only selection that findSelectedPromo can find.
                resetAllState();
                couponInfo.setSelected(true);
                applyButton.show();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        listView.addOnItemTouchListener(itemClickListener);

        searchWidget.setListener(new SearchWidget.OnSearchListener() {
            @Override
            public void onQueryChanged(String s) {
                // Any edit to the query drops both kinds of selection and the error text, so the
                // apply button never stays bound to a code that no longer matches the field.
                searchWidget.setErrorText("");
                applyButton.hide();
                selectedPromo = null;
                deselectAllPromos();
                adapter.notifyDataSetChanged();
            }
        });

        searchWidget.searchView.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits the code; returning false leaves the event
                // unconsumed, so the editor still runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());
                    applyPromoCode(v.getText().toString());
                }
                return false;
            }
        });

        TextView applyPromoView = (TextView) rootView.findViewById(R.id.apply_promo);
        applyPromoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
                String promoCode = searchWidget.getText();
                applyPromoCode(promoCode);
            }
        });

        applyButton.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers a tapped list item over a typed code; with neither set, the press does
                // nothing.
                final CouponInfo couponInfo = findSelectedPromo();
                if (couponInfo == null) { return; }
                String promoCode = couponInfo.offer().getCode();
                CouponApplier couponApplier = new CouponApplier(getActivity());
                couponApplier.applyCoupon(promoCode, new CouponApplier.ApplyCallback() {
                    @Override
                    public void onApplied(Boolean success) {
                        // The coupon is reported and the dialog closes on every onApplied call;
                        // the success flag is not consulted here.
                        callback.onPromoSelected(couponInfo);
                        dismiss();
                    }
                });
            }
        });

        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null lets the host tell a cancel apart from an applied coupon.
                callback.onPromoSelected(null);
                dismiss();
            }
        });

        TextView moduleName = (TextView) rootView.findViewById(R.id.module);
        moduleName.setText("Apply Coupon");
    }

    /**
     * Clears every form of selection and hides the apply button; the caller then marks the new
     * selection.
     */
    private void resetAllState() {
        clearSelectedPromo();
        deselectAllPromos();
        applyButton.hide();
    }

    private void deselectAllPromos() {
        for (CouponInfo couponInfo : promoList) {
            couponInfo.setSelected(false);
        }
    }

    private void clearSelectedPromo() {
        selectedPromo = null;
        searchWidget.clearAll();
    }

    /**
     * Searches the list for a flagged item first and falls back to the validated typed code. For
     * example, if item 2 is flagged while selectedPromo is also set, item 2 wins.
     */
    private CouponInfo findSelectedPromo() {
        for (CouponInfo couponInfo : promoList) {
            if (couponInfo.isSelected()) {
                return couponInfo;
            }
        }
        if (selectedPromo != null) {
            return selectedPromo;
        }
        return null;
    }

    /**
     * Submits a typed code for validation. An empty string returns at once with nothing changed.
     * Otherwise list selections are cleared and the button hidden, while the spinner runs. A
     * transport or server failure shows the message in the search widget; a valid returned coupon
     * becomes selectedPromo and shows the button.
     */
    private void applyPromoCode(final String promoCode) {
        if (promoCode.equals("")) { return; }
        deselectAllPromos();
        searchWidget.setErrorText("");
        applyButton.hide();
        adapter.notifyDataSetChanged();

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        requestApplyCoupon(promoCode, new CouponApplyCallback() {
            @Override
            public void onApplyResult(Boolean success, String message, CouponInfo selectedInfo) {
                swipeRefresh.setRefreshing(false);
                if (!success) {
                    searchWidget.setErrorText(message);
                    return;
                }
                // The server accepted the request but the coupon itself reports invalid, so the
                // coupon's own error text is shown instead of the response message.
                if (!selectedInfo.isValid()) {
                    searchWidget.setErrorText(selectedInfo.getErrorMessage());
                    return;
                }
                selectedPromo = selectedInfo;
                applyButton.show();
            }
        });
    }

    /**
     * The refresh callback is told true and runs before the list is populated, whatever the
     * response outcome.
     */
    private void fetchPromoList(final RefreshCallback refreshCallback) {
        JSONObject requestObj = buildCouponInfosRequest();
        JsonHandler handler = new JsonHandler(getActivity());
        handler.postJsonWithListener(requestObj, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                refreshCallback.onDone(true);
                populatePromoList(success, response);
            }
        });
    }

    /**
     * A failed request leaves the current list untouched. A missing "data" array is treated as
     * empty, so the list becomes empty, and null entries are skipped. Each remaining entry is cast
     * to JSONObject and wrapped in a CouponInfo.
     */
    private void populatePromoList(boolean success, JSONObject response) {
        if (!success) { return; }
        ArrayList<CouponInfo> infos = new ArrayList<CouponInfo>();
        boolean isSuccess = response.optBoolean("success", false);
        JSONArray rawInfos = response.optJSONArray("data");
        if (rawInfos == null) { rawInfos = new JSONArray(); }
        Log.d("promo", "rawInfos.size ==> " + rawInfos.length());
        for (int i = 0; i < rawInfos.length(); i++) {
            JSONObject rawInfo = (JSONObject) rawInfos.opt(i);
            if (rawInfo == null) { continue; }
            CouponInfo info = new CouponInfo(rawInfo);
            infos.add(info);
        }
        Log.d("promo", "infos.size ==> " + infos.size());
        // Shows the header only when at least one coupon arrived; for example, an absent "data"
        // array gives 0 items and hides it.
        headerWidget.setVisible(infos.size() != 0);
        // The adapter gets the same list instance, so a click position indexes the same coupon
        // that is drawn at that row.
        promoList = infos;
        adapter.setItems(promoList);
        adapter.notifyDataSetChanged();
    }

    private void requestApplyCoupon(String promoCode, final CouponApplyCallback resultCallback) {
        JSONObject requestObj = buildApplyCouponRequest(promoCode);
        JsonHandler handler = new JsonHandler(getActivity());
        handler.postJsonWithListener(requestObj, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                onApplyCouponResponse(success, response, resultCallback);
            }
        });
    }

    /**
     * Turns the raw reply into one callback call. A transport failure gives "Error occurred!"; a
     * "success" of false, or a missing "data" object, gives the server's "message" or that
     * default, with no coupon. Otherwise it reports true, the message or an empty string, and a
     * CouponInfo built from "data".
     */
    private void onApplyCouponResponse(boolean success, JSONObject response, CouponApplyCallback resultCallback) {
        if (!success) {
            resultCallback.onApplyResult(false, "Error occurred!", null);
            return;
        }
        ArrayList<CouponInfo> infos = new ArrayList<CouponInfo>();
        boolean isSuccess = response.optBoolean("success", false);
        if (!isSuccess) {
            resultCallback.onApplyResult(false, response.optString("message", "Error occurred!"), null);
            return;
        }
        JSONObject rawInfo = response.optJSONObject("data");
        if (rawInfo == null) {
            resultCallback.onApplyResult(false, response.optString("message", "Error occurred!"), null);
            return;
        }
        CouponInfo selectedInfo = new CouponInfo(rawInfo);
        resultCallback.onApplyResult(true, response.optString("message", ""), selectedInfo);
    }

    /**
     * Builds a body such as {"action":"applyCouponCode","code":"SAVE10"} for the typed code.
     */
    private JSONObject buildApplyCouponRequest(String promoCode) {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("action", "applyCouponCode");
            requestObj.put("code", promoCode);
        } catch (JSONException e) {}
        return requestObj;
    }

    private JSONObject buildCouponInfosRequest() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("action", "couponInfos");
        } catch (JSONException e) {}
        return requestObj;
    }
}
