/*
 * Loads and lists one partner's offers. onCreate reads whichever of partner id, name, ZIP,
 * category and location id the factory method put in the arguments. onCreateView shows the known
 * name and category and posts a fetchPartnerOffers request that carries only the non-empty ids.
 * onFetched takes the name from the reply, adds the address (tapping it opens a map), hands the
 * partner to ReportIssueControllerFragment and fills the list through showOffers. A tapped row is
 * looked up by position in offers and opened by openOffer.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.global.GlobalController;
import app.model.Participant;
import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.TapTheCardToSave;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offers of one partner: its name and address on top, then one row per offer (title and
 * description). A partner is given by its id (with the ZIP of the location, or with its category
 * shown under the name) or by one of its locations. Tapping an offer opens it: tap-the-card
 * offers (type "10") in TapTheCardToSave, any other offer in the product details.
 */
public class PartnerOffersFragment extends BaseFragment implements JsonHandler.FetchListener {

    public View rootView;
    /**
     * detailText shows the category before the reply comes and the category plus the address after
     * it.
     */
    public TextView nameText, detailText, emptyText;
    public ListView offerList;

    /**
     * Each field stays empty unless its argument was given, and putIfSet leaves an empty one out
     * of the request.
     */
    public String partnerId = "";
    public String partnerName = "";
    public String zip = "";
    public String category = "";
    public String locationId = "";

    /** The offers of the last reply, in list order. */
    public ArrayList<JSONObject> offers = new ArrayList<>();

    public FragmentActionListener actionListener = null;

    /**
     * The partner's offers at its location in the given ZIP.
     */
    public PartnerOffersFragment newInstanceFor(String partnerId, String partnerName, String zip) {
        // Only partner_id, partner_name and zip are set; onCreate reads the keys that are absent
        // as empty strings.
        PartnerOffersFragment fragment = new PartnerOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("partner_id", partnerId);
        bundle.putString("partner_name", partnerName);
        bundle.putString("zip", zip);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The partner's offers, with its category shown under its name.
     */
    public PartnerOffersFragment newInstanceForPartner(String partnerId, String partnerName, String category) {
        PartnerOffersFragment fragment = new PartnerOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("partner_id", partnerId);
        bundle.putString("partner_name", partnerName);
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The offers of the partner at this location; the name comes with the reply.
     */
    public PartnerOffersFragment newInstanceForLocation(String locationId) {
        // Without a partner name the header starts empty until onFetched fills it from partnerName
        // in the reply.
        PartnerOffersFragment fragment = new PartnerOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("location_id", locationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentActionListener, because it opens the map, report and
        // detail screens and handles Back.
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every id stays empty, and the request carries only the action.
        if (bundle != null) {
            partnerId = bundle.getString("partner_id", "");
            partnerName = bundle.getString("partner_name", "");
            zip = bundle.getString("zip", "");
            category = bundle.getString("category", "");
            locationId = bundle.getString("location_id", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.partner_offers, container, false);
        nameText = (TextView) rootView.findViewById(R.id.partner_name);
        detailText = (TextView) rootView.findViewById(R.id.partner_detail);
        emptyText = (TextView) rootView.findViewById(R.id.empty_offers);
        offerList = (ListView) rootView.findViewById(R.id.offerListView);
        // The listener reads offers at click time, so it matches the rows set by the latest
        // showOffers.
        offerList.setOnItemClickListener(new OfferClickListener());

        nameText.setText(partnerName);
        detailText.setText(category);
        // The fetch comes last so that the views onFetched writes to have already been found.
        fetchOffers();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    /**
     * Only the ids the fragment was given are sent; a null or empty one is left out.
     */
    public final JSONObject buildOffersRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "fetchPartnerOffers");
            putIfSet(request, "partnerId", partnerId);
            putIfSet(request, "locationId", locationId);
            putIfSet(request, "zip", zip);
        } catch (JSONException e) {
            Log.d("error", "caught exception in buildOffersRequest in PartnerOffersFragment " + e);
        }
        return request;
    }

    private void putIfSet(JSONObject request, String key, String value) throws JSONException {
        // Null and the empty string both count as unset; for example, a fragment made by
        // newInstanceForLocation sends only the action and locationId.
        if (value != null && !value.equals("")) {
            request.put(key, value);
        }
    }

    public final void fetchOffers() {
        // This form of JsonHandler reports back through onFetched, since this fragment is its
        // FetchListener.
        JsonHandler jsonHandler = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        jsonHandler.postJsonWithSpinner(buildOffersRequest(), true);
    }

    @Override
    public void onFetched(JSONObject response) {
        try {
            // getBoolean throws when success is missing or not a boolean, which ends in the catch
            // below with nothing shown; an explicit false clears the list and shows the server's
            // message.
            if (!response.getBoolean("success")) {
                showOffers(new ArrayList<JSONObject>(), response.optString("message", "No offers found."));
                return;
            }
            // getJSONObject also throws when data is missing, and the list is then left as it was.
            JSONObject data = response.getJSONObject("data");
            // The reply's partnerName takes precedence; the name from the arguments stays only
            // when the reply has none.
            partnerName = data.optString("partnerName", partnerName);
            nameText.setText(partnerName);
            final String address = buildAddress(data);
            // With no address parts the detail line keeps only the category and cannot be tapped.
            if (!address.equals("")) {
                detailText.setText(category.equals("") ? address : category + "\n" + address);
                // The map location is built once from the reply, and missing coordinates become 0.
                final LocationModel place = new LocationModel(data.optDouble("latitude", 0), data.optDouble("longitude", 0),
                        data.optString("ZIP", ""), data.optString("city", ""), GlobalController.locationRadius, false);
                detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMap(place, address);
                    }
                });
            }
            // data.put adds the formatted address to the reply object itself and returns that
            // object, so the Participant is built from the reply plus its address. It is handed
            // over through a static field set before the report screen is created.
            ReportIssueControllerFragment.partner = new Participant(data.put("address", address));
            rootView.findViewById(R.id.report_issue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.openFragment(new ReportIssueControllerFragment());
                }
            });

            // Entries in offerInfo that are not objects are skipped, so row positions line up with
            // this list.
            ArrayList<JSONObject> newOffers = new ArrayList<>();
            JSONArray offerInfo = data.optJSONArray("offerInfo");
            if (offerInfo != null) {
                for (int i = 0; i < offerInfo.length(); i++) {
                    JSONObject offer = offerInfo.optJSONObject(i);
                    if (offer != null) {
                        newOffers.add(offer);
                    }
                }
            }
            // A successful reply with no offers shows the default empty message.
            showOffers(newOffers, "No offers found.");
        } catch (JSONException e) {
            Log.d("error", "caught exception in onFetched in PartnerOffersFragment " + e);
        }
    }

    /** The partner's location on a map, from its address. */
    public final void openMap(LocationModel place, String address) {
        actionListener.openFragment(new MapControllerFragment().newInstance(place, partnerName, address));
    }

    /**
     * The street lines, then city, state and ZIP, skipping the empty parts.
     */
    public final String buildAddress(JSONObject data) {
        // For example, parts "A", "", "C" with state "S" and ZIP "Z" give "A, C, S Z": the empty
        // part is skipped and the separator is added only between parts that are present.
        StringBuilder address = new StringBuilder();
        // State and ZIP share one part. With only one of them, trim removes the extra space, and
        // with neither the part is empty and skipped.
        String[] parts = {data.optString("addressOne", ""), data.optString("addressTwo", ""),
                data.optString("city", ""), (data.optString("state", "") + " " + data.optString("ZIP", "")).trim()};
        for (String part : parts) {
            if (!part.trim().equals("")) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    public final void showOffers(ArrayList<JSONObject> newOffers, String emptyMessage) {
        // offers and the adapter rows are rebuilt together from the same list, so a row position
        // indexes offers directly.
        offers = newOffers;
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (JSONObject offer : offers) {
            HashMap<String, String> row = new HashMap<>();
            row.put("title", offer.optString("offerTitle", ""));
            row.put("description", offer.optString("description", ""));
            rows.add(row);
        }
        // Each row maps offerTitle and description to the two text views of partner_offer_item; a
        // missing key shows as empty text.
        offerList.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.partner_offer_item,
                new String[]{"title", "description"}, new int[]{R.id.offer_title, R.id.offer_description}));
        emptyText.setText(emptyMessage);
        // The empty text shows only when there are no offers, with the message the caller passed.
        emptyText.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Offer type "10" opens the TapTheCardToSave activity; every other offer opens the in-app
     * product details in offer mode (0).
     */
    public final void openOffer(JSONObject offer) {
        // A missing offerId is sent as "0".
        String offerId = offer.optString("offerId", "0");
        if (offer.optString("offerType", "0").equals("10")) {
            Intent intent = new Intent(getActivity(), TapTheCardToSave.class);
            intent.putExtra("offer_id", offerId);
            startActivity(intent);
        } else {
            ProductDetailsFragment fragment = new ProductDetailsFragment().newInstance(offerId, 0);
            actionListener.openFragment(fragment);
            // The menu state in IndexMenuController is reset as in
            // EntertainmentController.openFragment; the activity branch leaves it untouched.
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;
        }
    }

    public class OfferClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes offers because showOffers built the rows from that same list.
            openOffer(offers.get(position));
        }
    }
}
