package app.perks.core.model.data.order;

import app.perks.core.model.data.order.details.BonusDetails;
import app.perks.core.model.data.order.details.CouponDetails;

import org.json.JSONObject;

/**
 * The money side of an order: the coupon and bonus taken off, if any, and the total paid.
 */
public class OrderSummary {

    private CouponDetails coupon;
    private BonusDetails bonus;
    private String total;

    /**
     * Reads the "summary" object of an order; a missing coupon or bonus reads as null.
     */
    public OrderSummary(JSONObject json) {
        // optJSONObject gives null for a missing key or a non-object value. Coupon and bonus are
        // then null, so callers must check them.
        JSONObject rawCoupon = json.optJSONObject("coupon");
        coupon = rawCoupon != null ? new CouponDetails(rawCoupon) : null;
        JSONObject rawBonus = json.optJSONObject("bonus");
        bonus = rawBonus != null ? new BonusDetails(rawBonus) : null;
        // A missing total reads as "".
        total = json.optString("total", "");
    }

    public CouponDetails getCoupon() {
        return coupon;
    }

    public BonusDetails getBonus() {
        return bonus;
    }

    public String getTotal() {
        return total;
    }
}
