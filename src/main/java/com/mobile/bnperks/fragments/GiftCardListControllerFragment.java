/*
 * Shows a paged list of gift cards for one gift type code. newInstance packs the code and title
 * into arguments; createView inflates once, reads them, sets the title, attaches a
 * GiftCardListAdapter and posts the first request through JsonHandler. Each successful reply in
 * onFetched appends the parsed cards to giftCards, advances page and hands the whole accumulated
 * list to the adapter. Tapping an item looks it up in giftCards by position and opens a detail
 * fragment chosen by the item's type.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.GiftCardListAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.perks.common.models.giftcards.GiftCardItem;
import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardListControllerFragment extends PersistentFragment implements JsonHandler.FetchListener {

    public View rootView;
    public ListView listView;
    public GiftCardListAdapter adapter;
    public GiftCardListControllerFragment fragment;
    public String title;
    /**
     * The next page to request; it starts at 1 and moves forward only after a successful reply.
     */
    public int page = 1;

    /**
     * Accumulates every page fetched so far; item clicks index into it by position, so it has to
     * match the order the adapter shows.
     */
    public ArrayList<GiftCardItem> giftCards = new ArrayList<>();


    /**
     * Default gift type, kept when no arguments were set or the key is absent.
     */
    public String giftCardCode = "11";

    public FragmentActionListener listener = null;



    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            listener  = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }

    /**
     * rootView is kept across view recreations, so setup and the first fetch happen only on the
     * first call.
     */
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gift_card_list_controller, container, false);
            Log.d("Fragment#Listener","inside GiftCardListControllerFragment");
            initViews();
            setupAdapter();
        }
        return rootView;
    }

    // builds a new fragment that carries the code and title as arguments
    public GiftCardListControllerFragment newInstance(String key, String title) {
        // A new fragment is built each time; the one this is called on is left unchanged.
        GiftCardListControllerFragment fragment = new GiftCardListControllerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gift_card_code", key);
        bundle.putString("title", title);

        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setupAdapter() {
        adapter = new GiftCardListAdapter(getActivity().getApplicationContext(), this, giftCardCode);
        listView.setAdapter(adapter);
        // Emptied before the first fetch so the new adapter does not start with cards from
        // earlier.
        if(giftCards.size()!=0){
            giftCards.clear();
        }
        fetchGiftCards(false);
    }

    /**
     * Requests whatever page holds without clearing the list, so each successful call appends the
     * next page.
     */
    public void refresh() {
        fetchGiftCards(false);
    }

    /**
     * Fills the given object and returns that same object, for example action getGiftCards,
     * giftType 41, page 1. A JSONException is only logged, leaving the request partly filled.
     */
    public final JSONObject buildGiftCardRequest(JSONObject data) {
        try {
            data.put("action", "getGiftCards");
            data.put("giftType", giftCardCode);
            data.put("page", page);
        } catch (JSONException e) {
            Log.d("error", "caught exception in generateJSONForGiftCardFetch in GiftCardListController " + e);
        }

        return data;
    }

    /**
     * title falls back to an empty string, so the top bar shows no text when it is missing.
     */
    public final void readArguments(Bundle arguments) {
        //check and retrieve id from arugments
        giftCardCode= arguments.getString("gift_card_code", "11");
        Log.d("#static"," giftCardCode = "+ giftCardCode );
        title= arguments.getString("title","");
        Log.d("#static"," str_title = "+ title );

    }



    public final void initViews() {
        // read the arguments first
        Log.d("#static"," initialization ");
        // Arguments are read first so title and giftCardCode are set before the title text and the
        // adapter use them.
        Bundle i= getArguments();
        if (i!= null)
        {
            readArguments(i);
        }

        ((TextView) rootView.findViewById(R.id.top_bar_text_gift_card_list_controller_frag)).setText(title);
        listView = (ListView) rootView.findViewById(R.id.giftCardListView);
        listView.setOnItemClickListener(new GiftCardItemClickListener());

    }

    public class GiftCardItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position is used directly as an index into giftCards.
            GiftCardItem giftCardItem = giftCards.get(position);

            BaseFragment fragment = null;

            // The type strings "9" and "10" select the two combo fragments; any other type opens
            // the plain product details fragment.
            if(giftCardItem.getType().equals("9")){
                fragment = new DinnerAndMovieComboFragment().withProductId(giftCardItem.getProductId());
            }else if(giftCardItem.getType().equals("10")){
                fragment = new ProductDetailsComboDefined().newInstance(giftCardItem.getProductId(),1);
            } else {
                fragment = new ProductDetailsFragment().newInstance(giftCardItem.getProductId(),1);
            }

            getActivity().getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();


            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;

        }
    }

    /**
     * Parses in order and stops at the first element that fails, returning the cards parsed before
     * it; with five entries and the third bad, two come back.
     */
    public ArrayList<GiftCardItem> parseGiftCards(JSONArray giftjsonArray) {
        ArrayList<GiftCardItem> giftCards = new ArrayList<GiftCardItem>();
        int count = giftjsonArray.length();
        for (int i = 0; i < count; i++) {
            try {
                giftCards.add(new GiftCardItem(giftjsonArray.getJSONObject(i)));

            } catch (JSONException e) {
                Log.d("error", "error in CategorizedLocalParticipants in parseFetchedData " + e);
                return giftCards;
            }
        }
        return giftCards;
    }

    /**
     * The reply arrives through onFetched, as this fragment is the JsonHandler's FetchListener;
     * both callers pass false for the progress flag.
     */
    public final void fetchGiftCards(Boolean isShowProgress) {
        JsonHandler jsonHandler = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        JSONObject object = new JSONObject();
        object = buildGiftCardRequest(object);
        jsonHandler.postJsonWithSpinner(object, isShowProgress);
    }


    public final Boolean showGiftCards(ArrayList<GiftCardItem> newGiftCards) {

        // Receives the full accumulated list, not just the newest page, and always returns true.
        adapter.loadState = 2;
        adapter.setItems(newGiftCards);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onFetched(JSONObject jsonObject) {
        try {
            Boolean hasResponse = jsonObject.getBoolean("success");
            // A false success flag only logs; page stays put, so the next fetch asks for the same
            // page again.
            if (!hasResponse) {
                Log.d("empty", "JSON comes with empty in fetchingJSON in GiftCardListController");
            } else {
                JSONObject responseObj = jsonObject.getJSONObject("data");
                adapter.hasFooter = responseObj.getBoolean("moreAvailable");
                // page moves ahead before the cards are parsed, so a missing giftCardInfo array
                // still advances it; the first success turns 1 into 2.
                page++;

                Log.d("#search ", "- " + responseObj);
                Log.d("#search ", "- " + responseObj.getJSONArray("giftCardInfo"));

                giftCards.addAll(parseGiftCards(responseObj.getJSONArray("giftCardInfo")));
                showGiftCards(giftCards);
            }
        }catch (JSONException e) {
            Log.d("error", "error in GiftCardListController in fetchingJSON " + e);
        }
    }


}
