package app.common.core.model.order.coupon.info;

import org.json.JSONObject;

/**
 * A coupon the member can apply to the cart: the offer it comes from (code and texts), whether it
 * can be used now, when it expires, why it can't be used, and the amount it takes off. Whether the
 * member picked it in the list is kept here too.
 */
public class CouponInfo {

    private CouponOffer offer;
    private boolean valid;
    private String expiry;
    private String errorMessage;
    private double discount;
    /**
     * Set only on this side. A freshly read coupon is always unselected.
     */
    private boolean selected = false;

    /**
     * Reads one coupon object of the couponInfos / applyCouponCode replies or of the cart's
     * coupon: "offer" {code, headline, subheadline, description}, "isValid", "expiry",
     * "errorMessage", "discount". Missing keys read as "", false or 0.
     */
    public CouponInfo(JSONObject json) {
        JSONObject rawOffer = json.optJSONObject("offer");
        // A missing offer gives an empty one, so offer() is never null.
        offer = new CouponOffer(rawOffer != null ? rawOffer : new JSONObject());
        // A coupon counts as usable only when the server says so.
        valid = json.optBoolean("isValid", false);
        expiry = json.optString("expiry", "");
        errorMessage = json.optString("errorMessage", "");
        discount = json.optDouble("discount", 0);
        // A "NaN" string parses to NaN. It reads as 0, so the shown amount is always a number.
        if (Double.isNaN(discount)) {
            discount = 0;
        }
    }

    public CouponOffer offer() {
        return offer;
    }

    public boolean isValid() {
        return valid;
    }

    public String expiry() {
        return expiry;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public double getDiscount() {
        return discount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The offer behind a coupon: the code to apply and the texts shown for it.
     */
    public static class CouponOffer {
        private String code;
        private String headline;
        private String subheadline;
        private String description;

        public CouponOffer(JSONObject json) {
            // A missing code reads as "".
            code = json.optString("code", "");
            headline = json.optString("headline", "");
            subheadline = json.optString("subheadline", "");
            description = json.optString("description", "");
        }

        public String getCode() {
            return code;
        }

        public String headline() {
            return headline;
        }

        public String subheadline() {
            return subheadline;
        }

        public String description() {
            return description;
        }
    }
}
