package model;

import listeners.FavoriteTarget;

import org.json.JSONObject;

/**
 * An offer or product as its detail page and the favourites list show it: names and texts, images,
 * price and the codes that decide how it is bought, stock, ribbon and disclaimer, and whether the
 * member marked it as a favourite. Ids and codes are kept as the server's strings; "0" marks a
 * missing id.
 */
public class FavoriteItem implements FavoriteTarget {

    /** Read from an offer's detail reply. */
    public static final int MODE_OFFER = 0;
    /** Read from a product's detail reply: a product carries no offer. */
    public static final int MODE_PRODUCT = 1;
    /** Read from an entry of the favourites list. */
    public static final int MODE_FAVORITE = 2;

    private String offerId;
    private String productId;
    private String offerType;
    private String name;
    private String offerTitle;
    private String description;
    private String termsAndConditions;
    private String disclaimer;
    private String imageUrl;
    private String posterUrl;
    private String price;
    private String priceCode;
    private String category;
    private String subCategory;
    private String actionCode;
    private String availableQuantity;
    private String quantityLabel;
    private String ribbonText;
    private String link;
    private boolean verifiedMembershipRequired;
    private boolean favorite;

    /**
     * Reads "offerId", "productId", "offerType", "name", "offerTitle", "description",
     * "termsAndConditions", "disclaimer", "imageUrl", "posterUrl", "price", "priceCode",
     * "category", "subCategory", "actionCode", "availableQuantity", "quantityLabel",
     * "ribbonText", "link", "requiresVerifiedMembership" and "isFavorite". Missing ids, codes and
     * numbers read as "0", texts as "". In MODE_PRODUCT the offer id is always "0".
     */
    public FavoriteItem(JSONObject json, int mode) {
        // A product reply carries no offer, so any offerId in it is ignored and the id reads as
        // missing ("0").
        offerId = mode == MODE_PRODUCT ? "0" : json.optString("offerId", "0");
        productId = json.optString("productId", "0");
        offerType = json.optString("offerType", "0");
        name = json.optString("name", "");
        offerTitle = json.optString("offerTitle", "");
        description = json.optString("description", "");
        termsAndConditions = json.optString("termsAndConditions", "");
        disclaimer = json.optString("disclaimer", "");
        imageUrl = json.optString("imageUrl", "");
        posterUrl = json.optString("posterUrl", "");
        // Price stays a string, and a missing price reads as "0", the same as a real zero.
        price = json.optString("price", "0");
        priceCode = json.optString("priceCode", "0");
        category = json.optString("category", "0");
        subCategory = json.optString("subCategory", "0");
        actionCode = json.optString("actionCode", "0");
        availableQuantity = json.optString("availableQuantity", "0");
        quantityLabel = json.optString("quantityLabel", "0");
        ribbonText = json.optString("ribbonText", "");
        link = json.optString("link", "");
        verifiedMembershipRequired = json.optBoolean("requiresVerifiedMembership", false);
        // When isFavorite is absent, an entry from the favourites list counts as a favourite;
        // other modes count as not favourite.
        favorite = json.optBoolean("isFavorite", mode == MODE_FAVORITE);
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * The kind of offer a favourite is ("10" a tap-the-card coupon); "0" for a product.
     */
    public String getOfferType() {
        return offerType;
    }

    public String getName() {
        return name;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    /**
     * The description, as HTML.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The terms of the offer or product, as HTML.
     */
    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public boolean hasDisclaimer() {
        // Empty text means no disclaimer; a missing key reads as "", so replies without one land
        // here.
        return !disclaimer.equals("");
    }

    /**
     * The disclaimer, as HTML.
     */
    public String getDisclaimerHtml() {
        return disclaimer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The poster image, or "" when there is none.
     */
    public String getPosterUrl() {
        return posterUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * How the price is shown: "1001" for a special price, otherwise a plain one.
     */
    public String getPriceCode() {
        return priceCode;
    }

    /**
     * The offer's category: "40" a web offer, "20" a priced deal.
     */
    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    /**
     * How a product is bought: "1" through the cart, "5" and "6" through the partner's link ("6"
     * also a web offer without a price).
     */
    public String getActionCode() {
        return actionCode;
    }

    /**
     * How many can still be bought; "0" means out of stock.
     */
    public String getAvailableQuantity() {
        return availableQuantity;
    }

    /**
     * The code of the message shown when the quantity asked for is not available.
     */
    public String getQuantityLabel() {
        return quantityLabel;
    }

    public boolean hasRibbon() {
        // Empty text means no ribbon, the same rule as the disclaimer.
        return !ribbonText.equals("");
    }

    public String getRibbonText() {
        return ribbonText;
    }

    /**
     * The partner's page a link-type product opens.
     */
    public String getLink() {
        return link;
    }

    /**
     * Whether only members with a verified membership may buy it.
     */
    public boolean requiresVerifiedMembership() {
        return verifiedMembershipRequired;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(boolean favorite) {
        // Only changes the local flag; it sends nothing to the server.
        this.favorite = favorite;
    }
}
