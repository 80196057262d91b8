/*
 * Shows a list of partner participants handed in through the fragment arguments, and logs to the
 * server what the user saw and tapped. onCreate restores the list, and onCreateView binds it to a
 * ListView, sets up preferences and the id list, then posts one log request with every partner's
 * location id. A tap posts a second log for that one location and swaps in PartnerOffersFragment
 * for it. Both logging methods read preferences and locationIds, so they only work once
 * onCreateView has run.
 */
package com.mobile.bnperks.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.adapters.ParticipantAdapter;
import app.model.Participant;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPartnerUpdates extends Fragment{
    public ListView partnersListView;
    public ParticipantAdapter partnersAdapter;
    public ArrayList<Participant> partners;
    public ArrayList<Integer> locationIds;
    public SharedPreferences preferences;
    public NewPartnerUpdates() {
    }

    /**
     * The list goes into the Bundle under the key "partners", which onCreate reads back, so the
     * two keys must stay the same.
     */
    public static NewPartnerUpdates newInstance(ArrayList<Participant> participants) {
        NewPartnerUpdates fragment = new NewPartnerUpdates();
        Bundle args = new Bundle();
        args.putSerializable("partners", participants);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast of whatever was stored under "partners" by newInstance.
        partners = (ArrayList<Participant>) getArguments().getSerializable("partners");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_partner_updates, container, false);
        partnersListView  = (ListView)rootView.findViewById(R.id.categorizedParticipantsListView);
        partnersAdapter = new ParticipantAdapter(getActivity());
        // preferences has to be set here, before logNotificationListDisplay runs, because both
        // logging methods read the username and password from it.
        preferences = GlobalController.getPrefs(getActivity());
        // A new list is made each time the view is built, so ids from an earlier view are not sent
        // again.
        locationIds = new ArrayList<>();
        partnersAdapter.setItems(partners);
        partnersListView.setAdapter(partnersAdapter);
        partnersAdapter.notifyDataSetChanged();
        partnersListView.setOnItemClickListener(new PartnerItemClickListener());
        // This goes last because it needs partners, preferences and locationIds to be ready.
        logNotificationListDisplay();
        return rootView;
    }

    public class PartnerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position indexes partners, which is the same list given to the adapter, so
            // row and participant line up.
            Participant participant = (Participant) getPartners(NewPartnerUpdates.this).get(position);
            Log.d("Offers#Partner"," item clicked");
            Log.d("Offers#Partner"," General Partner");
            logLocationDisplayFor(NewPartnerUpdates.this, participant.getLocationId());
            openPartnerOffersFor(NewPartnerUpdates.this, position);
        }
    }

    public static ArrayList getPartners(NewPartnerUpdates fragment) {
        return fragment.partners;
    }

    /**
     * The argument is a participant's location id, even though the parameter is named programCode;
     * it is sent as "locationId".
     */
    public static void logLocationDisplayFor(NewPartnerUpdates fragment, String programCode) {
        fragment.logLocationDisplay(programCode);
    }

    public static void openPartnerOffersFor(NewPartnerUpdates fragment, int position) {
        fragment.openPartnerOffers(position);
    }

    /**
     * Only the result is logged. If building the JSON throws a JSONException, the trace is printed
     * and no request is sent.
     */
    public final void logLocationDisplay(String programCode){
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject data = new JSONObject();
        try{
            data.put("action","log_notification_display");
            data.put("locationId", programCode);
            data.put("platformCode", "04");
            data.put("programCode", "25");
            data.put("genId", GlobalController.getGenId(getActivity()));
            data.put("username", preferences.getString("username", ""));
            data.put("password", preferences.getString("password",""));
            data.put("api_version","1.01");
            jsonHandler.postJsonWithCredentials(data, false, false, new JsonHandler.ResponseListener() {
                @Override
                public void onResult(boolean result, JSONObject response) {
                    Log.e("locationservice", "log completed for single" + result + " response is"+ response);
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void logNotificationListDisplay(){
        // Each location id string is parsed to an int. For example, "12" and "7" become the list
        // [12, 7]. A non-numeric id throws NumberFormatException, which the JSONException handler
        // below does not catch.
        for (int x=0; x<partners.size();x++){
            int id = Integer.parseInt(partners.get(x).getLocationId());
            locationIds.add(id);
        }
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject data = new JSONObject();
        try{
            // The JSONArray is built from locationIds, which was filled by the loop above.
            JSONArray locationIdList = new JSONArray(locationIds);
            data.put("action","log_notification_list_display");
            data.put("platformCode", "04");
            data.put("programCode", "25");
            data.put("genId", GlobalController.getGenId(getActivity()));
            data.put("username", preferences.getString("username", ""));
            data.put("password", preferences.getString("password",""));
            data.put("api_version","1.01");
            data.put("locationIdList", locationIdList);
            jsonHandler.postJsonWithListener(data, false, new JsonHandler.ResponseListener() {
                @Override
                public void onResult(boolean result, JSONObject response) {
                    Log.d("Offers#Partner", " logs updated" + result);
                }
            });
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void openPartnerOffers(int position) {
        Participant participant = partners.get(position);
        PartnerOffersFragment fragment = new PartnerOffersFragment()
                .newInstanceForLocation(participant.getLocationId());
        // The offers screen replaces the contents of frame_container and the change is put on the
        // back stack, so pressing back shows this list again.
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.frame_container,fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
                .commit();
        // Once the offers screen is open, the static currentMenuId and pendingFragment fields of
        // IndexMenuController are reset.
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }
}
