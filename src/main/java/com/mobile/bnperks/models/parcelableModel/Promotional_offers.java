package com.mobile.bnperks.models.parcelableModel;

import android.net.Uri;

import org.json.JSONObject;

/**
 * One promotional offer of the latest-offers pager: which page design shows it (offerType 0 to 4,
 * or a web page), its texts, colours and images, and what its button does (actionType "01" add the
 * coupon, "02" open a product, "03" open a web page). The promotion token that came with the list
 * is passed on with the offer's web page.
 */
public class Promotional_offers {

    /** offerType of an offer shown as a web page rather than one of the five designs. */
    public static final int WEB_OFFER_TYPE = 5;

    private String promotionId;
    private int offerType;
    private String actionType;
    private String productId;
    private String webUrl;
    private String token;
    private String title;
    private String subTitle;
    private String description;
    private String offerLabel;
    private String moreInfo;
    private String roomText;
    private String buttonText;
    private String primaryColor;
    private String secondaryColor;
    private String textColor;
    private String offerImage;
    private String headerImage;
    private String logoImage;
    private String backgroundImage;
    private boolean buttonAtBottom;
    private boolean scaleToFit;

    /**
     * Reads one object of "promotionInfos". Missing texts read as "", missing colours as black,
     * a missing design as 0.
     */
    public Promotional_offers(JSONObject json, String token) {
        // A null token becomes "", and getWebURL then adds no parameter.
        this.token = token != null ? token : "";
        promotionId = json.optString("promotionId", "");
        // Any design number is taken as given; nothing here limits it to 0 to 5.
        offerType = json.optInt("offerType", 0);
        // A text, so "01" and "1" are different actions.
        actionType = json.optString("actionType", "");
        productId = json.optString("productId", "");
        webUrl = json.optString("webUrl", "");
        title = json.optString("title", "");
        subTitle = json.optString("subTitle", "");
        description = json.optString("description", "");
        offerLabel = json.optString("offerLabel", "");
        moreInfo = json.optString("moreInfo", "");
        roomText = json.optString("roomText", "");
        buttonText = json.optString("buttonText", "");
        // Colours given in the JSON are stored without any check of their form.
        primaryColor = json.optString("primaryColor", "#000000");
        secondaryColor = json.optString("secondaryColor", "#000000");
        textColor = json.optString("textColor", "#000000");
        offerImage = json.optString("offerImage", "");
        headerImage = json.optString("headerImage", "");
        logoImage = json.optString("logoImage", "");
        backgroundImage = json.optString("backgroundImage", "");
        // The JSON key carries the "is" prefix; the field does not.
        buttonAtBottom = json.optBoolean("isButtonAtBottom", false);
        scaleToFit = json.optBoolean("scaleToFit", false);
    }

    public String getPromotionId() {
        return promotionId;
    }

    /**
     * The page design: 0 to 4 for the five native designs, WEB_OFFER_TYPE for a web page.
     */
    public int getOfferType() {
        return offerType;
    }

    public boolean isWebOffer() {
        return offerType == WEB_OFFER_TYPE;
    }

    public String getActionType() {
        return actionType;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The offer's web page, with the promotion token added as the "promotionToken" parameter when
     * there is one.
     */
    public String getWebURL() {
        // Either part empty gives webUrl unchanged. E.g. "offer?id=7" with token "t1" gives
        // "offer?id=7&promotionToken=t1", with the token URL-encoded.
        if (webUrl.equals("") || token.equals("")) {
            return webUrl;
        }
        return Uri.parse(webUrl).buildUpon().appendQueryParameter("promotionToken", token).build().toString();
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getOfferLabel() {
        return offerLabel;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getRoomText() {
        return roomText;
    }

    public String getButtonText() {
        return buttonText;
    }

    /** Colours are "#RRGGBB" texts. */
    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public boolean isButtonAtBottom() {
        return buttonAtBottom;
    }

    /**
     * Whether the web page may be zoomed with gestures.
     */
    public boolean getScaleToFit() {
        return scaleToFit;
    }
}
