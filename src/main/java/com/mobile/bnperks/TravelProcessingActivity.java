/*
 * Works as a pass-through screen: it reads a travel service type from the intent and asks
 * TravelServicesController for the matching intent. It starts that intent only on success and
 * finishes itself in either case.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.ui.AppUtils;

import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.mymercperks.R;

public class TravelProcessingActivity extends AppCompatActivity {

    public int serviceType=0;

    public final void initialize(){
        setupActionBar();
        // The type must be read before launchService, which passes it on; with no extras it stays
        // 0.
        readServiceType();
        launchService();
    }
    public final void setupActionBar(){
        AppUtils.setupActionBarTitle(this, R.layout.actionbar_plain,"Travel Services");
    }

    public final void readServiceType(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle == null)
            return;
        serviceType = bundle.getInt("TRAVEL_SERVICE_TYPE",0);
    }

    public final void launchService(){
        TravelServicesController.IntentCallback  callback = new TravelServicesController.IntentCallback() {
            @Override
            public void onResult(Boolean success, Intent intent) {
                if(success){
                    startActivity(intent);
                }
                // Finishing on both outcomes means this activity never stays open once the
                // callback has run.
                finish();
            }
        };
        TravelServicesController.getIntentForTravel(serviceType,this, callback);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_processing);
        Log.d("travel#confusion"," inside TravelProcessingActivity ");
        initialize();
    }
}
