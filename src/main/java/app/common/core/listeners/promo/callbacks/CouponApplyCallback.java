package app.common.core.listeners.promo.callbacks;

import app.common.core.model.order.coupon.info.CouponInfo;

/**
 * Receives the server's check of a typed coupon code: on success the coupon it stands for, on
 * failure the message to show (and no coupon).
 */
public interface CouponApplyCallback {

    /**
     * On failure selectedInfo is null, so read it only when success is true.
     */
    void onApplyResult(Boolean success, String message, CouponInfo selectedInfo);
}
