package app.model;

import org.json.JSONObject;

/**
 * A notification sent to the member, as the inbox lists it and as a push message carries it: what
 * it says, what it points to (a product, a promotion or a partner location, by its type), how it
 * was delivered and whether the member has read it.
 */
public class NotificationItem {

    private String notificationId = "";
    private String referenceId = "";
    /**
     * The types default to "0", not "": a missing key reads as inbox delivery, and as a target
     * that getType maps to nothing.
     */
    private String type = "0";
    private String sourceType = "0";
    private String title = "";
    private String description = "";
    private String time = "";
    private String iconUrl = "";
    private boolean read = false;
    private boolean test = false;
    private String productId = "";
    private String promotionId = "";
    private String locationId = "";
    private String primaryTarget = "";
    private String secondaryTarget = "";

    /**
     * Reads a notification object of the inbox reply or of a push message's data:
     * "notificationId", "pushId", "notificationType", "deliveryType", "title", "description",
     * "time", "iconUrl", "isRead", "isTest", "primaryTarget", "secondaryTarget" and
     * "notificationInfo" {productId, promotionId, locationId}. Missing keys keep their defaults
     * ("" , "0" for the types, false).
     */
    public NotificationItem parse(JSONObject json) {
        // parse overwrites every field, so a reused item keeps nothing from its previous contents.
        // It returns this, e.g. new NotificationItem().parse(json).
        notificationId = json.optString("notificationId", "");
        // A push message's "pushId" is kept as the reference id used to mark it read.
        referenceId = json.optString("pushId", "");
        type = json.optString("notificationType", "0");
        sourceType = json.optString("deliveryType", "0");
        title = json.optString("title", "");
        description = json.optString("description", "");
        time = json.optString("time", "");
        iconUrl = json.optString("iconUrl", "");
        // optBoolean also accepts the strings "true" and "false"; any other value gives false.
        read = json.optBoolean("isRead", false);
        test = json.optBoolean("isTest", false);
        primaryTarget = json.optString("primaryTarget", "");
        secondaryTarget = json.optString("secondaryTarget", "");
        // A missing notificationInfo, or one that is not an object, leaves the three target ids
        // empty instead of throwing.
        JSONObject info = json.optJSONObject("notificationInfo");
        if (info == null) {
            info = new JSONObject();
        }
        productId = info.optString("productId", "");
        promotionId = info.optString("promotionId", "");
        locationId = info.optString("locationId", "");
        return this;
    }

    public String getNotificationId() {
        return notificationId;
    }

    /**
     * The id of the push delivery, used to mark a pushed notification as read.
     */
    public String getReferenceId() {
        return referenceId;
    }

    /**
     * What the notification opens, as a number in text: 1 and 4 a product, 2 a promotion, 3 and 5
     * a partner location.
     */
    public String getType() {
        return type;
    }

    /**
     * How it was delivered, as a number in text: 0 to the inbox, 1 as a push message.
     */
    public String getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Lets the list mark an item read locally without parsing it again.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * A test notification sent to check delivery; it gets its own read/unread icons.
     */
    public boolean isTest() {
        return test;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getPrimaryTarget() {
        return primaryTarget;
    }

    public String getSecondaryTarget() {
        return secondaryTarget;
    }
}
