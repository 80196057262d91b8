package app.common.core.listeners.promo.selection;

import app.common.core.model.order.coupon.info.CouponInfo;

/**
 * Told which coupon was applied from the coupon list, or null when the list was cancelled.
 */
public interface PromoSelectionListener {

    /**
     * couponInfo is null on cancel, so check it before use.
     */
    void onPromoSelected(CouponInfo couponInfo);
}
