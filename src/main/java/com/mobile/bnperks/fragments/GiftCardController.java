/*
 * Builds a screen of up to six category rows, shown or hidden from the flags on
 * IndexMenuController.packageDataModel, with an order-terms message container below them. Most row
 * taps replace frame_container with another fragment and push the change onto the back stack. The
 * slot-5 row instead expands or collapses two sub rows through an animation. That animation first
 * runs updateCategoryState, which reads the old selectedCategory to swap arrows, sub-row
 * visibility, noOfTabs and the listingLayout height; then toggleCategory updates selectedCategory,
 * places the sub rows and returns where the following rows start. cellHeight, baseY and
 * messageContainerHeight are captured during setup and reused by every later layout calculation.
 */
package com.mobile.bnperks.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;
import app.terms.TermsManager;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class GiftCardController extends PersistentFragment {
    /**
     * The two sub rows are not part of categoryRows; they are shown, positioned and counted in
     * noOfTabs only while slot 5 is open. listingLayout is the container whose height is
     * recalculated on every open and close.
     */
    public RelativeLayout goPlayGolfRow,sportsAndRecreationRow,giftMovieTicketsRow,eGiftMovieTicketsRow,listingLayout;

    public RelativeLayout.LayoutParams listingLayoutParams;

    public RelativeLayout messageContainer;

    public View rootView;

    //buttons of the category rows
    public RelativeLayout[] categoryRows = new RelativeLayout[6];

    /**
     * These are indexes into categoryRows and categoryArrows; DINNER_AND_MOVIE and GOLF both equal
     * 5 and so name the same slot. animateCategoryRows stacks the visible rows in index order,
     * slot 0 at the top.
     */
    final static int GIFT_CARDS = 0, E_GIFT_CARDS = 1, MOVIE_TICKETS = 2, DINNER_AND_MOVIE = 5, GASOLINE = 3, GROCERY = 4, GOLF = 5;
    // 100 means that no category is open
    public int selectedCategory = 100;

    // imageviews for arrow
    public ImageView[] categoryArrows = new ImageView[6];

    /**
     * cellHeight is the vertical step between stacked rows and baseY the Y of the first slot; both
     * are set once in bindViews.
     */
    public float cellHeight = 0,baseY=0;

    /**
     * Stays 0 until the first global layout callback stores the container's measured height, so
     * listing heights computed before that leave the container out.
     */
    public float messageContainerHeight = 0;

    /**
     * Counts the rows that take up height, including the two sub rows while they are open;
     * resetCategories and updateCategoryState size listingLayout from it.
     */
    public int noOfTabs = 0;

    /**
     * Set in onAttach from the host activity and used by onBackPressed to hand navigation back to
     * it.
     */
    public FragmentActionListener listener = null;

    /**
     * Fails fast with a ClassCastException when the host does not implement
     * FragmentActionListener, so listener is non-null once attachment succeeds.
     */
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

    /**
     * Returns true to mark the back press as handled after the host has navigated back.
     */
    @Override
    public boolean onBackPressed() {
        listener.navigateBack();
        return true;
    }

    /**
     * A new view tree is inflated on every call, and bindViews must follow it because every lookup
     * there goes through rootView.
     */
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gift_card_controller, container, false);
        Log.d("Fragment#Listener","inside GiftCardController");
        bindViews();
        return rootView;
    }


    /**
     * Order matters here: categoryRows must be filled before updateCategoryVisibility reads them,
     * and cellHeight and baseY are both taken from the slot-0 row after it has been bound, whether
     * or not that row is shown.
     */
    public final void bindViews() {

        listingLayout = (RelativeLayout) rootView.findViewById(R.id.listingLayout);
        listingLayoutParams = (RelativeLayout.LayoutParams) listingLayout.getLayoutParams();

        categoryRows[GIFT_CARDS] = (RelativeLayout) rootView.findViewById(R.id.rl_restaurants);
        goPlayGolfRow = (RelativeLayout) rootView.findViewById(R.id.rl_go_play_golf);
        sportsAndRecreationRow = (RelativeLayout) rootView.findViewById(R.id.rl_sports_and_recreation_gift_cards);
        categoryRows[E_GIFT_CARDS] = (RelativeLayout) rootView.findViewById(R.id.rl_retail_stores_and_gifts);
        categoryRows[MOVIE_TICKETS] = (RelativeLayout) rootView.findViewById(R.id.rl_movies_entertainment);
        giftMovieTicketsRow = (RelativeLayout) rootView.findViewById(R.id.gift_movie_tickets);
        eGiftMovieTicketsRow = (RelativeLayout) rootView.findViewById(R.id.e_gift_movie_tickets);
        categoryRows[GASOLINE] = (RelativeLayout) rootView.findViewById(R.id.rl_gasoline);
        categoryRows[GROCERY] = (RelativeLayout) rootView.findViewById(R.id.rl_grocery);
        categoryRows[DINNER_AND_MOVIE] = (RelativeLayout) rootView.findViewById(R.id.rl_golf_and_recreation);
        messageContainer = (RelativeLayout) rootView.findViewById(R.id.rl_message_ontainer);

        // Visibility is settled before any row can be tapped, so noOfTabs already counts the
        // enabled rows when the first open happens.
        updateCategoryVisibility();
        categoryRows[GIFT_CARDS].setOnClickListener(new CategoryClickListener());
        goPlayGolfRow.setOnClickListener(new CategoryClickListener());
        sportsAndRecreationRow.setOnClickListener(new CategoryClickListener());
        categoryRows[E_GIFT_CARDS].setOnClickListener(new CategoryClickListener());
        categoryRows[MOVIE_TICKETS].setOnClickListener(new CategoryClickListener());
        giftMovieTicketsRow.setOnClickListener(new CategoryClickListener());
        eGiftMovieTicketsRow.setOnClickListener(new CategoryClickListener());
        categoryRows[GASOLINE].setOnClickListener(new CategoryClickListener());
        categoryRows[GROCERY].setOnClickListener(new CategoryClickListener());
        categoryRows[DINNER_AND_MOVIE].setOnClickListener(new CategoryClickListener());

        // Comes from the layout params of the slot-0 row, so it is the declared height, available
        // before any layout pass, rather than a measured one.
        cellHeight = getCellHeight();
        // Read once right after inflation; every later row position is baseY plus a whole multiple
        // of cellHeight.
        baseY = categoryRows[GIFT_CARDS].getY();

        // Arrows are bound after the rows; updateCategoryState swaps their images and indexes them
        // by selectedCategory.
        categoryArrows[GIFT_CARDS] = (ImageView) rootView.findViewById(R.id.arrowRestaurants);
        categoryArrows[E_GIFT_CARDS] = (ImageView) rootView.findViewById(R.id.arrowRetailGiftCards);
        categoryArrows[MOVIE_TICKETS] = (ImageView) rootView.findViewById(R.id.arrowMoviesEntertainment);
        categoryArrows[GASOLINE] = (ImageView) rootView.findViewById(R.id.arrowGasoline);
        categoryArrows[GROCERY] = (ImageView) rootView.findViewById(R.id.arrowGrocery);
        categoryArrows[GOLF] = (ImageView) rootView.findViewById(R.id.arrowGolf);


    }

    /**
     * Each enabled flag shows its row and adds one to noOfTabs; disabled rows become GONE and add
     * nothing. For example, with only the first, second, fourth and sixth flags set, noOfTabs
     * grows by 4.
     */
    public final void updateCategoryVisibility(){

        if(IndexMenuController.packageDataModel.isRestaurantsEnabled()){
            categoryRows[GIFT_CARDS].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[GIFT_CARDS].setVisibility(View.GONE);
        }

        if(IndexMenuController.packageDataModel.isRetailStoresEnabled()){
            categoryRows[E_GIFT_CARDS].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[E_GIFT_CARDS].setVisibility(View.GONE);
        }

        if(IndexMenuController.packageDataModel.isMoviesEntertainmentEnabled()){
            categoryRows[MOVIE_TICKETS].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[MOVIE_TICKETS].setVisibility(View.GONE);
        }

        if(IndexMenuController.packageDataModel.isGasolineEnabled()){
            categoryRows[GASOLINE].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[GASOLINE].setVisibility(View.GONE);
        }
        // The container check runs after each of the last three rows; only the final call, after
        // slot 5, sees all six rows in their end state, and each call that shows the container
        // refills the terms and registers another one-shot height listener.
        updateMessageContainerVisibility();

        if(IndexMenuController.packageDataModel.isGroceryEnabled()){
            categoryRows[GROCERY].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[GROCERY].setVisibility(View.GONE);
        }
        updateMessageContainerVisibility();

        if(IndexMenuController.packageDataModel.isGolfAndRecreationEnabled()){
            categoryRows[DINNER_AND_MOVIE].setVisibility(View.VISIBLE);
            noOfTabs = noOfTabs + 1;
        }else {
            categoryRows[DINNER_AND_MOVIE].setVisibility(View.GONE);
        }
        updateMessageContainerVisibility();

    }
    /**
     * Hides the container only when all six rows are GONE; a single visible row is enough to show
     * it, fill its terms text and schedule a measurement of its height.
     */
    public final void updateMessageContainerVisibility() {
        if(categoryRows[GIFT_CARDS].getVisibility() == View.GONE && categoryRows[E_GIFT_CARDS].getVisibility() == View.GONE && categoryRows[MOVIE_TICKETS].getVisibility() == View.GONE
                &&categoryRows[GASOLINE].getVisibility() == View.GONE && categoryRows[GROCERY].getVisibility() == View.GONE && categoryRows[DINNER_AND_MOVIE].getVisibility() == View.GONE){
            if(messageContainer.getVisibility() == View.VISIBLE)
                messageContainer.setVisibility(View.GONE);
        }else {
            messageContainer.setVisibility(View.VISIBLE);
            showOrderTerms();
            observeMessageContainerHeight();
        }
    }

    // the height is only known after the layout pass
    public final void observeMessageContainerHeight() {
        // The listener removes itself in its first callback, so each registration yields exactly
        // one height reading, stored through setMessageContainerHeight.
        ViewTreeObserver observer = messageContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Remove it here unless you want to get this callback for EVERY
                // layout pass, which can get you into infinite loops if you ever
                // modify the layout from within this method.
                messageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Now you can get the width and height from content
                setMessageContainerHeight(messageContainer.getMeasuredHeight());
            }
        });
    }

    /**
     * Later calls overwrite earlier ones; the value is only read when listingLayout's height is
     * recalculated on open or close.
     */
    public final void setMessageContainerHeight(int measuredHeight) {
        messageContainerHeight = measuredHeight;
        Log.d("#retails","messageContainerHeight is : " + measuredHeight );
    }

    /**
     * The text comes from the orderTerms field of the TermsManager singleton for the current
     * activity.
     */
    public final void showOrderTerms() {
        String terms = TermsManager.getInstance(getActivity()).orderTerms;

        TextView tv = (TextView) rootView.findViewById(R.id.order_terms);
        tv.setText(terms);
    }

    // height of a single category row
    public final float getCellHeight() {
        // Only a fixed height declared in the layout gives a pixel size here; wrap_content or
        // match_parent would come back as their negative constants.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) categoryRows[GIFT_CARDS].getLayoutParams();
        Log.d("height ", "gift" + params.height);
        return params.height;
    }

    /**
     * One listener class serves every row and dispatches on the tapped view's id.
     */
    public class CategoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The navigation at the end of onClick runs only when this flag is false and instance
            // is set; cases that navigate by themselves, open sub rows or animate leave one of the
            // two unmet.
            boolean isCategorySpecifiedLevel = true;
            PersistentFragment instance = null;
            switch (v.getId()) {
                case R.id.rl_restaurants:
                    isCategorySpecifiedLevel = false;
                    instance = new CategorizedLocalRestaurantsFragment().withCategory(10,"Local Restaurants");
                    break;

                // Sub-row taps navigate inside openSubCategory, and only while slot 5 is open;
                // instance stays null here.
                case R.id.rl_go_play_golf:
                    isCategorySpecifiedLevel = false;
                    openSubCategory(0);
                    break;

                case R.id.rl_sports_and_recreation_gift_cards:
                    isCategorySpecifiedLevel = false;
                    openSubCategory(1);
                    break;

                // This case commits its own transaction and keeps the flag true, so the shared
                // block below does not commit a second one; it also sets currentMenuId to 16
                // instead of -1.
                case R.id.rl_retail_stores_and_gifts:
                    instance = new RetailStoresAndGiftsController();
                    getActivity().getSupportFragmentManager().
                            beginTransaction().
                            replace(R.id.frame_container, instance).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

                    IndexMenuController.currentMenuId = 16;
                    IndexMenuController.pendingFragment = null;

                    break;
                case R.id.rl_movies_entertainment:
                    isCategorySpecifiedLevel = false;
                    // newInstance is called on a throwaway fragment and returns a separate
                    // instance carrying the code and title as arguments.
                    instance = new GiftCardListControllerFragment().newInstance("51",getResources().getString(R.string.movie_and_entertainment_gift_cards));
                    break;

                case R.id.rl_gasoline:
                    isCategorySpecifiedLevel = false;
                    instance = new GiftCardListControllerFragment().newInstance("41","Gas Cards");
                    break;

                case R.id.rl_grocery:
                    isCategorySpecifiedLevel = false;
                    instance = new GiftCardListControllerFragment().newInstance("43","Grocery Gift Cards");
                    break;
                // Tapping the slot-5 row only animates; instance stays null, so no navigation
                // follows.
                case R.id.rl_golf_and_recreation:
                    isCategorySpecifiedLevel = true;
                    animateCategoryRows(DINNER_AND_MOVIE);
                    break;
            }

            // Shared navigation for the cases that built an instance: fade replace of
            // frame_container with a back stack entry.
            if(!isCategorySpecifiedLevel && instance != null) {
                getActivity().getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.frame_container, instance).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

                IndexMenuController.currentMenuId = -1;
                IndexMenuController.pendingFragment = null;
            }
        }
    }



    /**
     * Lays out every visible row for the new open or closed state. Example with cellHeight 100,
     * baseY 0, rows 0, 1, 3 and 5 visible and nothing open: tapping slot 5 places those rows at 0,
     * 100, 200 and 300, toggleCategory puts the sub rows at 400 and 500 and returns 600, and the
     * message container moves to 600.
     */
    public final void animateCategoryRows(int categoryType) {

        ArrayList<Animator> animators = new ArrayList<Animator>();
        int counter = 0;
        // Must run before toggleCategory, because it reads the previous selectedCategory to decide
        // what to close and toggleCategory overwrites that value.
        updateCategoryState(categoryType);

        // Rows up to and including the tapped one form a compact stack from baseY; hidden rows are
        // skipped and leave no gap.
        for(int i  = 0 ; i <= categoryType ; i++){
            Log.d("#retails","for i : "+ i);
            Log.d("#retails","baseY : "+ baseY);
            Log.d("#retails","counter before : "+ counter);
            Log.d("#retails","cellHeight : "+ cellHeight);
            if(isCategoryVisible(i)) {
                animators.add(ObjectAnimator.ofFloat(categoryRows[i], "y", baseY + counter*cellHeight));
                counter = counter + 1;
            }
        }
        // The returned Y is just below the sub rows when opening, or just below the tapped row
        // when closing.
        float newY = toggleCategory(categoryType);

        counter = 0;
        // Rows after the tapped one stack from newY; for slot 5 this loop has no iterations.
        for(int i = categoryType + 1 ; i <= 5 ; i++) {
            Log.d("#retails", "for i : " + i);
            Log.d("#retails", "newY : " + newY);
            Log.d("#retails","counter before : "+ counter);
            Log.d("#retails","cellHeight : "+ cellHeight);
            if(isCategoryVisible(i)) {
                animators.add(ObjectAnimator.ofFloat(categoryRows[i], "y", newY + counter*cellHeight));
                counter = counter + 1;
            }
        }
        // The container follows the last stacked row, counter being the number of rows placed
        // after the tapped one.
        animators.add(ObjectAnimator.ofFloat(messageContainer, "y", newY + counter*cellHeight));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // All moves run together over 200 ms, so rows and container shift as one block.
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.start();
    }

    /**
     * A repeat tap closes: resetCategories clears the selection and the returned Y is one cell
     * below the row's current position, read before the animation starts, so a row sitting at 300
     * with cellHeight 100 gives 400. Any other tap records the slot, places the sub rows directly
     * under the tapped row and returns the Y after them.
     */
    public final float toggleCategory(int categoryType) {

        Log.d("#retails","toggleIcon() is called for categoryType : " + categoryType);
        Log.d("#retails","status is : " + selectedCategory);



        if (selectedCategory == categoryType) {//close

            // For slot 5 selectedCategory is put back to 5 here, but resetCategories sets it to
            // 100 right after.
            if(categoryType == DINNER_AND_MOVIE)
               selectedCategory = categoryType;
            else
               selectedCategory = 100;

            resetCategories();
            return categoryRows[categoryType].getY() + cellHeight;


        } else {
            selectedCategory = categoryType;

            float newY = baseY;
            // findRowPosition gives the 1-based position of the tapped row among visible rows, so
            // the first sub row lands one cell below it; if that row is hidden it returns 0 and
            // the sub rows start at baseY.
            int counter = findRowPosition(0,categoryType);

            goPlayGolfRow.setY(newY + counter * cellHeight);
            counter = counter + 1;
            sportsAndRecreationRow.setY(newY + counter * cellHeight);
            counter = counter + 1;

            return newY + counter * cellHeight;
        }


    }

    /**
     * Walks the rows in index order, counting the visible ones from offset, and returns the count
     * on reaching the requested slot. Example with rows 0, 1, 3 and 5 visible and offset 0: slot 5
     * gives 4 and slot 3 gives 3.
     */
    public final int findRowPosition(int offset,int categoryType){

        if(categoryRows[GIFT_CARDS].getVisibility() == View.VISIBLE){
            if (categoryType == GIFT_CARDS) {
                return offset + 1;
            }else
                offset = offset + 1;
        }

        if(categoryRows[E_GIFT_CARDS].getVisibility() == View.VISIBLE){
            if (categoryType == E_GIFT_CARDS) {
                return offset + 1;
            }else
                offset = offset + 1;
        }

        if(categoryRows[MOVIE_TICKETS].getVisibility() == View.VISIBLE){
            if (categoryType == MOVIE_TICKETS) {
                return offset + 1;
            }else
                offset = offset + 1;
        }

        if(categoryRows[GASOLINE].getVisibility() == View.VISIBLE){
            if (categoryType == GASOLINE) {
                return offset + 1;
            }else
                offset = offset + 1;
        }

        if(categoryRows[GROCERY].getVisibility() == View.VISIBLE){
            if (categoryType == GROCERY) {
                return offset + 1;
            }else
                offset = offset + 1;
        }

        if(categoryRows[DINNER_AND_MOVIE].getVisibility() == View.VISIBLE){
            if (categoryType == DINNER_AND_MOVIE) {
                return offset + 1;
            }
        }



        // Reached when the requested row is hidden or the index is outside 0 to 5.
        return 0;
    }

    // whether the row of the given category is shown
    public final boolean isCategoryVisible(int categorytype){

        // VISIBLE is the only state that counts; INVISIBLE and GONE rows both return false, as do
        // indexes outside 0 to 5.
        switch (categorytype) {

            case GIFT_CARDS:
                Log.d("#retails", categoryRows[GIFT_CARDS].getVisibility() == View.VISIBLE ? "should add animation for categories[GIFT_CARDS] : true" : "should add animation for categories[GIFT_CARDS] : false");
                if (categoryRows[GIFT_CARDS].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            case E_GIFT_CARDS:
                Log.d("#retails", categoryRows[E_GIFT_CARDS].getVisibility() == View.VISIBLE ? "should add animation for categories[E_GIFT_CARDS] : true" : "should add animation for categories[E_GIFT_CARDS] : false");
                if (categoryRows[E_GIFT_CARDS].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            case MOVIE_TICKETS:
                Log.d("#retails", categoryRows[MOVIE_TICKETS].getVisibility() == View.VISIBLE ? "should add animation for categories[MOVIE_TICKETS] : true" : "should add animation for categories[MOVIE_TICKETS] : false");
                if (categoryRows[MOVIE_TICKETS].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            case GASOLINE:
                if (categoryRows[GASOLINE].getVisibility() == View.VISIBLE)
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : true");
                else
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : false");

                if (categoryRows[GASOLINE].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            case GROCERY:
                if (categoryRows[GROCERY].getVisibility() == View.VISIBLE)
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : true");
                else
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : false");

                if (categoryRows[GROCERY].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            case DINNER_AND_MOVIE:
                if (categoryRows[DINNER_AND_MOVIE].getVisibility() == View.VISIBLE)
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : true");
                else
                    Log.d("#retails", "should add animation for categories[DINNER_AND_MOVIE] : false");
                if (categoryRows[DINNER_AND_MOVIE].getVisibility() == View.VISIBLE)
                    return true;
                else
                    return false;

            default:
                Log.d("#retails", "default case returning false");
                return false;
        }

    }

    /**
     * Puts both sub rows back at Y 0 and resizes listingLayout for the current noOfTabs,
     * truncating cellHeight to an int before multiplying. Example: noOfTabs 4, cellHeight 100 and
     * a 150 pixel container give 4 × 100 + 150 + 40 = 590.
     */
    public final void resetCategories() {
        Log.e("#retails","resetCategories() is called");
        goPlayGolfRow.setY(0);
        sportsAndRecreationRow.setY(0);
        Log.e("#retails","resetting");
        Log.e("#retails","noOfTabs before resetting : " + noOfTabs);
        RelativeLayout.LayoutParams parms = listingLayoutParams;

        parms.height = (int) (cellHeight) * noOfTabs + (int) messageContainerHeight + 40;
        listingLayout.setLayoutParams(parms);
        Log.e("#retails", "noOfTabs after resetting : " + noOfTabs);
        Log.e("#retails","hegiht: "+ listingLayout.getLayoutParams().height);

        // Clears the selection whatever toggleCategory set it to just before.
        selectedCategory = 100;
    }

    // closes the open category and opens the sub rows for the given one
    public final void updateCategoryState(int categoryType) {
        Log.d("#retails","toggleIcon() is called for categoryType : " + categoryType);
        Log.d("#retails","status is : " + selectedCategory);



        // selectedCategory must be a slot index from 0 to 5 or 100 here, since it indexes
        // categoryArrows. The sub rows are hidden and two tabs subtracted only while either is
        // still VISIBLE, so a second close does not subtract again.
        if (selectedCategory != 100) {//close
            categoryArrows[selectedCategory].setImageResource(R.drawable.close_new);


            if (goPlayGolfRow.getVisibility() == View.VISIBLE || sportsAndRecreationRow.getVisibility() == View.VISIBLE) {
                goPlayGolfRow.setVisibility(View.INVISIBLE);
                sportsAndRecreationRow.setVisibility(View.INVISIBLE);
                Log.d("#retails","case isCategoryGiftCards close");
                Log.d("#retails","noOfTabs before closing : " + noOfTabs);
                noOfTabs = noOfTabs - 2;
                RelativeLayout.LayoutParams params = listingLayoutParams;
                params.height = (int) (cellHeight) * noOfTabs + (int) messageContainerHeight;
                listingLayout.setLayoutParams(params);
                Log.d("#retails","noOfTabs After closing : " + noOfTabs);
            }

        }

        // A tap on the open slot stops after closing, leaving selectedCategory for toggleCategory
        // to reset.
        if (selectedCategory == categoryType) {
            Log.d("#retails","returned for satus ="+ selectedCategory+" and categoryType = "+ categoryType);
            return;
        }
        // Sub rows start out as laid out; noOfTabs grows by 2 on every open, including a first
        // open from the layout's own state.
        categoryArrows[categoryType].setImageResource(R.drawable.open_new);

        Log.d("#retails","case isCategoryGiftcards open");
        // Example: noOfTabs 4 with nothing open becomes 6, and listingLayout grows to 6 ×
        // cellHeight plus messageContainerHeight; closing again brings noOfTabs back to 4.
        if(selectedCategory == 100 || goPlayGolfRow.getVisibility() != View.VISIBLE || sportsAndRecreationRow.getVisibility() != View.VISIBLE) {
            goPlayGolfRow.setVisibility(View.VISIBLE);
            sportsAndRecreationRow.setVisibility(View.VISIBLE);
            Log.d("#retails","noOfTabs before open : " + noOfTabs);
            noOfTabs = noOfTabs + 2;
        }

        RelativeLayout.LayoutParams params = listingLayoutParams;
        // This height has no 40 pixel margin, unlike resetCategories.
        params.height = (int) (cellHeight) * noOfTabs + (int) messageContainerHeight;
        listingLayout.setLayoutParams(params);
        Log.d("#retails","noOfTabs after open : " + noOfTabs);
        Log.e("#retails","hegiht: "+ listingLayout.getLayoutParams().height);
    }

    /**
     * Opens a target only while slot 5 is the selected category: index 0 opens a product details
     * fragment and index 1 a gift card list. Any other state or index leaves fragment null and the
     * tap does nothing.
     */
    public final void openSubCategory(int index) {

        PersistentFragment fragment = null;
        Log.d("movie", "clicked " + index);
        if(selectedCategory == DINNER_AND_MOVIE){
            if(index == 0){
                fragment = new ProductDetailsFragment().newInstance("100851",1);
            }else if(index == 1){
                fragment = new GiftCardListControllerFragment().newInstance("52",getResources().getString(R.string.sports_and_recreation_gift_cards));
            }

        }




        // Same navigation as the shared block in CategoryClickListener: fade replace of
        // frame_container, a back stack entry, menu id -1 and pendingFragment cleared.
        if(fragment != null) {
            getActivity().getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
            IndexMenuController.currentMenuId = -1;
            IndexMenuController.pendingFragment = null;
        }
    }


}
