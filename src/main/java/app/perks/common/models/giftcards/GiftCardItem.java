package app.perks.common.models.giftcards;

import org.json.JSONObject;

/**
 * A gift card product of the gift card list: its product id and kind ("9" a dinner-and-movie
 * combo, "10" a predefined combo, anything else a plain product), name, description, image and
 * poster, and the ribbon text shown across it, if any.
 */
public class GiftCardItem {

    private String productId;
    private String type;
    private String name;
    private String description;
    private String image;
    private String poster;
    private String ribbonText;

    /**
     * Reads one object of "giftCardInfo": "productId", "type", "name", "description", "image",
     * "poster" and "ribbonText". A missing image or poster reads as null, other texts as "".
     */
    public GiftCardItem(JSONObject json) {
        productId = json.optString("productId", "");
        // The kind stays text ("9", "10", ...), so compare it as a string, not a number.
        type = json.optString("type", "");
        name = json.optString("name", "");
        description = json.optString("description", "");
        // isNull is true for an absent key as well as for a JSON null, so either case leaves image
        // null instead of optString's "" fallback. Callers must null-check getImage and getPoster.
        image = json.isNull("image") ? null : json.optString("image");
        poster = json.isNull("poster") ? null : json.optString("poster");
        ribbonText = json.optString("ribbonText", "");
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPoster() {
        return poster;
    }

    /**
     * ribbonText defaults to "", so an absent key means no ribbon.
     */
    public boolean hasRibbon() {
        return !ribbonText.equals("");
    }

    public String getRibbonText() {
        return ribbonText;
    }
}
