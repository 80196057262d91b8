/*
 * Entry screen for incoming links: it plays a short progress animation and hands the link's Uri to
 * LinkHandler. onCreate routes the launch intent through onNewIntent, so a first launch and a
 * later intent take the same path. onPause and onResume copy the activity's visibility into the
 * handler's isHidden flag.
 */
package com.mobile.bnperks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.controllers.LinkHandler;

import com.mobile.mymercperks.R;

import java.util.Set;

public class LinkManagerActivity extends AppCompatActivity {
    public LinkHandler linkHandler;
    public ProgressBar progressBar;
    public int progress = 0;
    public Handler handler;
    public TextView progressText;
    public RelativeLayout waitingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("#First", "LinkManagerActivity First");
        Log.d("#univ", "through LinkManagerActivity");
        setContentView(R.layout.activity_link_manager);
        initViews();


        onNewIntent(getIntent());
    }

    public final void initViews() {
        waitingLayout = (RelativeLayout) findViewById(R.id.rl_waiting);
        progressText = (TextView) findViewById(R.id.pro_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        handler = new Handler();
        // The progress thread starts here, before onCreate processes the link.
        startProgressThread();
    }


    /**
     * Method to start Progress thread
     */
    public final void startProgressThread() {

        // A background thread counts progress from 0 to 100, sleeping 20 ms per step, so the bar
        // takes at least about 2 seconds (100 × 20 ms) to fill. Views may only be touched on the
        // main thread, so each step posts its update through handler, which was created on the
        // main thread in initViews.
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 100) {
                    progress++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each posted runnable reads progress when it runs, not when it was
                            // posted, so the bar can skip values. The last post always sees 100
                            // and hides the waiting layout.
                            progressBar.setProgress(progress);
                            if (progress == 100) {
                                waitingLayout.setVisibility(View.INVISIBLE);

                            }

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        String action = paramIntent.getAction();
        String paramString = paramIntent.getDataString();
        Log.d("link#univ", "url received is => " + paramString);
        // Only VIEW intents with a data string are handled; any other intent is ignored.
        if ((Intent.ACTION_VIEW.equals(action)) && (paramString != null)) {
            // When the activity's intent was launched from recents, the splash screen starts
            // instead and this activity finishes, so an old link is not handled again.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                startActivity(new Intent(this, SplashScreen.class));
                finish();
                return;
            } else {
                Uri data = Uri.parse(paramString);
                Log.d("link#univ", "path100  =>> " + data.getPath());
                // Query parameters are only logged here; an empty set skips the loop.
                Set<String> paramNames = data.getQueryParameterNames();
                Log.d("link#univ", "parameters  =>> " + paramNames);

                if (!paramNames.isEmpty()) {
                    for (String name : paramNames) {
                        Log.d("link#univ", name + " =>  " + data.getQueryParameter(name));
                    }
                    data.getQueryParameter("locationId");
                }
                // A new LinkHandler is made for each link and kept in the field so that onPause
                // and onResume can reach it.
                linkHandler = new LinkHandler(this, false, -1, 888);
                linkHandler.handleUri(data);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressBar.setVisibility(View.INVISIBLE);
        // The null check covers a pause that happens before any link was handled, while
        // linkHandler is still null.
        if (linkHandler != null)
            linkHandler.isHidden = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (linkHandler != null)
            linkHandler.isHidden = false;
    }
}
