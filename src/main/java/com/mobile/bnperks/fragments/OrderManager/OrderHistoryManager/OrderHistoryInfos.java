/*
 * Lists the user's past orders in pages of ten, using a "fetchOrderInfos" request whose offset is
 * the number of orders already held. A good response appends parsed OrderInfo objects to the
 * shared orders list, and the whole list is handed back to the adapter. A failed, unsuccessful or
 * empty response sets the adapter's hasMore flag to false instead. Tapping a row opens
 * OrderHistoryInfo for that order's id. A "header_visibility" argument of false hides the top bar.
 */
package com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.order.OrderHistoryAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.order.model.OrderInfo;
import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class OrderHistoryInfos extends BaseFragment {
    public View rootView;
    public ListView listView;
    public OrderHistoryAdapter adapter;
    /**
     * Grows page by page and is never cleared here; its size is the offset of the next request.
     */
    public ArrayList<OrderInfo> orders = new ArrayList<>();
    public JsonHandler requestTask;
    /**
     * Defaults to true, so the header shows when no arguments are given.
     */
    public boolean hasHeader = true;
    public FragmentActionListener listener = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    /**
     * orders is not cleared, and the offset is orders.size(), so this asks for the page after
     * those already loaded. Example: with 20 orders held, the request carries offset 20 and limit
     * 10.
     */
    public void reload() {
        fetchOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_history_infos, container, false);
        setupListView();
        fetchOrders();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }

    /**
     * hasMore is cleared on any failure or empty page, and nothing here sets it back. Example: a
     * page of 7 orders is appended with hasMore unchanged; a following empty page sets hasMore to
     * false.
     */
    public final void handleOrdersResponse(boolean success, JSONObject data) {
        if (!success || data == null) {
            adapter.hasMore = Boolean.FALSE;
        } else {
            boolean successStatus = data.optBoolean("success", false);
            if (successStatus) {
                JSONArray dataArray = data.optJSONArray("data");
                if (dataArray != null && dataArray.length() != 0) {
                    ArrayList<OrderInfo> fetchedOrders = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i ++) {
                        // A non-object element yields null, which is passed straight to the
                        // OrderInfo constructor.
                        JSONObject orderInfoJson = dataArray.optJSONObject(i);
                        fetchedOrders.add(new OrderInfo(orderInfoJson));
                    }

                    orders.addAll(fetchedOrders);
                } else
                    adapter.hasMore = Boolean.FALSE;
            } else
                adapter.hasMore = Boolean.FALSE;
        }

        // Runs on every path, so the list is redrawn with the orders held even after a failure.
        updateAdapter(orders);
    }


    public final void setupListView() {
        if (this.getArguments() != null) {
            hasHeader = this.getArguments().getBoolean("header_visibility", true);
            if (!hasHeader)
                rootView.findViewById(R.id.topActionBarView).setVisibility(View.GONE);
        }

        listView = (ListView) rootView.findViewById(R.id.list_view);
        // The adapter is given this fragment itself as well as the activity.
        adapter = new OrderHistoryAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows past the loaded orders are ignored.
                if (position >= orders.size())
                    return;

                // When Back returns here, onCreateView runs again on this same instance.
                // fetchOrders then asks for the page after the orders already held.
                OrderHistoryInfo fragment = OrderHistoryInfo.newInstance(orders.get(position).getOrderId());
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .commit();

                // Cleared after navigating, as OrderHistoryInfo also does after a repeat order.
                IndexMenuController.currentMenuId = -1;
                IndexMenuController.pendingFragment = null;
            }
        });
    }

    public final JSONObject buildOrdersRequest() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("action", "fetchOrderInfos");
            // Page size; together with the offset, 10 orders are requested per page.
            requestData.put("limit", 10);
            requestData.put("offset", orders.size());

        } catch (JSONException ex) {
        }

        return requestData;
    }

    public final void fetchOrders() {
        // The offset is taken at build time, so two requests in flight would ask for the same page
        // and append duplicates. Cancelling the earlier one prevents that.
        cancelRequest(requestTask);

        requestTask = new JsonHandler(getActivity());
        requestTask.postJsonWithListener(buildOrdersRequest(), Boolean.FALSE, new JsonHandler.ResponseListener() {

            @Override
            public void onResult(boolean success, JSONObject responseData) {
                handleOrdersResponse(success, responseData);
            }
        });
    }

    public final void cancelRequest(JsonHandler task) {
        if (task != null)
            task.cancelRequests();
    }

    public final Boolean updateAdapter(ArrayList<OrderInfo> data) {
        // State 2 is set on each update, before the full list is handed over.
        adapter.state = 2;
        adapter.setOrders(data);
        adapter.notifyDataSetChanged();
        return true;
    }
}
