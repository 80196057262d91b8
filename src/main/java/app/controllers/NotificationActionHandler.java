package app.controllers;

import android.content.Context;
import android.util.Log;

import app.net.json.JsonHandler;

import com.mobile.bnperks.IndexMenuController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the member has read a notification: one listed in the inbox (by its
 * notification id) or one delivered as a push message (by its push id). When the main activity
 * is given, its unread count is brought up to date once the server has confirmed.
 */
public class NotificationActionHandler {

    public Context context;
    public IndexMenuController menuController;

    /**
     * Without a menu controller the read is only reported to the server; no unread count is
     * refreshed.
     */
    public NotificationActionHandler(Context context) {
        this(context, null);
    }

    public NotificationActionHandler(Context context, IndexMenuController menuController) {
        this.context = context;
        this.menuController = menuController;
    }

    public final void markNotificationAsRead(String notificationId) {
        postReadRequest("markNotificationAsRead", "notificationId", notificationId);
    }

    public final void markPushAsRead(String pushId) {
        postReadRequest("markPushAsRead", "pushId", pushId);
    }

    /**
     * The request is posted even when a put failed; the server then gets it without that key.
     */
    public final void postReadRequest(final String action, String idKey, String id) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put(idKey, id);
        } catch (JSONException e) {
            Log.d("error", "caught exception in postReadRequest in NotificationActionHandler " + e);
        }
        JsonHandler jsonHandler = new JsonHandler(context);
        jsonHandler.postJsonWithListener(data, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                Log.d("read", action + " response ==> " + response);
                // The count is refreshed only when the request worked and the server's own
                // "success" is true; a reply without that flag counts as not confirmed.
                if (success && response.optBoolean("success", false) && menuController != null) {
                    menuController.updateNotificationCount(true);
                }
            }
        });
    }
}
