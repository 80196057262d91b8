package app.core.main.data.model.order.product;

import org.json.JSONObject;

/**
 * An ordered product that is a single item.
 */
public class PlainProduct extends OrderProduct {

    /**
     * Adds nothing to OrderProduct; it only makes the abstract class constructible.
     */
    public PlainProduct(JSONObject json) {
        super(json);
    }
}
