/*
 * Shows the user's travel transactions in a list, loading them in pages of 10 through a JSON POST
 * and appending each page to one shared list that the adapter displays. onCreateView inflates the
 * layout, builds the adapter in setupViews and then starts the first load. The offset of each
 * request is the number of transactions already held, so each later load (through refresh) asks
 * for the next page. Tapping a row opens a detail fragment for that transaction. The host activity
 * must implement FragmentActionListener, which handles back navigation.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapters.TravelTransactionsAdapter;
import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;
import app.core.main.models.travel.TravelTransaction;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelTransactions extends BaseFragment {




    /**
     * Log tag used by the debug lines in this fragment.
     */
    private String tag = "TravelTransactions";

    private View rootView;
    private JsonHandler request;
    private ListView listView;
    private TravelTransactionsAdapter adapter;
    /**
     * Stays true unless the "header_visibility" argument is explicitly false.
     */
    private boolean headerVisible = true;
    /**
     * Holds every page loaded so far. Its size is the offset for the next request, and the click
     * listener indexes it by row position.
     */
    ArrayList<TravelTransaction> transactions = new ArrayList<>();
    FragmentActionListener listener = null;

    public TravelTransactions() {
        // Required empty public constructor
    }

    /**
     * Attaching to a host that does not implement FragmentActionListener throws
     * ClassCastException, so listener is set before onBackPressed can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        if(context instanceof FragmentActionListener){
            listener = (FragmentActionListener)context;
        }
        else{
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_travel_transactions, container, false);
        Log.d(tag, "Inside OnCreateView");
        // setupViews must run before loadTransactions because handleLoadResult writes to adapter,
        // which setupViews creates.
        setupViews();
        loadTransactions();
        return rootView;
    }


    @Override
    public boolean onBackPressed(){
        // Back is always consumed here; the host decides where to go.
        listener.navigateBack();
        return true;
    }

    private void loadTransactions() {
        // The previous handler's requests are cancelled before a fresh handler is made, so only
        // the newest request's listener is meant to deliver a page.
        cancelRequest(request);
        request = new JsonHandler(getActivity());
        request.postJsonWithListener(
                buildRequestParams(),
                false,
                new JsonHandler.ResponseListener() {
                    public void onResult(boolean success, JSONObject json) {
                        handleLoadResult(success, json);
                    }
                });
    }
    private void handleLoadResult(boolean isSuccess, JSONObject response) {
        // A failed call, a false "success" flag, or a missing or empty "travel_transactions" array
        // all mark the adapter as having no more pages.
        if (!isSuccess || response == null)
            adapter.hasMore = false;
        else {
            if (
                    !response.optBoolean("success", false) ||
                            response.optJSONObject("data").optJSONArray("travel_transactions") == null ||
                            response.optJSONObject("data").optJSONArray("travel_transactions").length() == 0
                    )
                adapter.hasMore = false;
            else
                addTransactions(response.optJSONObject("data").optJSONArray("travel_transactions"));
        }
        // Runs on every outcome, so the adapter is updated even when nothing was added.
        showTransactions(transactions);
    }



    /**
     * Pages are appended in server order. For example, after two full pages the list holds 20
     * items and the next offset is 20.
     */
    private void addTransactions(JSONArray json) {
        ArrayList<TravelTransaction> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            items.add(new TravelTransaction(json.optJSONObject(i)));
        }
        transactions.addAll(items);
    }

    /**
     * Does not clear transactions, so this fetches the page after those already loaded rather than
     * reloading from the start.
     */
    public void refresh() {
        loadTransactions();
    }

    private void setupViews() {

        if (getArguments() != null) {
            headerVisible = getArguments().getBoolean("header_visibility", true);

            if (!headerVisible) {
                View v = rootView.findViewById(R.id.topActionBarView);
                v.setVisibility(View.GONE);
            }
        }

        listView = (ListView) rootView.findViewById(R.id.list_view);

        adapter = new TravelTransactionsAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // Rows past the loaded transactions are ignored.
                if (position >= transactions.size())
                    return;
                TravelTransaction travelTransaction = transactions.get(position);
                Log.d(tag, "onItemClick: Position=> " + travelTransaction);

                // Passes each field separately to the detail fragment, which replaces the
                // container and goes on the back stack, so back returns to this list.
                TravelTransactionDetail fragment =
                        TravelTransactionDetail.newInstance(
                                travelTransaction.getId(),
                                travelTransaction.getTitle(),
                                travelTransaction.getDate(),
                                travelTransaction.getAmount(),
                                travelTransaction.getPoints(),
                                travelTransaction.getBookingStatus(),
                                travelTransaction.getReference(),
                                travelTransaction.getDescription()
                        );


                // 4099: fade transition
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .setTransition(4099)
                        .addToBackStack(null)
                        .commit();

                IndexMenuController.currentMenuId = -1;
                IndexMenuController.pendingFragment = null;
            }
        });
    }


    /**
     * The page size is fixed at 10. Offset is 0 on the first load and 10 after one full page. A
     * JSONException is only logged, and whatever was put is still returned.
     */
    private JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "fetchTravelTransactionInfos");
            params.put("limit", 10);
            params.put("offset", transactions.size());
        } catch (JSONException e) {
            Log.d(tag, "paramForInfos: " + e.getMessage());
        }
        return params;
    }

    private void cancelRequest(JsonHandler handler) {
        if (handler != null)
            handler.cancelRequests();
    }

    /**
     * Sets the adapter state to 2, hands it the list and redraws. Callers pass the field, which
     * this parameter shadows. The method always returns true.
     */
    private Boolean showTransactions(ArrayList<TravelTransaction> transactions) {
        adapter.state = 2;
        adapter.setItems(transactions);
        adapter.notifyDataSetChanged();
        return true;
    }

}
