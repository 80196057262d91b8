/*
 * Shows the member card full screen, locked to portrait: the first tap shows the back and a second
 * tap closes the screen. showingFront records which face is displayed so onConfigurationChanged
 * can redraw it. flipReady tells whether the next tap flips the card or closes the screen. The
 * front image depends on GlobalController.isElite.
 */
package com.mobile.bnperks;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.global.GlobalController;

import com.mobile.mymercperks.R;

public class ShowMyCard extends AppCompatActivity {
    String bankId = "";
    private boolean showingFront = true;
    /**
     * True while the next tap should flip to the back; false after the flip, when the next tap
     * closes the screen.
     */
    private Boolean flipReady = true;

    private ImageView cardView;

    private void flipCard() {
        if (flipReady) {
            // flip to back
            showingFront = false;
            flipReady = false;
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; outside portrait, showingFront
            // still changes but the image is not swapped.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == 1) {
                cardView.setImageResource(R.drawable.card_back_landscape);
            }

        } else {
            // a second tap closes the screen
            flipReady = true;
            // Passing false makes showFront finish the activity instead of redrawing the front.
            showFront(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the static IndexMenuController.inBackground flag to false after the default back
        // handling.
        IndexMenuController.inBackground=false;
    }

    private void setupCard() {
        cardView = (ImageView) findViewById(R.id.card);
        int orientation = getResources().getConfiguration().orientation;

        // In portrait the elite flag picks the elite or standard front image; in other
        // orientations no image is set here and the layout's own image stays.
        if (orientation == 1) {

            if(GlobalController.isElite)
                cardView.setImageResource(R.drawable.card_front_elite_landscape);
            else
                cardView.setImageResource(R.drawable.card_front_landscape);


        }

        cardView.setOnClickListener(new CardClickListener());
    }


    /**
     * True redraws the front: in landscape (orientation 2) the elite flag chooses the image,
     * otherwise the standard front is shown. False finishes the activity.
     */
    private void showFront(Boolean revertReady) {
        if (revertReady) {
            showingFront = true;

            int orientation = getResources().getConfiguration().orientation;
            if (orientation==2) {
                Log.d("show_my_card","inside if statement of landscape orientation condtion");
                if(GlobalController.isElite)
                    cardView.setImageResource(R.drawable.card_front_elite_landscape);
                else
                    cardView.setImageResource(R.drawable.card_front_landscape);
            } else {
                Log.d("show_my_card","inside else statement of landscape orientation condtion");
                cardView.setImageResource(R.drawable.card_front_landscape);
            }
            cardView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }



    private class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the card's id triggers a flip; any other id does nothing.
            switch (v.getId()) {
                case R.id.card:
                    flipCard();
                    break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Redraws whichever face showingFront says is up, so after a flip the back stays visible
        // through a configuration change.
        if (showingFront) {
            if(GlobalController.isElite)
                cardView.setImageResource(R.drawable.card_front_elite_landscape);
            else
                cardView.setImageResource(R.drawable.card_front_landscape);
        } else {
            cardView.setImageResource(R.drawable.card_back_landscape);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_card);
        bankId= GlobalController.getBankId(this);
        Log.d("show_my_card","onCreate: bank id=> "+bankId);
        setupCard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests portrait each time the activity starts, so the orientation checks above
        // normally see 1.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
