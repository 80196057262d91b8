package app.common.core.model.order.cart.coupon;

import app.common.core.model.order.coupon.info.CouponInfo;

import org.json.JSONObject;

/**
 * The coupon applied to the cart, as the cart reply gives it ("cartCouponInfo"): its code and the
 * coupon's details. With no coupon applied both are null.
 */
public class CartCoupon {

    private String code;
    private CouponInfo couponInfo;

    /**
     * Reads the "cartCouponInfo" object: "code" and "couponInfo". A null object, or one without a
     * code, means no coupon is applied.
     */
    public CartCoupon(JSONObject json) {
        // With no object both fields stay null.
        if (json == null) {
            return;
        }
        String rawCode = json.optString("code", "");
        // An empty code becomes null, so callers need test only for null.
        code = rawCode.equals("") ? null : rawCode;
        JSONObject rawInfo = json.optJSONObject("couponInfo");
        // Code and details are read apart: a code without a "couponInfo" object gives a code with
        // null details.
        couponInfo = rawInfo != null ? new CouponInfo(rawInfo) : null;
    }

    public String getCode() {
        return code;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }
}
