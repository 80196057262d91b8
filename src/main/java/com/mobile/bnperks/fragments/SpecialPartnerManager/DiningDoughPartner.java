/*
 * Shows a list of DiningItem entries fetched in one server request and opens a product detail
 * screen when one is tapped. onCreateView inflates the layout and loadProducts wires the
 * RecyclerView, starts the spinner and posts the request; populateProducts then replaces
 * diningProducts and the adapter's items. A tap replaces the activity's frame_container with
 * ProductDetailsFragment on the back stack and resets shared navigation fields on
 * IndexMenuController. The host activity must implement FragmentActionListener, which receives
 * back presses.
 */
package com.mobile.bnperks.fragments.SpecialPartnerManager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dining.adapters.DiningAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.common.core.listeners.RefreshCallback;
import app.perks.core.model.data.DiningItem;
import app.net.json.JsonHandler;
import app.common.core.recycler.ListDividerDecoration;
import app.common.core.recycler.RecyclerClickListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningDoughPartner extends BaseFragment {

    private View rootView;

    private RecyclerView listView;

    private SwipeRefreshLayout swipeRefresh;

    private DiningAdapter adapter;

    private ArrayList<DiningItem> diningProducts = new ArrayList<DiningItem>();

    /**
     * Assigned in onAttach and used by onBackPressed to hand navigation to the host.
     */
    private FragmentActionListener actionListener = null;

    public DiningDoughPartner() {
    }

    /**
     * setupRecyclerView must run first because it assigns swipeRefresh and adapter. The spinner is
     * started through post so it applies after layout, and it stops once the single request
     * returns; pull-to-refresh stays disabled.
     */
    private void loadProducts() {
        setupRecyclerView();
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        fetchProducts(new RefreshCallback() {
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
        // Fails at attach time if the host cannot receive back navigation, rather than later on a
        // back press.
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
        actionListener = (FragmentActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dining_dough_partner, container, false);
        loadProducts();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    /**
     * The refresh callback is told true and runs before the items are populated, whatever the
     * response outcome.
     */
    private void fetchProducts(final RefreshCallback refreshCallback) {
        JSONObject requestObj = buildProductsRequest();
        JsonHandler handler = new JsonHandler(getActivity());
        handler.postJsonWithListener(requestObj, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                refreshCallback.onDone(true);
                populateProducts(success, response);
            }
        });
    }

    /**
     * A failed request keeps the current items. A missing "data" array yields an empty list, null
     * entries are skipped, and each remaining entry is cast to JSONObject and wrapped in a
     * DiningItem.
     */
    private void populateProducts(boolean success, JSONObject response) {
        Log.d("dining", "handleResponse");
        if (!success) { return; }
        ArrayList<DiningItem> infos = new ArrayList<DiningItem>();
        boolean isSuccess = response.optBoolean("success", false);
        JSONArray rawInfos = response.optJSONArray("data");
        if (rawInfos == null) { rawInfos = new JSONArray(); }
        Log.d("dining", "rawInfos.size ==> " + rawInfos.length());
        for (int i = 0; i < rawInfos.length(); i++) {
            JSONObject rawInfo = (JSONObject) rawInfos.opt(i);
            if (rawInfo == null) { continue; }
            DiningItem info = new DiningItem(rawInfo);
            infos.add(info);
        }
        Log.d("dining", "infos.size ==> " + infos.size());
        // The adapter shares this list instance, so a tapped position maps to the item drawn in
        // that row.
        diningProducts = infos;
        adapter.setItems(diningProducts);
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        listView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);

        listView.addItemDecoration(new ListDividerDecoration(getActivity(), RecyclerView.VERTICAL));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        listView.setItemAnimator(itemAnimator);

        RecyclerClickListener itemClickListener = new RecyclerClickListener(
                getActivity().getApplicationContext(), listView, new RecyclerClickListener.ClickCallback() {
            @Override
            public void onClick(View view, int position) {
                // Looks up the tapped row in the same list the adapter shows.
                DiningItem info = diningProducts.get(position);

                // The detail screen is created from the tapped item's product id.
                Fragment productsDetailFragment = new ProductDetailsFragment().newInstance(info.getProductId(), 1);
                FragmentManager fragmnetManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmnetManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, productsDetailFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Adding to the back stack lets back navigation return to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                // Resets the static bottom bar and title fields held on IndexMenuController after
                // the transaction is committed.
                IndexMenuController.DynamicBottomBar = -1;
                IndexMenuController.NavTitle = null;
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
        listView.addOnItemTouchListener(itemClickListener);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setEnabled(false);

        adapter = new DiningAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Builds the body {"action":"fetchDiningDoughProducts","offset":0,"limit":10}, so at most the
     * first ten items are requested; nothing here asks for later pages.
     */
    private JSONObject buildProductsRequest() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("action", "fetchDiningDoughProducts");
            requestObj.put("offset", 0);
            requestObj.put("limit", 10);
        } catch (JSONException e) {}
        return requestObj;
    }
}
