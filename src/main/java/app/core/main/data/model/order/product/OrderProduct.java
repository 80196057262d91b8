package app.core.main.data.model.order.product;

import org.json.JSONObject;

/**
 * A product line of an order: its name, how many were bought, the line total and the product's
 * own image and unit rate.
 */
public abstract class OrderProduct {

    /**
     * Values of "productType"; a missing one reads as TYPE_PLAIN.
     */
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_COMBO = 1;

    private int productType;
    private String name;
    private int quantity;
    private String totalPrice;
    private ProductInfo productInfo;

    /**
     * Reads one product object; missing keys read as "" or 0.
     */
    public OrderProduct(JSONObject json) {
        // Only stored: nothing here picks the subclass from it, so a PlainProduct may carry
        // TYPE_COMBO.
        productType = json.optInt("productType", TYPE_PLAIN);
        name = json.optString("name", "");
        quantity = json.optInt("quantity", 0);
        // Kept as the server's text, not parsed; "" when missing.
        totalPrice = json.optString("totalPrice", "");
        JSONObject info = json.optJSONObject("productInfo");
        // An empty object is used for a missing "productInfo", so getProductInfo never returns
        // null.
        productInfo = new ProductInfo(info != null ? info : new JSONObject());
    }

    public int getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * The catalogue side of an ordered product: its image and unit rate.
     */
    public static class ProductInfo {
        private String imageUrl;
        private String rate;

        public ProductInfo(JSONObject json) {
            imageUrl = json.optString("imageUrl", "");
            rate = json.optString("rate", "");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRate() {
            return rate;
        }
    }
}
