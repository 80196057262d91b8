package app.common.core.model.order;

import org.json.JSONObject;

/**
 * One line of the member's cart. A line is an offer or a gift card ("type" "0"); either can be a
 * dinner-and-movie combo (a restaurant part and a movie part) or a restaurant-only combo. Prices,
 * totals and quantities are kept as the server's strings, since the cart screen edits and sends
 * them back as text.
 */
public class CartItem {

    private String cartId;
    private String type;
    private boolean combo;
    private boolean restCombo;
    private String title;
    private String name;
    private String imageUrl;
    private String price;
    private String total;
    private String quantity;
    private String maxQuantity;
    private String restName;
    private String restImageUrl;
    private String restQuantity;
    private String movieName;
    private String movieImageUrl;

    /**
     * Reads one object of the cart reply's "cartInfos". Numbers missing from the reply read as
     * "0", texts as "".
     */
    public CartItem(JSONObject json) {
        // A key sent as JSON null reads as the text "null", not the fallback.
        cartId = json.optString("cartId", "");
        type = json.optString("type", "");
        // A "true" string also reads as true; anything else missing or unreadable is false.
        combo = json.optBoolean("isCombo", false);
        restCombo = json.optBoolean("isRestCombo", false);
        title = json.optString("title", "");
        name = json.optString("name", "");
        imageUrl = json.optString("imageUrl", "");
        // Numeric reply values become their text, e.g. 12.5 reads as "12.5". The "0" fallback
        // keeps a missing amount readable as a number.
        price = json.optString("price", "0");
        total = json.optString("total", "0");
        quantity = json.optString("quantity", "0");
        maxQuantity = json.optString("maxQuantity", "0");
        restName = json.optString("restName", "");
        restImageUrl = json.optString("restImageUrl", "");
        // The restaurant and movie fields are filled only for combo lines; other lines keep "" and
        // "0".
        restQuantity = json.optString("restQuantity", "0");
        movieName = json.optString("movieName", "");
        movieImageUrl = json.optString("movieImageUrl", "");
    }

    public String getCartId() {
        return cartId;
    }

    /**
     * "0" for a gift card line; any other value is the offer's code.
     */
    public String getType() {
        return type;
    }

    /**
     * A dinner-and-movie combo: a restaurant part and a movie part.
     */
    public boolean isCombo() {
        return combo;
    }

    /**
     * A combo of a restaurant part only.
     */
    public boolean isRestCombo() {
        return restCombo;
    }

    /**
     * Whether the line is a combo product of either kind, as the cart update tells the server.
     */
    public boolean isComboProduct() {
        return combo || restCombo;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Setting the total does not touch the quantity, nor the other way round; the caller sets
     * both.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public String getRestName() {
        return restName;
    }

    public String getRestImageUrl() {
        return restImageUrl;
    }

    public String getRestQuantity() {
        return restQuantity;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }
}
