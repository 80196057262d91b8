/*
 * Shows one offer, named by the "offer_id" extra, and lets the user reveal a card image that
 * records a coupon save. Both network calls go through JsonHandler with this activity as listener,
 * so onFetched uses requestType, set just before each request, to route the reply: 0 to
 * handleDetailFetch, which builds cardData and favoriteHandler and binds the views, and 1 to
 * clearing couponPending. Until the detail reply succeeds, cardData and favoriteHandler are null
 * and the favorite tap does nothing. Tapping the card cycles front, back and hidden, with isFront
 * recording the face shown.
 */
package com.mobile.bnperks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.FavoriteController;
import app.core.client.model.offers.TapCard;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.global.GlobalController;

import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTheCardToSave extends AppCompatActivity implements JsonHandler.FetchListener {

    public ActionBar actionBar;
    public ImageView cardImage,tapImage,favoriteIcon;


    public String offerId;
    /**
     * Type of the most recent request, 0 for detail or 1 for save; a reply is routed by whatever
     * value is current when it arrives.
     */
    public int requestType;
    public TapCard cardData;
    public String bankId="";

    public TextView offerTitle,offerDescription;
    public ScrollView tapContainer;
    public boolean isFront=true;
    /**
     * isFront_select is the toggle for taps on the card in handleCardClick, while isFront records
     * the face shown for onConfigurationChanged; showCard(false) resets the toggle but leaves
     * isFront false.
     */
    public Boolean isFront_select= true;

    public FavoriteController favoriteHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_the_card_to_save);
        bankId = GlobalController.getBankId(this);
        Log.d("tap_the_card_toSave", "onCreate: bank id=> " + bankId);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        if (intent != null) {
            offerId = intent.getStringExtra("offer_id");
        }

        initViews();
        // The detail request is sent only after the views exist, because its reply writes into
        // offerTitle, offerDescription and tapImage.
        fetchDetails();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the default back handling has finished this activity.
        IndexMenuController.inBackground = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //check if cardinstance is front or back

        //check orientation
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Only portrait is handled: the action bar is hidden and the image reset to the face
            // in isFront, with an elite variant only for the front; other orientations keep the
            // current image.
            actionBar.hide();

            if (isFront) {
                if(GlobalController.isElite){
                    cardImage.setImageResource(R.drawable.card_front_elite_landscape);
                }else
                    cardImage.setImageResource(R.drawable.card_front_landscape);

            } else {
                cardImage.setImageResource(R.drawable.card_back_landscape);
            }

        }

    }


    public final void initViews() {
        setupActionBar();

        tapContainer = (ScrollView) findViewById(R.id.tapContainer);
        favoriteIcon = (ImageView) findViewById(R.id.favoriteIcon);
        // One listener class serves all three views and dispatches on the view id.
        favoriteIcon.setOnClickListener(new CardClickListener());

        tapImage = (ImageView) findViewById(R.id.tapImage);
        tapImage.setOnClickListener(new CardClickListener());
        offerTitle = (TextView) findViewById(R.id.offerTitle);
        offerDescription = (TextView) findViewById(R.id.offerDescription);
        cardImage = (ImageView) findViewById(R.id.card);
        cardImage.setOnClickListener(new CardClickListener());
    }

    public final void setupActionBar() {
        View view = AppUtils.setupActionBarTitle(this, R.layout.actionbar_plain, "Details");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(view);
        }
    }


    public class CardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.favoriteIcon:
                    // Before the detail reply arrives there is no offer to favorite, so the tap is
                    // ignored.
                    if (cardData == null) {
                        break;
                    }
                    String title;
                    // The dialog asks to remove or to mark based on the current state; confirming
                    // hands cardData to favoriteHandler to change it.
                    if (cardData.isFavorite()) {

                        title = "Remove as Favorite?";
                    } else {
                        title = "Mark as Favorite?";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(TapTheCardToSave.this);
                    builder.setTitle(GlobalController.appName);
                    builder.setMessage(title);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            favoriteHandler.refreshFavoriteState(cardData);

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    break;
                case R.id.tapImage:
                    Log.d("tap_the_card_toSave", "onClick: tapImage Called");
                    // Each tap reveals the front and sends a coupon save, unless one is still
                    // pending.
                    showCard(true);
                    break;
                case R.id.card:
                    handleCardClick();
                    break;
                default:
                    break;

            }

        }
    }

    public final void fetchDetails() {
        sendDetailRequest();

    }

    public final void handleCardClick() {
        // The first card tap shows the back, swapping the drawable and hiding the action bar only
        // in portrait; the next tap resets the toggle and hides the card, showing the details
        // again, so taps cycle front, back, hidden.
        if (isFront_select) {
            isFront = false;
            isFront_select = false;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                cardImage.setImageResource(R.drawable.card_back_landscape);
                actionBar.hide();
            }
        } else {

            isFront_select = true;
            showCard(false);
            Log.d("tap_the_card_toSave", "handleCardClick: else invoked");
        }
    }

    public final void showCard(Boolean show) {
        if(show){
            isFront=true;
            tapContainer.setVisibility(View.INVISIBLE);
            Log.d("tap_the_card_toSave", "showCard: called & the value of isfront_select is :- " + isFront);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(GlobalController.isElite){
                    cardImage.setImageResource(R.drawable.card_front_elite_landscape);
                }else
                    cardImage.setImageResource(R.drawable.card_front_landscape);
                actionBar.hide();
            }

            cardImage.setVisibility(View.VISIBLE);
            // Revealing the front is what triggers the save request.
            saveCoupon();
        }else{
            tapContainer.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
        }

    }

    public final void sendDetailRequest() {
        requestType = 0;
        // The reply comes back through onFetched while requestType is 0.
        JsonHandler handler = new JsonHandler(this,this,this);
        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "tapTheCardOfferDetail");
            postData.put("offerId", offerId);
            postData.put("genId", GlobalController.getGenId(this));
            handler.postJsonWithSpinner(postData, true);
        } catch (JSONException e) {
            Log.d("tap_the_card_toSave", "caught exception in sendJSONRequest in TapTheCardToSave " + e);

        }
    }
    public final void saveCoupon(){
        // A second save is refused while one is unanswered; couponPending is cleared only in
        // onFetched for a non-null reply to request type 1, so a null reply leaves further saves
        // blocked for this activity instance.
        if(couponPending){
            return;
        }
        // The type and the pending flag are set before posting so the reply is routed to the save
        // branch.
        requestType = 1;
        couponPending=true;
        JsonHandler handler= new JsonHandler(this,this,this);
        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "couponSavingHandler");
            postData.put("offerId", offerId);
            postData.put("genId", GlobalController.getGenId(this));
            // Fixed program and platform codes, the same pair the terms page addresses carry.
            postData.put("programCode","25");
            postData.put("platformCode","04");
            postData.put("transactionType","On Screen Coupon");
            handler.postJsonWithSpinner(postData, false);

        } catch (JSONException e) {
            Log.d("tap_the_card_toSave", "caught exception in sendJSONRequest in TapTheCardToSave " + e);
        }

    }
    public final void handleDetailFetch(JSONObject jsonObject) {
        try {

            // getBoolean and getString throw if their key is missing; that lands in the catch
            // below and only logs.
            Boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                cardData = new TapCard(dataJson);

                // favoriteHandler must exist before bindCard, which calls setFavoriteIcon on it.
                favoriteHandler = new FavoriteController(favoriteIcon, this, this, cardData, 0);
                bindCard(cardData);

            } else {
                Toast.makeText(this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.d("error", "caught exception in handleTapTheCardDetailFetch in TapTheCardToSave " + e);
        }
    }

    public final void bindCard(TapCard cardData) {
//add image on the button
        if (cardData.hasImage()) {
            GlobalController.getDataManager(getApplicationContext()).loadImage(cardData.getImageUrl(), tapImage);
            // When the offer has its own image the listener is removed, so tapping it no longer
            // reveals the card or saves a coupon; without an image the default drawable keeps the
            // listener.
            tapImage.setOnClickListener(null);
        } else {
            if(GlobalController.isElite){
                tapImage.setImageResource(R.drawable.tap_the_card_elite);
            }else
            tapImage.setImageResource(R.drawable.tap_the_card);
        }

        //add others
        offerTitle.setText(cardData.getTitle());
        offerDescription.setText(cardData.getDescription());
        favoriteHandler.setFavoriteIcon(cardData.isFavorite());
    }

    public Boolean couponPending = false;

    @Override
    public void onFetched(JSONObject jsonObject) {
        // A null reply is treated as a lost connection; the pending flag is not cleared on this
        // path.
        if (jsonObject == null) {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestType == 0){
            handleDetailFetch(jsonObject);
        }else if(requestType == 1){

            couponPending=false;
        }

    }
}
