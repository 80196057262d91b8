package app.model;

import org.json.JSONObject;

/**
 * Dining certificates in stock: for the ten, twenty-five and fifty dollar certificates, the value
 * of one certificate and the quantity still available, as the server sends them (strings).
 */
public class Inventory {

    /**
     * Values and quantities stay strings as sent; callers parse them, e.g. a quantity of "3".
     */
    private String tenDollarValue;
    private String tenDollarQuantity;
    private String twentyFiveDollarValue;
    private String twentyFiveDollarQuantity;
    private String fiftyDollarValue;
    private String fiftyDollarQuantity;

    /**
     * Reads the "data" object of the available-quantity reply. A missing key reads as "0".
     */
    public Inventory(JSONObject data) {
        // data must not be null. A missing key reads as "0", so an absent certificate size counts
        // as none in stock with no value.
        tenDollarValue = data.optString("tenDollarValue", "0");
        tenDollarQuantity = data.optString("tenDollarQuantity", "0");
        twentyFiveDollarValue = data.optString("twentyFiveDollarValue", "0");
        twentyFiveDollarQuantity = data.optString("twentyFiveDollarQuantity", "0");
        fiftyDollarValue = data.optString("fiftyDollarValue", "0");
        fiftyDollarQuantity = data.optString("fiftyDollarQuantity", "0");
    }

    public String getTenDollarValue() {
        return tenDollarValue;
    }

    public String getTenDollarQuantity() {
        return tenDollarQuantity;
    }

    public String getTwentyFiveDollarValue() {
        return twentyFiveDollarValue;
    }

    public String getTwentyFiveDollarQuantity() {
        return twentyFiveDollarQuantity;
    }

    public String getFiftyDollarValue() {
        return fiftyDollarValue;
    }

    public String getFiftyDollarQuantity() {
        return fiftyDollarQuantity;
    }
}
