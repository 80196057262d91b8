/*
 * Shows a swipeable set of promotional offers with arrow buttons and page dots. When the view is
 * created, initViews wires the widgets and posts a promotionInfos request that carries the screen
 * width. The JsonHandler reply arrives in onFetched, which passes the offer array and token to
 * parseOffers. parseOffers fills the shared offer list, moves the offer whose id came in the
 * fragment arguments to the front, then installs the pager adapter and builds the dots. Page
 * changes then drive updateDots and updateArrowVisibility, both keyed to the same list size.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapters.OfferPagerAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.bnperks.commonFunctionalityController.ViewPagerController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.models.parcelableModel.Promotional_offers;
import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionalOffersViewController extends BaseFragment implements JsonHandler.FetchListener {

    private ImageView crossButton, leftArrow, rightArrow;
    private LinearLayout emptyLayout;
    /**
     * Id of the offer to show first; an empty string keeps the server order. It is cleared after
     * the first successful parse, so later loads are not reordered.
     */
    private String promotionId="";
    private ViewPagerController viewPager;
    private OfferPagerAdapter pagerAdapter;
    private ArrayList<Promotional_offers> promotional_Offers_List;
    private LinearLayout dotsLayout;
    /**
     * One dot per offer, parallel to promotional_Offers_List, and only filled when there is more
     * than one offer.
     */
    private List<ImageView> dots;
    private FragmentActionListener actionListener = null;
    /**
     * Passed on to OfferPagerAdapter; it stays -1 when the fragment has no arguments.
     */
    private int navigateThrough = -1;
    JsonHandler request;
    View rootView;

    /**
     * Stores both values under the keys that onCreate reads back from the arguments.
     */
    public static PromotionalOffersViewController newInstance(String promotionId, int navigate_action_settings) {
        PromotionalOffersViewController fragment = new PromotionalOffersViewController();
        Bundle args = new Bundle();
        args.putString("promotionId", promotionId);
        args.putInt("navigateThrough", navigate_action_settings);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        viewPager = (ViewPagerController) rootView.findViewById(R.id.fragmentPager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots);
        crossButton = (ImageView) rootView.findViewById(R.id.promo_cross);
        leftArrow = (ImageView) rootView.findViewById(R.id.promo_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.promo_right);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_offer_layout);
        crossButton.setVisibility(View.GONE);
        leftArrow.setOnClickListener(new ArrowClickListener());
        rightArrow.setOnClickListener(new ArrowClickListener());
        // Each view creation gets a fresh list, and parseOffers appends to it.
        promotional_Offers_List=new ArrayList<Promotional_offers>();
        fetchOffers();
    }

    public void fetchOffers()
    {

        Log.d( "link#univ_latest" , "get promotion");

        // Screen width of the device in dp
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The width is converted from pixels to dp and truncated to an int before it is sent: a
        // width that AppUtils.pxToDp maps to 411.4 is sent as "411".
        String screenWidth = String.valueOf((int) AppUtils.pxToDp(displaymetrics.widthPixels,getActivity()));


        request = new JsonHandler(this,getActivity(), getActivity());
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("action","promotionInfos");
            jsonParam.put("screenWidth",screenWidth);
            Log.d("PushNoti",jsonParam.toString());
            // The reply is delivered to onFetched; if building the JSON fails, the error is only
            // printed and no request is sent.
            request.postJsonWithSpinner(jsonParam, true);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * One listener class serves both arrows, telling them apart by view id.
     */
    class ArrowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.promo_left: {
                    previousPage();
                    break;
                }

                case R.id.promo_right: {
                    nextPage();
                    break;
                }
            }
        }
    }

    class PageChangeListener  implements ViewPager.OnPageChangeListener{


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // update dots
            updateDots(position);
            updateArrowVisibility(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }



    /**
     * Example with three offers: position 0 shows only the right arrow, position 2 only the left,
     * and position 1 both. With a single offer both arrows are hidden.
     */
    private void updateArrowVisibility(int position) {

        if(promotional_Offers_List.size() == 1)
        {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        else
        {
            if(position == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            else if(position == (promotional_Offers_List.size()-1)) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            }
            else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, or attaching fails at once;
        // onBackPressed relies on actionListener being set.
        if (context instanceof FragmentActionListener) {
            actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("link#univ_latest" , " Inside PermotionalOffersViewController");

        Bundle args = getArguments();

        // Without arguments, promotionId stays empty and navigateThrough stays -1.
        if (args == null) return;

        promotionId = args.getString("promotionId", "");
        navigateThrough = args.getInt("navigateThrough", -1);

            Log.d( " promotionId " ,"promotionId : "+promotionId );
            Log.d("link#univ_latest" ,"navigateThrough : "+navigateThrough);
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("link#univ_latest" ,"on createw view promotionviewcontroller/////////////");
        rootView = inflater.inflate(R.layout.promotion_view_pager, container, false);

        try{
            // A failure here is printed, and the inflated but partly wired view is still returned.
            initViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the title view from the activity's layout, so that layout must contain
        // top_bar_text.
        TextView txt_topBar = (TextView) getActivity().findViewById(R.id.top_bar_text);
        txt_topBar.setText(R.string.latest_offers);
    }

    @Override
    public boolean onBackPressed() {
        // When click on back from promotion page.
        actionListener.navigateBack();
        // Returning true marks the back press as handled once the listener has navigated.
        return true;
    }

    public void setupDots() {
        dots = new ArrayList<ImageView>();

        // With more than one offer, the empty layout is hidden and one dot is built per offer; a
        // single offer hides the dots row instead.
        if(promotional_Offers_List.size() > 1 ) {

            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            for (int i = 0; i < promotional_Offers_List.size(); i++) {

                ImageView dot = new ImageView(getActivity());
                dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_gray));

                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

                dotsLayout.addView(dot, params);

                dots.add(dot);
            }

            // Starts with the first dot highlighted, matching the pager's first page.
            updateDots(0);
        }
        else{
            if(dotsLayout.getVisibility() == View.VISIBLE){
                dotsLayout.setVisibility(View.GONE);
            }
        }


    }

   public void updateDots(int currentPosition) {
        Resources res = getResources();

        // Loops over the offer list size and indexes dots, so it needs the one-dot-per-offer list
        // that setupDots builds.
        for (int i = 0; i < promotional_Offers_List.size(); i++) {
            int drawableId;

            if (i == currentPosition)
                drawableId = R.drawable.ic_dot_blue;
            else
                drawableId = R.drawable.ic_dot_gray;

            Drawable drawable = res.getDrawable(drawableId);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    private void previousPage() {
        int currentPosition = viewPager.getCurrentItem();

        // At page 0 the pager is set to 0 again, so the left arrow never moves before the first
        // page.
        if (currentPosition > 0) {
            --currentPosition;
            viewPager.setCurrentItem(currentPosition);
        } else if (currentPosition == 0) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Inserts other's items at indices 0 to n-1. With an empty target this is a plain in-order
     * copy; with a non-empty target, other's items end up ahead of the target's own.
     */
    private ArrayList<Promotional_offers> appendAll(ArrayList<Promotional_offers> target, ArrayList<Promotional_offers> other)
    {
        // copies values from 'other' into 'target'
        for(int i = 0; i < other.size(); i++)
            target.add(i, other.get(i));
        return target;
    }

    private ArrayList<Promotional_offers> moveTokenOfferToFront(ArrayList<Promotional_offers> offers)
    {
        // A one-item list needs no reordering, and an empty list passes through the loop
        // unchanged.
        if(offers.size() == 1)
            return offers;

        // Finding the offer corresponding to the promotion id and moving it to the first position in the offers list

        for(int i = 0 ; i < offers.size() ; i++)
        {
            // Only the first offer with a matching id is moved.
            if(promotionId.equals(offers.get(i).getPromotionId())) {
                // found the offer that we want to list first using it's index

                int max = offers.size();
                int l = 0;

                ArrayList<Promotional_offers> temp = new ArrayList<>();
                appendAll(temp, offers);
                offers.clear();

                // Rebuilds the list with the match first and the rest in their old order. Example:
                // [A,B,C,D] with C at i=2 leaves temp [A,B,D] after the removal, giving offers
                // [C,A,B,D].
                while(l < max) {

                    if(l == 0) { // move offer at index i to position 0
                        offers.add(l, temp.get(i));
                        temp.remove(i);
                    }
                    else {
                        offers.add(l, temp.get(l-1));
                    }
                    l++;
                }

                return offers;
            }
        }

        return offers;
    }

    private ArrayList<Promotional_offers> setOffers(ArrayList<Promotional_offers> offers)
    {
        if(!promotionId.equals(""))
        {
            // The list passed in is reordered in place, so ignoring the returned reference loses
            // nothing.
            moveTokenOfferToFront(offers);
        }

        promotional_Offers_List = offers;
        return promotional_Offers_List;
    }

    private void parseOffers(JSONArray offers, String token)
    {
        try{

           // The empty-state layout is shown for an empty array and hidden otherwise, before any
           // offers are added.
           if(offers.length()==0){
               if(emptyLayout.getVisibility()==View.GONE)
                   emptyLayout.setVisibility(View.VISIBLE);
           }
           else{
               if(emptyLayout.getVisibility()==View.VISIBLE)
                   emptyLayout.setVisibility(View.GONE);
           }

            for(int x=0;x<offers.length();x++){
                // Each offer is built from its own JSON object plus the promotion token shared by
                // the whole response.
                promotional_Offers_List.add(new Promotional_offers(offers.getJSONObject(x),token));
            }

            promotional_Offers_List = setOffers(promotional_Offers_List);

            // With no offers nothing else is set up: there is no adapter and no dots, and
            // promotionId is kept.
            if(promotional_Offers_List.size()==0){
                return;
            }





            // The left arrow is not touched here; otherwise arrow visibility only changes on page
            // selection.
            if(promotional_Offers_List.size()>1){
                rightArrow.setVisibility(View.VISIBLE);

            }

            pagerAdapter = new OfferPagerAdapter(getChildFragmentManager(), promotional_Offers_List, navigateThrough);
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new PageChangeListener());

            setupDots();
            // Clearing the id means only the first loaded list is reordered.
            promotionId = "";
            Log.e("link#univ_latest" , " "+promotional_Offers_List+" "+navigateThrough);
        }
        catch (JSONException e)
        {
            Log.d("error","caught exception in parseCartItems in CartController "+e);
        }
    }


    private void nextPage() {
        int currentPosition = viewPager.getCurrentItem();
        // There is no bound check here; the right arrow is hidden on the last page by
        // updateArrowVisibility.
        viewPager.setCurrentItem(currentPosition + 1);
    }

    @Override
    public void onFetched(JSONObject res) {

        Log.e("link#univ_latest" , " Latest Offers response  is : " + res);

        try{

            JSONObject jsonObject = null;

            // An unsuccessful response is ignored. Missing keys throw and are only printed, which
            // leaves the pager empty.
            if(res.getBoolean("success")) {
                jsonObject = res.getJSONObject("data");
                Log.d("Promotion",jsonObject.toString());

                parseOffers(jsonObject.getJSONArray("promotionInfos"),jsonObject.getString("promotionToken"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
