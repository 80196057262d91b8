/*
 * Lets the member build one dinner and movie combo and put it in the cart. When the view is
 * created it posts a fetchDinnerMovieComboInfo request for productId, and showCombo fills in the
 * name, description and price and keeps the restaurant and movie offer lists. Each choose button
 * opens a SelectionComboOfferFragment with this fragment as its target. onActivityResult stores
 * the returned id and shows the name on the button whose request code matches. addToCart needs
 * both ids and a positive quantity before it posts addDinnerMovieComboToCart, and it reports a
 * confirmed add to the host activity.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.perks.core.model.data.Offer;
import app.ui.AppUtils;

import com.mobile.bnperks.fragments.DialogFragments.SelectionComboOfferFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dinner and movie combo: the member picks one restaurant and one movie offer of the combo
 * product (each from a SelectionComboOfferFragment list), sets the quantity and adds the combo to
 * the cart.
 */
public class DinnerAndMovieComboFragment extends BaseFragment {

    /**
     * Request codes tell onActivityResult which button opened the selection dialog; they must
     * differ so that a choice lands on the right field and button.
     */
    private static final int REQUEST_RESTAURANT = 1;
    private static final int REQUEST_MOVIE = 2;
    /** The result code SelectionComboOfferFragment reports a choice with. */
    private static final int RESULT_SELECTED = 99;

    /** The last offer chosen in a SelectionComboOfferFragment list (set by that dialog). */
    public static String selectedProductId = "";
    public static String selectedProductName = "";

    public View rootView;
    public TextView nameText, descriptionText, priceText;
    public Button restaurantButton, movieButton, addToCartButton;
    public EditText quantityField;

    /**
     * Empty until onCreate reads the product_id argument; it is sent with both the info request
     * and the cart request.
     */
    public String productId = "";
    /**
     * Replaced by showCombo from the reply; while a list is empty showChoices opens no dialog, so
     * the choose buttons do nothing until the combo info has arrived.
     */
    public ArrayList<Offer> restaurants = new ArrayList<>();
    public ArrayList<Offer> movies = new ArrayList<>();
    /**
     * An empty id means nothing has been chosen yet; addToCart refuses to post while either one is
     * empty.
     */
    public String restaurantId = "", movieId = "";

    /**
     * The host activity, set in onAttach; it handles Back and is told about a successful add.
     */
    public FragmentActionListener actionListener = null;

    /**
     * Builds a new fragment rather than setting up this one. The id goes into the arguments
     * Bundle, which onCreate reads back and which the framework keeps when it recreates the
     * fragment.
     */
    public DinnerAndMovieComboFragment withProductId(String productId) {
        DinnerAndMovieComboFragment fragment = new DinnerAndMovieComboFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener; attaching to any other context
        // fails at once with a ClassCastException instead of failing later on a null listener.
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing product_id argument gives an empty id; with no arguments at all, productId
            // keeps its empty initial value.
            productId = getArguments().getString("product_id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dinner_and_movie_combo, container, false);
        nameText = (TextView) rootView.findViewById(R.id.combo_name);
        descriptionText = (TextView) rootView.findViewById(R.id.combo_description);
        priceText = (TextView) rootView.findViewById(R.id.combo_price);
        restaurantButton = (Button) rootView.findViewById(R.id.choose_restaurant);
        movieButton = (Button) rootView.findViewById(R.id.choose_movie);
        quantityField = (EditText) rootView.findViewById(R.id.combo_quantity);
        addToCartButton = (Button) rootView.findViewById(R.id.add_combo_to_cart);

        // Each listener reads the restaurants or movies field at click time, so it offers whatever
        // list showCombo stored last.
        restaurantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices("Choose a Restaurant", restaurants, REQUEST_RESTAURANT);
            }
        });
        movieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices("Choose a Movie", movies, REQUEST_MOVIE);
            }
        });
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        // The fetch starts only after every findViewById above, because showCombo writes to those
        // views when the reply comes.
        fetchCombo();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    public final void fetchCombo() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "fetchDinnerMovieComboInfo");
            request.put("productId", productId);
        } catch (JSONException e) {
            Log.d("error", "caught exception in fetchCombo in DinnerAndMovieComboFragment " + e);
        }
        // The listener acts only when the transport reports success; a failed call leaves the
        // screen as inflated, with empty choice lists.
        new JsonHandler(getActivity()).postJsonWithListener(request, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                if (success) {
                    showCombo(response);
                }
            }
        });
    }

    public final void showCombo(JSONObject response) {
        // A reply the server marks unsuccessful shows its message, or a default, in a toast and
        // leaves the views and lists as they were.
        if (!response.optBoolean("success", false)) {
            AppUtils.showToastShort(getActivity(), response.optString("message", "This combo is not available."));
            return;
        }
        JSONObject data = response.optJSONObject("data");
        // Without a data object nothing is filled in and the earlier lists stay as they are.
        if (data == null) {
            return;
        }
        nameText.setText(data.optString("name", ""));
        descriptionText.setText(data.optString("description", ""));
        // AppUtils formats the price string and a dollar sign is put in front of it; a missing
        // price is formatted from "0".
        priceText.setText("$" + AppUtils.formatCurrencyString(data.optString("price", "0")));
        restaurants = parseOffers(data.optJSONArray("restaurants"));
        movies = parseOffers(data.optJSONArray("movies"));
    }

    /**
     * Turns a JSON array into Offer objects and skips entries that are not objects; a null array,
     * as when the key is missing, gives an empty list and never null.
     */
    public final ArrayList<Offer> parseOffers(JSONArray array) {
        ArrayList<Offer> offers = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject offer = array.optJSONObject(i);
                if (offer != null) {
                    offers.add(new Offer(offer));
                }
            }
        }
        return offers;
    }

    public final void showChoices(String title, ArrayList<Offer> offers, int requestCode) {
        // With no offers there is nothing to pick, so no dialog appears.
        if (offers.isEmpty()) {
            return;
        }
        SelectionComboOfferFragment dialog = SelectionComboOfferFragment.newInstance(title, offers);
        // Setting this fragment as the target with the request code routes the dialog's result
        // back to onActivityResult with that same code.
        dialog.setTargetFragment(this, requestCode);
        dialog.show(getFragmentManager(), "combo_selection");
    }

    /**
     * The chosen offer comes back with its id in "pro_id" and its name in "pro_name".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_SELECTED, such as one from a dismissed dialog, or a
        // missing Intent leaves the current choices unchanged.
        if (resultCode != RESULT_SELECTED || data == null) {
            return;
        }
        String id = data.getStringExtra("pro_id");
        String name = data.getStringExtra("pro_name");
        // An unknown request code is ignored.
        if (requestCode == REQUEST_RESTAURANT) {
            restaurantId = id;
            restaurantButton.setText(name);
        } else if (requestCode == REQUEST_MOVIE) {
            movieId = id;
            movieButton.setText(name);
        }
    }

    public final void addToCart() {
        // The quantity is parsed before the checks; any value AppUtils.parseIntValue returns that
        // is not above zero is refused below.
        int quantity = AppUtils.parseIntValue(quantityField.getText().toString());
        // Both choices are checked first, so a member who has made no choices and entered no
        // quantity sees the choice message.
        if (restaurantId.equals("") || movieId.equals("")) {
            AppUtils.showToastShort(getActivity(), "Please choose a restaurant and a movie.");
            return;
        }
        if (quantity <= 0) {
            AppUtils.showToastShort(getActivity(), "Please enter a quantity.");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("action", "addDinnerMovieComboToCart");
            // The genId held in GlobalController, which the sign-in stores, goes with the cart
            // request.
            request.put("genId", GlobalController.getGenId(getActivity()));
            request.put("productId", productId);
            request.put("restaurantProductId", restaurantId);
            request.put("movieProductId", movieId);
            // The quantity is sent as a string, like the ids.
            request.put("quantity", Integer.toString(quantity));
        } catch (JSONException e) {
            Log.d("error", "caught exception in addToCart in DinnerAndMovieComboFragment " + e);
        }
        new JsonHandler(getActivity()).postJsonWithListener(request, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // A failed transport shows no message here; only a reply that was actually
                // received is reported.
                if (!success) {
                    return;
                }
                if (response.optBoolean("success", false)) {
                    AppUtils.showToastShort(getActivity(), response.optString("message", "Added to cart."));
                    // Only an add the server confirms reaches the host activity through
                    // onRequestSuccess; a refusal just shows the server's message or the default
                    // one.
                    actionListener.onRequestSuccess();
                } else {
                    AppUtils.showToastShort(getActivity(), response.optString("message", "Could not add the combo to the cart."));
                }
            }
        });
    }
}
