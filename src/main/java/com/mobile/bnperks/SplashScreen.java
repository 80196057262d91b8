/*
 * Acts as the launch screen: it measures the screen diagonal for IndexMenuController and reads a
 * VIEW intent's host, query and full link into static GlobalController fields and its own fields.
 * It then refreshes terms and syncs config before routing. checkLoginAndProceed gets the next
 * intent from LoginSession and lets a "separateTask" extra on it override the deep-link decision
 * made in onCreate. After a one-second delay it either passes deepLinkUri to LinkHandler or starts
 * the login intent, and finishes itself on both paths.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import app.core.client.config.sync.ConfigUrlManager;
import app.terms.TermsManager;
import app.controllers.LinkHandler;
import app.login.session.LoginSession;
import app.global.GlobalController;

import com.mobile.mymercperks.R;

public class SplashScreen extends AppCompatActivity {


    public ImageView logoView;
    public Intent targetIntent;

    /**
     * Raw query of the VIEW link; it is parsed for credentials only when it begins with
     * "deviceId=".
     */
    public String urlQuery;

    public Uri deepLinkUri = null;
    /**
     * Chooses the route in the delayed runnable: true sends deepLinkUri to LinkHandler, false
     * starts targetIntent.
     */
    public boolean separateTask = false;

    /**
     * Set once a deviceId query is parsed, and passed to LoginSession when the login intent is
     * built.
     */
    public boolean tokenFound=false;

    public void checkLoginAndProceed() {
        Log.d("link#univ","checking login in Splash");
        targetIntent = new LoginSession(this).buildLoginIntent(tokenFound);

        Bundle intentBundle = targetIntent.getExtras();
        // This runs after onCreate's link parsing, so a "separateTask" extra here overwrites the
        // value set there; without the key the earlier value stands.
        if(intentBundle != null) {
            if (intentBundle.containsKey("separateTask")){
            separateTask = intentBundle.getBoolean("separateTask");}
        }

        // A Handler created on the main thread posts the runnable back to it, so the start or the
        // link handling runs on the UI thread one second later.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {


                if (separateTask) {
                    Log.d("#count","goingToLinkManager through splash");
                    LinkHandler linkHandler = new LinkHandler(SplashScreen.this, false, -1,777);
                    separateTask = false;
                    linkHandler.handleUri(deepLinkUri);
                } else {
                    Log.d("#count","going To Guest Act");
                    startActivity(targetIntent);
                }
                finish();
                Log.d("#count","SplashFinished ");
            }
        };
        handler.postDelayed(runnable, 1000);



    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        Log.e("#First","Splash First");

        Log.d("#count","inside SplashAct ");
        // Screen diagonal in inches
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double x = Math.pow((double) width/dm.xdpi,2);
        double y = Math.pow((double) height/dm.ydpi,2);
        // Diagonal in inches from Pythagoras on the physical width and height; e.g. 1080x1920 px
        // at 420 dpi on both axes gives about 2.57 and 4.57 inches, so roughly 5.24.
        double screenInches = Math.sqrt(x+y);
        IndexMenuController.searchRadius=screenInches;
        logoView = (ImageView) findViewById(R.id.splash_logo);
        Log.d("#size", "Screen Size is : " + screenInches);
        Log.d("#count","isRoot "+isTaskRoot());
        Intent intentFired = getIntent();
        String action = intentFired.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {

            Uri scheme = intentFired.getData();
            if (scheme != null){


                // The link's host is stored as the auth token before the history check, so it is
                // kept even when the link itself is ignored below.
                GlobalController.authToken = scheme.getHost();




                Log.d("link#univ", "OPEN_HOST"+GlobalController.authToken );




                urlQuery  = scheme.getQuery();
                Log.d("myurl11","scheme "+scheme);
                Log.d("myurl11","scheme "+urlQuery);




            }
            String uriString = intentFired.getDataString();
            Log.d("link#univ", "urlString " + uriString);


            // Ignore the link when the activity was launched from history
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                // Clearing it leaves separateTask false, so the login intent path runs unless that
                // intent's extras say otherwise; the host and query read above are still kept.
                uriString = null;
            }
            if (uriString != null) {

                deepLinkUri = Uri.parse(uriString);
                Log.d("link#univ", "uriString " + deepLinkUri);
               String blockId_product_id = deepLinkUri.getQueryParameter("product_id");



                Log.d("link#univ", "scheme " + uriString);

                separateTask = true;

            }
            // For "deviceId=abc&acct=123" the device id is the text between the 9-character prefix
            // and the first '&' ("abc"), and the account is the text after the last '=' ("123");
            // with no '&', as in "deviceId=abc", both come out as "abc".
            if(urlQuery!=null && urlQuery.startsWith("deviceId=")){
                Log.e("TAG","Token=>"+urlQuery);
                int ampIndex = urlQuery.indexOf('&');
                GlobalController.deviceId = urlQuery.substring(9, ampIndex >= 0 ? ampIndex : urlQuery.length());
                String[] parts = urlQuery.split("=");
                String part2 = parts[parts.length-1];
                GlobalController.accountNumber = part2;
                tokenFound=true;
            }


        }
        TermsManager.getInstance(this).refreshTerms(this);
        Log.d("#config", "SplashActivity ConfigURLManager().sync is called");
        new ConfigUrlManager(this).sync();
        // Called last so the deep-link and token state set above are ready when the login intent
        // is built.
        checkLoginAndProceed();

        Intent intent = getIntent();
        String action1 = intent.getAction();
        Uri data = intent.getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) { setIntent(intent); } // set new intent

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
