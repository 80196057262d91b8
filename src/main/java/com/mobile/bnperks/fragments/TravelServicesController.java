/*
 * Fragment that lists travel services, shows or hides each entry from the shared package model,
 * and opens the chosen service. Static helpers post a "travelServiceInfo_0" request, turn the
 * reply's "data" object into a TravelInfo of per-service window types, URLs and scripts, and can
 * build an Intent for a service type without the fragment. On the first view creation, initViews
 * fetches that info asynchronously. If the fragment was created with a sub-module request, it
 * opens that sub-module through handleFragment when the reply arrives. Between view creations the
 * URLs and window types are kept in a TravelServiceSavedInfo, so a recreated view reuses them
 * instead of fetching again.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.common.core.listeners.FragmentActionListener;
import app.shared.helpers.models.packages.PackageDataModel;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.WebViewController;
import com.mobile.bnperks.fragments.DialogFragments.TravelCouponFFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelServicesController extends BaseFragment {

  public View rootView;


  /**
   * Non-null after the first initViews runs; its presence is what makes a later initViews skip the
   * network fetch.
   */
  public TravelServiceSavedInfo savedInfo = null;
  public RelativeLayout flightSearchLayout, hotelSearchLayout, carRentalSearchLayout, conciergeLayout, globalTravelLayout,
      packageLayout, airportLoungeLayout, travelCouponLayout, airbnbLayout;
  public Context context = null;
  /**
   * Holds the script chosen by the most recent handleFragment call; each service open overwrites
   * it.
   */
  public String rawJs;

  public boolean shouldNavigateToSubModule = false;
  public int subModuleType = -1;

  /**
   * Starts as an empty info with every field "", so handlers and the savedInfo snapshot have
   * values before any reply. The fetch callback replaces it, and onDestroy and onBackPressed set
   * it to null.
   */
  public TravelInfo travelInfo = new TravelInfo(null);
  public FragmentActionListener actionListener = null;

  public TravelServicesController() {
  }

  /**
   * When shouldNavigateToSubModule is true, initViews opens subModuleType through handleFragment
   * once the server's reply is in. -1 means no sub-module. The bundle keys must match the ones read in onCreate.
   */
  public static TravelServicesController newInstance(Boolean shouldNavigateToSubModule, int subModuleType) {
    TravelServicesController fragment = new TravelServicesController();
    Bundle args = new Bundle();
    args.putBoolean("shouldNavigateToSubModule", shouldNavigateToSubModule);
    args.putInt("shouldNavigateToSubModuleType", subModuleType);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fetches travel info and hands the caller an Intent for types 0-3, built by buildTravelIntent.
   * On failure the callback gets false and a null Intent, so callers must check the flag before
   * starting it.
   */
  public static void getIntentForTravel(final int type, final Activity activity,
      final IntentCallback callback) {
    Log.d("#travel", "fetchTravelInfo() is called in getIntentForTravel()");
    TravelServicesController.fetchTravelInfo(activity, new TravelInfoCallback() {
      @Override
      public void onResult(Boolean isSuccess, TravelInfo travelInfo) {
        if (isSuccess) {
          callback.onResult(true, buildTravelIntent(type, activity, travelInfo));
        } else {
          callback.onResult(false, null);
        }
      }
    });
  }

  /**
   * Picks the URL and window type for type 0 flight, 1 hotel, 2 car or 3 package. It also writes
   * the title and URL into WebViewController's static state, even when the external-browser path
   * is chosen. Any other type leaves url empty and isMainSafari false, so it yields a
   * WebViewController intent without touching that static state. Example: type 3 with
   * packageWindowType "main_safari" gives ACTION_VIEW on Uri.parse(packageUrl).
   */
  public static Intent buildTravelIntent(int _type, Activity activity, TravelInfo travelInfo) {

    // "main_safari" opens the URL outside the app, anything else uses WebViewController
    boolean isMainSafari = false;
    String title = "noTitle";
    String url = "";
    switch (_type) {
      case 0:
        title = "Flight Services";
        url = travelInfo.flightUrl;
        isMainSafari = travelInfo.flightWindowType.equals("main_safari");
        WebViewController.title = title;
        WebViewController.setUrl(url);

        break;
      case 1:
        title = "Hotel Services";
        url = travelInfo.hotelUrl;
        WebViewController.title = title;
        WebViewController.setUrl(url);
        isMainSafari = travelInfo.flightWindowType.equals("main_safari");
        break;
      case 2:
        title = "Car Rental Search";
        url = travelInfo.carUrl;

        WebViewController.title = title;
        WebViewController.setUrl(url);
        isMainSafari = travelInfo.flightWindowType.equals("main_safari");
        break;
      case 3:
        title = "Travel Package " + " Search";
        url = travelInfo.packageUrl;
        WebViewController.title = title;
        WebViewController.setUrl(url);
        isMainSafari = travelInfo.packageWindowType.equals("main_safari");
    }

    Intent i;
    if (isMainSafari) {
      i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    } else {
      i = new Intent(activity, WebViewController.class);
    }
    return i;
  }

  /**
   * JSONObject.put only throws for a null name or a non-finite number, and neither can occur with
   * these constant strings, so the catch never runs.
   */
  public static JSONObject buildTravelInfoRequest() {
    JSONObject root = new JSONObject();
    try {
      root.put("action", "travelServiceInfo_0");
    } catch (JSONException ignored) {
    }

    return root;
  }

  /**
   * Success needs both a true status and a non-null response. Even then, a missing "data" object
   * gives TravelInfo(null), whose fields all stay "". On failure the callback still gets an empty
   * TravelInfo rather than null, with false as its flag.
   */
  public static void parseTravelInfo(boolean status, JSONObject response, TravelInfoCallback callback) {
    if (status && response != null) {
      JSONObject data = response.optJSONObject("data");

      Log.d("#travel", "returning true and non null info" + data);

      TravelInfo travelInfo = new TravelInfo(data);
      callback.onResult(true, travelInfo);
    } else {

      TravelInfo defaultInfo = new TravelInfo(null);

      callback.onResult(false, defaultInfo);

      Log.e("#travel", "returning false and null info");
    }
  }

  /**
   * Posts the request from buildTravelInfoRequest and routes the reply through parseTravelInfo, so
   * callers receive a TravelInfo from that method, never the raw JSON.
   */
  public static void fetchTravelInfo(Activity activity, final TravelInfoCallback callback) {
    JsonHandler j = new JsonHandler(activity);
    j.postJsonWithListener(buildTravelInfoRequest(), true, new JsonHandler.ResponseListener() {
      @Override
      public void onResult(boolean status, JSONObject response) {
        Log.d("#travel", "response is : " + response);
        parseTravelInfo(status, response, callback);
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof FragmentActionListener) {
      actionListener = (FragmentActionListener) context;
    } else {
      throw new ClassCastException(context.toString()
          + " must implement FragmentActionListener");
    }
  }

  /**
   * Uses add, so this list stays in the container beneath the lounge page and shows again on back.
   */
  public final void openAirportLounge() {
    AirportLoungeWebView airportLoungeWebView = new AirportLoungeWebView();
    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, airportLoungeWebView)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
    // currentMenuId is static state on IndexMenuController; each open path here writes its own
    // value, and handleFragment writes -1.
    IndexMenuController.currentMenuId = 32;
  }

  public final void openConcierge() {
    MyConciergeIndexController myConciergeIndexController = new MyConciergeIndexController();

    // Uses replace, unlike the lounge and coupon paths, so this fragment's view is torn down and
    // onDestroyView snapshots travelInfo into savedInfo.
    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, myConciergeIndexController)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

    IndexMenuController.currentMenuId = 6;
  }

  /**
   * Opens type 0 flight, 1 hotel, 2 car, 3 package or 5 (airbnbUrl) as a WebViewControllerFragment
   * loaded with that service's URL and script from travelInfo. Type 4 adds the coupon fragment
   * directly, and any other value does nothing. It reads the current travelInfo, so before the
   * fetch reply it uses the empty defaults or the values restored from savedInfo.
   */
  public final void handleFragment(final int type) {
    Log.d("xevTravSerCntrlr", "handleFragment() is called for type : " + type);
    WebViewControllerFragment fragment = null;
    switch (type) {
      case 0:
        Log.e("hotelurl", "ravel info flight " + travelInfo.flightUrl);
        fragment = WebViewControllerFragment.newInstance(this.travelInfo.flightUrl, "Flight Services", true, getString(R.string.full_host_url));
        rawJs = travelInfo.flightJs;
        if (rawJs != null) {
          fragment.runScript = true;
          fragment.scriptCode = rawJs;
        }
        break;
      case 1:
        Log.e("hotelurl", "hotel info flight " + travelInfo.hotelUrl);
        fragment = WebViewControllerFragment.newInstance(travelInfo.hotelUrl, "Hotel Services", true, getString(R.string.full_host_url));
        rawJs = travelInfo.hotelJs;
        // parseJson stores "" when no script is sent, so an empty string still sets runScript
        // here.
        if (rawJs != null) {
          fragment.runScript = true;
          fragment.scriptCode = rawJs;
        }

        break;
      case 2:
        Log.e("hotelurl", "hotel info flight " + travelInfo.carUrl);
        fragment = WebViewControllerFragment.newInstance(travelInfo.carUrl, "Car Rental Services", true, getString(R.string.full_host_url));
        rawJs = travelInfo.carJs;
        Log.e("xevTravSerCntrlr", "raw js is" + rawJs);
        if (rawJs != null) {
          fragment.runScript = true;
          fragment.scriptCode = rawJs;
        }
        break;
      case 3:
        rawJs = travelInfo.packageJs;
        Log.e("xevTravSerCntrlr", "raw js of package" + rawJs);
        fragment = WebViewControllerFragment.newInstance(travelInfo.packageUrl, "Travel Package Search", true, getString(R.string.full_host_url));
        Log.e("xevTravSerCntrlr", "travel package url" + travelInfo.packageUrl);

        if (rawJs != null) {
          fragment.runScript = true;
          fragment.scriptCode = rawJs;
        }
        break;
      case 4:
        // Case 4 leaves fragment null, so the shared replace below is skipped and currentMenuId is
        // left unchanged.
        TravelCouponFFragment travelCouponFFragment = new TravelCouponFFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, travelCouponFFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        break;
      case 5:
        Log.e("airBnb", "airbnb info " + travelInfo.airbnbUrl);
        fragment = WebViewControllerFragment.newInstance(travelInfo.airbnbUrl, "AirBNB / VRBO", true, getString(R.string.full_host_url));
        rawJs = travelInfo.airbnbJs;
        Log.e("xevTravSerCntrlr", "raw js is" + rawJs);
        if (rawJs != null) {
          fragment.runScript = true;
          fragment.scriptCode = rawJs;
        }
        break;
      default:
        break;
    }
    if (fragment != null) {
      final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.frame_container, fragment)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      // When opened as a requested sub-module, the page is not put on the back stack, so back from
      // it does not return to this list. A normal tap keeps this list reachable with back.
      if (!shouldNavigateToSubModule) {
        fragmentTransaction.addToBackStack(null);
      }
      fragmentTransaction.commit();
      IndexMenuController.currentMenuId = -1;

    }
  }

  /**
   * Uses add, so this fragment stays under the global travel page. Back returns here.
   */
  public final void openGlobalTravel() {
    GlobalWebViewFragment globalWebTravelFragment = new GlobalWebViewFragment();
    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, globalWebTravelFragment)
        .addToBackStack(null)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

    IndexMenuController.currentMenuId = 30;
  }

  /**
   * Needs the layouts found by initViews first. If packageDataModel is null, every row keeps the
   * visibility set in the layout file. Otherwise each of the nine service rows follows its own
   * enable flag, and the transactions entry is never hidden here.
   */
  public final void handleModuleVisibility() {
    Log.e("#logindata", "handleModulesVissuper.onResume();ibility() is called");
    if (IndexMenuController.packageDataModel != null) {
      if (IndexMenuController.packageDataModel.isFlightSearchEnabled()) {
        flightSearchLayout.setVisibility(View.VISIBLE);
      } else {
        flightSearchLayout.setVisibility(View.GONE);
      }
      if (IndexMenuController.packageDataModel.isHotelSearchEnabled()) {
        hotelSearchLayout.setVisibility(View.VISIBLE);
      } else {
        hotelSearchLayout.setVisibility(View.GONE);
      }

      if (IndexMenuController.packageDataModel.isCarRentalEnabled()) {
        carRentalSearchLayout.setVisibility(View.VISIBLE);
      } else {
        carRentalSearchLayout.setVisibility(View.GONE);
      }

      if (IndexMenuController.packageDataModel.isConciergeEnabled()) {
        conciergeLayout.setVisibility(View.VISIBLE);
      } else {
        conciergeLayout.setVisibility(View.GONE);
      }

      if (IndexMenuController.packageDataModel.isGlobalTravelEnabled()) {
        globalTravelLayout.setVisibility(View.VISIBLE);
      } else {
        globalTravelLayout.setVisibility(View.GONE);
      }
      if (IndexMenuController.packageDataModel.isTravelPackageEnabled()) {
        packageLayout.setVisibility(View.VISIBLE);
      } else {
        packageLayout.setVisibility(View.GONE);
      }

      if (IndexMenuController.packageDataModel.isAirportLoungeEnabled()) {
        airportLoungeLayout.setVisibility(View.VISIBLE);
      } else {
        airportLoungeLayout.setVisibility(View.GONE);
      }
      if (IndexMenuController.packageDataModel.isTravelCouponEnabled()) {
        travelCouponLayout.setVisibility(View.VISIBLE);
      } else {
        travelCouponLayout.setVisibility(View.GONE);
      }
      if (IndexMenuController.packageDataModel.isAirbnbEnabled()) {
        airbnbLayout.setVisibility(View.VISIBLE);
      } else {
        airbnbLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Must run after rootView is inflated. It wires the rows, applies visibility, then either
   * restores travelInfo from savedInfo or starts the fetch.
   */
  public final void initViews() {
    Log.d("#travel", "TravelServices initialization() is called");

    flightSearchLayout = (RelativeLayout) rootView.findViewById(R.id.flightSearch);
    hotelSearchLayout = (RelativeLayout) rootView.findViewById(R.id.hotelSearch);
    carRentalSearchLayout = (RelativeLayout) rootView.findViewById(R.id.carRentalSearch);
    conciergeLayout = (RelativeLayout) rootView.findViewById(R.id.concierge_assistance);
    globalTravelLayout = (RelativeLayout) rootView.findViewById(R.id.globaltravel);
    packageLayout = (RelativeLayout) rootView.findViewById(R.id.Package);
    airportLoungeLayout = (RelativeLayout) rootView.findViewById(R.id.airportLounge);
    travelCouponLayout = (RelativeLayout) rootView.findViewById(R.id.travelcoupon);
    airbnbLayout = (RelativeLayout) rootView.findViewById(R.id.airbnb_service);

    // One listener class routes clicks by view id; the coupon row is given its own listener below
    // instead, and ServiceClickListener has no case for its id.
    flightSearchLayout.setOnClickListener(new ServiceClickListener());
    hotelSearchLayout.setOnClickListener(new ServiceClickListener());
    carRentalSearchLayout.setOnClickListener(new ServiceClickListener());
    conciergeLayout.setOnClickListener(new ServiceClickListener());
    globalTravelLayout.setOnClickListener(new ServiceClickListener());
    packageLayout.setOnClickListener(new ServiceClickListener());
    airportLoungeLayout.setOnClickListener(new ServiceClickListener());
    airbnbLayout.setOnClickListener(new ServiceClickListener());
    rootView.findViewById(R.id.travelTransactions).setOnClickListener(new ServiceClickListener());
    travelCouponLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e("Travel", "Travel coupon click ");
        TravelCouponFFragment travelCouponFFragment = new TravelCouponFFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, travelCouponFFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

      }
    });
    handleModuleVisibility();

    // A non-null savedInfo means a later view creation of the same fragment. Only window types and
    // URLs for car, flight, hotel and package are copied back, and no fetch or sub-module jump
    // happens in this branch.
    if (savedInfo != null) {
      travelInfo.carWindowType = savedInfo.getCarWindowType();
      travelInfo.carUrl = savedInfo.getCarUrl();
      travelInfo.flightWindowType = savedInfo.getFlightWindowType();
      travelInfo.flightUrl = savedInfo.getFlightUrl();
      travelInfo.hotelWindowType = savedInfo.getHotelWindowType();
      travelInfo.hotelUrl = savedInfo.getHotelUrl();
      travelInfo.packageWindowType = savedInfo.getPackageWindowType();
      travelInfo.packageUrl = savedInfo.getPackageUrl();
    } else {
      Log.d("#travel", "fetchTravelInfo() is called in initializatoin()");
      // The reply replaces travelInfo later, and the sub-module jump waits for it, so that it opens
      // the server's URL. The savedInfo snapshot below runs right away, so it sees the travelInfo
      // in place at this point, which is the empty one on first creation.
      fetchTravelInfo(getActivity(), new TravelInfoCallback() {
        @Override
        public void onResult(Boolean isSuccess, TravelInfo updatedTravelInfo) {

          // parseTravelInfo always passes an object, but this guard also keeps travelInfo from
          // being set to null here.
          if (updatedTravelInfo == null) {
            updatedTravelInfo = new TravelInfo(null);
          }

          Log.e("#travel", " travelinfo" + updatedTravelInfo);
          travelInfo = updatedTravelInfo;

          // The sub-module jump runs only while the app is in the foreground, so a reply that
          // arrives in the background updates travelInfo but opens nothing.
          if (AppUtils.isAppInForeground(getActivity())) {
            if (shouldNavigateToSubModule) {
              if (subModuleType != -1) {
                handleFragment(subModuleType);
              }
            }
          }
        }
      });
      savedInfo =
          (new TravelServiceSavedInfo(travelInfo.carWindowType, travelInfo.flightWindowType, travelInfo.hotelWindowType,
              travelInfo.airbnbWindowType, travelInfo.packageWindowType, travelInfo.carUrl, travelInfo.flightUrl,
              travelInfo.hotelUrl, travelInfo.airbnbUrl, travelInfo.packageUrl));
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps a context that was set earlier; otherwise it uses the host activity.
    if (context == null) {
      context = getActivity();
    }
    Bundle args = getArguments();
    // Without arguments, as with the no-arg constructor, the sub-module fields keep false and -1,
    // so no jump happens.
    if (args != null) {
      shouldNavigateToSubModule = args.getBoolean("shouldNavigateToSubModule", false);
      subModuleType = args.getInt("shouldNavigateToSubModuleType", -1);
      Log.e("xevTravSerCntrlr", "  " + shouldNavigateToSubModule + "  " + subModuleType);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.travel_services_controller, container, false);

    Log.d("travel#confusion", " inside TravelServicesController fragment ");
    // initViews reads rootView, so the inflate must come first.
    initViews();

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // In the fragment lifecycle this runs after onDestroyView, so the snapshot there still sees
    // travelInfo before it is cleared here.
    travelInfo = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Copies the live info into savedInfo so the next onCreateView skips the fetch. A null
    // travelInfo, as after onBackPressed, leaves the last snapshot as it was.
    if (travelInfo != null) {
      savedInfo.setCarWindowType(travelInfo.carWindowType);
      savedInfo.setCarUrl(travelInfo.carUrl);
      savedInfo.setFlightWindowType(travelInfo.flightWindowType);
      savedInfo.setFlightUrl(travelInfo.flightUrl);
      savedInfo.setHotelWindowType(travelInfo.hotelWindowType);
      savedInfo.setHotelUrl(travelInfo.hotelUrl);
      savedInfo.setAirbnbWindowType(travelInfo.airbnbWindowType);
      savedInfo.setAirbnbUrl(travelInfo.airbnbUrl);
      savedInfo.setPackageWindowType(travelInfo.packageWindowType);
      savedInfo.setPackageUrl(travelInfo.packageUrl);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public boolean onBackPressed() {
    // Clearing travelInfo first means the onDestroyView that follows does not overwrite savedInfo.
    // Returning true reports the press as handled once the host has navigated back.
    travelInfo = null;
    actionListener.navigateBack();
    return true;
  }

  /**
   * parseTravelInfo always passes a definite true or false here, together with a non-null
   * TravelInfo.
   */
  public interface TravelInfoCallback {
    void onResult(Boolean status, TravelInfo travelInfo);
  }

  /**
   * The intent is null whenever status is false.
   */
  public interface IntentCallback {
    void onResult(Boolean status, Intent intent);
  }

  /**
   * Every field starts as "" and stays "" for any service whose part of the reply is missing;
   * parseJson only ever writes non-null strings.
   */
  public static class TravelInfo {
    public String carWindowType = "";
    public String flightWindowType = "";
    public String hotelWindowType = "";
    public String airbnbWindowType = "";
    public String packageWindowType = "";
    public String carUrl = "";
    public String flightUrl = "";
    public String hotelUrl = "";
    public String airbnbUrl = "";
    public String packageUrl = "";
    public String carJs = "";
    public String flightJs = "";
    public String hotelJs = "";
    public String airbnbJs = "";
    public String packageJs = "";

    public TravelInfo(JSONObject data) {
      Log.d("travel#confusion", " TraverServiceInfo class getting data " + data);
      parseJson(data);
    }

    /**
     * Reads carInfo, flightInfo, airbnbInfo, hotelInfo and packageInfo in that order with
     * getJSONObject, which throws on a missing key. The catch then ends parsing, so services
     * before the gap are filled and the rest keep "". Example: a reply without "hotelInfo" fills
     * car, flight and airbnb, while hotel and package stay empty. A null response becomes an empty
     * object, so the first lookup throws and every field stays "". Inside each block, a missing
     * windowType, url or javscript key falls back to "".
     */
    public final void parseJson(JSONObject response) {
      if (response == null) response = new JSONObject();

      Log.d("travel13 ", "-" + response);
      try {
        JSONObject temp1 = response.getJSONObject("carInfo");
        carWindowType = temp1.optString("windowType", "");
        carUrl = temp1.optString("url", "");
        carJs = temp1.optString("javscript", "");

        JSONObject temp2 = response.getJSONObject("flightInfo");
        flightWindowType = temp2.optString("windowType", "");
        flightUrl = temp2.optString("url", "");
        flightJs = temp2.optString("javscript", "");

        JSONObject temp3 = response.getJSONObject("airbnbInfo");
        airbnbWindowType = temp3.optString("windowType", "");
        airbnbUrl = temp3.optString("url", "");
        airbnbJs = temp3.optString("javscript", "");

        JSONObject temp4 = response.getJSONObject("hotelInfo");
        hotelWindowType = temp4.optString("windowType", "");
        hotelUrl = temp4.optString("url", "");
        hotelJs = temp4.optString("javscript", "");

        JSONObject temp5 = response.getJSONObject("packageInfo");
        packageWindowType = temp5.optString("windowType", "");
        packageUrl = temp5.optString("url", "");
        packageJs = temp5.optString("javscript", "");


      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Inner class, so it calls this fragment's open methods directly; clicks from ids without a case
   * are ignored.
   */
  public class ServiceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.flightSearch:
          handleFragment(0);
          break;
        case R.id.hotelSearch:
          handleFragment(1);
          break;
        case R.id.carRentalSearch:
          handleFragment(2);
          break;
        case R.id.concierge_assistance:
          openConcierge();
          break;
        case R.id.globaltravel:
          openGlobalTravel();
          break;
        case R.id.Package:
          handleFragment(3);
          break;
        case R.id.airportLounge:
          openAirportLounge();
          break;
        case R.id.airbnb_service:
          handleFragment(5);
          break;
        case R.id.travelTransactions:
          actionListener.openFragment(new TravelTransactions());
          break;


      }
    }
  }

  /**
   * Holds the window types and URLs for five services between view creations of the fragment. It
   * is a non-static inner class, so each instance refers to its fragment.
   */
  public class TravelServiceSavedInfo implements Parcelable {
    public String carWindowType;
    public String flightWindowType;
    public String hotelWindowType;
    public String airbnbWindowType;
    public String packageWindowType;
    public String carUrl;
    public String flightUrl;
    public String hotelUrl;
    public String airbnbUrl;
    public String packageUrl;

    /**
     * The first parameter fills carWindowType.
     */
    public TravelServiceSavedInfo(String carFlowType, String flightWindowType, String hotelWindowType,
        String airbnbWindowType, String packageWindowType, String carUrl, String flightUrl,
        String hotelUrl, String airbnbUrl, String packageUrl) {
      this.carWindowType = carFlowType;
      this.flightWindowType = flightWindowType;
      this.hotelWindowType = hotelWindowType;
      this.airbnbWindowType = airbnbWindowType;
      this.packageWindowType = packageWindowType;
      this.carUrl = carUrl;
      this.flightUrl = flightUrl;
      this.hotelUrl = hotelUrl;
      this.airbnbUrl = airbnbUrl;
      this.packageUrl = packageUrl;
    }

    public String getPackageUrl() {
      return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
      this.packageUrl = packageUrl;
    }

    public void setAirbnbUrl(String airbnbUrl) {
      this.airbnbUrl = airbnbUrl;
    }

    public void setAirbnbWindowType(String airbnbWindowType) {
      this.airbnbWindowType = airbnbWindowType;
    }

    public void setCarUrl(String carUrl) {
      this.carUrl = carUrl;
    }

    public void setCarWindowType(String carWindowType) {
      this.carWindowType = carWindowType;
    }

    public void setFlightUrl(String flightUrl) {
      this.flightUrl = flightUrl;
    }

    public void setFlightWindowType(String flightWindowType) {
      this.flightWindowType = flightWindowType;
    }

    public void setHotelUrl(String hotelUrl) {
      this.hotelUrl = hotelUrl;
    }

    public String getCarUrl() {
      return carUrl;
    }

    public String getCarWindowType() {
      return carWindowType;
    }

    public void setHotelWindowType(String hotelWindowType) {
      this.hotelWindowType = hotelWindowType;
    }

    public String getFlightUrl() {
      return flightUrl;
    }

    public String getFlightWindowType() {
      return flightWindowType;
    }

    public String getHotelUrl() {
      return hotelUrl;
    }

    public String getHotelWindowType() {
      return hotelWindowType;
    }

    public void setPackageWindowType(String packageWindowType) {
      this.packageWindowType = packageWindowType;
    }

    public String getPackageWindowType() {
      return packageWindowType;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Writes window types first, then URLs, each in car, flight, hotel, airbnb, package order; any
     * reader must use that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(carWindowType);
      dest.writeString(flightWindowType);
      dest.writeString(hotelWindowType);
      dest.writeString(airbnbWindowType);
      dest.writeString(packageWindowType);
      dest.writeString(carUrl);
      dest.writeString(flightUrl);
      dest.writeString(hotelUrl);
      dest.writeString(airbnbUrl);
      dest.writeString(packageUrl);
    }
  }
}
