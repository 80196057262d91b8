package app.perks.core.model.data.order.details;

import org.json.JSONObject;

/**
 * The coupon used on an order: its code and how much it took off.
 */
public class CouponDetails {

    private Code code;
    private String amount;

    /**
     * Reads the "coupon" object of an order summary: "code" is an object whose "value" is the
     * code itself.
     */
    public CouponDetails(JSONObject json) {
        JSONObject rawCode = json.optJSONObject("code");
        // code is never null. A missing or non-object "code" gives a Code whose value is "".
        code = new Code(rawCode != null ? rawCode.optString("value", "") : "");
        // A missing amount reads as "".
        amount = json.optString("amount", "");
    }

    public Code getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * A coupon code as entered at checkout.
     */
    public static class Code {
        private final String value;

        public Code(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
