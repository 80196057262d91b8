/*
 * Sends JSON requests to a backend with Apache HttpClient on AsyncTask workers and routes each
 * parsed reply back to the caller. A post or load method adds shared fields, cancels any work
 * still running, checks connectivity, may show a progress dialog, then starts one of three task
 * types. Each task's background step returns the raw body. Its main-thread step parses that body
 * and calls handleResponse, which dismisses the dialog, checks the membership flag and hands the
 * result to deliverResponse for the listeners. The task, request, dialog and listener fields are
 * shared instance state, so a new call on the same handler cancels the previous call's work and,
 * when it takes a listener, replaces the previous listener.
 */
package app.net.json;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import app.controllers.UrlBuilder;
import app.global.GlobalController;
import app.ui.AppUtils;

import com.mobile.bnperks.commonFunctionalityController.LogOutController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
	/**
	 * Application context when the handler is built from an Activity. It is used for preferences,
	 * toasts and the connectivity and foreground checks, and every post or load returns early
	 * while it is null.
	 */
	public Context context;
	public FetchListener fetchListener;
	public ResponseListener responseListener;
	public Activity activity;
	/**
	 * Dialog currently held, or null; dismissProgressDialog nulls it after dismissing so a fresh
	 * one can be shown.
	 */
	public ProgressDialog progressDialog;
	/**
	 * The latest task of each kind is kept so cancelRequests can cancel it before the next request
	 * starts.
	 */
	public EncryptedPostTask encryptedPostTask;
	public PostJsonTask postJsonTask;
	public GetRequestTask getTask;
	/**
	 * The latest request objects are written on the worker thread by postString and httpGet, and
	 * aborted from cancelRequests to stop an execute that is still blocking.
	 */
	public HttpPost postRequest;
	public HttpGet getRequest;

	public JsonHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the application context for services and the Activity itself for dialogs and
	 * isFinishing checks; a null Activity leaves both null, so later requests do nothing.
	 */
	public JsonHandler(Activity activity) {
		if(activity != null){
			context = activity.getApplicationContext();
		}
		this.activity = activity;
	}
	
	public JsonHandler( FetchListener fetchListener,
			Context context, Activity activity) {
		this.context = context;
		this.fetchListener = fetchListener;
		this.activity = activity;
	}
	
	public JsonHandler(FetchListener fetchListener, Activity activity) {
		if(activity != null){
			context = activity.getApplicationContext();
		}
		this.fetchListener = fetchListener;
		this.activity = activity;
	}
	/**
	 * Hears only successful, non-member-invalid replies, through deliverResponse.
	 */
	public interface FetchListener {
		public void onFetched(JSONObject jsonObject);
	}

	/**
	 * Hears both outcomes; on failure it gets success false and an empty JSONObject, never null.
	 */
	public interface ResponseListener {
		/**
		 * @param success
		 * @param data
		 * @throws JSONException
		 */
		public void onResult( boolean success, JSONObject data) throws JSONException;
	}

	/** this function returns string result */
	public final String httpGet(String url) {
		// An exception leaves this empty string, and a missing stream gives a fixed non-JSON text;
		// both fail parsing in GetRequestTask and so end as a failure result.
		String result = "";
		// Create Request to server and get response
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Stored in the field so cancelRequests on the main thread can abort it while execute
			// blocks on the worker.
			getRequest = new HttpGet(url);
			getRequest.setHeader("Accept", "application/json");
			HttpResponse response = httpclient.execute(getRequest);
			// Get the response
			HttpEntity entity = response.getEntity();
			// Create stream from entity
			InputStream is = entity.getContent();
			if (is != null) {
				// convert inputstream to string
				result = readStreamToString(is);
			} else {
				result = "Did not work!";
			}

		} catch (Exception e) {
			Log.d("error", "error came in post method =" + e);
			Log.d("#locJSONHAndler", "" + e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 *  when API response would come, this method would be called
	 * 
	 */
	public final void deliverResponse(boolean success,JSONObject respopnseData){
		Log.e("#search", "deliverResponse() called");
		Log.e("#search", "success : " + success);
		Log.e("#search", "respopnseData : " + respopnseData);
		// A null payload becomes an empty object, which is what a failure delivers to the
		// ResponseListener.
		if (respopnseData == null) {
			respopnseData = new JSONObject();
		}
		// Set the result to Listener
		if (success) {
			if (fetchListener != null) {
				if (respopnseData != null) {
					Log.d("#search", "fetchJSONListener is not null");
					Log.d("#search", "respopnseData : " + respopnseData);
					fetchListener.onFetched(respopnseData);
				}
			}
		}
		if (responseListener != null) {
			Log.d("#search", "responseListener is not null");
			Log.d("#search", "respopnseData : " + respopnseData);
			Log.e("responsedev", ""+respopnseData);
			// A JSONException thrown by the listener is caught and printed here, so it does not
			// escape into the task's onPostExecute.
			try {
				responseListener.onResult( success, respopnseData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** for POST a JSONObject to the server */
	public class PostJsonTask extends AsyncTask<JSONObject, Void, String> {

		// response from the server read from inputStream
		// converted to string
		// then converted to JSONObject
		// first error is failing API call then json parsing

		@Override
		public String doInBackground(JSONObject... infos) {
			// Runs on the worker thread; only the first argument is posted.
			return postPlainJson(infos[0]);

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		public void onPostExecute(String result) {
			Log.d("#search", "PostJSONObjectAsync class onPostExecute() has String result :" + result  );
			JSONObject responseJSON = null;
			// Runs on the main thread. An empty or non-object body throws in the constructor and
			// falls through to the failure call; a parsed one returns early, so handleResponse
			// runs once per result.
			if (result != null) {
				try {
					responseJSON = new JSONObject(result);
					Log.d("#search", "PostJSONObjectAsync class onPostExecute() has JSON :" + responseJSON  );
					handleResponse(true, responseJSON);
					return;
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.e("#search", "PostJSONObjectAsync class onPostExecute() has exception :" + e1   );
				}
			}
			// No result or error parsing response
			handleResponse(false, null);
		}

	}
	/**
	 * Dismisses only while the Activity is alive and not finishing; the foreground check only
	 * picks a log message. Once dismissal is attempted, the field is cleared in finally even if
	 * dismiss throws.
	 */
	public final void dismissProgressDialog() {
		Log.d("#travel", " dismissProgressDialog() called");
		if (progressDialog != null && activity != null
				&& !activity.isFinishing()) {
			if (isAppInForeground(context)) {
				Log.e("#travel", " app is not in background");
			} else {
				Log.e("#travel", " app is in background");
			}
			Log.d("#travel", "  removing process dialog");
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {

			} finally {
				progressDialog = null;
			}
		}

	}

	public class GetRequestTask extends AsyncTask<String, Void, String> {

		@Override
		public String doInBackground(String... infos) {
			// Call the server and get back the response
			Log.e("#locJSONHAndler", "infos[0] : " + infos[0]);
			// Runs httpGet off the main thread on the URL already built by loadUrlWithDialog.
			return httpGet(infos[0]);

		}

		@Override
		public void onPostExecute(String result) {
			// convert String to JSonObject
			if (result != null) {
				JSONObject jsonObject = null;
				try {
					// Same parse rule as PostJsonTask: a body that is not a JSON object, including
					// the empty string left by a failed request, reports failure.
					jsonObject = new JSONObject(result);
					handleResponse(true, jsonObject);
					return;
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("error came here " + e1);
				}

			}

			handleResponse(false, null);
		}

	}// end of getTask

	/**
	 * Same main-thread flow as PostJsonTask, but the body comes from postEncryptedJson.
	 */
	public class EncryptedPostTask extends
			AsyncTask<JSONObject, Void, String> {

		@Override
		public String doInBackground(JSONObject... infos) {
			return postEncryptedJson(infos[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		public void onPostExecute(String result) {
			JSONObject responseJSON = null;
			if (result != null) {
				try {
					Log.d("JSON", "result   ==> " + result);
					responseJSON = new JSONObject(result);
					handleResponse(true, responseJSON);
					return;
				} catch (JSONException e1) {
					e1.printStackTrace();
					System.out.println("error came here " + e1);
				}
			}
			// No result or error parsing response
			handleResponse(false, null);
		}

	}// end of EncryptedPostTask

	/* Post encrypted data to the server */
	public final String postEncryptedJson(JSONObject mJSONObject) {
		// JsonEncryptor's output string is sent as the raw POST body, to a different endpoint than
		// plain posts.
		String encryptedData = new JsonEncryptor().encrypt(mJSONObject);
		return postString(encryptedData, ApiAddress.of("https://api.rewards.example/api/encryptedData.php"));
	}

	public final String postPlainJson(JSONObject jsonObject) {
		// String concatenation serialises through toString and gives the text null for a null
		// argument.
		String post = "" + jsonObject;
		return postString(post, ApiAddress.of("https://api.rewards.example/api/index.php"));
	}

	/** this function returns string result */
	public final String postString(String postDataAsString, String useURL) {
		Log.d("#search", "use URL ++++=> " + useURL);
		// As in httpGet, an exception leaves this empty string, which later fails JSON parsing and
		// is reported as a failure.
		String result = "";
		// Create Request to server and get response
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// The field reference lets cancelRequests abort this request while execute is
			// blocking.
			postRequest = new HttpPost(useURL);
			StringEntity se = new StringEntity(postDataAsString);

			// Set JSONObject to the POST body
			postRequest.setEntity(se);
			// set Header
			postRequest.setHeader("Accept", "application/json");
			postRequest.setHeader("Content-type", "application/json");
			HttpResponse response = httpClient.execute(postRequest);
			// Get the response
			HttpEntity entity = response.getEntity();
			// Create stream from entity
			InputStream is = entity.getContent();
			if (is != null) {
				// Convert InputStream to String
				result = readStreamToString(is);
			} else {
				result = "Did not work!";
			}

		} catch (Exception e) {
			Log.d("#search", "error came in post method =" + e);
			Log.d("#search", "" + e.getLocalizedMessage());
		}
		Log.d("#search", "result is ++++=> "+result);
		return result;
	}

	/**
	 * Reads line by line and joins the lines with no separator, so line breaks in the body are
	 * dropped; for JSON they are only whitespace between tokens. The reader uses the platform
	 * default charset.
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		String result = "";
		while ((line = reader.readLine()) != null) {
			result += line;
		}
		if (is != null) {
			is.close();
		}

		Log.d("mapDrag","result in convertInputStreamToString, result = " +result);
		return result;
	}



	/**
	 * Defaults addCredentials to true.
	 */
	public final void postJson(JSONObject jsonObject,Boolean spinner,String message,Boolean encryptionRequired){
		postJson(jsonObject, spinner,message,encryptionRequired,true);
	}

	public final void postJson(JSONObject jsonObject,Boolean spinner,String message,Boolean encryptionRequired,Boolean addCredentials ){
		Log.d("#search"," JSONHandler postJSON() has begin");
		Log.d("#search"," ------>spinner required : " +spinner );
		Log.d("#search"," ------>message : " +message );
		Log.d("#search"," ------>encryptionRequired : " +encryptionRequired );
		Log.d("#search"," ------>addCredentials : "+addCredentials);
		// Without a context there are no preferences, toasts or connectivity check, so the call
		// ends without notifying any listener.
		if(context == null)
			return;

		/* add the required values: genId, credentials, api/platform/program codes and app_version */
		try{
			// genId is added only when a non-empty value is stored. Username and password are
			// added only when genId is present and addCredentials is true; with a stored genId and
			// addCredentials false, the body gets genId but no credentials.
			SharedPreferences preferences = GlobalController.getPrefs(context);
			if(!preferences.getString("genId","").equals("")){
				jsonObject.put("genId",preferences.getString("genId",""));
			}
			Log.e("genid","gen id is "+preferences.getString("genId","")+addCredentials+preferences.getString("genId",""));
			if(!preferences.getString("genId","").equals("")&&addCredentials==true){
				jsonObject.put("username",preferences.getString("username",""));
				jsonObject.put("password",preferences.getString("password",""));
				Log.e("usernameprefs",""+"nameess"+preferences.getString("username",""));
				Log.e("passwordprefs",""+"passworddss");

			}
			Log.e("usernamepref","namee"+preferences.getString("username",""));
			Log.e("passwordpref","passwordd");

				// The version and code fields are added to every request. If any put throws, the
				// remaining fields are skipped but the request is still sent.
				jsonObject.put("api_version","1.01");

				jsonObject.put("platformCode","04");



			jsonObject.put("programCode","25");
			jsonObject.put("app_version", GlobalController.appVersion);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Cancelling comes before the network check, so an offline call still stops the previous
		// request.
		cancelRequests();
		if (!isNetworkAvailable()) {
			Toast.makeText(context, "NO INTERNET", Toast.LENGTH_LONG).show();
			return;
		}
		// Boolean parameters are unboxed here and below, so a null spinner or encryptionRequired
		// throws NullPointerException.
		if(spinner){
			if(message==null){

				showProgressDialog();
			}else{
				showDialogWithMessage(message);
			}
		}
		// A new task is created each time because an AsyncTask instance can execute only once.
		if(encryptionRequired){
			encryptedPostTask = new EncryptedPostTask();
			encryptedPostTask.execute(jsonObject);
		}else{
			postJsonTask = new PostJsonTask();
			postJsonTask.execute(jsonObject);
		}
	}

	/**
	 * False when the ConnectivityManager service is unavailable or no network is active and
	 * connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = (connectivityManager != null ? connectivityManager
				.getActiveNetworkInfo() : null);
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * shows a progress dialog with the given message, only while the app is in foreground
	 * */
	public final void showDialogWithMessage(String message) {
		// Any earlier dialog is dismissed first, so the field holds at most one dialog.
		dismissProgressDialog();
		if (activity != null && !activity.isFinishing()) {
			if(isAppInForeground(context)){
				progressDialog = ProgressDialog.show(activity, "", message);
			}else{
				Log.d("#dialog"," app is in background");
			}
		}
	}

	/**
	 * cancel currently working task;
	 * */
	public void cancelRequests() {
		Log.e("#searchSeaDiaFrag", "stop currenttask is called");
		// Sets a permit-all StrictMode policy on the calling thread, which stays in effect after
		// this method returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if(postJsonTask!=null){
			// After cancel, AsyncTask runs onCancelled instead of onPostExecute, and onCancelled
			// is not overridden, so a cancelled request never reaches handleResponse or any
			// listener.
			postJsonTask.cancel(true);
		}
		if(encryptedPostTask!=null){
			encryptedPostTask.cancel(true);
		}
		if(getTask!=null){
			getTask.cancel(true);
		}
		// Aborting the request objects unblocks an execute still waiting on the network, which
		// interrupting the worker thread alone may not do.
		if(getRequest!=null &&!getRequest.isAborted()){
			getRequest.abort();
		}
		if(postRequest!=null && !postRequest.isAborted()){
			postRequest.abort();
		}
	}

	/**
	 * this method will only check whether encrpytion required or not
	 * All other preperty like spinner and message are default
	 * */
	public void postJsonWithSpinner(JSONObject jsonObject,Boolean spinnerRequired){
		// Plain, unencrypted post with the default Loading dialog when requested, and credentials
		// added.
		postJson(jsonObject,spinnerRequired,null,false);
	}

	/**
	 * The listener is stored before posting, so it replaces any listener set by an earlier call on
	 * this handler.
	 */
	public void postJsonWithListener(JSONObject jsonObject,Boolean spinnerRequired, ResponseListener responseListener){
		this.responseListener = responseListener;
		postJsonWithSpinner(jsonObject,spinnerRequired);
	}
	public void postJsonWithCredentials(JSONObject jsonObject,Boolean spinnerRequired,Boolean addCredentials, ResponseListener responseListener){
		this.responseListener = responseListener;
		Log.d( "login", "postJSONRequest addCredentials --> "+addCredentials);
		postJson(jsonObject,spinnerRequired,null,false,addCredentials);
	}


	/**
	 * Always shows a dialog, with this message as its text.
	 */
	public void postJsonWithMessage(JSONObject jsonObject,String message){
		postJson(jsonObject,true,message,false);
	}

	public void postEncryptedJsonWithSpinner(JSONObject jsonObject,Boolean spinnerRequired){
		postJson(jsonObject,spinnerRequired,null,true);
	}

	public static boolean isAppInForeground(Context context) {
		// getRunningTasks lists the most recent task first. Compares that task's top-activity
		// package with this app's package, ignoring case; an empty list makes get(0) throw.
		List<ActivityManager.RunningTaskInfo> task = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
		if (task.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(context.getPackageName().toString())) {
			return true;
		}
		return false;
	}



	public void loadUrl(String mainUrl, Map<String, String> params, ResponseListener responseListener){
		// Starts a GET without a spinner; the empty message would be used only if a spinner were
		// requested.
		loadUrlWithDialog( mainUrl, params, false,"",responseListener);
	}

	/**
	 * This method will take main url and parameter, it will check for
	 * internet
	 *
	 * @param mainUrl
	 * @param params
	 * @param spinnerReq
	 **/
	public final void loadUrlWithDialog(String mainUrl, Map<String, String> params, Boolean spinnerReq, String messsage, ResponseListener responseListener) {
		// api + parameters to url
		String url = ApiAddress.of(UrlBuilder.build(mainUrl, params));
		// The URL comes from UrlBuilder applied to mainUrl and params, then passes through
		// ApiAddress.of.
		Log.d("#locGeoCodProc", "encode url is = " + url);
		if (responseListener == null) {
			Log.d("mapDrag", "listener is null");
		}
		// The listener is stored before the context and network checks, so even a call that
		// returns early replaces the previous listener.
		this.responseListener = responseListener;
		if (context == null)
			return;
		cancelRequests();
		if (!isNetworkAvailable()) {
			Toast.makeText(context, "NO INTERNET", Toast.LENGTH_LONG).show();
			return;
		}

		if (spinnerReq) {
			// A null message shows the default Loading dialog; any other message, including an
			// empty one, is shown as given.
			if(messsage==null){
				showProgressDialog();
			}else{
				showDialogWithMessage(messsage);
			}
		}

		getTask = new GetRequestTask();
		getTask.execute(url);

	}

	/**
	 * Calls AppUtils.checkForUpdate at most about once a day. The first run (stored time 0) and
	 * any run more than 24 hours after the stored time check and then store the current time; a
	 * run within 24 hours returns without storing anything.
	 */
	public void checkVersion() {
		Log.d("updateAlerty", "checkVersion ");
		SharedPreferences prefs=context.getSharedPreferences("VERSION_UPDATE",0);
		long getTime=prefs.getLong("update_time",0);
		long currentTime= Calendar.getInstance().getTimeInMillis();
		if(getTime==0){
			Log.d("updateAlerty", "gettime=0 " + getTime);
			AppUtils.checkForUpdate(context);
		}else{
			Log.d("updateAlerty", "gettime!=0 " + getTime);
			// Subtracts whole hours since the epoch, so 10:59 to 11:01 counts as 1 hour; a stored
			// time 25 hour-boundaries back gives 25 and triggers a check, while 24 does not.
			int hours =(int) TimeUnit.MILLISECONDS.toHours(currentTime) - (int) TimeUnit.MILLISECONDS.toHours(getTime);
			if(hours<=24){
				Log.d("updateAlerty", "timeDifference<24hr " + hours);
				return;
			}else{
				Log.d("updateAlerty", "timeDifference>24hr " + hours);
				AppUtils.checkForUpdate(context);
			}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("update_time",currentTime);
		editor.apply();

	}


	/**
	 * when API response would come, this method would be called
	 * */
	public final void handleResponse(boolean success,JSONObject respopnseData ){
		//dismiss spinner
		Log.d("#locJSONHAndler", " dismissProgressDialog() called after response");
		Log.d("#search","JSONHandler responseJSON() is called for success : " +success);
		Log.d("#search","JSONHandler responseJSON() is called for JSONObject : " +respopnseData);
		// The dialog is dismissed before any outcome, including failure and an invalid membership.
		dismissProgressDialog();
		if(!success){
			Log.d("#search", "false null delivered");
			// A failure reaches only the ResponseListener, as success false with an empty object.
			deliverResponse(false,null);
			return;
		}

		//check if it is membership error then return null
		Boolean isMemberShipExpired;
		try {
			isMemberShipExpired = handleMemberInvalid(respopnseData);
		}catch (Exception e){
			e.printStackTrace();
			// If the membership check throws, neither listener is called.
			return;
		}
		Log.d("#search", "isMemberShipExpired : " +isMemberShipExpired);
		try {
			// A reply flagged as member-invalid is delivered to neither listener, so the caller
			// gets no callback.
			if (isMemberShipExpired == false) {
				Log.d("#search", "true JSON delivered");
				deliverResponse(true,respopnseData);
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.d("#search", "deliverResponse success Exception"+e);
		}
	}


	/**
	 * to check if membership expired
	 * if membership expired then only for it
	 * there is key called isMemberInvalid in JSONObject
	 * */
	public  boolean handleMemberInvalid(JSONObject jsonObject){
		//if membership is invalid, log out and show the server message
		try {
			// When the flag is true, logs out through LogOutController, using the Activity when
			// present and the context otherwise, then toasts the server's message. Any exception,
			// such as a non-boolean flag, is swallowed and the reply counts as valid.
			if(jsonObject.has("isMemberInvalid")){
				if(jsonObject.getBoolean("isMemberInvalid")){
					new LogOutController(activity != null ? activity : context).logout();
					Toast.makeText(context, ""+jsonObject.optString("message",""),Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}catch (Exception e){

		}
		/*
		* membership is valid
		* */
		return false;

	}

	public final void showProgressDialog(){
		Log.d("#dialog"," showProgressDialog() called");
		Log.d("#dialog"," checking for dialog presence");
		dismissProgressDialog();
		// Shown only while the Activity exists, is not finishing and the app's package is in the
		// foreground; otherwise no dialog appears but the request still goes ahead.
		if (activity != null && !activity.isFinishing()) {
			if(isAppInForeground(context)){
				Log.d("#dialog"," showing process dialog");
				progressDialog = ProgressDialog.show(activity, "", "Loading...");
			}else{
				Log.d("#dialog"," app is in background");
			}
		}
	}

}
