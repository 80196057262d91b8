package app.perks.core.model.data.order.details;

import org.json.JSONObject;

/**
 * A bonus discount given on an order: what it is called and how much it took off.
 */
public class BonusDetails {

    private String label;
    private String amount;

    /**
     * A missing label or amount reads as "".
     */
    public BonusDetails(JSONObject json) {
        label = json.optString("label", "");
        amount = json.optString("amount", "");
    }

    public String getLabel() {
        return label;
    }

    public String getAmount() {
        return amount;
    }
}
