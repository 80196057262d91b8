package com.mobile.bnperks.models.standardModel;

import org.json.JSONObject;

/**
 * A partner category near the member, as the partnerCategories reply gives it: its id and name,
 * which icon of the category icon list to show, and how many offers and partner locations it has
 * in range.
 */
public class LocalParticipantsModel {

    private int categoryId;
    private String categoryName;
    private int iconIndex;
    private int offerCount;
    private int partnerCount;

    /**
     * Reads "categoryId", "categoryName", "iconIndex", "offerCount" and "partnerCount"; missing
     * keys read as 0 or "".
     */
    public LocalParticipantsModel(JSONObject json) {
        // Missing keys read as 0, and so do values that are not numbers.
        categoryId = json.optInt("categoryId", 0);
        categoryName = json.optString("categoryName", "");
        // A position in the category icon list, not a resource id; it is not checked against the
        // list's size here.
        iconIndex = json.optInt("iconIndex", 0);
        // The counts are taken as sent, with no range check.
        offerCount = json.optInt("offerCount", 0);
        partnerCount = json.optInt("partnerCount", 0);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public int getPartnerCount() {
        return partnerCount;
    }
}
