package app.order.model;

import app.core.main.data.model.order.product.ComboProduct;
import app.core.main.data.model.order.product.OrderProduct;
import app.core.main.data.model.order.product.PlainProduct;
import app.perks.core.model.data.order.OrderSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One order in full: what the history row shows, plus the shipping address, the products bought
 * and the summary of discounts and total.
 */
public class OrderDetails extends OrderInfo {

    private OrderAddress shippingInfo;
    /**
     * This list is never replaced, so a reply without "products" gives an empty list, never null.
     */
    private ArrayList<OrderProduct> products = new ArrayList<>();
    private OrderSummary summary;

    /**
     * Reads the "data" object of the order reply. Products of type 1 are combos; every other
     * product is a plain one. A missing address or summary reads as null.
     */
    public OrderDetails(JSONObject json) {
        // super reads the history-row fields from the same object.
        super(json);
        JSONObject shipping = json.optJSONObject("shippingInfo");
        shippingInfo = shipping != null ? new OrderAddress(shipping) : null;
        JSONArray rawProducts = json.optJSONArray("products");
        if (rawProducts != null) {
            for (int i = 0; i < rawProducts.length(); i++) {
                JSONObject rawProduct = rawProducts.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can hold fewer products
                // than the array.
                if (rawProduct == null) {
                    continue;
                }
                // optInt also reads a numeric string such as "1". A missing or unreadable type
                // gives 0, which makes a plain product.
                if (rawProduct.optInt("productType", 0) == OrderProduct.TYPE_COMBO) {
                    products.add(new ComboProduct(rawProduct));
                } else {
                    products.add(new PlainProduct(rawProduct));
                }
            }
        }
        JSONObject rawSummary = json.optJSONObject("summary");
        summary = rawSummary != null ? new OrderSummary(rawSummary) : null;
    }

    public OrderAddress getShippingInfo() {
        return shippingInfo;
    }

    public ArrayList<OrderProduct> getProducts() {
        return products;
    }

    public OrderSummary getSummary() {
        return summary;
    }
}
