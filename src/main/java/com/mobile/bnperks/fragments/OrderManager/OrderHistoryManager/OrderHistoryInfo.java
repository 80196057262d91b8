/*
 * Shows the details of one order, chosen by an order id from the arguments, and lets the user
 * repeat that order. onCreateView builds an empty adapter first, then posts a "fetchOrderInfo"
 * request. The response must pass three gates: transport success, a true "success" flag, and a
 * "data" object. If it passes, it is parsed into OrderDetails; if not, null is handed on.
 * updateAdapter then feeds the adapter and refills the footer rows for status, total, coupon and
 * bonus. Repeat posts "repeatOrder" and, on success, replaces the screen with the cart. The host
 * activity must implement FragmentActionListener, which handles Back.
 */
package com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.order.OrderDetailsAdapter;
import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;
import app.order.model.OrderDetails;
import app.perks.core.model.data.order.OrderSummary;
import app.perks.core.model.data.order.details.BonusDetails;
import app.perks.core.model.data.order.details.CouponDetails;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryInfo extends BaseFragment {
    /**
     * "0" stays in place when the fragment has no arguments or no "orderId" entry.
     */
    public String orderId = "0";
    public View rootView;
    public OrderDetailsAdapter adapter;
    public ListView listView;
    public OrderDetails orderData;
    /**
     * Set in onAttach; onBackPressed uses it without a null check.
     */
    public FragmentActionListener listener = null;
    /**
     * Kept so a running fetch can be cancelled before the next one and when the view is destroyed.
     */
    public JsonHandler requestTask;

    /**
     * Creates a new instance of this fragment for the given order.
     *
     * @return A new instance of fragment OrderHistoryInfo.
     */
    public static OrderHistoryInfo newInstance(String orderId) {
        OrderHistoryInfo fragment = new OrderHistoryInfo();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails here at attach time, not later on Back.
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fetch is sent for the default id "0".
        if (getArguments() == null)
            return;

        orderId = getArguments().getString("orderId", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("order_history", "onCreateView");
        rootView = inflater.inflate(R.layout.order_history_info, container, false);
        // The helper instance is not kept; only its constructor's work on the rootParent view
        // matters.
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        // setupListView must run first: the fetch response goes to updateAdapter, which needs the
        // adapter to exist.
        setupListView();
        requestOrderInfo();
        return rootView;
    }

    public final void requestOrderInfo() {
        // Cancelling the previous task keeps an older response from landing after a newer request.
        cancelRequest(requestTask);

        requestTask = new JsonHandler(getActivity());
        requestTask.postJsonWithListener(buildFetchRequest(), Boolean.FALSE, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject responseData) {
                handleOrderResponse(success, responseData);
            }
        });
    }

    /**
     * The bonus row is shown only when the summary carries bonus details. If orderData or the
     * summary is null, the method returns without touching visibility, so the row keeps its layout
     * default.
     */
    public final void fillAdditionalInfo() {
        if (orderData == null)
            return;

        RelativeLayout additionalContainer = (RelativeLayout) rootView.findViewById(R.id.additional_info);
        OrderSummary summary = orderData.getSummary();

        if (summary == null)
            return;

        BonusDetails bonusDetails = summary.getBonus();
        if (bonusDetails == null) {
            additionalContainer.setVisibility(View.GONE);
            return;
        }

        additionalContainer.setVisibility(View.VISIBLE);
        TextView labelView  = (TextView) rootView.findViewById(R.id.bonus_label);
        TextView amountView = (TextView) rootView.findViewById(R.id.bonus_discount_amount);

        labelView.setText(bonusDetails.getLabel());
        amountView.setText(bonusDetails.getAmount());
    }

    public final void fillCouponInfo() {
        if (orderData == null)
            return;

        RelativeLayout couponContainer = (RelativeLayout) rootView.findViewById(R.id.coupon_info);
        OrderSummary summary = orderData.getSummary();

        if (summary == null)
            return;

        // Same visibility rule as the bonus row: no coupon details means the coupon row is hidden.
        CouponDetails couponDetails = summary.getCoupon();
        if (couponDetails == null) {
            couponContainer.setVisibility(View.GONE);
            return;
        }

        couponContainer.setVisibility(View.VISIBLE);
        TextView couponCodeView = (TextView) rootView.findViewById(R.id.coupon_code);
        TextView amountView     = (TextView) rootView.findViewById(R.id.coupon_discount_amount);

        // Requires the coupon to carry a code object, whose value is shown as the code text.
        couponCodeView.setText(couponDetails.getCode().getValue());
        amountView.setText(couponDetails.getAmount());
    }

    public final void fillFooterInfo() {
        Log.d("coupon", "fillFooterInfo");
        // orderData is assigned only on a successful response. After a failed fetch, the footer
        // still shows any earlier success, or stays empty if there was none.
        if (orderData == null)
            return;

        fillCouponInfo();
        fillAdditionalInfo();

        TextView statusView = (TextView) rootView.findViewById(R.id.order_status);
        TextView totalView  = (TextView) rootView.findViewById(R.id.total_amount);

        statusView.setText(orderData.getOrderStatus());
        // getStatusColor yields a color resource id, resolved here through the activity's
        // resources.
        statusView.setTextColor(this.getActivity().getResources().getColor(orderData.getStatusColor()));

        OrderSummary summary = orderData.getSummary();
        // Without a summary the total text is not updated.
        if (summary != null) {
            Log.d("coupon", "payable amount => " + summary.getTotal());
            totalView.setText(summary.getTotal());
        }
    }

    /**
     * Each failure gate ends in updateAdapter(null), so the adapter and footer are refreshed even
     * when nothing loads. Example: {"success":true} with no "data" object passes the first two
     * gates and stops at the third.
     */
    public final void handleOrderResponse(boolean success, JSONObject data) {
        if (!success || data == null) {
            Log.d("order_history", "responseData is coming null ==> success " + success + "responseData  ==> " + data);
            updateAdapter(null);
            return;
        }

        // optBoolean defaults to false, so a response without the flag counts as a failure.
        boolean successStatus = data.optBoolean("success", false);
        if (!successStatus) {
            Log.d("order_history", "success is coming false");
            updateAdapter(null);
            return;
        }

        JSONObject dataObject = data.optJSONObject("data");
        if (dataObject == null) {
            Log.d("order_history", "data is coming null");
            updateAdapter(null);
            return;
        }

        Log.d("order_history", "data fetched");
        orderData = new OrderDetails(dataObject);
        Log.d("OrderFullInfo", "DATA==>>: " + orderData);
        updateAdapter(orderData);

    }

    public final void setupListView() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // On first creation orderData is still null; the details arrive later through setDetails
        // in updateAdapter.
        adapter = new OrderDetailsAdapter(getActivity(), orderData);

        listView.setAdapter(adapter);
        Button repeatOrderButton = (Button) rootView.findViewById(R.id.repeat_order_button);
        repeatOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatOrder();
            }
        });
    }

    /**
     * The keys are constant strings and orderId comes from a getString call with a default, so the
     * empty catch does not run for these puts.
     */
    public final JSONObject buildFetchRequest() {
        JSONObject requestData = new JSONObject();

        try {
            requestData.put("action", "fetchOrderInfo");
            requestData.put("orderId", orderId);
        } catch (JSONException ex) {

        }

        return requestData;
    }

    public final JSONObject buildRepeatRequest() {
        JSONObject requestData = new JSONObject();

        try {
            requestData.put("action", "repeatOrder");
            requestData.put("orderId", orderId);
        } catch (JSONException ex) {

        }

        return requestData;
    }


    /**
     * This request is not stored in requestTask, so neither onDestroyView nor a new fetch cancels
     * it. The getActivity() check drops a reply that arrives after the fragment is detached.
     */
    public final void repeatOrder() {
        JSONObject request = buildRepeatRequest();
        JsonHandler postRequest = new JsonHandler(getActivity());
        postRequest.postJsonWithListener(request, Boolean.TRUE, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {

                if (!success || response == null || getActivity() == null)
                    return;

                // The message is shown only on failure, with the default text used when the server
                // sends none.
                String message = response.optString("message", "Error occurred.");
                Boolean status = response.optBoolean("success", false);

                if (!status) {
                    AppUtils.showToastWithDuration(getActivity(), message, Toast.LENGTH_LONG);
                    return;
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment        fr = new CartController();

                // replace removes this screen from frame_container; the back stack entry lets Back
                // return to it.
                fm.beginTransaction()
                        .replace(R.id.frame_container, fr)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(null)
                        .commit();

                // Cleared after navigating away, in the same way OrderHistoryInfos does after
                // opening an order.
                IndexMenuController.currentMenuId = -1;
                IndexMenuController.pendingFragment = null;
            }
        });
    }

    public final void cancelRequest(JsonHandler task) {
        if (task != null)
            task.cancelRequests();
    }

    public final Boolean updateAdapter(OrderDetails data) {
        // Each result, including null, sets state 1 before the details are handed over.
        // fillFooterInfo then refreshes the rows below the list.
        adapter.state = 1;
        adapter.setDetails(data);
        adapter.notifyDataSetChanged();
        fillFooterInfo();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending fetch along with the view its callback writes into.
        cancelRequest(requestTask);
        super.onDestroyView();
    }

    /**
     * Always consumes Back and leaves the navigation to the host's navigateBack.
     */
    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }
}
