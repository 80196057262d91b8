/*
 * Opens the app screen that a tapped push notification points to, using a JSON payload passed in
 * the launch intent's "bundleData" extra. onCreate shows a progress bar and calls processIntent.
 * processIntent parses the payload, reports the notification or push as read, routes by
 * notificationType and then finishes this activity. When the app is in the foreground, routing
 * stores the target fragment in the static IndexMenuController.pendingFragment and starts
 * IndexMenuController in a cleared task. Otherwise it starts SplashScreen. The id fields are
 * filled by the parser and read by the routing step.
 */
package com.mobile.bnperks.GCM;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import app.controllers.NotificationActionHandler;
import app.ui.AppUtils;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.SplashScreen;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.PromotionalOffersViewController;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationRedirect extends AppCompatActivity {

    /**
     * Raw JSON from the launch intent; when the extra is absent it is null, so nothing is parsed,
     * marked or opened.
     */
    public String bundleData;
    /**
     * The ids start as a single space and are reset to that for every payload before
     * notificationInfo is read.
     */
    public String promotionId = " ";
    public String productId = " ";
    public String locationId = " ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redirect_layout);
        ProgressBar progressBar=(ProgressBar)findViewById(R.id.gcm_redirect_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Log.e("#count", "onCreate() of GcmNotificationRedirect Activity");
        // processIntent ends with finish(), so this activity closes straight after routing,
        // whether or not a screen was opened.
        processIntent();
       
    }
    
    
    
    public final void processIntent() {
        Log.e("#count", "onCreate() of GcmNotificationRedirect Activity");
        bundleData = getIntent().getStringExtra("bundleData");
        handleNotificationPayload(bundleData);
        // Runs even when the payload was null or failed to parse, in which case the activity
        // simply closes.
        finish();
    }

    public final void handleNotificationPayload(String bundleData) {
        if (bundleData != null) {
            try {
                JSONObject bundleJson = new JSONObject(bundleData);
                String notificationType = bundleJson.optString("notificationType");
                String deliveryType = bundleJson.optString("deliveryType");
                String pushId = bundleJson.optString("pushId");
                String notificationId = bundleJson.optString("notificationId");
                // Resetting here keeps a payload without notificationInfo from reusing ids left by
                // an earlier call.
                locationId = " ";
                productId = " ";
                promotionId = " ";

                if (bundleJson.optJSONObject("notificationInfo") != null) {
                    JSONObject notificationInfo = bundleJson.optJSONObject("notificationInfo");
                    // optString gives "" for a missing key, so an absent id inside
                    // notificationInfo becomes empty rather than " ".
                    locationId = notificationInfo.optString("locationId");
                    productId = notificationInfo.optString("productId");
                    promotionId = notificationInfo.optString("promotionId", "");
                }
                // parseInt throws NumberFormatException on a missing deliveryType, since optString
                // returns "". For example, {"notificationType":"2"} fails here, so nothing is
                // marked read and no screen opens.
                markAsRead(Integer.parseInt(deliveryType), notificationId, pushId);
                // Types 1 and 4 open product details, 2 opens promotions, and 3 and 5 open partner
                // offers for a location. Any other number opens the splash screen.
                if (Integer.parseInt(notificationType) == 1) {
                    Log.e("NotificationMessaging", "redirecting to Product Details Screen");
                    openProductDetails(productId);
                } else if (Integer.parseInt(notificationType) == 2) {
                    openPromotionalOffers(promotionId);
                } else if (Integer.parseInt(notificationType) == 3 || Integer.parseInt(notificationType) == 5) {
					openPartnerOffers(locationId);
				}else if (Integer.parseInt(notificationType) == 4) {
                    openProductDetails(productId);
                }else{
					openSplashScreen();
				}
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The foreground check decides whether the fragment can be handed to IndexMenuController
     * through its static field; if not, the splash screen is started instead.
     */
    public final void openPromotionalOffers(String promotionId) {
        boolean isAppRunning = AppUtils.isAppInForeground(GcmNotificationRedirect.this);

        if (isAppRunning) {
            Log.d("apprun", " yes");
            // Assigned before startActivity so the value is in place when the new
            // IndexMenuController starts.
            IndexMenuController.pendingFragment = PromotionalOffersViewController.newInstance(promotionId, -1);
            Intent i = new Intent(this, IndexMenuController.class);
            // NEW_TASK with CLEAR_TASK removes the existing task, so IndexMenuController becomes
            // the root of a fresh one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Log.d("apprun", " no");
            openSplashScreen();
        }
    }


    public final void openPartnerOffers(String locationId) {
        boolean isAppRunning = AppUtils.isAppInForeground(GcmNotificationRedirect.this);
        if (isAppRunning) {
            Log.d("apprun", " yes");
            IndexMenuController.pendingFragment = (new PartnerOffersFragment()).newInstanceForLocation(locationId);
            Intent i = new Intent(this, IndexMenuController.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Log.d("apprun", " no");
            openSplashScreen();
        }
    }
    
    /**
     * Starts SplashScreen in a cleared task whatever the foreground state is.
     */
    public final void openSplashScreen(){
    	 boolean isAppRunning = AppUtils.isAppInForeground(GcmNotificationRedirect.this);
    	 Intent i = new Intent(this, SplashScreen.class);
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         startActivity(i);
    }

    /**
     * Unlike the other open methods, the background branch starts SplashScreen without task flags,
     * so the existing task is kept.
     */
    public final void openProductDetails(String productId) {
        boolean isAppRunning = AppUtils.isAppInForeground(GcmNotificationRedirect.this);
        Log.d("#count", "whether the app is running" + String.valueOf(isAppRunning));

        if (AppUtils.isAppInForeground(GcmNotificationRedirect.this)) {
            Log.d("#count", "app is running");
            IndexMenuController.pendingFragment = (new ProductDetailsFragment()).newInstance(productId, 1);
            Intent i = new Intent(this, IndexMenuController.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Log.d("#count", "app is not running");
            Intent i = new Intent(this, SplashScreen.class);
            startActivity(i);
        }
    }

    public final void markNotificationRead(String notificationId) {
        new NotificationActionHandler(this).markNotificationAsRead(notificationId);
    }

    public final void markPushRead(String pushId) {
        new NotificationActionHandler(this).markPushAsRead(pushId);
    }

    /**
     * deliveryType 0 marks notificationId and 1 marks pushId; any other value marks nothing. Each
     * call builds a new NotificationActionHandler.
     */
    public final void markAsRead(int deliveryType, String notificationId, String pushId) {
        Log.d("read", "setMarkOrPushAsRead type " + deliveryType + " notificationId " + notificationId + " pushId " + pushId);
        if (deliveryType == 0) {
            markNotificationRead(notificationId);
        }
        if (deliveryType == 1) {
            markPushRead(pushId);
        }

    }

}
