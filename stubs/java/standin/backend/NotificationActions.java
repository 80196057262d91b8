// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in backend's actions for notifications: settings, inbox, push, nearby-partner alerts.
 * Each member's inbox is a copy of the catalogue's, kept in the member object as
 * "inbox"; the settings are written into the member's "profile"; the partner locations the member
 * has been alerted to, and has seen listed or opened, into "alertedLocations" and "seenLocations".
 */
final class NotificationActions {

    private final StandInBackend backend;
    private final JSONObject block;

    private NotificationActions(StandInBackend backend) throws JSONException {
        this.backend = backend;
        this.block = backend.catalogue().getJSONObject("notifications");
        JSONObject inboxes = block.getJSONObject("inboxes");
        JSONArray members = backend.catalogue().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            JSONArray inbox = inboxes.optJSONArray(member.getString("username"));
            member.put("inbox", new JSONArray(inbox == null ? "[]" : inbox.toString()));
        }
    }

    static void register(StandInBackend backend) {
        try {
            new NotificationActions(backend).registerActions();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The member's unread notifications, as the unread count replies give it. */
    static int unreadCount(JSONObject member) {
        JSONArray inbox = member.optJSONArray("inbox");
        int count = 0;
        for (int i = 0; inbox != null && i < inbox.length(); i++) {
            if (!inbox.optJSONObject(i).optBoolean("isRead")) {
                count++;
            }
        }
        return count;
    }

    private void registerActions() {
        backend.on("fetchUserNotification", request -> {
            JSONObject member = backend.memberByGenId(request.optString("genId"));
            if (member == null) {
                return StandInBackend.failure("Unknown member.");
            }
            JSONArray inbox = list(member, "inbox");
            int offset = Integer.parseInt(request.optString("offset", "0"));
            int limit = Integer.parseInt(request.optString("limit", "10"));
            JSONArray page = new JSONArray();
            for (int i = offset; i < Math.min(inbox.length(), offset + limit); i++) {
                page.put(StandInBackend.copy(inbox.getJSONObject(i)));
            }
            JSONObject data = new JSONObject();
            data.put("notificationCount", String.valueOf(unreadCount(member)));
            data.put("notifications", page);
            return StandInBackend.success("", data);
        });
        backend.on("markNotificationAsRead", request -> markRead(request, "notificationId"));
        backend.on("markPushAsRead", request -> markRead(request, "pushId"));
        backend.on("markAllNotificationAsRead", request -> {
            JSONObject member = backend.memberByGenId(request.optString("genId"));
            if (member == null) {
                return StandInBackend.failure("Unknown member.");
            }
            JSONArray inbox = list(member, "inbox");
            for (int i = 0; i < inbox.length(); i++) {
                inbox.getJSONObject(i).put("isRead", true);
            }
            return StandInBackend.success("All notifications marked as read.", new JSONObject());
        });
        backend.on("fetchNotificationPolicy", request -> StandInBackend.success("",
                new JSONObject().put("notificationPolicyInfo", block.getString("policy"))));
        backend.on("updateNotificationSetting", this::updateSettings);
        backend.on("NearByPartners", this::nearbyPartners);
        backend.on("partner_notification_log", this::logAlerts);
        backend.on("log_notification_list_display", request -> logDisplay(request, request.optJSONArray("locationIdList")));
        backend.on("log_notification_display", request -> logDisplay(request, new JSONArray().put(request.optString("locationId"))));
    }

    /** Marks the member's notification with this id (a notification id or a push id) as read. */
    private JSONObject markRead(JSONObject request, String key) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONArray inbox = list(member, "inbox");
        for (int i = 0; i < inbox.length(); i++) {
            JSONObject item = inbox.getJSONObject(i);
            if (!request.optString(key).isEmpty() && item.optString(key).equals(request.optString(key))) {
                item.put("isRead", true);
                return StandInBackend.success("Notification marked as read.", new JSONObject());
            }
        }
        return StandInBackend.failure("No such notification.");
    }

    /** Writes the member's notification choices into the profile; only categories on offer. */
    private JSONObject updateSettings(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONObject profile = member.getJSONObject("profile");
        JSONArray categories = request.optJSONArray("updatePartnerCategories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            if (!contains(profile.getJSONArray("applicableCategories"), categories.getString(i))) {
                return StandInBackend.failure("Partner category " + categories.get(i) + " is not part of your membership.");
            }
        }
        for (String key : new String[]{"isPushAllowed", "allowPromotion", "allowOrderStatus", "allowProductAvailable", "allowNewPartner"}) {
            profile.put(key, request.optBoolean(key));
        }
        profile.put("partnerCategories", categories == null ? new JSONArray() : categories);
        return StandInBackend.success("Settings saved.", new JSONObject());
    }

    /** The catalogue's partner locations within the radius (miles) of the given point. */
    private JSONObject nearbyPartners(JSONObject request) throws JSONException {
        if (backend.memberByGenId(request.optString("genId")) == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONObject data = new JSONObject();
        data.put("meta", StandInBackend.copy(block.getJSONObject("alertTexts")));
        JSONArray found = new JSONArray();
        data.put("partnerInfo", found);
        JSONObject where = request.optJSONObject("locationInfo");
        if (where == null || where.optString("latitude").isEmpty() || where.optString("longitude").isEmpty()) {
            return StandInBackend.success("No location given: no partners near it.", data);
        }
        double lat = Double.parseDouble(where.getString("latitude"));
        double lng = Double.parseDouble(where.getString("longitude"));
        double radius = Double.parseDouble(where.optString("radius", "5"));
        JSONArray partners = block.getJSONArray("nearbyPartners");
        for (int i = 0; i < partners.length(); i++) {
            JSONObject partner = StandInBackend.copy(partners.getJSONObject(i));
            double miles = PartnerActions.miles(lat, lng, Double.parseDouble(partner.getString("latitude")),
                    Double.parseDouble(partner.getString("longitude")));
            if (miles <= radius) {
                partner.put("distance", String.format(java.util.Locale.US, "%.2f", miles));
                found.put(partner);
            }
        }
        return StandInBackend.success("", data);
    }

    /**
     * Of the locations the app is about to alert for, the ones to alert: the member allows push,
     * chose the partner's category, and was not alerted to it before. Those are logged as alerted.
     */
    private JSONObject logAlerts(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONObject profile = member.getJSONObject("profile");
        JSONArray done = list(member, "alertedLocations");
        JSONArray ids = request.optJSONArray("locationIdList");
        JSONArray partners = block.getJSONArray("nearbyPartners");
        JSONArray filtered = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            for (int j = 0; j < partners.length(); j++) {
                JSONObject partner = partners.getJSONObject(j);
                if (partner.getString("locationId").equals(id) && profile.optBoolean("isPushAllowed")
                        && contains(profile.getJSONArray("partnerCategories"), partner.getString("partnerType"))
                        && !contains(done, id)) {
                    done.put(id);
                    filtered.put(id);
                }
            }
        }
        return StandInBackend.success("", new JSONObject().put("filteredLocationList", filtered));
    }

    private JSONObject logDisplay(JSONObject request, JSONArray ids) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null || ids == null || ids.length() == 0) {
            return StandInBackend.failure(member == null ? "Unknown member." : "No locations given.");
        }
        for (int i = 0; i < ids.length(); i++) {
            list(member, "seenLocations").put(ids.getString(i));
        }
        return StandInBackend.success("Logged.", new JSONObject());
    }

    /** The member's list under this key, made empty for a member who has none yet (registered since). */
    private static JSONArray list(JSONObject member, String key) throws JSONException {
        if (!member.has(key)) {
            member.put(key, new JSONArray());
        }
        return member.getJSONArray(key);
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
