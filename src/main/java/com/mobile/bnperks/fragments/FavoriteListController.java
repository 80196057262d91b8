/*
 * Shows the user's favorites as a paged list fetched from the server and lets the user open or
 * remove any entry. setupAdapter installs a new FavoriteListAdapter and posts a fetchFavorites
 * request for pageNumber. The reply arrives in onFetched, which passes it to
 * handleFavoriteListFetch to append items, advance the page and refresh the adapter. requestStatus
 * records the kind of the latest request (0 fetch, 1 remove), and only replies that arrive while
 * it is 0 are parsed. Removal asks the user to confirm, posts an unMark request and drops the item
 * from the local list at once. Coming back from pause with a non-empty list clears it and fetches
 * again from page 1.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.FavoriteListAdapter;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;
import model.FavoriteItem;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.TapTheCardToSave;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListController extends BaseFragment implements JsonHandler.FetchListener {
    public View rootView;
    public ListView favoriteList;
    /**
     * Next page to request. It starts at 1, goes up by one after each successful fetch reply and
     * is reset to 1 in onResume before a refetch.
     */
    public int pageNumber = 1;
    public FavoriteListAdapter adapter;
    public ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    /**
     * 0 after sendFetchRequest and 1 after sendRemoveRequest. It stays 1 until the next fetch is
     * sent.
     */
    public int requestStatus = 0;
    /**
     * Set in onPause and cleared in onResume. While it is true, setupAdapter returns at once, so
     * no fetch is sent for a paused fragment.
     */
    public boolean paused = false;
    public FragmentActionListener callback = null;

    public FavoriteListController() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener)
            callback = (FragmentActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favorite_list_controller, container, false);
        Log.d("#favfav", "inside FavoriteListController onCreateView");
        // The list view must be found before setupAdapter calls setAdapter on it.
        initListView();
        Log.e("#favfav", "execution() from onCreate()");
        setupAdapter();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        Log.e("#favfav", "onResume of Favorite Fragment");
        // The first onResume after creation finds paused false, so the fetch already started in
        // onCreateView is not sent again.
        if (paused) {
            paused = false;
            // coming back from pause: if the list was already fetched, fetch it again
            if (favorites != null) {
                Log.e("#favfav", "fetchedData is not null");
                // check list is not empty size
                if (favorites.size() != 0) {
                    Log.e("#favfav", "fetchedData.size() is = " + favorites.size());
                    // execute from the very first page
                    favorites.clear();
                    // The clear above is needed because handleFavoriteListFetch appends to
                    // favorites; without it, page 1 would sit in the list twice.
                    pageNumber = 1;
                    Log.e("#favfav", "execution() from onResume()");
                    // paused was cleared above, so setupAdapter's guard lets this fetch through.
                    setupAdapter();
                } else {
                    Log.e("#favfav", "fetchedData.size() is = " + favorites.size());
                }
            }
        }

        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        callback.navigateBack();
        return true;
    }

    /**
     * Only OK leads to removal, through dispatchRemove; Cancel only closes the dialog. position is
     * the list index at tap time and is captured by the OK listener.
     */
    public final void confirmRemove(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity());
        SpannableString appTitle = new SpannableString(GlobalController.appName);
        alert.setTitle(GlobalController.appName);
        alert.setMessage("Remove this product as Favorite?");

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dispatchRemove(FavoriteListController.this, position);
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });

        alert.show();
    }

    public final void setupAdapter() {
        if (paused) {
            return;
        }
        Log.d("#favfav", "inside execution");
        // A new adapter is made on every call. The favorites list is handed to it only after a
        // fetch comes back, in updateAdapter.
        adapter = new FavoriteListAdapter(getActivity(), this);
        Log.d("#favfav", "adapter is initialized");
        // The new adapter is attached and notified before the request goes out. It receives the
        // favorites list only when updateAdapter runs on a reply.
        favoriteList.setAdapter(adapter);
        Log.d("#favfav", "adapter is set to listview");
        adapter.notifyDataSetChanged();
        Log.d("#favfav", "data set change notified");
        // Asks for the current pageNumber with no progress dialog.
        sendFetchRequest(false);
    }

    @Override
    public void onFetched(JSONObject responseObj) {
        // A null reply is dropped and leaves the adapter and page number unchanged.
        if (responseObj == null) {
            return;
        } else if (requestStatus == 0) {
            handleFavoriteListFetch(responseObj);
        }
    }

    /**
     * The page number was already advanced by the last successful reply, so this asks for the
     * following page; it also sets requestStatus back to 0 through sendFetchRequest.
     */
    public void fetchMoreData( ) {
        Log.d("#favfav", "fetchMoreData() called ");
        sendFetchRequest(false);
    }

    /**
     * Fills the given object in place and returns that same object. A put failure is logged and
     * the object is returned partly filled. After two successful fetches, for example, page is 3.
     */
    public final JSONObject buildFetchJson(JSONObject JsonObj) {
        try {
            JsonObj.put("action", "fetchFavorites");
            JsonObj.put("genId", GlobalController.getGenId(getActivity()));
            JsonObj.put("page", this.pageNumber);
        } catch (JSONException e) {
            Log.d("error", "caught exception in generateJSONForGiftCardFetch in FavoriteListController " + e);
        }
        return JsonObj;
    }

    /**
     * Adds offerId and productId for the item at position, each only when it is not null. position
     * must be a valid index into favorites, or get throws before anything is added.
     */
    public final JSONObject buildOfferOrProductJson(JSONObject JsonObj, int position) {
        FavoriteItem anItem = this.favorites.get(position);
        try {
            Log.d("#favfav ", "OfferId is--------- : " + anItem.getOfferId());
            Log.d("#favfav ", "OfferId is--------- : " + favorites.get(position).getOfferId());
            Log.d("#favfav ", "OfferId is--------- : " + anItem.getOfferId());
            Log.d("#favfav ", "OfferId is--------- : " + favorites.get(position).getProductId());

            if( anItem.getOfferId() != null)
                JsonObj.put("offerId", favorites.get(position).getOfferId());

            if( anItem.getProductId() != null)
                JsonObj.put("productId", favorites.get(position).getProductId());
        } catch (JSONException e) {
            Log.d("error", "caught exception in generateJSONForOfferOrProduct in FavoriteListController");
        }
        return JsonObj;
    }

    /**
     * Sets only the unmark action fields; the item's ids are added separately by
     * buildOfferOrProductJson.
     */
    public final JSONObject buildRemoveJson(JSONObject JsonObj) {
        try {
            JsonObj.put("action", "updateFavorite");
            JsonObj.put("genId", GlobalController.getGenId(getActivity()));
            JsonObj.put("source", "android");
            JsonObj.put("doAction", "unMark");
        } catch (JSONException e) {
            Log.d("error", "caught exception in generateJSONForRemovingProductFromFavorite in FavoriteListController");
        }
        return JsonObj;
    }

    public final void handleFavoriteListFetch(JSONObject responseObj) {
        try {
            // On success the footer flag follows moreAvailable, the page advances and the new
            // items are appended. On failure only the footer is cleared. In both cases
            // updateAdapter then runs with the whole list.
            if (Boolean.valueOf(responseObj.getBoolean("success"))) {
                JSONObject jsonObject = responseObj.getJSONObject("data");
                adapter.hasFooter = jsonObject.getBoolean("moreAvailable");
                // The page advances on every successful reply, even one that contains no items.
                this.pageNumber = pageNumber + 1;
                favorites.addAll(parseFavorites(jsonObject.getJSONArray("favoriteInfo")));
                Log.d("#favfav ", "handleFavoriteListFetch() callled and data is : " + jsonObject.getJSONArray("favoriteInfo"));
            } else {
                adapter.hasFooter = false;
            }
            Log.d("#favfav ", "updateAdapter() callled for handleFavoriteListFetch()");
            updateAdapter(this.favorites);
        } catch (JSONException e) {
            Log.d("error", "error in GiftCardListController in handleFavoriteListFetch " + e);
        }
    }

    /**
     * An offer is opened when offerId and offerType are both not "0"; otherwise a product is
     * opened when productId is not "0"; when all are "0" nothing happens. For example, offerId "0"
     * with productId "57" opens product details for "57".
     */
    public final void openFavorite(int position) {
        FavoriteItem favoriteItem = favorites.get(position);

        // means the item has offer Id present
        if ( !favoriteItem.getOfferId().equals("0") &&
                !favoriteItem.getOfferType().equals("0") ) {
            openOfferDetails(favoriteItem.getOfferId(), favoriteItem.getOfferType());
        } else if ( !favoriteItem.getProductId().equals("0") ) { // check productId
            openProductDetails(favoriteItem.getProductId());
        }
    }

    public static void dispatchRemove(FavoriteListController favoriteListController, int position) {
        favoriteListController.handleRemoveFromFavorite(position);
    }

    public static void dispatchItemClick(FavoriteListController favoriteListController, int position) {
        favoriteListController.openFavorite(position);
    }

    public void requestRemove(int position) {
        confirmRemove(position);
    }

    /**
     * The request is built before the item is removed, because buildOfferOrProductJson reads
     * favorites at position. Swapping these steps would send the ids of the item that moved into
     * that slot.
     */
    public final void handleRemoveFromFavorite(int position) {
        sendRemoveRequest(position);
        Log.e("#favfav ", "handleRemoveFromFavorite() for id : " + position);
        this.favorites.remove(position);
        Log.d("#favfav ", "updateAdapter() callled for handleRemoveFromFavorite()");
        updateAdapter(this.favorites);
    }

    public final void initListView() {
        favoriteList = rootView.findViewById(R.id.favoriteListView);
        favoriteList.setOnItemClickListener(new FavoriteItemClickListener());
    }

    public final void openOfferDetails(String offerId, String offerType) {
        // Offer type "10" starts the TapTheCardToSave activity with the id in the offer_id extra.
        // Any other type opens ProductDetailsFragment with 0 as its second argument, where
        // openProductDetails passes 1.
        if (offerType.equals("10")) {
            Intent intent = new Intent(getActivity(), TapTheCardToSave.class);
            intent.putExtra("offer_id", offerId);
            startActivity(intent);
        } else {
            FragmentTransaction fragmentTransaction;
            ProductDetailsFragment galleryScreenFullView = new ProductDetailsFragment().newInstance(offerId, 0);
            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, galleryScreenFullView);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // Clears the shared menu state in the same way as openProductDetails.
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;
        }
    }

    public final void openProductDetails(String productId) {
        FragmentTransaction fragmentTransaction;
        ProductDetailsFragment galleryScreenFullView = new ProductDetailsFragment().newInstance(productId, 1);
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, galleryScreenFullView);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    /**
     * Builds a FavoriteItem with 2 as its second argument for each element. At the first element
     * that fails to read, it stops and returns the items parsed so far. An empty array gives an
     * empty list.
     */
    public ArrayList<FavoriteItem> parseFavorites(JSONArray jsonArray) {
        ArrayList<FavoriteItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(new FavoriteItem(jsonObject, 2));
            } catch (JSONException e) {
                Log.d("error", "error in FavoriteListController in parseFetchedData " + e);
                return list;
            }
        }
        return list;
    }

    public final void sendRemoveRequest(int position) {
        // Setting this to 1 before posting keeps onFetched from treating any later reply as a
        // favorites page until a new fetch is sent.
        requestStatus = 1;
        JSONObject properties = new JSONObject();
        buildRemoveJson(properties);
        buildOfferOrProductJson(properties, position);
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        Log.e("#favfav ", "JSON format for remove fav : " + properties);
        // The response listener only logs on success. The local list is changed by
        // handleRemoveFromFavorite whatever the outcome of this request.
        jsonHandler.postJsonWithListener(properties, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean flag, JSONObject response) {
                if (flag) {
                    Log.e("#favfav ", "remove response is : " + response);
                }
            }
        });
    }

    public final void sendFetchRequest(Boolean ifShowDialog) {
        Log.e("#favfav", "sendJsonRequest");
        // Reset to 0 before posting so that the reply to this request is parsed.
        requestStatus = 0;
        Log.e("#favfav", "requestStatus is : " + requestStatus);
        Log.e("#favfav", "page no is : " + pageNumber);
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        JSONObject objectForFetchRequest = new JSONObject();
        buildFetchJson(objectForFetchRequest);
        // ifShowDialog is passed on unchanged; setupAdapter and fetchMoreData both pass false.
        jsonHandler.postJsonWithSpinner(objectForFetchRequest, ifShowDialog);
    }

    public final Boolean updateAdapter(ArrayList<FavoriteItem> list) {
        // loadState is set to 2 before the items are handed over. The same favorites list object
        // is passed on every call, and the method always returns true.
        adapter.loadState = 2;
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Sends the tapped row's position through the static dispatcher to openFavorite, which indexes
     * favorites with it.
     */
    public class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dispatchItemClick(FavoriteListController.this, position);
        }
    }
}
