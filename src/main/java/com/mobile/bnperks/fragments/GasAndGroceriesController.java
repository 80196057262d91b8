/*
 * Shows a screen with up to two card entries, gas cards and grocery gift cards, and opens a
 * matching gift card list fragment when one is tapped. Whether each card is visible comes from the
 * static PackageDataModel on IndexMenuController. That model is first taken from the cached
 * "packageObject" preference, and onResume replaces it with a fresh "fetchModuleConfig" response.
 * While building the view, the fragment reads the stored username and password, posts requests
 * that fill movieTicket and cashbackLink asynchronously, and shows the terms message only when at
 * least one card is visible. A navigation request set through navigationPending and
 * pendingNavigation is carried out once the view has been created.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.global.GlobalController;
import app.common.core.listeners.FragmentActionListener;
import app.shared.helpers.models.packages.PackageDataModel;
import app.net.json.JsonHandler;
import app.terms.TermsManager;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GasAndGroceriesController extends PersistentFragment {

    public RelativeLayout gasCardLayout;
    public RelativeLayout giftCardsLayout;
    public RelativeLayout listingLayout;
    public RelativeLayout messageContainer;

    public String username, password;
    public String movieTicket;

    public String cashbackLink;

    public SharedPreferences prefs;

    public FragmentActionListener listener;

    public View rootView;

    /**
     * Index 0 is the gas card view and index 1 is the gift card view; CardClickListener,
     * openGiftCardList and both visibility passes all rely on this order.
     */
    public RelativeLayout[] cardLayouts = new RelativeLayout[2];
    public ImageView[] arrowViews = new ImageView[2];

    public float baseY=0;

    /**
     * Incremented once for each card made visible, both by applyCardVisibility and by the onResume
     * response handler.
     */
    public int visibleCardCount=0;

    /**
     * Acted on only when navigationPending is also true and this is not -1; onNavigationRequested
     * handles only id 3.
     */
    public int pendingNavigation=-1;
    public boolean navigationPending=false;


    public GasAndGroceriesController() {
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement FragmentActionListener because onBackPressed calls it
        // without a null check; any other host fails at attach time.
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh module config and update the card visibility from it
        JSONObject data = new JSONObject();
        data = addModuleConfigParams(data);
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        // The callback runs after the response arrives, so it can change card visibility after
        // initViews has already chosen whether to show messageContainer; updateMessageVisibility
        // is not called again here.
        jsonHandler.postJsonWithCredentials(data, false, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject anObject) {
                if(success) {
                    if (anObject != null) {
                        // Replaces the model shared through IndexMenuController, so later
                        // applyCardVisibility calls see this response instead of the cached
                        // preference.
                        IndexMenuController.packageDataModel = new PackageDataModel(anObject);
                        if (IndexMenuController.packageDataModel != null) {
                            if (IndexMenuController.packageDataModel.hasGasCards()) {
                                cardLayouts[0].setVisibility(View.VISIBLE);
                                visibleCardCount++;
                            } else {
                                cardLayouts[0].setVisibility(View.GONE);
                            }
                            if (IndexMenuController.packageDataModel.hasGiftCards()) {
                                cardLayouts[1].setVisibility(View.VISIBLE);
                                visibleCardCount++;
                            } else {
                                cardLayouts[1].setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }
        });
    }
    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was handled, so only the listener's
        // navigateBack runs.
        listener.navigateBack();
        return  true;
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.gas_groceries_controller, container, false);
        // prefs must be assigned before initViews, because applyCardVisibility reads
        // "packageObject" from it.
        prefs = getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");

        initViews();
        // Called after initViews, so the ticket request uses the credentials read just above.
        loadMovieTicket();
        Log.e("navigate", "should navigate to sub module  " + navigationPending + "    " + pendingNavigation);

        return  rootView;
    }

    public final void loadMovieTicket() {
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject obj = new JSONObject();
        obj = addTicketLinkParams(obj,"movie_ticket");
        // The response handler reads "data" without checking success; getJSONObject throws
        // JSONException if that key is missing, which the listener signature allows to propagate.
        jsonHandler.postJsonWithCredentials(obj, false, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject anObject) throws JSONException {
                JSONObject data = anObject.getJSONObject("data");
                movieTicket = data.getString("movie_ticket");
                Log.e("movieticket", "movie ticket   "+data);
            }
        });
        // This check runs right after the request is posted, not inside the callback, so
        // navigation does not wait for movieTicket to arrive.
        if(navigationPending) {
            if(pendingNavigation != -1)
                onNavigationRequested(pendingNavigation);
        }
    }

    public final JSONObject addTicketLinkParams(JSONObject obj,String type) {
        // Fills the passed object in place and returns it; if a put throws, the exception is only
        // printed and the partly filled object is still returned.
        try {
            obj.put("action", "ticket_xpress_all_links");
            obj.put("username", username);
            obj.put("password", password);
            obj.put("platformCode", "04");
            obj.put("link_type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public final void fetchCashbackLink() {
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject obj = new JSONObject();
        obj = addCashRewardsParams(obj);
        // On success, cashbackLink gets optString's value, which is an empty string when
        // "cashback_link" is absent; on failure the field keeps its previous value.
        jsonHandler.postJsonWithCredentials(obj, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject anObject) throws JSONException {
                JSONObject data = anObject.getJSONObject("data");
                Log.d("CashBackReward", "Data   " + success + " JSON=> " + data);
                if (success) {
                    Log.d("CashBackReward", "URL   " + data.optString("cashback_link"));
                    cashbackLink = data.optString("cashback_link");

                }
            }
        });
    }

    /**
     * Same in-place fill pattern as addTicketLinkParams, and it also includes the genId from
     * GlobalController for the current context.
     */
    public final JSONObject addCashRewardsParams(JSONObject obj) {
        try {
            obj.put("action", "getCashRewardsLink");
            obj.put("username", username);
            obj.put("password", password);
            obj.put("platformCode", "04");
            obj.put("programCode", "25");

            String genId = GlobalController.getGenId(getContext());
            obj.put("genId", genId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    // Opens the gift card list that matches the clicked card
    public class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.gasCard:
                    openGiftCardList(0);
                    break;

                case R.id.giftCards:
                    openGiftCardList(1);
                    break;
            }
        }
    }

    /**
     * Returns the declared layout height, not a measured one; for match_parent or wrap_content
     * this is the negative LayoutParams constant, not a pixel size.
     */
    public final float getCellHeight() {
        RelativeLayout.LayoutParams cellParams =
                (RelativeLayout.LayoutParams) cardLayouts[0].getLayoutParams();

        float cellHeight = cellParams.height; // cell height
        Log.d("#retails"," cell height is : "+cellParams.height);
        return cellHeight;

    }


    public final void initViews() {
        // Card init
        listingLayout = rootView.findViewById(R.id.listingLayout);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) listingLayout.getLayoutParams();

        // cardLayouts[0] and gasCardLayout point to the same view, and so do giftCardsLayout and
        // cardLayouts[1]; a view keeps only its last click listener, so each card ends up with one
        // listener.
        cardLayouts[0] = rootView.findViewById(R.id.gasCard);
        cardLayouts[0].setOnClickListener(new CardClickListener());

        gasCardLayout = rootView.findViewById(R.id.gasCard);
        gasCardLayout.setOnClickListener(new CardClickListener());

        giftCardsLayout = rootView.findViewById(R.id.giftCards);
        giftCardsLayout.setOnClickListener(new CardClickListener());

        cardLayouts[1] = rootView.findViewById(R.id.giftCards);
        cardLayouts[1].setOnClickListener(new CardClickListener());

        messageContainer = rootView.findViewById(R.id.messageContainer);

        // Must run before updateMessageVisibility, which decides what to show from the card
        // visibilities set here.
        applyCardVisibility();

        // Save base Y
        float cellHeight = getCellHeight();
        // Read during view creation, before any layout pass, so this is the position the view has
        // before it is laid out.
        baseY = cardLayouts[0].getY();
        Log.d("#retails", "baseY is : " + baseY);

        // Arrows
        arrowViews[0] = rootView.findViewById(R.id.arrowGiftCards);
        arrowViews[1] = rootView.findViewById(R.id.arrowEGiftCards);

        // Runs after username and password have been read in createView, since the request
        // includes them.
        fetchCashbackLink();

        updateMessageVisibility();
    }


    public final void logMessageContainerHeight(int height) {
        Log.d("#retails", "messageContainerHeight is : " + height);
    }

    public final void updateMessageVisibility() {

        Log.d("#retails", "setMessageContainerVisibility() is called");
        // The message is hidden only when both cards are GONE; a card left VISIBLE or INVISIBLE
        // keeps it shown.
        if (cardLayouts[0].getVisibility() == View.GONE &&
                cardLayouts[1].getVisibility() == View.GONE) {

            if (messageContainer.getVisibility() == View.VISIBLE) {
                messageContainer.setVisibility(View.GONE);
                Log.d("#retails", "rlMessageContainer is GONE");
            }

        } else {
            messageContainer.setVisibility(View.VISIBLE);

            // Terms are loaded and the height observer is added only on this branch, so nothing is
            // filled in while no card is shown.
            loadTermsText();

            observeMessageContainerLayout();
            Log.d("#retails", "rlMessageContainer is VISIBLE");
        }
    }


    public final void observeMessageContainerLayout() {
        // The measured height is only valid after a layout pass, so it is read inside a global
        // layout callback instead of directly.
        messageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the callback run once; this removal method
                // exists only from API 16, which is why the method is annotated.
                messageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = messageContainer.getMeasuredHeight();
                logMessageContainerHeight(height);
            }
        });
    }




    public final void loadTermsText() {

        TermsManager termMan = TermsManager.getInstance(getActivity());
        // Reads the orderTerms field from the TermsManager singleton as it is at this moment.
        String termsText = termMan.orderTerms;
        Log.d("terms", "terms Text ==> " + termsText);

        TextView tvTerms = rootView.findViewById(R.id.order_terms);
        tvTerms.setText(termsText);

    }




    public final void applyCardVisibility() {
        // Falls back to the cached JSON only when no model is loaded yet. If the stored string
        // cannot be parsed, the exception is caught and the model stays null, so both cards keep
        // the visibility set in the layout.
        if (IndexMenuController.packageDataModel == null) {
            String jsonObjStr = prefs.getString("packageObject", "");
            try {
                JSONObject anObject = new JSONObject(jsonObjStr);
                IndexMenuController.packageDataModel = new PackageDataModel(anObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null != IndexMenuController.packageDataModel) {
            if (IndexMenuController.packageDataModel.hasGasCards()) {
                cardLayouts[0].setVisibility(View.VISIBLE);
                visibleCardCount++;
            } else {
                cardLayouts[0].setVisibility(View.GONE);
            }

            if (IndexMenuController.packageDataModel.hasGiftCards()) {
                cardLayouts[1].setVisibility(View.VISIBLE);
                visibleCardCount++;
            } else {
                cardLayouts[1].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index 0 opens the list with "41" and title "Gas Cards", index 1 uses "43" and "Grocery Gift
     * Cards"; any other index leaves fragment null, so nothing happens.
     */
    public final void openGiftCardList(int index)
    {
        //will open giftcardslist;
        GiftCardListControllerFragment fragment = null;
        Log.d("movie", "clicked "+index);
        GiftCardListControllerFragment giftCardListFragment = new GiftCardListControllerFragment();

        switch (index)
        {
            case 0:
                fragment = giftCardListFragment.newInstance("41", "Gas Cards");
                break;
            case 1:
                fragment = giftCardListFragment.newInstance("43", "Grocery Gift Cards");
                break;
        }
        if(fragment != null)
        {
            if(getActivity() != null)
            {
                // Adding the transaction to the back stack means pressing back after the replace
                // returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(null)
                        .commit();
            }
            // Reset whenever a list fragment was built, even if getActivity() returned null and no
            // transaction was committed.
            IndexMenuController.currentMenuId=-1;
        }
    }

    /**
     * Only id 3 is handled; any other id is ignored without error.
     */
    public final void onNavigationRequested(int id)
    {
        switch(id)
        {

            case 3:
                openOfficeSupply();
                break;

        }

    }

    public final void openOfficeSupply() {
        Log.e("Naviagtion", "Handle office navigation   ");
        OfficeSupplyFragment fragment = new OfficeSupplyFragment();

        // Unlike openGiftCardList, this does not check getActivity() for null before committing
        // the replace.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();

        IndexMenuController.currentMenuId = -1;
    }


    /**
     * Adds only the action key; the credentials are presumably supplied by
     * postJsonWithCredentials, as in the other requests.
     */
    public final JSONObject addModuleConfigParams(JSONObject obj) {
        try {

            obj.put("action", "fetchModuleConfig");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }





}
