/*
 * Loads and pages a list of partners for one category, optionally narrowed by a sub-category, and
 * opens the matching detail screen when a row is tapped. onCreateView inflates the layout and
 * initAdapter wires the views and adapter. refreshData then clears the list and, when
 * GlobalController holds coordinates or a city, posts a special-partner request, appends those
 * results and then posts the regular request at offset 0. Each regular page adds up to ten items
 * to the shared partners list, which both the adapter and the row clicks index into; loadMore
 * fetches further pages, and pagination.loading blocks overlapping ones. Search text, sort order
 * and the parent's refreshData call all restart the list from the beginning.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.CategorizedPartnerAdapter;
import app.controllers.RootLayoutHelper;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.common.core.listeners.FragmentActionListener;
import app.items.ListItem;
import app.perks.core.model.data.DiningItem;
import app.perks.core.model.data.Pagination;
import app.perks.core.model.data.PartnerItem;

import com.mobile.bnperks.GPSHandler.GPSControllerDetailed;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.SpecialPartnerManager.DiningDoughPartner;
import com.mobile.bnperks.fragments.SpecialPartnerManager.HearInAmerica;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.layout.SearchWidget;
import com.mobile.bnperks.models.standardModel.LocationModel;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows Partners based on category
 */
public class CategorizedPartnerFragment extends BaseFragment implements GPSControllerDetailed.LocationStateListener {

    public FragmentActionListener actionListener;
    /**
     * Created in initViews; both request kinds are posted through it.
     */
    public JsonHandler requestClient;
    public CategorizedPartnerAdapter partnerAdapter;
    public int categoryId,subCategoryId;
    public ListView partnerListView;
    public SearchWidget searchWidget;
    public TextView emptyNotification;
    /**
     * Sort order sent in both requests; onSortChanged sets it.
     */
    public int orderBy=0;
    /**
     * Holds the offset of the next regular page and the loading flag that fetchPartners checks to
     * skip overlapping loads.
     */
    public Pagination pagination = new Pagination();
    /**
     * The list shown by the adapter: special partners first, then regular pages in order. Click
     * positions index straight into it.
     */
    public ArrayList<ListItem> partners = new ArrayList<>();
    public ArrayList<DiningItem> specialPartners = new ArrayList<>();
    /**
     * Static, so the value set by the latest setSpecialType is shared by every instance. initViews
     * sets it from categoryId just before initAdapter passes it to the adapter.
     */
    public static Boolean isSpecialType = false;
    public View rootView;


    /**
     * The argument keys here are "category", "categoryName" and "subCategory", read back in
     * onCreate.
     */
    public static CategorizedPartnerFragment newInstance(int categoryId,String categoryName){
        CategorizedPartnerFragment dpF = new CategorizedPartnerFragment();
        Bundle args = new Bundle();
        args.putInt("category",categoryId);
        args.putString("categoryName",categoryName);
        dpF.setArguments(args);
        return dpF;
    }

    /**
     * Adding "subCategory" is the only difference; without it onCreate leaves subCategoryId at 0,
     * which is still sent in both requests.
     */
    public static CategorizedPartnerFragment newInstanceWithSubCategory(int categoryId,String categoryName,int subCategoryId){
        CategorizedPartnerFragment dpF = new CategorizedPartnerFragment();
        Bundle args = new Bundle();
        args.putInt("category",categoryId);
        args.putString("categoryName",categoryName);
        args.putInt("subCategory",subCategoryId);
        dpF.setArguments(args);
        return dpF;

    }

    /**
     * Only category id 10 marks the list as special; every other id, including 0 from missing
     * arguments, clears the flag.
     */
    public final void setSpecialType(int categoryId){
        switch (categoryId){
            case 10:
                isSpecialType = true;
                break;
            default:
                isSpecialType = false;
        }
    }

    /**
     * initViews must run first, because it creates requestClient and the views and sets
     * isSpecialType, which the adapter constructor reads. refreshData then starts the first load,
     * or does nothing while no location is known.
     */
    public final Boolean initAdapter(){
        initViews();
        partnerAdapter = new CategorizedPartnerAdapter(this,isSpecialType);
        partnerListView.setAdapter(partnerAdapter);
        partnerAdapter.loadState =2;
        new GPSControllerDetailed(getActivity(),this);
        refreshData();
        return true;
    }

    /**
     * Asks for the next page without a reset, so a call made while a request is pending returns at
     * once.
     */
    public void loadMore(){
        Log.d("more","fetchMoreData");
        fetchPartners(false);
    }

    /**
     * A reset request always goes out, even with another in flight, but a plain next-page call is
     * dropped while pagination.loading is true. The flag is set before posting and cleared in
     * onPartnersFetched.
     */
    public final void fetchPartners(final Boolean reset){
        if(reset==false && pagination.loading==true){
            return;
        }
        pagination.loading=true;
        JSONObject reqObj = buildPartnersRequest(reset);
        requestClient.postJsonWithListener(reqObj, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject resp) {
                onPartnersFetched(success,resp,reset);
            }

        });
    }



    /**
     * The footer stays only when a page brings at least ten items; any failure, missing data or
     * short page hides it. The offset grows by ten per page received, e.g. pages of 10 and then 7
     * give offsets 10 and then 20, with the footer hidden after the second. The list is redrawn in
     * every case, failure included.
     */
    public final void onPartnersFetched(boolean success,final JSONObject resp,final Boolean reset){
        pagination.loading = false;
        partnerAdapter.showFooter = true;
        if (success==true && resp!=null) {
            if(resp.optBoolean("success",false)){
                JSONObject data = resp.optJSONObject("data");
                Log.d("xyz ","- "+data);
                if(data!=null) {
                    JSONArray partnerInfo = data.optJSONArray("partnerInfo");
                    if(partnerInfo!=null) {
                        if (partnerInfo.length() < 10) {
                            partnerAdapter.showFooter = false;
                        }
                        pagination.offset+=10;
                        ArrayList<ListItem> fetched = parsePartners(partnerInfo);
                        partners.addAll(fetched);
                    }else {
                        partnerAdapter.showFooter = false;
                    }
                }else {
                    partnerAdapter.showFooter = false;
                }
            }else {
                partnerAdapter.showFooter = false;

            }
        }else {
            partnerAdapter.showFooter = false;
        }
        displayPartners(partners);
    }

    /**
     * Must follow the inflate in onCreateView since it looks views up in rootView. It also sets
     * isSpecialType from categoryId, which onCreate has already read from the arguments.
     */
    public final Boolean initViews(){
        requestClient = new JsonHandler(getActivity());
        partnerListView = (ListView)rootView.findViewById(R.id.categorizedParticipantsListView);
        partnerListView.setOnItemClickListener(new ItemClickListener());
        searchWidget = (SearchWidget)rootView.findViewById(R.id.search_view);
        String searchHint = "Search Participants within the Selected Location";
        searchWidget.setHint(searchHint);
        searchWidget.searchListener = new SearchTextListener();
        setSpecialType(categoryId);
        emptyNotification = (TextView)rootView.findViewById(R.id.empty_notification);
        return true;

    }


    public class SearchTextListener implements SearchWidget.OnSearchListener{
        @Override
        public void onQueryChanged(String text) {
            // The empty message is hidden while typing; updateEmptyView shows it again if the new
            // search returns nothing.
            if(emptyNotification.getVisibility()==View.VISIBLE){
                emptyNotification.setVisibility(View.INVISIBLE);
            }
            // Every query change restarts the list from offset 0 with the new text, which both
            // request builders read from the widget.
            refreshData();

        }
    }


    /**
     * Returns the index unchanged for both special and regular lists.
     */
    public int resolveIndex(int index){
        isSpecialType.booleanValue();
        return index;
    }


    public class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes partners directly, so the adapter must show the same list in the
            // same order. Item type 0 opens the partner's offers; any other type is handled as a
            // DiningItem.
            ListItem item = partners.get(position);
            Log.d("Offers#Partner"," item clicked");
            if(item.getItemType()==0) {
                Log.d("Offers#Partner"," General Partner");
                openPartnerOffers(position);
            }else{
                Log.d("Offers#Partner"," Special Partner");
                openSpecialPartner(position);
            }
        }
    }

    public final void openPartnerOffers(int position){
        // The offers screen gets the partner id as a string, together with its name and zip.
        PartnerItem item = (PartnerItem)partners.get(position);
        PartnerOffersFragment f2 = new PartnerOffersFragment().newInstanceFor(Integer.toString(item.getId()),item.getName(),item.getZip());
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, f2)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId =-1;
        IndexMenuController.pendingFragment = null;
    }

    public final void openSpecialPartner(int position){
        Log.d("Offers#Partner","  navigateToSpecialPartner ");
        DiningItem diningItem = (DiningItem)partners.get(position);
        // Dining items flagged as special partners open their own page; the rest open the product
        // page for their product id.
        if(diningItem.isSpecialPartner()){
            navigateToSpecialType(diningItem);
        }else {
            openProductDetails(diningItem);
        }
    }

    public final void openProductDetails(DiningItem diningItem){
        Log.d("Offers#Partner","  navigateToProductPage ");
        ProductDetailsFragment f2 = new ProductDetailsFragment().newInstance(diningItem.getProductId(),1);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, f2)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId =-1;
        IndexMenuController.pendingFragment = null;
    }

    public final void navigateToSpecialType(DiningItem item){
        // Only the two listed types navigate; any other type leaves the screen as it is.
        switch(item.getType()){
            case diningDough:
                openDiningDoughPage();
                break;
            case hearInAmerica:
                openHearInAmerica();
                break;
        }
    }

    //open correct Dining Dough Separate Fragment
    public final void openDiningDoughPage(){
        // Unlike the other navigation methods, this one leaves IndexMenuController's menu id and
        // pending fragment as they are.
        DiningDoughPartner diningDoughPartnerFragment = new DiningDoughPartner();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, diningDoughPartnerFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();

    }


     public final void openHearInAmerica(){

         HearInAmerica hearInAmericaFragment = HearInAmerica.newInstance(getString(R.string.hear_in_america),true);
         getActivity().getSupportFragmentManager().beginTransaction()
                 .replace(R.id.frame_container, hearInAmericaFragment)
                 .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                 .addToBackStack(null)
                 .commit();

         IndexMenuController.pendingFragment = null;
         IndexMenuController.currentMenuId =-1;
    }


    /**
     * A new order resets paging, and the same value is sent in both the special and regular
     * requests.
     */
    public void onSortChanged(int orderBy){
        this.orderBy = orderBy;
        refreshData();
    }

    public void refreshData(){
        Log.d("ranger","refreshing data");
        // Nothing is cleared or fetched until GlobalController has a non-zero coordinate or a
        // city, so the list keeps its old content until then.
        if((GlobalController.getLatitude()==0 && GlobalController.getLongitude()==0) && (GlobalController.hasCity() == false)) {
            Log.d("ranger","Latitude Longitude are still null");
            return;
        }
        // Past the guard, the list and offset reset and the adapter is redrawn empty before any
        // request goes out.
        partnerAdapter.loadState=0;
        partners.clear();
        specialPartners.clear();
        pagination.offset= 0;
        partnerAdapter.loadState=0;
        partnerAdapter.setItems(partners);
        partnerAdapter.notifyDataSetChanged();
            // Special partners are fetched first; only in their callback are they appended and the
            // regular request sent, so within one refresh they sit ahead of the regular rows.
            fetchSpecialPartners(GlobalController.fetchLocation(), new FetchCallback() {
                @Override
                public void onPartnersLoaded(ArrayList<ListItem> dPartners) {
                    partners.addAll(dPartners);
                    fetchPartners(true);
                }
            });
    }



    /**
     * Lets fetchSpecialPartners hand its results, empty on failure, to refreshData before the
     * regular page is requested.
     */
    public interface FetchCallback{
         void onPartnersLoaded(ArrayList<ListItem> partners);
    }

    /**
     * Reads location, search text, sort, sub-category and category at call time. A reset forces
     * offset 0 before it is written; otherwise the offset left by the last page is sent with a
     * limit of 10, e.g. the third page asks for offset 20. If a put fails, the object is returned
     * with the fields added so far.
     */
    public final JSONObject buildPartnersRequest(Boolean reset){
        JSONObject rootObj = new JSONObject();
        LocationModel locationModel = GlobalController.fetchLocation();
        Log.e("locationfield","location parameters "+locationModel.getLatitude()+" lgitute "+locationModel.getLongitude());
        try {
            rootObj.put("action","categorizedPartners");
            JSONObject locationObj = new JSONObject();
            locationObj.put("latitude",locationModel.getLatitude());
            locationObj.put("longitude",locationModel.getLongitude());
            locationObj.put("zip",locationModel.getZip());
            locationObj.put("radius",locationModel.getRadius());
            rootObj.put("locationInfo",locationObj);
            rootObj.put("searchKey",searchWidget.getText());
            rootObj.put("orderBy",orderBy);
            rootObj.put("subCategory",subCategoryId);
            if(reset==true){
                pagination.offset = 0;
            }
            rootObj.put("offset",pagination.offset);
            rootObj.put("limit",10);
            rootObj.put("categoryId",categoryId);

        }catch(JSONException e){
        }
        return rootObj;
    }


    /**
     * A null request means building failed, and the callback then gets an empty list so the
     * regular load still runs.
     */
    public final void fetchSpecialPartners(final LocationModel locationModel,final FetchCallback callback){
        JSONObject reqObj = buildSpecialPartnersRequest(locationModel);

        if(reqObj==null){
            callback.onPartnersLoaded(new ArrayList<ListItem>());
            return;
        }

        requestClient.postJsonWithListener(reqObj, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject resp) {
                ArrayList<ListItem> allResults = new ArrayList<>();
                // A failed post yields an empty list rather than stopping the refresh; a bad
                // response also ends up empty through parseSpecialPartnerResponse.
                if(success==true){
                    ArrayList<DiningItem> sPartners =parseSpecialPartnerResponse(resp);
                    allResults.addAll(sPartners);
                }
                callback.onPartnersLoaded(allResults);
            }

        });

    }

    /**
     * Always asks for the first ten special partners: the offset is fixed at 0, so these are not
     * paged like the regular list. categoryId is sent as a string here, unlike in the regular
     * request, and programCode is a fixed value.
     */
    public final JSONObject buildSpecialPartnersRequest(LocationModel locationModel){
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("action","fetchSpecialPartnersAdvanced");
            JSONObject locationObj = new JSONObject();
            locationObj.put("latitude",locationModel.getLatitude());
            locationObj.put("longitude",locationModel.getLongitude());
            locationObj.put("radius",locationModel.getRadius());
            locationObj.put("zip",locationModel.getZip());
            rootObj.put("locationInfo",locationObj);
            rootObj.put("categoryId",Integer.toString(categoryId));
            rootObj.put("programCode","25");
            rootObj.put("searchKey",searchWidget.getText());
            rootObj.put("orderBy",orderBy);
            rootObj.put("subCategory",subCategoryId);
            rootObj.put("offset",0);
            rootObj.put("limit",10);
        }catch(JSONException e){
            // On a JSON error a short toast is shown and null is returned, which
            // fetchSpecialPartners treats as no special partners.
            Toast.makeText(getActivity(),"error catched",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        }
        return rootObj;
    }



    /**
     * Missing fields default to 0 or an empty string, so a sparse entry still becomes a row. An
     * entry that is not an object ends the loop, and the entries parsed before it are still
     * returned.
     */
    public ArrayList<ListItem> parsePartners(JSONArray partnersDatas){
        ArrayList<ListItem> partners = new ArrayList<>();
        try {
            for(int i=0;i<partnersDatas.length();i++){
                JSONObject partnerJson = partnersDatas.getJSONObject(i);
                //Regular Partner Info
                int count = partnerJson.optInt("partnerCount",0);
                int locationId = partnerJson.optInt("locationId",0);
                int partnerId = partnerJson.optInt("partnerId",0);
                String ZIP = partnerJson.optString("ZIP","");
                String addressOne = partnerJson.optString("addressOne","");
                String addressTwo = partnerJson.optString("addressTwo","");
                String city = partnerJson.optString("city","");
                String state = partnerJson.optString("state","");
                String partnerName = partnerJson.optString("partnerName","");
                String partnerImage = partnerJson.optString("partnerImage","");
                String partnerPoster = partnerJson.optString("partnerPoster","");
                String partnerType = partnerJson.optString("partnerType","");
                String offerTitle = partnerJson.optString("offerTitle","");
                double latitude = partnerJson.optDouble("latitude",0);
                double longitude = partnerJson.optDouble("longitude",0);
                String category = partnerJson.optString("category","");
                String offerCount = partnerJson.optString("offerCount","");
                String distance = partnerJson.optString("distance","");
                PartnerItem dPuartner = new PartnerItem(count,locationId,partnerId,ZIP,addressOne,addressTwo,city,state,partnerName,
                partnerImage,partnerPoster,partnerType,offerTitle,category,latitude,longitude,offerCount,distance);
                // Type 0 tags regular partners; special entries get 1 in parseSpecialPartners.
                dPuartner.setPartnerType(0);
                partners.add(dPuartner);
            }
        }catch(JSONException e){
            Log.d("error","error in CategorizedLocalParticipants in parseFetchedData "+e);
        }
        return partners;
    }

    /**
     * Each entry is filled by DiningItem.parse; a failure part way keeps the items read so far.
     */
    public ArrayList<DiningItem> parseSpecialPartners(JSONArray partnersDatas){
        ArrayList<DiningItem> partners = new ArrayList<>();
        try {
            for(int i=0;i<partnersDatas.length();i++){
                JSONObject partnerJson = partnersDatas.getJSONObject(i);
                DiningItem item = new DiningItem();
                item.parse(partnerJson);
                item.setPartnerType(1);
                partners.add(item);
            }
        }catch(JSONException e){
            Log.d("error","error in CategorizedLocalParticipants in parseFetchedData "+e);
        }
        return partners;
    }


    /**
     * Returns an empty list when success is false or the data or specialPartnerInfos keys are
     * missing, because getJSONObject and getJSONArray throw and the error is caught. The broader
     * catch also covers a null resp.
     */
    public ArrayList<DiningItem> parseSpecialPartnerResponse(JSONObject resp) {
        ArrayList<DiningItem> partners = new ArrayList<>();
        try{
            Boolean success = resp.getBoolean("success");
            if(success==true){
                JSONObject data = resp.getJSONObject("data");
                JSONArray specialPartnersInfos = data.getJSONArray("specialPartnerInfos");
                ArrayList<DiningItem> sPartners = parseSpecialPartners(specialPartnersInfos);
                partners.addAll(sPartners);
            }
        }catch(JSONException e){
            Log.d("error","error in CategorizedLocalParticipants in fetchingJSON "+e);
        }catch(Exception e2){
            Log.d("error","error in CategorizedLocalParticipants in fetchingJSON "+e2);
        }
        return partners;
    }

    public final Boolean displayPartners(final ArrayList<ListItem> partners){
        // updateEmptyView checks the partners field, which is the list every caller in this class
        // passes here.
        updateEmptyView();
        partnerAdapter.loadState =2;
        partnerAdapter.setItems(partners);
        partnerAdapter.notifyDataSetChanged();
        return true;
    }

    public final void updateEmptyView(){
        // The message shows only when nothing is listed and no regular page is loading.
        if(partners.size()==0 && pagination.loading==false){
          emptyNotification.setVisibility(View.VISIBLE);
        }else {
            emptyNotification.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Location events are handled by the parent CategorizedLocalRestaurantsFragment, which calls
     * refreshData here after each fix.
     */
    @Override
    public void onLocationReady() {

    }

    @Override
    public void onLocationUnavailable() {

    }

    @Override
    public void onLocationUpdated() {

    }

    @Override
    public void setPermissionListener(GPSControllerDetailed.PermissionResponseListener permissionListener) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Offers#Partner"," inside CategorizedPartnerFragment ");
        // Without arguments the ids stay 0, which setSpecialType treats as a regular category.
        Bundle args = getArguments();
        if(args == null){
            return;
        }
        categoryId = args.getInt("category",0);
        args.getString("categoryName","");
        // This is 0 when no sub-category was given, and the value is still sent in both requests.
        subCategoryId = args.getInt("subCategory",0);

    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return false;
    }




    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.categorized_local_participants,container,false);
        this.rootView = rootView;
        new RootLayoutHelper(getActivity(),rootView.findViewById(R.id.rootParent));

        // Any error during setup is printed and then ignored, so the inflated view is still
        // returned.
        try {
            initAdapter();
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
