package app.perks.core.model.data;

import app.items.ListItem;

import org.json.JSONObject;

/**
 * A dining entry: a product (a dining certificate, a restaurant deal) or a special partner whose
 * own screen opens instead of a product page (Dining Dough, Hear In America).
 */
public class DiningItem extends ListItem {

    /**
     * The special partners with a screen of their own; none for a plain product.
     */
    public enum SpecialType {
        none,
        diningDough,
        hearInAmerica
    }

    /**
     * Fields start as "" and none, so an item built with the no-argument constructor returns no
     * nulls before parse runs.
     */
    private String productId = "";
    private String name = "";
    private String description = "";
    private String image = "";
    private SpecialType type = SpecialType.none;

    public DiningItem() {
    }

    public DiningItem(JSONObject json) {
        parse(json);
    }

    /**
     * Reads "productId", "name", "description", "image" and "specialType" ("diningDough",
     * "hearInAmerica", or absent for a product). Missing texts read as "".
     */
    public void parse(JSONObject json) {
        productId = json.optString("productId", "");
        name = json.optString("name", "");
        description = json.optString("description", "");
        image = json.optString("image", "");
        // This resets to none first, so reparsing an object without "specialType" does not keep
        // the previous partner.
        type = SpecialType.none;
        String special = json.optString("specialType", "");
        // The match is against the constant names, case-sensitive. An unknown or misspelled value
        // leaves a plain product.
        for (SpecialType value : SpecialType.values()) {
            if (value.name().equals(special)) {
                type = value;
            }
        }
    }

    public String getProductId() {
        return productId;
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

    public SpecialType getType() {
        return type;
    }

    public boolean isSpecialPartner() {
        return type != SpecialType.none;
    }
}
