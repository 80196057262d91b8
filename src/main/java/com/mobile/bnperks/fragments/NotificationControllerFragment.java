/*
 * Shows and edits a user's notification settings and posts them to the server when Save is
 * clicked. The screen has a master push checkbox, four notification-type checkboxes, a
 * nearby-partners checkbox and eight partner-category checkboxes. onCreateView inflates the
 * layout, and bindViews looks up every box and attaches the checked-change listeners, so when
 * onProfileLoaded feeds applyProfile, each setChecked there runs those same listeners. The
 * listeners keep icons, enabled states and the category selection flags in step: the master box
 * gates all other boxes and the nearby box gates the categories. The static
 * GlobalController.locationEnabled flag is shared by applyProfile and NearbyListener to decide
 * whether checking nearby opens a confirmation dialog, and a LocationMoniteringService is started
 * and bound in onStart, unbound in onDestroy, and asked to fetch partners after a successful save.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.controllers.RootLayoutHelper;
import app.global.GlobalController;
import app.common.core.listeners.FragmentActionListener;
import app.core.main.listeners.ProfileListener;
import model.ProfileData;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.shared.core.ui.LocationPermissionChecker;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.services.LocationMoniteringService;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement FragmentActionListener, which onAttach enforces; after a save,
 * getIndexMenuController also looks for IndexMenuController on the same host.
 */
public class NotificationControllerFragment extends BaseFragment implements ProfileListener, JsonHandler.FetchListener {

    // variable declaration and initialization
    public CheckBox promotionalNotification, allowNotification, newPartnersNotification,
            productAvailableNotification, otherStatusNotification;
    /**
     * Nearby gates the eight category boxes: unchecking it clears and disables them, and checking
     * it enables and checks them, either directly or after a dialog.
     */
    public CheckBox nearbyPartnersCheck, healthBeautyCheck, travelCheck, restaurantsCheck;
    public CheckBox entertainmentCheck, automotiveCheck, homeGardenCheck, servicesCheck;
    public CheckBox shoppingCheck;
    public View rootView;
    public Button saveButton;
    /**
     * These are set only in applyProfile from ProfileData and default to false, so until a profile
     * arrives applyVisibility hides every category box.
     */
    public boolean isApplicableServices, isApplicableEntertainment, isApplicableHomeGarden,
            isApplicableAutomotive, isApplicableHealthBeauty, isApplicableTravel,
            isApplicableRestaurants, isApplicableShopping;
    public boolean nearbyCheckCLicked = false;
    /**
     * Assigned in onAttach; onBackPressed calls it without a null check.
     */
    public FragmentActionListener fragmentActionListener = null;
    /**
     * Set by serviceConnection once the bind completes and reset to null on disconnect, so
     * handleSaveResponse checks it before use.
     */
    public LocationMoniteringService locationService;
    public ServiceConnection serviceConnection;
    /**
     * True only after bindService reports success; it guards the unbind in onDestroy.
     */
    public boolean isLocationServiceBound;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException when the host cannot take navigation calls, because
        // onBackPressed later relies on fragmentActionListener being set.
        if (context instanceof FragmentActionListener) {
            fragmentActionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }

    public NotificationControllerFragment() {
        // One connection object per fragment instance, so the same object reaches both bindService
        // and unbindService. The binder is cast to LocationMoniteringService.LocalBinder, which
        // holds only when the service returns that binder type.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                NotificationControllerFragment.this.locationService =
                        ((LocationMoniteringService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                NotificationControllerFragment.this.locationService = null;
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notifications_controller, container, false);
        Log.i("error", "oncreate of notification is callled");
        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));
        // bindViews must run before returning, so every CheckBox field is set before onResume or
        // onProfileLoaded touches it.
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when bindLocationService succeeded. The service was also started with
        // startService, and unbinding alone does not stop a started service.
        if (this.isLocationServiceBound) {
            if (getActivity() != null) {
                getActivity().unbindService(this.serviceConnection);
            }
            this.isLocationServiceBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, for example after returning from the system settings screen.
        // A missing permission unchecks the master box, which runs AllowListener.
        checkLocationPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because binding happens in onStart, the connection is requested each time the fragment
        // starts.
        bindLocationService();
    }

    public final void bindLocationService() {
        if (getActivity() != null) {
            // Starting the service before binding keeps it running as a started service,
            // independent of this fragment's binding.
            getActivity().startService(new Intent(getContext(), LocationMoniteringService.class));
            // BIND_AUTO_CREATE creates the service if needed. A false return means no binding was
            // made, so the flag stays false and onDestroy will not unbind.
            if (getActivity().bindService(new Intent(getContext(), LocationMoniteringService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE)) {
                isLocationServiceBound = true;
            } else {
                Log.e("MY_APP_TAG",
                        "Error: The requested service doesn't exist, or this client isn't allowed access to it.");
            }
        }
    }

    @Override
    public void onProfileLoaded(ProfileData profileData) {
        // Called with the stored settings. applyProfile assumes bindViews has already run.
        applyProfile(profileData);
    }

    /**
     * Each setChecked below runs the listeners attached in bindViews, but only when the state
     * actually changes, so the order of steps matters. Visibility is set first, then nearby and
     * the categories are set while locationEnabled is forced on, and the master box comes last so
     * its disabled styling overrides the icons the listeners set.
     */
    public final void applyProfile(ProfileData profileData) {
        // These four boxes only run DrawableListener, which gives each its selected or inactive
        // icon.
        promotionalNotification.setChecked(profileData.isAllowPromotion());
        newPartnersNotification.setChecked(profileData.isAllowNewPartner());
        productAvailableNotification.setChecked(profileData.isAllowProductAvailable());
        otherStatusNotification.setChecked(profileData.isAllowOrderStatus());
        // setting categories applyble or not
        isApplicableAutomotive = profileData.isAutomotiveApplicable();
        isApplicableEntertainment = profileData.isEntertainmentApplicable();
        isApplicableTravel = profileData.isTravelApplicable();
        isApplicableServices = profileData.isServicesApplicable();
        isApplicableHealthBeauty = profileData.isHealthBeautyApplicable();
        isApplicableShopping = profileData.isShoppingApplicable();
        isApplicableRestaurants = profileData.isRestaurantsApplicable();
        isApplicableHomeGarden = profileData.isHomeGardenApplicable();
        Log.e("jsonarray", "isaplicable " + isApplicableHealthBeauty + " "
                + isApplicableEntertainment + "  " + isApplicableAutomotive);
        // Shows or hides each category box now that the applicability flags are known.
        applyVisibility();
        // Set while loading so checking nearby below does not open the confirmation dialog; the
        // flag is copied from the nearby box again once the boxes settle.
        GlobalController.locationEnabled = true;
        // Each block checks nearby and leaves only its own category checked, so when several are
        // selected the later block wins and the per-category lines after the blocks restore the
        // full set. Example: with restaurants and travel selected, the travel block unchecks
        // restaurants, and the restaurants line after the blocks checks it again.
        if (profileData.isRestaurantsSelected()) {
            // Below API 26, checking nearby here makes NearbyListener check all eight categories,
            // which the rest of the block then clears. On 26 and above it does nothing, because
            // locationEnabled is already true.
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(true);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isShoppingSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(true);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isTravelSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(true);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isServicesSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(true);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isAutomotiveSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(true);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isHealthBeautySelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(true);
            homeGardenCheck.setChecked(false);
        }
        if (profileData.isHomeGardenSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(false);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(true);
        }
        if (profileData.isEntertainmentSelected()) {
            nearbyPartnersCheck.setChecked(true);
            restaurantsCheck.setChecked(false);
            shoppingCheck.setChecked(false);
            travelCheck.setChecked(false);
            servicesCheck.setChecked(false);
            entertainmentCheck.setChecked(true);
            automotiveCheck.setChecked(false);
            healthBeautyCheck.setChecked(false);
            homeGardenCheck.setChecked(false);
        }
        // These lines set the final state of each category, and each change also runs
        // CategoryListener, which updates that box's icon and selection flag.
        restaurantsCheck.setChecked(profileData.isRestaurantsSelected());
        shoppingCheck.setChecked(profileData.isShoppingSelected());
        travelCheck.setChecked(profileData.isTravelSelected());
        servicesCheck.setChecked(profileData.isServicesSelected());
        entertainmentCheck.setChecked(profileData.isEntertainmentSelected());
        automotiveCheck.setChecked(profileData.isAutomotiveSelected());
        healthBeautyCheck.setChecked(profileData.isHealthBeautySelected());
        homeGardenCheck.setChecked(profileData.isHomeGardenSelected());
        // With no category selected, nearby is unchecked. If it was checked, NearbyListener then
        // clears and disables all categories and sets locationEnabled to false.
        if (!profileData.isRestaurantsSelected() && !profileData.isShoppingSelected() && !profileData.isTravelSelected() && !profileData.isServicesSelected() && !profileData.isAutomotiveSelected() && !profileData.isHealthBeautySelected() && !profileData.isHomeGardenSelected() && !profileData.isEntertainmentSelected()) {
            nearbyPartnersCheck.setChecked(false);
        }
        // Leaves the shared flag equal to the nearby box, so the next user check of nearby on API
        // 26 and above finds it false and shows the confirmation dialog.
        GlobalController.locationEnabled = nearbyPartnersCheck.isChecked();
        // Without the permission, the master box is forced off whatever the profile says; a change
        // of state here runs AllowListener.
        if (!LocationPermissionChecker.isPermissionGranted(this.getActivity())) {
            allowNotification.setChecked(false);
        } else {
            allowNotification.setChecked(profileData.isPushAllowed());
        }
        // With the master box off, every other box is disabled. applyAllDrawables then gives
        // checked boxes checkbox_active_disabled and unchecked ones checkbox_inactive_disabled
        // through applyDrawable.
        if (!allowNotification.isChecked()) {
            setCategoriesEnabled(false);
            applyAllDrawables(R.drawable.checkbox_active_disabled);
        }
    }


    public final void bindViews() {
        allowNotification = (CheckBox) rootView.findViewById(R.id.allow_notification);
        promotionalNotification = (CheckBox) rootView.findViewById(R.id.promotional_notification);
        newPartnersNotification = (CheckBox) rootView.findViewById(R.id.new_partners_notification);
        productAvailableNotification = (CheckBox) rootView.findViewById(R.id.product_avalability_notification);
        otherStatusNotification = (CheckBox) rootView.findViewById(R.id.other_status_notification);
        nearbyPartnersCheck = (CheckBox) rootView.findViewById(R.id.nearbypartner);
        restaurantsCheck = (CheckBox) rootView.findViewById(R.id.restaurants);
        travelCheck = (CheckBox) rootView.findViewById(R.id.travel);
        servicesCheck = (CheckBox) rootView.findViewById(R.id.cb_services);
        shoppingCheck = (CheckBox) rootView.findViewById(R.id.Shopping);
        entertainmentCheck = (CheckBox) rootView.findViewById(R.id.Entertainment);
        automotiveCheck = (CheckBox) rootView.findViewById(R.id.Automotive);
        healthBeautyCheck = (CheckBox) rootView.findViewById(R.id.HealthBeauty);
        homeGardenCheck = (CheckBox) rootView.findViewById(R.id.HomeGarden);
        // All isApplicable flags are still false on first creation, so this hides all eight
        // category boxes until applyProfile runs it again.
        applyVisibility();
        // Listeners are attached only after the lookups and the visibility pass; every later
        // setChecked that changes a state fires them. The category listener tells its boxes apart
        // by view id.
        allowNotification.setOnCheckedChangeListener(new AllowListener());
        promotionalNotification.setOnCheckedChangeListener(new DrawableListener());
        newPartnersNotification.setOnCheckedChangeListener(new DrawableListener());
        productAvailableNotification.setOnCheckedChangeListener(new DrawableListener());
        otherStatusNotification.setOnCheckedChangeListener(new DrawableListener());
        nearbyPartnersCheck.setOnCheckedChangeListener(new NearbyListener());
        restaurantsCheck.setOnCheckedChangeListener(new CategoryListener());
        travelCheck.setOnCheckedChangeListener(new CategoryListener());
        servicesCheck.setOnCheckedChangeListener(new CategoryListener());
        shoppingCheck.setOnCheckedChangeListener(new CategoryListener());
        entertainmentCheck.setOnCheckedChangeListener(new CategoryListener());
        automotiveCheck.setOnCheckedChangeListener(new CategoryListener());
        healthBeautyCheck.setOnCheckedChangeListener(new CategoryListener());
        homeGardenCheck.setOnCheckedChangeListener(new CategoryListener());
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        // Saving reads the boxes at click time, so hidden or disabled boxes are sent with their
        // current checked state.
        saveButton.setOnClickListener(new SaveClickListener());
    }


    /**
     * Returns whether LocationPermissionChecker reports the permission as granted. As a side
     * effect, a missing permission unchecks the master box, which fires AllowListener if the box
     * was checked.
     */
    public final boolean checkLocationPermission() {
        if (!LocationPermissionChecker.isPermissionGranted(this.getActivity())) {
            allowNotification.setChecked(false);
            return false;
        }
        return true;
    }


    /**
     * Covers the four notification types, nearby and the eight categories, thirteen boxes in all.
     * The master box is left out, so the user can always switch it back on.
     */
    public final void setCategoriesEnabled(boolean enabled) {
        promotionalNotification.setEnabled(enabled);
        newPartnersNotification.setEnabled(enabled);
        productAvailableNotification.setEnabled(enabled);
        otherStatusNotification.setEnabled(enabled);
        nearbyPartnersCheck.setEnabled(enabled);
        travelCheck.setEnabled(enabled);
        servicesCheck.setEnabled(enabled);
        shoppingCheck.setEnabled(enabled);
        restaurantsCheck.setEnabled(enabled);
        entertainmentCheck.setEnabled(enabled);
        automotiveCheck.setEnabled(enabled);
        healthBeautyCheck.setEnabled(enabled);
        homeGardenCheck.setEnabled(enabled);
    }


    /**
     * Runs applyDrawable on the same thirteen boxes, so only checked boxes take the given
     * drawable; unchecked ones get an inactive icon chosen by the master box's state.
     */
    public final void applyAllDrawables(int drawable) {
        applyDrawable(promotionalNotification, drawable);
        applyDrawable(otherStatusNotification, drawable);
        applyDrawable(newPartnersNotification, drawable);
        applyDrawable(productAvailableNotification, drawable);
        applyDrawable(nearbyPartnersCheck, drawable);
        applyDrawable(shoppingCheck, drawable);
        applyDrawable(travelCheck, drawable);
        applyDrawable(servicesCheck, drawable);
        applyDrawable(restaurantsCheck, drawable);
        applyDrawable(entertainmentCheck, drawable);
        applyDrawable(automotiveCheck, drawable);
        applyDrawable(healthBeautyCheck, drawable);
        applyDrawable(homeGardenCheck, drawable);
    }

    /**
     * Sets the icon whatever the box's checked state, unlike applyDrawable and
     * applyDrawableIfChecked.
     */
    public final void applyDrawableUnconditional(CheckBox box, int drawable) {
        box.setButtonDrawable(drawable);
    }

    /**
     * Sets all eight category icons regardless of state. Callers follow it with
     * setCategoriesChecked, and the CategoryListener runs that call triggers set each changed
     * box's icon again from its new state.
     */
    public final void applyCategoryDrawables(int active) {
        applyDrawableUnconditional(restaurantsCheck, active);
        applyDrawableUnconditional(travelCheck, active);
        applyDrawableUnconditional(servicesCheck, active);
        applyDrawableUnconditional(shoppingCheck, active);
        applyDrawableUnconditional(entertainmentCheck, active);
        applyDrawableUnconditional(automotiveCheck, active);
        applyDrawableUnconditional(healthBeautyCheck, active);
        applyDrawableUnconditional(homeGardenCheck, active);
    }


    /**
     * Returns the host cast to IndexMenuController, or null when there is no host or the host is
     * another type. instanceof is false for null, which covers the detached case.
     */
    public final IndexMenuController getIndexMenuController() {
        Activity host = getActivity();
        if (!(host instanceof IndexMenuController)) {
            return null;
        }
        return (IndexMenuController) host;
    }



    /**
     * For an unchecked box the passed drawable is ignored: it gets checkbox_inactive while the
     * master box is checked and checkbox_inactive_disabled otherwise. Example:
     * applyDrawable(travelCheck, checkbox_selected) with travel unchecked and push off sets
     * checkbox_inactive_disabled.
     */
    public final void applyDrawable(CheckBox checkBox, int active) {
        if (!checkBox.isChecked()) {
            active = allowNotification.isChecked() ? R.drawable.checkbox_inactive : R.drawable.checkbox_inactive_disabled;
        }
        checkBox.setButtonDrawable(active);
    }

    /**
     * Only a checked box is repainted; an unchecked box keeps its current icon.
     */
    public final void applyDrawableIfChecked(CheckBox checkBox, int drawableId) {
        if (checkBox.isChecked()) {
            checkBox.setButtonDrawable(drawableId);
        }
    }


    /**
     * GONE removes a box from the layout but keeps its checked state, so a hidden checked category
     * is still sent by populateSettingsJson.
     */
    public final void applyVisibility() {
        if (!isApplicableRestaurants) {
            restaurantsCheck.setVisibility(View.GONE);
        } else {
            restaurantsCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableTravel) {
            travelCheck.setVisibility(View.GONE);
        } else {
            travelCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableServices) {
            servicesCheck.setVisibility(View.GONE);
        } else {
            servicesCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableEntertainment) {
            entertainmentCheck.setVisibility(View.GONE);
        } else {
            entertainmentCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableHomeGarden) {
            homeGardenCheck.setVisibility(View.GONE);
        } else {
            homeGardenCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableShopping) {
            shoppingCheck.setVisibility(View.GONE);
        } else {
            shoppingCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableAutomotive) {
            automotiveCheck.setVisibility(View.GONE);
        } else {
            automotiveCheck.setVisibility(View.VISIBLE);
        }
        if (!isApplicableHealthBeauty) {
            healthBeautyCheck.setVisibility(View.GONE);
        } else {
            healthBeautyCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the payload from the current box states and posts it. The response is handled in the
     * callback, and a null response is dropped without any feedback.
     */
    public final void saveSettings() {

        JSONObject payload = new JSONObject();
        populateSettingsJson(payload);
        new JsonHandler(getActivity()).postJsonWithListener(payload, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                Log.e("jsonarray", "result of notification " + json);
                // A null body ends here with no alert and no toast.
                if (json == null) {
                    return;
                }
                handleSaveResponse(json);
            }
        });
    }


    /**
     * Reads the boolean success key. False shows the server's message in an alert; true refreshes
     * credentials through the host, asks the bound service to fetch partners and shows a toast. A
     * missing key or wrong type throws JSONException, which is only logged.
     */
    public final void handleSaveResponse(JSONObject json) {
        try {
            Boolean result = json.getBoolean("success");
            if (!result) {
                AppUtils.showAlert(getActivity(), json.getString("message"), false);
            } else {
                IndexMenuController parent = getIndexMenuController();
                // When the host is not an IndexMenuController nothing else happens, not even the
                // toast.
                if (parent == null) {
                    return;
                }
                parent.verifyCredentials();
                Log.e("locationservice", "fetching parteners with bound service" + locationService);
                // Null until onServiceConnected runs, or after a disconnect; in that case the
                // partner fetch is skipped.
                if (locationService != null) {
                    locationService.locationReporter.fetchPartnersAtLocation();
                }
                Toast.makeText(getActivity(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException exception) {
            Log.d("error", "caught exception in fetchingJSON in profileController " + exception);
        }
    }


    /**
     * Writes into the caller's object and returns it. Any exception is caught and logged, leaving
     * only the fields put so far, so the payload can be partial.
     */
    public final JSONObject populateSettingsJson(JSONObject payload) {
        try {
            payload.put("action", "updateNotificationSetting");
            payload.put("allowPromotion", promotionalNotification.isChecked());
            payload.put("allowOrderStatus", otherStatusNotification.isChecked());
            payload.put("allowProductAvailable", productAvailableNotification.isChecked());
            payload.put("allowNewPartner", newPartnersNotification.isChecked());
            payload.put("isPushAllowed", allowNotification.isChecked());
            // Each checked category adds a fixed numeric code, in the order restaurants, travel,
            // services, shopping, entertainment, automotive, health and beauty, home and garden.
            // Example: restaurants, shopping and home and garden checked gives [10,20,60].
            ArrayList<Integer> arrayList = new ArrayList<Integer>();
            if (restaurantsCheck.isChecked()) {
                arrayList.add(Integer.valueOf(10));
            }
            if (travelCheck.isChecked()) {
                arrayList.add(Integer.valueOf(80));
            }
            if (servicesCheck.isChecked()) {
                arrayList.add(Integer.valueOf(70));
            }
            if (shoppingCheck.isChecked()) {
                arrayList.add(Integer.valueOf(20));
            }
            if (entertainmentCheck.isChecked()) {
                arrayList.add(Integer.valueOf(30));
            }
            if (automotiveCheck.isChecked()) {
                arrayList.add(Integer.valueOf(40));
            }
            if (healthBeautyCheck.isChecked()) {
                arrayList.add(Integer.valueOf(50));
            }
            if (homeGardenCheck.isChecked()) {
                arrayList.add(Integer.valueOf(60));
            }
            // The collection constructor turns the list into a JSON array of numbers; with no
            // category checked it gives [].
            JSONArray jsonArray = new JSONArray(arrayList);
            payload.put("updatePartnerCategories", jsonArray);
            Log.d("jsonarray", "cjsonarray is " + jsonArray + "   " + entertainmentCheck.isChecked());
        } catch (Exception exception) {
            Log.d("jsonarray", "caught exception in setProfileInfoInSameReference in profileController " + exception);
        }
        return payload;
    }

    /*########################################################################################
    * #################################HELPER  METHODS#######################################
    * ########################################################################################*/



    // setting enables or not for categories
    public final void setCategoryEnabledPartial(boolean enabled) {
        // Touches only the eight category boxes; nearby and the notification types keep their
        // enabled state, unlike with setCategoriesEnabled.
        restaurantsCheck.setEnabled(enabled);
        shoppingCheck.setEnabled(enabled);
        travelCheck.setEnabled(enabled);
        servicesCheck.setEnabled(enabled);
        entertainmentCheck.setEnabled(enabled);
        automotiveCheck.setEnabled(enabled);
        healthBeautyCheck.setEnabled(enabled);
        homeGardenCheck.setEnabled(enabled);
    }

    public final void setCategoriesChecked(boolean enabled) {
        // Each box whose state changes fires CategoryListener, which updates its icon and
        // selection flag.
        restaurantsCheck.setChecked(enabled);
        travelCheck.setChecked(enabled);
        servicesCheck.setChecked(enabled);
        shoppingCheck.setChecked(enabled);
        entertainmentCheck.setChecked(enabled);
        homeGardenCheck.setChecked(enabled);
        healthBeautyCheck.setChecked(enabled);
        automotiveCheck.setChecked(enabled);
    }


    /**
     * The dialog cannot be cancelled, so the user must choose: Yes opens the system notification
     * settings for this app, and No just closes it.
     */
    public void showSettingsAlert(Activity activity) {
        SpannableString spanString = new SpannableString(GlobalController.appName);
        int end = 5;
        int start = 3;
        spanString.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(activity)
                .setTitle(GlobalController.appName)
                .setMessage(R.string.settings_notification_alert)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppNotificationSettings();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public void showDisableAlert(Activity activity) {
        SpannableString spanString = new SpannableString(GlobalController.appName);
        int end = 5;
        int start = 3;
        spanString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Yes leaves the master box unchecked. No checks it again, which runs AllowListener's
        // checked branch and re-enables the other boxes when the permission is granted.
        new AlertDialog.Builder(activity)
                .setTitle(GlobalController.appName)
                .setMessage(R.string.disable_notification_alert)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowNotification.setChecked(true);
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public final void requestDisableForActivity() {
        // Called from AllowListener whenever the master box becomes unchecked, whether the user or
        // code unchecked it.
        showDisableAlert(getActivity());
    }

    /**
     * Asks before turning the categories on. The dialog cannot be cancelled, so one of the two
     * buttons decides the nearby state.
     */
    public final void showNearbyAlert(FragmentActivity activity, final CompoundButton buttonView) {
        SpannableString spanString = new SpannableString(GlobalController.appName);
        int end = 5;
        int start = 3;
        spanString.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(activity)
                .setTitle(GlobalController.appName)
                .setMessage(R.string.location_notification_alert)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Icons are set first, then the boxes are enabled and checked; each box
                        // that changes to checked then gets checkbox_selected from
                        // CategoryListener as well.
                        applyCategoryDrawables(R.drawable.checkbox_selected) ;
                        setCategoryEnabledPartial(true);
                        setCategoriesChecked(true);
                        buttonView.setButtonDrawable(R.drawable.checkbox_selected);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nearbyPartnersCheck.setFocusable(true);
                        // Unchecking runs NearbyListener's unchecked branch, which resets
                        // locationEnabled to false and clears and disables the categories.
                        nearbyPartnersCheck.setChecked(false);
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }


    /**
     * Targets the system settings app's per-app notification screen by explicit class name and
     * passes this app's package and uid as extras.
     */
    public final void openAppNotificationSettings() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
        // getActivity must be non-null here, which means the fragment must still be attached.
        intent.putExtra("app_package", getActivity().getPackageName());
        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        startActivity(intent);
    }



    /**
     * Handles the master push box. Turning it off shows the disable dialog, disables the thirteen
     * dependent boxes and greys their icons; turning it on first requires the permission.
     */
    public class AllowListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int activeDrawable;
            if (!isChecked) {
                requestDisableForActivity();
                setCategoriesEnabled(false);
                activeDrawable = R.drawable.checkbox_active_disabled;
            } else {
                // Without the permission, checkLocationPermission unchecks the box again,
                // re-entering this listener with false, and the user is then offered the system
                // settings. The dependent boxes stay disabled.
                if (!checkLocationPermission()) {
                    showSettingsAlert(getActivity());
                    return;
                }
                setCategoriesEnabled(true);
                activeDrawable = R.drawable.checkbox_selected;
            }
            // Checked boxes get activeDrawable; unchecked ones get the inactive icon that matches
            // the new master state.
            applyAllDrawables(activeDrawable);
        }
    }

    /**
     * Used only by the four notification-type boxes.
     */
    public class DrawableListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setButtonDrawable(isChecked ? R.drawable.checkbox_selected : R.drawable.checkbox_inactive);
        }
    }

    /**
     * Covers three cases. Unchecking clears everything. Below API 26, checking turns all
     * categories on at once. On API 26 and above, checking asks through showNearbyAlert, but only
     * when locationEnabled is false.
     */
    public class NearbyListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (!isChecked) {
                Log.e("error", "nearbycheckclick unchecked");
                // Resetting the flag lets the next check on API 26 and above show the dialog
                // again.
                GlobalController.locationEnabled = false;
                applyCategoryDrawables(R.drawable.checkbox_inactive);
                setCategoryEnabledPartial(false);
                setCategoriesChecked(false);
                buttonView.setButtonDrawable(R.drawable.checkbox_inactive);
            } else if (Build.VERSION.SDK_INT < 26) {
                Log.e("error", "nearbycheckclick checked");
                applyCategoryDrawables(R.drawable.checkbox_selected);
                setCategoryEnabledPartial(true);
                setCategoriesChecked(true);
                buttonView.setButtonDrawable(R.drawable.checkbox_selected);
            } else if (!GlobalController.locationEnabled) {
                // on newer versions the categories are only switched on after the user confirms
                GlobalController.locationEnabled = true;
                // The flag is set before the dialog opens, so a further check before the user
                // answers does not open a second dialog. When the flag was already true, as during
                // applyProfile, this branch is skipped and the icon is left unchanged.
                Log.e("error", "nearbycheck becomes true" + nearbyCheckCLicked);
                Log.e("error", "nearbycheckclick alert comes");
                showNearbyAlert(getActivity(), buttonView);
            }
        }
    }

    /**
     * Each category box sets its own icon and selection flag. Checking one also enables nearby,
     * and gives nearby the selected icon if it is checked. Once all eight flags are false,
     * nearby's icon turns inactive while the box itself stays checked.
     */
    public class CategoryListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                buttonView.setButtonDrawable(R.drawable.checkbox_inactive);
            } else {
                buttonView.setButtonDrawable(R.drawable.checkbox_selected);
            }
            // The view id picks which flag to update; the eight if statements are independent, and
            // only the one for this box's id matches.
            int id = buttonView.getId();
            if (id == R.id.restaurants) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isRestaurantsSelected = true;
                } else {
                    isRestaurantsSelected = false;
                }
            }
            if (id == R.id.travel) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isTravelSelected = true;
                } else {
                    isTravelSelected = false;
                }
            }
            if (id == R.id.cb_services) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isServicesSelected = true;
                } else {
                    isServicesSelected = false;
                }
            }
            if (id == R.id.Shopping) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isShoppingSelected = true;
                } else {
                    isShoppingSelected = false;
                }
            }
            if (id == R.id.Entertainment) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isEntertainmentselected = true;
                } else {
                    isEntertainmentselected = false;
                }
            }
            if (id == R.id.Automotive) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isAutomotiveSelected = true;
                } else {
                    isAutomotiveSelected = false;
                }
            }
            if (id == R.id.HealthBeauty) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isHealthBeautySelected = true;
                } else {
                    isHealthBeautySelected = false;
                }
            }
            if (id == R.id.HomeGarden) {
                if (isChecked) {
                    applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_selected);
                    nearbyPartnersCheck.setEnabled(true);
                    isHomeGardenSelected = true;
                } else {
                    isHomeGardenSelected = false;
                }
            }
            // The flags start false and change only in this listener, so they follow the boxes
            // from the moment bindViews attached it.
            if (!isRestaurantsSelected && !isShoppingSelected && !isTravelSelected && !isServicesSelected
                    && !isEntertainmentselected &&!isAutomotiveSelected && !isHealthBeautySelected && !isHomeGardenSelected) {
                applyDrawableIfChecked(nearbyPartnersCheck, R.drawable.checkbox_inactive);
            }
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NotificationControllerFragment.this.saveSettings();
        }
    }

    /**
     * Delegates every back press to the host's navigateBack and returns true.
     */
    @Override
    public boolean onBackPressed() {
        fragmentActionListener.navigateBack();
        return true;
    }

    /**
     * Per-category selection flags kept by CategoryListener. They are separate from the box states
     * and are used only to detect when no category is left selected.
     */
    public boolean isRestaurantsSelected,isTravelSelected,isServicesSelected,
            isShoppingSelected,isEntertainmentselected,isAutomotiveSelected,isHealthBeautySelected,isHomeGardenSelected;

    @Override
    public void onFetched(JSONObject result) {

    }
}
