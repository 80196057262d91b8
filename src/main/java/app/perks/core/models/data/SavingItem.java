package app.perks.core.models.data;

import org.json.JSONObject;

/**
 * An offer the member redeemed: the product and offer title, when it was redeemed, and the amount
 * the member says they saved with it ("0.00" until entered).
 */
public class SavingItem {

    private String savingsId;
    private String productName;
    private String title;
    private String imageUrl;
    private String dateRedeemed;
    private String savedAmount;

    /**
     * Reads one object of "offerSavingsInfo": "savingsId", "productName", "title", "imageUrl",
     * "dateRedeemed" and "savedAmount". Missing texts read as "", a missing amount as "0.00".
     */
    public SavingItem(JSONObject json) {
        // Missing texts read as "", so getters other than the amount never return null for absent
        // keys.
        savingsId = json.optString("savingsId", "");
        productName = json.optString("productName", "");
        title = json.optString("title", "");
        imageUrl = json.optString("imageUrl", "");
        dateRedeemed = json.optString("dateRedeemed", "");
        // "0.00" stands for an amount not yet entered, so the row shows zero rather than an empty
        // text.
        savedAmount = json.optString("savedAmount", "0.00");
    }

    public String getSavingsId() {
        return savingsId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDateRedeemed() {
        return dateRedeemed;
    }

    public String getSavedAmount() {
        return savedAmount;
    }

    /**
     * This is the one field that changes after reading. The other values stay as received.
     */
    public void setSavedAmount(String savedAmount) {
        this.savedAmount = savedAmount;
    }
}
