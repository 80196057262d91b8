/*
 * Reports a navigation event to the server on a background thread. For users who are not logged
 * in, it also keeps the navigationId that the server returns in a static field. doInBackground
 * builds an "addAppNavigationTransaction" request from the constructor's values, posts it with
 * postJson and stores the raw body in response. onPostExecute then parses that body on the UI
 * thread. Request errors are printed and leave response null.
 */
package app.ui;

import app.net.json.ApiAddress;
import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationTransactionTask extends AsyncTask<String,String,String> {

	public String response;
	/**
	 * Static, so it is shared by every task; each parsed result for a user who is not logged in
	 * overwrites it.
	 */
	public static String navigationId;
	public String appId,appName,genId;
	public boolean isLoggedIn;
	public String request;

	/**
	 * The context argument is not stored or used.
	 */
	public NavigationTransactionTask(Context context,String appid,String appname,String gen_id,boolean loggedIn,String request1){
		appId = appid;
		appName = appname;
		genId = gen_id;
		this.isLoggedIn=loggedIn;
		this.request = request1;
	}

	public static String postJson(JSONObject jsonObject,String homeUrl) throws IOException{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(homeUrl);
		// Lifts StrictMode thread checks on the calling thread so that network I/O there is not
		// reported as a violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		httpPost.setEntity(new StringEntity(jsonObject.toString()));
		httpPost.setHeader("Content-type", "application/json");
		httpPost.setHeader("Accept-Charset", "utf-8");
		// Sends the JSON text as the body and returns the response entity read as a string.
		return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
	}

	@Override
	public String doInBackground(String... params) {

		try {
			JSONObject jsonObject  = new JSONObject();
			jsonObject.put("action", "addAppNavigationTransaction");
			// Program and platform codes are fixed values sent with every request.
			jsonObject.put("programCode", "25");
			jsonObject.put("platformCode", "04");
			jsonObject.put("genId", genId);
			jsonObject.put("app_id", appId);
			jsonObject.put("app_name",appName);
			jsonObject.put("isLoggedIn",isLoggedIn);
			jsonObject.put("method", "1");
			jsonObject.put("request", request);

			response = postJson(jsonObject, ApiAddress.of("https://www.rewards-portal.example/api/index.php"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is always null; onPostExecute reads the response field instead of its
		// argument.
		return null;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(String result) {
		System.out.println("res is"+response);
		// response stays null when the request failed
		if(!isLoggedIn && response != null) {
			try {
				JSONObject object = new JSONObject(response);
				// When the flag is true, navigationId is taken from data.navigationId; when it is
				// false, it is cleared to an empty string. A JSON error, such as a missing
				// "success" key, keeps the previous value.
				if (object.getBoolean("success")) {
					JSONObject inner = object.getJSONObject("data");
					navigationId = inner.getString("navigationId");
				} else {
					navigationId = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
