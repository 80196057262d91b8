/*
 * Shows a web page in a WebView with refresh, back and forward buttons and a progress overlay. The
 * page address and bar title live in static fields, so they must be set before the activity
 * starts; setUrl normalizes the address first. onCreate inflates the layout, initViews wires the
 * buttons, clients and settings, and loadPage shows the overlay and loads the page. The overlay is
 * shown by loadPage and by back/forward presses and hidden when PageLoadClient sees a page finish.
 * The loaderShowing flag makes repeated show or hide calls act once.
 */
package com.mobile.bnperks;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui.AppUtils;

import com.mobile.mymercperks.R;

public class WebViewController extends AppCompatActivity {

	public ImageView refreshButton;
	public ImageView previousButton;
	public ImageView nextButton;
	/**
	 * Static, so onCreate loads whatever value was last stored through setUrl or direct
	 * assignment.
	 */
	public static String url;
	public WebView webView;
	/**
	 * Tracks overlay visibility so showLoader and hideLoader change the view only on a real
	 * transition.
	 */
	public Boolean loaderShowing=false;
	public ProgressBar progressBar;
	public FrameLayout progressFrame;
	/**
	 * Read once by setupActionBar as the action bar title.
	 */
	public static String title;
	/**
	 * Static, so it keeps counting across activity instances; it goes up on each onPageStarted and
	 * is only logged.
	 */
	public static int pageLoadCount;

	/**
	 * One listener class serves all three buttons and dispatches on the clicked view's id.
	 */
	public class NavButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_refresh:
				Log.d("#chrome", "refresh button pressed");
				webView.reload();
				Log.i("#chrome", "webview.reload() called");
				break;

			case R.id.img_move_to_previous:
				Log.d("#chrome", "move to previous button pressed");
				// With no history the back button is hidden instead; showLoader makes it visible
				// again on the next navigation.
				if (webView.canGoBack()) {
					Log.d("#chrome", "webview.canGoBack() : "
							+ webView.canGoBack());
					// The overlay goes up before goBack and stays until onPageFinished calls
					// hideLoader.
					showLoader();
					webView.goBack();
					Log.i("#chrome", "webView.goBack() called");
				} else {
					Log.d("#chrome", "webview.canGoBack() : "
							+ webView.canGoBack());
					previousButton.setVisibility(View.INVISIBLE);

					Log.d("#chrome", "moveToPrev button is invisible");
				}
				break;

			case R.id.img_move_to_next:
				Log.d("#chrome", "move to next button pressed");
				if (webView.canGoForward()) {
					Log.d("#chrome", "webview.canGoForward() : "
							+ webView.canGoForward());
					showLoader();
					webView.goForward();
					Log.d("#chrome", "webView.goForward() called");
				} else {
					Log.d("#chrome", "webview.canGoForward() : "
							+ webView.canGoForward());
					nextButton.setVisibility(View.INVISIBLE);
					Log.d("#chrome", "moveToNext button is invisible");
				}
				break;
			}
		}
	}

	/**
	 * Keeps link navigation inside this WebView and hides the overlay when a page finishes.
	 */
	public class PageLoadClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideLoader();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoadCount++;
			Log.d("#count", "count value is : " + pageLoadCount);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("unique", "came in onReceivedError in WebViewController");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url in the same view and returning true keeps followed links here. These
			// loads do not call showLoader, so no overlay appears for them.
			view.loadUrl(url);
			Log.d("#count", "count value is : " + pageLoadCount);
			return true;
		}

	}
	
	public final void configureWebView(){
		webView.getSettings().setDomStorageEnabled(true); //set local storage enabled true
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
		// The path is built from the package name under the app's data directory.
		webView.getSettings().setAppCachePath(
				"/data/data/" + getPackageName() + "/cache"); // set app cache path here

		refreshButton.setOnClickListener(new NavButtonListener());

		refreshButton.setOnClickListener(new NavButtonListener());

		// to enable caching
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	
	}

	/**
	 * showLoader runs first so the overlay is up before loading starts;
	 * PageLoadClient.onPageFinished hides it.
	 */
	public final void loadPage(String url) {
		showLoader();
		webView.loadUrl(url);
	}
	
	
	/**
	 * Each callback logs and then defers to the default WebChromeClient behaviour, so page
	 * handling is unchanged.
	 */
	public class LoggingChromeClient extends WebChromeClient{
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("chrome", "message in onConsoleMessage"+consoleMessage);
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			Log.d("chrome", "message in onCreateWindow"+resultMsg);
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d("chrome", "message in onJsAlert"+message);
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			Log.d("chrome", "message in onJsConfirm"+message);
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Log.d("chrome", "message in onJsPrompt"+message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("chrome", "new progress "+newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * Does nothing when the overlay is already hidden.
	 */
	public final void hideLoader() {
        if (loaderShowing) {
            progressFrame.setVisibility(View.INVISIBLE);
            loaderShowing = false;
            Log.d("#count", "hideLoader() called : "+pageLoadCount+" times");
        }
    }
	
	// Adds missing "www." and "http://" prefixes; https URLs are returned as they are.
	public static String normalizeUrl(String sourceUrl) {

        if (sourceUrl.startsWith("https://")) {
            return sourceUrl;
        }

        if (!sourceUrl.startsWith("www.") && !sourceUrl.startsWith("http://")) {
            sourceUrl = "www." + sourceUrl;
        }

        // Runs after the www step, so every non-https result carries an http scheme.
        if (!sourceUrl.startsWith("http://")) {
            sourceUrl = "http://" + sourceUrl;
        }
        return sourceUrl;
    }

    /**
     * Normalizing here means onCreate always receives a url with a scheme when set this way.
     */
    public static void setUrl(String url) {
        WebViewController.url = normalizeUrl(url);
    }

	/**
	 * Order matters: setupActionBar assigns progressFrame, which showLoader needs.
	 * configureWebView comes last because it uses both webView and refreshButton.
	 */
	public final void initViews() {
		refreshButton = (ImageView)findViewById(R.id.img_refresh);
		previousButton = (ImageView)findViewById(R.id.img_move_to_previous);
		nextButton = (ImageView)findViewById(R.id.img_move_to_next);
		refreshButton.setOnClickListener(new NavButtonListener());
		previousButton.setOnClickListener(new WebViewController.NavButtonListener());
		nextButton.setOnClickListener(new WebViewController.NavButtonListener());

		setupActionBar();
		webView = (WebView)findViewById(R.id.webView);
		webView.setWebChromeClient(new LoggingChromeClient());
		webView.setWebViewClient(new PageLoadClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setDatabaseEnabled(true);
		configureWebView();
	}

	public final void setupActionBar() {
		// Also looks up progressFrame and progressBar, so it must run before any showLoader call.
		View v = AppUtils.setupActionBarTitle(this, R.layout.actionbar_with_back, title);
		progressFrame = (FrameLayout)findViewById(R.id.frame_progress);
		progressBar = (ProgressBar)findViewById(R.id.progressBarWebView);
		LinearLayout backLayout = (LinearLayout)v.findViewById(R.id.back_container);
	}

	

	  /**
	   * Also re-shows any back or forward button that NavButtonListener hid, so both reappear on
	   * each navigation started by loadPage or the buttons.
	   */
	  public final void showLoader() {
	        if (!loaderShowing) {
	            loaderShowing = true;
	            progressFrame.setVisibility(View.VISIBLE);
	            Log.d("#count", "showLoader() called : "+pageLoadCount+" times");
	        }
	        if (previousButton.getVisibility() == View.INVISIBLE) {
	            previousButton.setVisibility(View.VISIBLE);
	        }
	        if (nextButton.getVisibility() == View.INVISIBLE) {
	            nextButton.setVisibility(View.VISIBLE);
	        }
	    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the static IndexMenuController flag after the default back handling has finished
		// this activity.
		IndexMenuController.inBackground = false;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_controller);
		initViews();
		// initViews must come first because loadPage uses progressFrame, the navigation buttons
		// and webView.
		loadPage(url);
		
	}

	
}
