/*
 * Login screen that checks both fields are non-empty, posts a signInResponder request, and handles
 * the reply in handleSignInResponse. On success it stores bank id, gen id, partner notification
 * and demo flags globally. It then shows a bank-migration dialog when the platform code is "25"
 * and BankCondition is set; otherwise fetchPackageAndNavigate asks for the module configuration
 * and passes the reply to a LoginPackageCallback. Register, terms and forgot-password views
 * navigate through the host's FragmentNavigationListener, which onAttach requires.
 * fetchPackageData and fetchTilesData reduce a JsonHandler reply to a callback getting either true
 * with the body, or false with null.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.net.json.JsonHandler;
import app.controllers.RootLayoutHelper;
import app.ui.AppUtils;
import app.ui.NavigationTransactionTask;
import app.core.main.validation.FieldValidator;
import app.shared.helpers.device.PackageUtils;
import app.global.GlobalController;
import app.login.session.LoginSession;
import app.shared.helpers.listeners.PackageDataCallback;
import app.shared.helpers.listeners.TilesDataCallback;
import app.listeners.FragmentNavigationListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
	/**
	 * Key of the boolean extra set to true in the result intent when finishOnSuccess ends the
	 * activity.
	 */
	public static String signInResultKey = "SIGN_IN_RESULT";

	public FragmentNavigationListener navigationListener = null;
	public View rootView;

	public EditText usernameField;
	public EditText passwordField;
	public ImageView splashLogo;
	public FieldValidator validator;
	public FrameLayout progressBar = null;
	/**
	 * Compared in initViews against "20" and "22" to hide the register button; the sign-in request
	 * sends its own literal "25".
	 */
	public String programCode = "25";

	public TextView noAccessText;
    /**
     * Read in initViews from the launching intent's "isUrlscheme" extra, false when absent; when
     * true, the sign-in request carries navigationId.
     */
    public boolean isUrlSchemeLaunch;
	public JSONObject bankMigrationData;
	public boolean bankCondition,partnerNotificationEnabled;
	public String migrationMessage;
	public String appLink;
	public String bankId;

	/**
	 * Callback contract: true with the response body only when the post succeeded and returned a
	 * body, otherwise false with null; exactly one onResult per reply.
	 */
	public final void fetchPackageData(final PackageDataCallback listener, String genId) {
		Log.e("#fallback","++++LoginFragment fetchPackageData() is called++++");
		JSONObject jsonObject = new JSONObject();
		addModuleConfigParams(jsonObject, genId);

		JsonHandler jsonHandler = new JsonHandler(getActivity());
		jsonHandler.postJsonWithCredentials(jsonObject, false,
				true, new JsonHandler.ResponseListener() {
					@Override
					public void onResult(boolean isSuccess, JSONObject result) {

						Log.e("#fallback", "response for package module is : " + result);

						/* 1st [Case]: if true */
						if (isSuccess && null != result) {
							listener.onResult(true, result);
							return;
						}

						/*[Case]: if false */
						listener.onResult(false, null);
					}
				});
	}


	public final void fetchTilesData(final TilesDataCallback listener , String genId) {
		Log.e("#tiles","LoginFragment fetchTilesData() is called");
		JSONObject jsonObject = new JSONObject();
		// Same request-and-callback shape as fetchPackageData, but with the fetchTilesData action.
		addTileInfoParams(jsonObject,genId);
		JsonHandler jsonHandler = new JsonHandler(getActivity());
		jsonHandler.postJsonWithCredentials(jsonObject, false,
				true, new JsonHandler.ResponseListener() {
					@Override
					public void onResult(boolean isSuccess, JSONObject result) {
						Log.d("#tiles"," response for tiles is : " +result);

						/* 1st [case]: if true */
						if (isSuccess && null != result) {
							listener.onResult(true, result);
							return;
						}

						/* 2nd [case]: if false */
						listener.onResult(false, null);

					}
				});
	}


	/**
	 * Adds the action and genId in place and returns the same object for chaining.
	 */
	public final JSONObject addTileInfoParams(JSONObject jsonData,String genId) {

		try {

			jsonData.put("action", "fetchTileInfos");
			jsonData.put("genId",genId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonData;
	}
	public final JSONObject addModuleConfigParams(JSONObject jsonData, String genId) {

		try {

			jsonData.put("action", "fetchModuleConfig");
			jsonData.put("genId", genId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonData;
	}

	public String pendingGenId = "";

	// Stores the session credentials after sign in
public final void performSignIn(String mercPerksUrl, String affliliateId, JSONObject membeData, JSONObject pointData, boolean liveCreds, String genId) {

    String username = usernameField.getText().toString();
    String password = passwordField.getText().toString();
	// Stores the given URL, affiliate id, genId, typed password, member and point data and
	// liveCreds flag in a session built on the application context, so it does not depend on the
	// fragment staying attached.
	LoginSession mainSession = new LoginSession(getActivity()
			.getApplicationContext());
	mainSession.setLoginCredentials(mercPerksUrl, affliliateId, genId, password, membeData, pointData, liveCreds);
}

	public void initViews() {
        // One NavigationClickListener instance per view, but all of them share the same switch on
        // view id.
        new RootLayoutHelper( getActivity(), rootView.findViewById(R.id.rootParent));

		noAccessText = (TextView) rootView.findViewById(R.id.txtNoAccess);
		noAccessText.setVisibility(View.GONE);

		Button loginButton = (Button) rootView.findViewById(R.id.loginButton);

		Button registerButton = (Button) rootView
				.findViewById(R.id.memberReqPassButton);

		// Set in code, so it replaces whatever label the layout gives this button.
		registerButton.setText("REGISTER NEW USER");

		ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.image_background_login);
		backgroundImage.setAlpha(0.6f);

		usernameField = (EditText) rootView.findViewById(R.id.username);			// inputUserName
		passwordField = (EditText) rootView.findViewById(R.id.password);		// inputPassword

		splashLogo = (ImageView) rootView.findViewById(R.id.splash_logo);

		loginButton.setOnClickListener(new NavigationClickListener());
		registerButton.setOnClickListener(new NavigationClickListener());

		TextView forgetPassButton = (TextView) rootView
				.findViewById(R.id.visitForgotPasswordController);
		TextView register = (TextView) rootView
				.findViewById(R.id.tv_register);
		TextView termCondition = (TextView) rootView
				.findViewById(R.id.tv_terms_condition);
		register.setOnClickListener(new NavigationClickListener());
		termCondition.setOnClickListener(new NavigationClickListener());

		TextView appCurrentVersion = (TextView)rootView.findViewById(R.id.tv_app_current_version);

        // Program codes "20" and "22" both hide the register button; "22" also builds the bold
        // version line below.
        if (programCode.equals("20")) {
            registerButton.setVisibility(View.GONE);
        }

		if (programCode.equals("22")) {
			registerButton.setVisibility(View.GONE);

            /*Spannable Text In Version  --> Mariner Perks Bold */

			String mariner = getString(R.string.text_marine);
			String perks = getString(R.string.text_perks);
			String version = GlobalController.appVersion;

			SpannableStringBuilder spannableString2 = new SpannableStringBuilder(mariner
					+ perks + " " + version);

			// The bold span starts at fixed index 6 and runs perks.length() characters, so it
			// covers exactly perks only when text_marine is six characters long;
			// EXCLUSIVE_INCLUSIVE extends bold to text inserted at its end.
			spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 6, perks.length() + 6 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			appCurrentVersion.setText(spannableString2);

		} else {

			appCurrentVersion.setText(getString(R.string.app_name_rgistered)+" "+getString(R.string.version_only));
		}

		forgetPassButton.setOnClickListener(new NavigationClickListener());

		validator = new FieldValidator(getActivity());
		progressBar = (FrameLayout) rootView.findViewById(R.id.frame_pro_bar);

		// shareId is loaded here because the sign-in request later derives isInstalledFirstTime
		// from it.
		loadShareId();
		System.out.println("share "+shareId);
		if(getActivity()!=null){
           isUrlSchemeLaunch = getActivity().getIntent().getBooleanExtra("isUrlscheme",false);
        }
	}
	public String shareId;

	public final void logIntentExtras() {

		Log.d("updateAlerty","inLoginFrag ");


		Bundle extras = getActivity().getIntent().getExtras();
	}
	/**
	 * Leaves shareId unchanged, null at first, when detached; otherwise copies the session's
	 * first-time flag.
	 */
	public final void loadShareId() {
		if (getActivity() != null) {
			LoginSession loginSession = new LoginSession(getActivity()
					.getApplicationContext());
			shareId=loginSession.getFirstTimeFlag();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/** Getting the arguments passed to this fragment */
		Bundle bundle = getArguments();
	}

	@Override
	public void onAttach(Context context) {
		// Requires the host to implement FragmentNavigationListener, which every navigation click
		// uses, and triggers a version check on each attach.
		super.onAttach(context);

		if (context instanceof FragmentNavigationListener) {
			navigationListener = (FragmentNavigationListener) context;
		} else {
			throw new ClassCastException(context.toString()
					+ " must implemenet FragmentBasicActionListener");
		}

		JsonHandler jsonHandler = new JsonHandler(context);
		jsonHandler.checkVersion();
	}

	/**
	 * On create view life cycle hook
	 * @param inflater LayoutInflater
	 * @param container ViewGroup
	 * @param savedInstanceState Bundle
     * @return the inflated root view
     */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.activity_login, container, false);


		logIntentExtras();

		initViews();
        return rootView;
	}

	// Copy of the request without the password, for logging
	private static String maskPassword(JSONObject data) {
		try {
			JSONObject copy = new JSONObject(data.toString());
			copy.remove("password");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	// <editor-fold desc="Click Listener">
	public class NavigationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {


			case R.id.loginButton:

				// The spinner shows before validation and is hidden again when a field is empty,
				// so no request is sent for blank input.
				progressBar.setVisibility(View.VISIBLE);
				if (!validateCredentials()) {
					if (progressBar.getVisibility() == View.VISIBLE)
						progressBar.setVisibility(View.GONE);

					return;
				}


				JsonHandler jsonHandler = new JsonHandler(getActivity());

				JSONObject jsonData = new JSONObject();

				try {

					jsonData.put("action", "signInResponder");
					jsonData.put("username", usernameField.getText().toString());
					jsonData.put("password", passwordField.getText().toString());
					jsonData.put("programCode", "25");

					jsonData.put("applicationId", AppUtils.getDeviceId(getActivity()));
					System.out.println("navigation id "+NavigationTransactionTask.navigationId);
					Log.d("#search","navigation id : "+NavigationTransactionTask.navigationId);

					// navigationId goes out for URL-scheme launches, or once after location
					// service activation, since that flag is cleared here so later sign-ins omit
					// it.
					if (isUrlSchemeLaunch) {
						jsonData.put("navigationId", NavigationTransactionTask.navigationId);
					} else if (GlobalController.locationServiceActive) {
						GlobalController.locationServiceActive = false;
						jsonData.put("navigationId", NavigationTransactionTask.navigationId);
					}

					// Sends "0" when a first-time flag was stored (non-null and non-empty),
					// otherwise "1".
					jsonData.put("isInstalledFirstTime", (shareId!=null && !shareId.equals("")) ? "0" : "1");
					System.out.println("isinstall "+shareId);

				} catch (JSONException e) {
					// On a JSON error the user sees a toast, but the partly built request is still
					// posted below.
					Toast.makeText(getActivity().getBaseContext(), "error",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				Log.d("#JSONDATA", " " + maskPassword(jsonData));

                jsonHandler.postJsonWithCredentials(jsonData, false, false, new JsonHandler.ResponseListener() {
					@Override
					public void onResult(boolean result, JSONObject data) {
						Log.e("LOGIN_ACTION", "signInResponder response is : " + data);
						Log.e("LOGIN_ACTION", "signInResponder response isss : " + maskPassword(jsonData));

						// Called whatever the transport result is; handleSignInResponse decides
						// success from the body's "success" field.
						handleSignInResponse(data);

					}
				});

				break;

			case R.id.memberReqPassButton:

				navigationListener.showFragment(new RegisterFragment(), true);
				break;

            case R.id.tv_terms_condition:
                Fragment termsFragment = new TermsConditionsFragment();
                Bundle b = new Bundle();
                // Tells the terms screen it was opened from login.
                b.putBoolean("islogin", true);
                termsFragment.setArguments(b);
                navigationListener.showFragment(termsFragment, true);
                break;
            case R.id.visitForgotPasswordController:

				navigationListener.showFragment(new ForgotPassFragment(), true);
				break;
			}
		}
	}

	/**
	 * Uses the genId field, which handleSignInResponse sets just before calling this, so it must
	 * not run before a successful sign-in reply.
	 */
	public void fetchPackageAndNavigate(String username) {
		PackageDataCallback listener = new LoginPackageCallback(LoginFragment.this, username);
		fetchPackageData(listener, genId);
	}

	/**
	 * Non-cancelable dialog whose two buttons both hide the spinner and clear the fields. Cancel
	 * refocuses the username field; Confirm launches the named app when installed and otherwise
	 * opens url with ACTION_VIEW, printing any launch exception such as no matching activity.
	 */
	public final void showAppRedirectDialog(String url, String msg) {
		final String appLink = url;
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

		alertDialog.setTitle(GlobalController.appName);

		alertDialog.setCancelable(false);
		alertDialog.setMessage(msg);

		// Setting Negative "Cancel" Button
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (progressBar.getVisibility() == View.VISIBLE)
							progressBar.setVisibility(View.GONE);
						usernameField.setText("");
						passwordField.setText("");
						usernameField.requestFocus();
						alertDialog.cancel();
					}
				});

		// Setting Positive "Confirm" Button
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (progressBar.getVisibility() == View.VISIBLE)
							progressBar.setVisibility(View.GONE);
						alertDialog.cancel();
						usernameField.setText("");
						passwordField.setText("");
						try {
								// getContext() is null once detached; the launch is skipped then.
								if (getContext() != null) {
									if (PackageUtils.isPackageInstalled("com.mobile.mutualbenefits", getContext())) {
										startActivity(getContext().getPackageManager().getLaunchIntentForPackage("com.mobile.mutualbenefits"));
									} else {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
									}
								}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	// </editor-fold>
	
	// <editor-fold desc="Button actions">

	// <editor-fold desc="Validations">
	public final Boolean validateCredentials() {

		if (!validator.isNotEmpty(usernameField)) {
			return false;
		}
		if (!validator.isNotEmpty(passwordField)) {
			return false;
		}

		return true;
	}

	// </editor-fold>

	public String packageId;
	/**
	 * When true, a handled success reply also returns RESULT_OK with signInResultKey and finishes
	 * the activity.
	 */
	public Boolean finishOnSuccess = false;
	public String genId;

	/**
	 * Parses the sign-in reply: a false "success" clears the password and shows the server
	 * message; otherwise stores account fields globally and chooses between migration dialog and
	 * package fetch.
	 */
	public void handleSignInResponse(JSONObject data) {
		Log.d("LOGIN_ACTION", "fetchingJSON: "+data.toString());

		try {
			Boolean result = data.getBoolean("success");
			String message = data.getString("message");
			Log.d("LOGIN_ACTION", "Message=> : "+message);

			// Failure path hides the spinner and clears only the password, so the username stays
			// for a retry.
			if (!result) {

				if (progressBar.getVisibility() == View.VISIBLE)
					progressBar.setVisibility(View.GONE);

				passwordField.setText("");

				AppUtils.showAlert(getActivity(), message, false);
				return; // want to break the method
			}

			// A missing "data" object or required key throws JSONException, handled by the catch
			// at the end.
			String crrUsername = data.getJSONObject("data").getString("username");

			/* Confirming that data obj and genID is not missing */

			if (data.getJSONObject("data").getString("genId") != null) {

				Log.d("LOGIN_ACTION", " DATA=> " + data.getJSONObject("data"));

				// bankMigrationCheck, MB_message and AppLink_Andriod are required; BankCondition
				// uses optBoolean and defaults to false.
				bankMigrationData = data.getJSONObject("data").getJSONObject("bankMigrationCheck");

				bankCondition = bankMigrationData.optBoolean("BankCondition");
				migrationMessage = bankMigrationData.getString("MB_message");
				appLink = bankMigrationData.getString("AppLink_Andriod");
				bankId = data.getJSONObject("data").getString("bankId");
                packageId = data.getJSONObject("data").getString("package_id");
				genId = data.getJSONObject("data").getString("genId");
				boolean isDemo = data.getJSONObject("data").optBoolean("is_demo");
                // Required boolean; besides the field, it is copied into
                // GlobalController.debugMode.
                partnerNotificationEnabled = data.getJSONObject("data").getBoolean("isPartnerNotificationEnabled");
				GlobalController.setBankId(bankId);
				GlobalController.setGenId(genId);
				GlobalController.debugMode = partnerNotificationEnabled;

				if (isDemo) {
					 IndexMenuController.isDemoAccount =true;
					Log.d("verifyCredentials", "setValue in Login => "+isDemo);
				} else {
					IndexMenuController.isDemoAccount =false;
				}

				Log.d("LOGIN_ACTION", "MigrationObjectData=> "+bankMigrationData);
				Log.d("LOGIN_ACTION", "bankCondition=> "+bankCondition);
				Log.d("LOGIN_ACTION", "migrationMessage=> "+migrationMessage);
				Log.d("LOGIN_ACTION", "App Link=> "+appLink);

				// Redirect only when the default platform code is "25" and BankCondition is true;
				// e.g. platform "25" with BankCondition false goes to fetchPackageAndNavigate.
				if ("25".equals(IndexMenuController.defaultPlatformCode) && bankCondition)  {

					showAppRedirectDialog(appLink, migrationMessage);

				} else {
					fetchPackageAndNavigate(crrUsername);
				}

			}

			// Runs right after the dialog or package request has been started, without waiting for
			// either to finish.
			if (finishOnSuccess) {
				progressBar.setVisibility(View.GONE);
				Intent returnIntent = new Intent();
				Bundle extra = new Bundle();
				extra.putBoolean(signInResultKey, true);
				returnIntent.putExtras(extra);

				Log.d("url","login success");
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK, returnIntent);
				}
				getActivity().finish();
				return;
			}

		} catch (JSONException e) {
            Log.d("LOGIN_ACTION", "error catched in fetching JSON in login");
			e.printStackTrace();
		}
	}

	// </editor-fold>

}
