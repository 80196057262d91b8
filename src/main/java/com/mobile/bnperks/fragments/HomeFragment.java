/*
 * Shows the home screen: inflates the layout, asks the host to show the top banner, sets one
 * label's text and picks the logo from the elite flag. onAttach registers this fragment as the
 * host's home callback and starts a version check through JsonHandler; onDetach removes that
 * registration so the host no longer holds the detached fragment. The host calls setEliteLogo
 * through that callback, which needs logoView assigned in onCreateView. The host activity must
 * implement FragmentRegistry, IndexMenuController and ActivityNavigationListener.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.json.JsonHandler;
import core.common.app.listeners.FragmentRegistry;
import core.common.app.listeners.ActivityNavigationListener;
import core.common.app.listeners.HomeViewCallback;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import org.json.JSONObject;

/**
 * Home screen showing the app logo and the top banner.
 */

public class HomeFragment extends Fragment implements HomeViewCallback, JsonHandler.FetchListener {

    /**
     * Static, so it holds the top layout from the most recently created view and is reassigned on
     * each onCreateView.
     */
    public static RelativeLayout topLayout;
    public View rootView;
    public ImageView logoView;
    public ImageView memberPerkLogoView;
    public ActivityNavigationListener mainCallback;
    public FragmentRegistry fragmentRegistry;
    public IndexMenuController menuController = (IndexMenuController) getActivity();

    /**
     * The fetched JSON is not used here.
     */
    @Override
    public void onFetched(JSONObject savingsViewJson) {
    }

    @Override
    public void setEliteLogo(Boolean isSliderShow) {
        // True selects the elite drawable, false the centralized default; updateLogo instead uses
        // R.drawable.logo for the non-elite case.
        if(isSliderShow) {
            Log.e("elitepackage","eliete pacakage chage at the top acmecoelite");
            logoView.setImageResource(R.drawable.splash_logo_centralized_southbenefitelite); // set logo
        }
        else{
            Log.e("elitepackage","eliete pacakage chage at the bottom acmecoelite");
            logoView.setImageResource(R.drawable.splash_logo_centralized); // set logo
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentRegistry makes this cast throw
        // ClassCastException.
        fragmentRegistry = (FragmentRegistry) context;
        fragmentRegistry.setHomeCallback(this);

        // The version check runs only when the host is an IndexMenuController; any other host
        // fails attachment here.
        if (!(context instanceof IndexMenuController)) {
            throw new ClassCastException(context.toString() + " context must be of IndexMenuController");
        } else {
            JsonHandler jsonHandler = new JsonHandler(context);
            // A new JsonHandler starts the check each time the fragment attaches.
            jsonHandler.checkVersion();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Must be assigned before setTopBannerVisible, which calls through it.
        mainCallback = (ActivityNavigationListener) getActivity();

        setTopBannerVisible();
        TextView textView = (TextView) rootView.findViewById(R.id.text_cv_2);
        textView.setText(getString(R.string.identity_theft_security_center));
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rlHomeTop);
        // logoView has to be found before updateLogo below sets its image.
        logoView = (ImageView) rootView.findViewById(R.id.imagelogo);

        memberPerkLogoView = (ImageView) rootView.findViewById(R.id.memberPerkLogo);
        //set member perk logo hidden
        memberPerkLogoView.setVisibility(View.GONE);
        //set logo visible
        logoView.setVisibility(View.VISIBLE);
        //load default logo
        updateLogo();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check makes a second detach, or a detach after a failed attach, skip the
        // unregister.
        if (fragmentRegistry != null) {
            fragmentRegistry.setHomeCallback(null);
            fragmentRegistry = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Picks the drawable from GlobalController.isElite at call time; the log text only records
     * which branch ran.
     */
    public void updateLogo() {
        String str = (GlobalController.isElite) ? "acmeco elite app " : "acmeco elite app second case";
        logoView.setImageResource((GlobalController.isElite) ? R.drawable.splash_logo_centralized_southbenefitelite : R.drawable.logo);
        Log.e("acmecoelite", str);
    }

    /**
     * final so subclasses cannot change how the banner request reaches the host.
     */
    public final void setTopBannerVisible() {
        mainCallback.setTopBannerVisible(true);
    }

}
