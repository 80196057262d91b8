package app.core.main.data.model.order.product;

import org.json.JSONObject;

/**
 * An ordered dinner-and-movie combo: the combo line itself plus its restaurant part and its movie
 * part, each a product of its own.
 */
public class ComboProduct extends OrderProduct {

    private OrderProduct restaurantProduct;
    private OrderProduct movieProduct;

    /**
     * Reads a combo product object; a missing part reads as an empty product.
     */
    public ComboProduct(JSONObject json) {
        // The combo line's own name, quantity and total are read by OrderProduct.
        super(json);
        // Parts are always read as PlainProduct, and never null.
        restaurantProduct = new PlainProduct(part(json, "restaurantProduct"));
        movieProduct = new PlainProduct(part(json, "movieProduct"));
    }

    public OrderProduct getRestaurantProduct() {
        return restaurantProduct;
    }

    public OrderProduct getMovieProduct() {
        return movieProduct;
    }

    private static JSONObject part(JSONObject json, String key) {
        // An empty object is used for a missing part, so the part becomes a product with "" texts
        // and quantity 0 rather than null.
        JSONObject part = json.optJSONObject(key);
        return part != null ? part : new JSONObject();
    }
}
