/*
 * Shows a profile screen as a paged view and fills its pages from a server request. onAttach
 * requires the host to implement FragmentActionListener, which is later used for back navigation,
 * and onCreate reads which page to focus. onCreateView inflates the layout, builds the pager and
 * adapter, then posts a fetchProfileInfo request whose reply arrives in onFetched. A successful
 * reply becomes a ProfileData handed to the adapter, and a failure shows the server's message in
 * an alert.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.core.adapters.ProfilePagerAdapter;
import app.controllers.RootLayoutHelper;
import model.ProfileData;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.bnperks.commonFunctionalityController.ViewPagerController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileController extends BaseFragment implements JsonHandler.FetchListener {

	public ViewPagerController pager;
	public ProfilePagerAdapter pagerAdapter;
	public View rootView;
	public ProfileData profile;
	public int focusedFragment;
	public FragmentActionListener actionListener = null;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// Defaults to page 0 when the argument is missing; setupPager uses this value to
			// choose the first page shown.
			focusedFragment = bundle.getInt("fragment_to_focus",0);
		}
	}

	@Override
	public View onCreateView(final @NonNull LayoutInflater i, final ViewGroup c, final Bundle b){
		rootView = i.inflate(R.layout.profile_controller, c, false);
		RootLayoutHelper rootHelper = new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
		// setupPager must run before fetchProfile, because handleProfileFetch writes to
		// pagerAdapter, which setupPager creates.
		setupPager();
		fetchProfile();
		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Failing here with ClassCastException means onBackPressed can rely on actionListener not
		// being null.
		boolean isActivityAttached = activity instanceof FragmentActionListener;
		if(isActivityAttached)
			actionListener = (FragmentActionListener) activity;
		else
			throw new ClassCastException(activity.toString() + " must implement FragmentActionListener");
	}

	@Override
	public void onResume(){ super.onResume(); }

	@Override
	public boolean onBackPressed() {
		actionListener.navigateBack();
		// Returning true reports the back press as handled.
		return true;
	}

	public final void setupPager(){
		pager = ((ViewPagerController)rootView.findViewById(R.id.fragmentPager));
		pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
		// Keeps up to five pages on each side of the current one alive, so their views are not
		// rebuilt on every swipe.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(focusedFragment,true);
		ProfileViewFragment pvf = new ProfileViewFragment();
	}
	public final void fetchProfile(){
        JSONObject request = new JSONObject();
        buildFetchProfileJson(request);
        // This fragment is passed as the FetchListener, so the reply comes back to onFetched.
        JsonHandler jsonHandler = new JsonHandler(ProfileController.this,getActivity(),getActivity());
        jsonHandler.postJsonWithSpinner(request,Boolean.TRUE);
    }

	@Override
    public void onFetched(JSONObject response) {
		Log.d("profile_controller","ProfileController fetchingJSON response is : "+response);
        // A null response is dropped without any alert, leaving the pages without profile data.
        if(response == null){
            return;
        }
        handleProfileFetch(response);
    }

	public final JSONObject buildFetchProfileJson(JSONObject request){
		try{
			request.put("action", "fetchProfileInfo");
		}catch (JSONException e){
			Log.d("error","caught exception in setProfileInfoInSameReference in profileController "+e);
		}
		return request;
	}

	public final void handleProfileFetch(JSONObject json){
		Log.d("profile_controller","handleProfileFetch() is called for response is : "+json);
		try{
			// A missing or non-boolean "success" throws JSONException, which is only logged, so
			// the profile stays unset.
			Boolean success = json.getBoolean("success");
			if(success){
				profile = new ProfileData(json.getJSONObject("data"), getActivity());
				Log.d("profile_controller","Profile Data=> "+profile);
				pagerAdapter.setProfileData(profile);
			}
			else{
				String response = json.getString("message");
				AppUtils.showAlert(getActivity(), response, false);
			}
		}catch (JSONException e){
			Log.d("error","caught exception in handleProfileFetch in profileController "+e);
		}

	}
}
