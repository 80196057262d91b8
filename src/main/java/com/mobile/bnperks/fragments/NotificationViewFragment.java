/*
 * Shows the user's notification inbox as a list with pull-to-refresh, scroll-to-load-more,
 * mark-all-read and a policy dialog. Pages are loaded from the server through JsonHandler, ten
 * items at a time. The list request and the mark-all request both reply through onFetched, and the
 * loadState field decides how each reply is handled: STATE_INITIAL builds the adapter,
 * STATE_REFRESH appends a page to the shared notifications list, and STATE_ACTION handles the
 * mark-all reply. The offset, hasMore and loadingMore fields track paging and keep the scroll
 * listener from starting a second page request while one is running. Tapping a row opens a screen
 * chosen by the item's type and marks the item read, both locally and on the server.
 */
package com.mobile.bnperks.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.NotificationAdapter;
import app.controllers.NotificationActionHandler;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import core.common.app.listeners.ActivityNavigationListener;
import app.common.core.listeners.FragmentActionListener;
import app.lib.main.listeners.FragmentCallbacks;
import app.model.NotificationItem;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationViewFragment extends BaseFragment implements JsonHandler.FetchListener, SwipeRefreshLayout.OnRefreshListener {

    public View rootView;
    public IndexMenuController menuController;
    public ArrayList<NotificationItem> notifications;
    public NotificationAdapter adapter;
    public LinearLayout emptyView;
    public TextView policyText;
    public ListView listView;
    public ActivityNavigationListener activityNavigator;
    public PolicyAlertFragment policyAlert;
    public ImageView settingsButton, markAllButton;
    public View footerView;
    /**
     * Index of the first item of the next page request, sent as the offset field. The scroll
     * listener advances it by 10 per page, matching the limit of 10 in buildNotificationRequest.
     */
    public int offset = 0;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Values of loadState that onFetched uses to route each reply: INITIAL builds a fresh adapter,
     * REFRESH appends a page, and ACTION handles a mark-all reply.
     */
    public int STATE_REFRESH = 2;
    public int STATE_INITIAL = 1;
    public int STATE_ACTION = 3;
    public int loadState;
    /**
     * Set when the scroll listener starts a page request and cleared in onNotificationsLoaded, so
     * scrolling further while that request runs does not fetch the same page twice.
     */
    public boolean loadingMore = false;
    /**
     * Only the first fetch of this fragment instance asks JsonHandler for a spinner; initViews
     * does not reset this flag when the view is recreated.
     */
    public boolean firstLoad = true;
    /**
     * True only when the last page had at least 10 items; while it is false the scroll listener
     * does nothing.
     */
    public boolean hasMore = false;
    public int notificationCount = 0;
    public FragmentActionListener fragmentListener = null;
    public FragmentCallbacks actionHandler = null;

    public NotificationViewFragment(){}

    /**
     * A handler passed here takes priority over the host activity, because onAttach falls back to
     * the activity only while this field is still null.
     */
    public static NotificationViewFragment newInstance(FragmentCallbacks handler) {
        NotificationViewFragment fragment = new NotificationViewFragment();
        fragment.actionHandler = handler;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentActionListener or attaching throws ClassCastException.
        // IndexMenuController and FragmentCallbacks are optional, so menuController can stay null.
        if (context instanceof FragmentActionListener) {
            fragmentListener = (FragmentActionListener) context;
            if (context instanceof IndexMenuController) {
                menuController = (IndexMenuController) context;
            }
            if (actionHandler == null && context instanceof FragmentCallbacks) {
                actionHandler = (FragmentCallbacks) context;
            }
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.notifications_view, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onFetched(JSONObject result) {
        // The first reply after initViews fills the empty list and builds the adapter. updateList
        // then switches loadState to STATE_REFRESH, so every later page is appended through
        // onNotificationsLoaded.
        if(loadState == STATE_INITIAL){
            parseNotifications(result);
            updateList();
            return;
        }
        if (loadState == STATE_REFRESH) {
            onNotificationsLoaded(result);
        }
        // loadState is set back to STATE_REFRESH before the reply is handled, so the next list
        // reply is appended instead of being taken as another mark-all result.
        if (loadState == STATE_ACTION) {
            loadState = STATE_REFRESH;
            onMarkAllResult(result);
        }
    }
    @Override
    public void onRefresh() {
        Log.d("refresh","on refresh called");
        // Resets paging to the first page and empties the shared list in place, so the adapter,
        // which holds the same list, shows nothing until the reply arrives and is appended.
        offset = 0;
        hasMore = false;
        loadingMore = false;
        swipeRefresh.setRefreshing(true);
        // Before the first reply there is no adapter yet, so only the fetch is started.
        if (adapter != null) {
            notifications.clear();
            adapter.notifyDataSetChanged();
        }
        fetchNotifications();
    }

    @Override
    public boolean onBackPressed() {
        fragmentListener.navigateBack();
        return true;
    }

    public final void showMarkAllDialog(Activity activity) {
        SpannableString ss1 = new SpannableString(GlobalController.appName);
        // Sets a 20dp size on characters 3 and 4 of the app name in the title; the name needs at
        // least five characters or setSpan throws IndexOutOfBoundsException.
        ss1.setSpan(new AbsoluteSizeSpan(20, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(activity).setTitle(ss1)
                .setMessage(R.string.mark_all_notification_read)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Choosing Yes marks every loaded item read at once and posts the mark-all
                        // request.
                        markAllAsRead();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    public final void initViews() {
        loadState = STATE_INITIAL;
        // A new view lists the inbox from its first page again, as a refresh does.
        offset = 0;
        hasMore = false;
        loadingMore = false;
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_notification);
        listView = (ListView) rootView.findViewById(R.id.notification_listview);
        // The loader row is inflated once and reused; it is attached as a list footer only while a
        // further page is loading.
        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loader_list_item, null, false);
        listView.setOnItemClickListener(new NotificationItemClickListener());
        listView.setOnScrollListener(new InfiniteScrollListener());
        // A new list object is created with each view, and updateList later builds a new adapter
        // around it.
        notifications = new ArrayList<>();
        // The host activity is cast without a check, so it must implement
        // ActivityNavigationListener.
        activityNavigator = (ActivityNavigationListener) getActivity();
        policyAlert = new PolicyAlertFragment();
        policyText = (TextView) rootView.findViewById(R.id.notification_policy);
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPolicyTapped();
            }
        });
        markAllButton = (ImageView)rootView.findViewById(R.id.markAllNotification);
        markAllButton.setOnClickListener(new ToolbarClickListener());
        settingsButton = (ImageView)rootView.findViewById(R.id.img_settings);
        settingsButton.setOnClickListener(new ToolbarClickListener());
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posting to the SwipeRefreshLayout queue runs the first fetch after the view is attached;
        // any items left in the list are cleared before the request.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                Log.d("refresh","post run called");
                if (notifications != null && notifications.size()!=0)
                    notifications.clear();
                fetchNotifications();
            }
        });
    }

    public final void updateList(){
        if(notifications.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.GONE);
        }
        // A fresh adapter is built around the shared notifications list on each initial load, so
        // later appends and in-place changes only need notifyDataSetChanged.
        adapter = new NotificationAdapter(getActivity(), notifications, menuController);
        // Adding the footer before setAdapter and removing it right after makes ListView wrap the
        // adapter with footer support. The scroll listener relies on this to add the loader row
        // later, because older Android releases reject addFooterView after setAdapter otherwise.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        loadState = STATE_REFRESH;
        swipeRefresh.setRefreshing(false);
    }

    public final void onNotificationSelected(int position) {
        // The type string is parsed again for each comparison, so a non-numeric type throws
        // NumberFormatException. Types 1 and 4 open product details, 2 opens promotions, and 3 and
        // 5 open partner offers. Any other value opens nothing but still marks the item read.
        String type = notifications.get(position).getType();
        if(Integer.parseInt(type) == 1) openProductDetails(position);
        else if(Integer.parseInt(type) == 2) {
            // Setting STATE_INITIAL makes the next list reply rebuild the adapter instead of
            // appending to it.
            loadState = STATE_INITIAL;
            openPromotionalOffers(position);
        }

        else if(Integer.parseInt(type) == 3 || Integer.parseInt(type) == 5) openPartnerOffers(position);
        else if(Integer.parseInt(type) == 4) openProductDetails(position);
        // Runs after commit, which is asynchronous, so the list and adapter are still in place
        // here.
        markReadIfNeeded(position);
    }

    public final void onPolicyTapped() {
        // The dialog opens at once with empty text and a progress indicator; fetchPolicy fills in
        // the text when the reply arrives.
        showPolicyDialog("");
        policyAlert.showProgress();
        fetchPolicy();
    }

    public final void openPromotionalOffers(int position) {
        PromotionalOffersViewController fragment = PromotionalOffersViewController
                .newInstance(notifications.get(position).getPromotionId(), -1);
        // replace together with addToBackStack lets back navigation return to this list.
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.frame_container,fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId = -1;
    }

    public final void openPartnerOffers(int position) {
        NotificationItem notification = notifications.get(position);
        PartnerOffersFragment fragment = new PartnerOffersFragment()
                .newInstanceForLocation(notification.getLocationId());
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.frame_container,fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    public final void openProductDetails(int position) {
        String productId = notifications.get(position).getProductId();
        ProductDetailsFragment fragment = new ProductDetailsFragment().newInstance(productId, 1);
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.frame_container,fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
                .commit();
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    public final void markAllAsRead(){
        // STATE_ACTION makes onFetched route the reply to onMarkAllResult. Local items are marked
        // read before the request is sent, so the list updates without waiting for the server.
        loadState = STATE_ACTION;
        JSONObject data = new JSONObject();
        buildMarkAllRequest(data);
        markAllLocalRead();
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        // This request always shows a spinner, unlike fetchNotifications, which shows one only on
        // its first call.
        jsonHandler.postJsonWithSpinner(data, true);
    }

    public final void fetchPolicy() {
        // The policy request uses its own listener instead of onFetched, so it leaves loadState
        // untouched.
        JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject data = new JSONObject();
        buildPolicyRequest(data);
        jsonHandler.postJsonWithListener(data, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean status, JSONObject response) {
                // The reply status is not checked here; onPolicyLoaded updates the text only when
                // success is true.
                policyAlert.hideProgress();
                onPolicyLoaded(response);
            }
        });
    }

    public final void fetchNotifications() {
        JSONObject data = new JSONObject();
        buildNotificationRequest(data);
        JsonHandler jsonHandler = new JsonHandler(this, getActivity(), getActivity());
        jsonHandler.postJsonWithSpinner(data, firstLoad);
        firstLoad = false;
    }

    public final void parseNotifications(JSONObject data) {
        try {
            // On a failed reply the server message is shown and the list is left unchanged.
            boolean status = Boolean.valueOf(data.getBoolean("success"));
            if(!status){
                String message = data.getString("message");
                AppUtils.showAlert(getActivity(), message, false);
                return;
            }
            JSONObject result = data.getJSONObject("data");
            // The count arrives as a string and is parsed; it is also copied to the static
            // IndexMenuController field.
            notificationCount = Integer.parseInt(result.getString("notificationCount"));
            IndexMenuController.notificationCount = notificationCount;
            JSONArray array = result.getJSONArray("notifications");
            Log.d("innings ", ""+array);
            // The page size is 10, so a page with fewer items is the last one. If the final page
            // holds exactly 10, one more request returns fewer items and then stops paging.
            if (array == null || array.length()<10) hasMore = false;
            else hasMore = true;
            if (array != null) {
                // Items are appended to the shared list. On a JSONException, items parsed before
                // the bad entry stay in the list and the error is only printed.
                for (int i=0; i < array.length(); i++) {
                    JSONObject notificationJson = array.getJSONObject(i);
                    NotificationItem item = new NotificationItem();
                    item.parse(notificationJson);
                    notifications.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void onNotificationsLoaded(JSONObject result) {
        parseNotifications(result);
        // Unlike updateList, this reuses the existing adapter, which must already exist. It then
        // removes the loader footer and clears loadingMore so the next page can be requested.
        if(notifications.size()!=0) emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        listView.removeFooterView(footerView);
        swipeRefresh.setRefreshing(false);
        loadingMore = false;
    }

    public final void markReadIfNeeded(int pos) {
        // Only unread items trigger the activity count refresh and a server call.
        if (!notifications.get(pos).isRead()) {
            requestActivityRefresh();
            markReadAndDispatch(pos);
        }
    }

    public final void markReadAndDispatch(int pos) {
        // sourceType selects the server call: 0 marks the notification by its notification id, 1
        // marks a push by its reference id, and any other value only sets the local flag. A
        // non-numeric value throws NumberFormatException.
        int type = Integer.parseInt(notifications.get(pos).getSourceType());
        Log.d("#pos","posotion is : "+pos);
        // The local flag is set before the server call, so notifyDataSetChanged in the action
        // methods shows the item as read at once.
        notifications.get(pos).setRead(true);
        if (type==0) performPrimaryAction(pos);
        if (type==1) performSecondaryAction(pos);
    }

    public final void requestActivityRefresh() {
        activityNavigator.updateNotificationCount(true);
    }

    public final void performPrimaryAction(int pos) {
        NotificationActionHandler remote = new NotificationActionHandler(getActivity(), menuController);
        // No server request is sent while no adapter exists.
        if (adapter != null) {
            remote.markNotificationAsRead(notifications.get(pos).getNotificationId());
            adapter.notifyDataSetChanged();
        }
    }

    public final void performSecondaryAction(int pos) {
        NotificationActionHandler remote = new NotificationActionHandler(getActivity(), menuController);
        if (adapter != null) {
            remote.markPushAsRead(notifications.get(pos).getReferenceId());
            adapter.notifyDataSetChanged();
        }
    }

    public final JSONObject buildPolicyRequest(JSONObject data) {
        try {
            data.put("action", "fetchNotificationPolicy");
        } catch (JSONException e) {
            Log.d("error","caught exception in generateJSONForGiftCardFetch in FavoriteListController " + e);
        }
        return data;
    }

    public final JSONObject buildNotificationRequest(JSONObject data) {
        try {
            data.put("action", "fetchUserNotification");
            // offset and limit are sent as strings; the limit of 10 must match the page size
            // checked in parseNotifications.
            data.put("offset", String.valueOf(offset));
            data.put("limit", "10");
        } catch(JSONException e) {
            Log.d("error","caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return data;
    }

    public final JSONObject buildMarkAllRequest(JSONObject data) {
        try {
            data.put("action", "markAllNotificationAsRead");
        } catch(JSONException e) {
            Log.d("error","caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return data;
    }

    public final void onPolicyLoaded(JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                JSONObject result = response.getJSONObject("data");
                String policyData = result.getString("notificationPolicyInfo");
                policyAlert.setPolicyInfo(policyData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void showPolicyDialog(String data) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        policyAlert.setPolicyTitle("Push Notifications");
        policyAlert.setPolicyInfo(data);
        policyAlert.show(fm, "dialog");
    }

    public final void markAllLocalRead() {
        // Clears the local count and flags each loaded item as read; pages that are not loaded yet
        // are not touched here.
        notificationCount = 0;
        for (int i = 0; i < notifications.size(); i++) {
            notifications.get(i).setRead(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void onMarkAllResult(JSONObject response) {
        try {
            // Only a successful reply notifies the menu controller; a failed reply leaves the
            // local items marked read.
            boolean success = Boolean.valueOf(response.getBoolean("success"));
            if (!success) {
                return;
            }
            menuController.onLocationAvailability(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // activityNavigator is set only in initViews, so no update is requested before the first
        // view exists.
        if (activityNavigator != null) {
            activityNavigator.updateNotificationCount(true);
        }
    }

    public class NotificationItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d("tap_the_card","footer tapped => "+i);
            // Positions at or past the list size belong to the loader footer row and are ignored.
            if (notifications != null && i>=notifications.size()) return;
            onNotificationSelected(i);
        }
    }

    public class InfiniteScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // First visible plus visible count equals the total when the last row, footer
            // included, is on screen. For example, first 5 with 5 visible out of 10 starts the
            // next page at offset 10.
            int itemTotalLastVisible = i+i1;
            if (!hasMore) return;
            // The check i2 != 0 keeps an empty list from triggering a fetch, and loadingMore
            // blocks a second request until onNotificationsLoaded clears it.
            if (itemTotalLastVisible==i2 && i2 != 0 && !loadingMore) {
                loadingMore = true;
                listView.addFooterView(footerView);
                offset += 10;
                fetchNotifications();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }
    }

    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both toolbar buttons share this listener and are told apart by view id; the settings
            // button needs actionHandler to be set from newInstance or from the host.
            switch (id) {
                case R.id.img_settings:
                    actionHandler.openNotificationSettings();
                    break;
                case R.id.markAllNotification:
                    showMarkAllDialog(getActivity());
                    break;
            }
        }
    }

}
