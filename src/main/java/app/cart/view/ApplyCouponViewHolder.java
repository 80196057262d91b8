/*
 * Switches one cart row between two states. showApplyCoupon and showCouponInfo each make the row
 * visible and show exactly one of its two parts. hideAll hides both parts but leaves the row's own
 * visibility as last set. The nested holder wraps the coupon part, and bind fills it from a
 * CouponInfo whether or not that part is showing.
 */
package app.cart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.core.model.order.coupon.info.CouponInfo;
import app.ui.AppUtils;

import com.mobile.mymercperks.R;

/**
 * The coupon part of the cart summary (R.id.cartDetail in cart_controller): either the "apply
 * coupon" label (R.id.apply_coupon_label) or the applied coupon with its Remove button
 * (R.id.coupon_info_holder), never both.
 */
public class ApplyCouponViewHolder extends RecyclerView.ViewHolder {

    public TextView applyCouponLabel;
    public CouponInfoHolder couponInfoHolder;

    public ApplyCouponViewHolder(View itemView) {
        super(itemView);
        applyCouponLabel = (TextView) itemView.findViewById(R.id.apply_coupon_label);
        // The nested holder's itemView is the coupon_info_holder sub-view itself, so hiding or
        // showing getView() toggles the code, the discount and the Remove button together.
        couponInfoHolder = new CouponInfoHolder(itemView.findViewById(R.id.coupon_info_holder));
    }

    public void showApplyCoupon() {
        // Both show methods set the row visible, so either state can follow any earlier hiding of
        // the row.
        itemView.setVisibility(View.VISIBLE);
        applyCouponLabel.setVisibility(View.VISIBLE);
        couponInfoHolder.getView().setVisibility(View.GONE);
    }

    public void showCouponInfo() {
        itemView.setVisibility(View.VISIBLE);
        applyCouponLabel.setVisibility(View.GONE);
        couponInfoHolder.getView().setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        applyCouponLabel.setVisibility(View.GONE);
        couponInfoHolder.getView().setVisibility(View.GONE);
    }

    /**
     * The applied coupon: its code (R.id.coupon_code), the amount it takes off
     * (R.id.coupon_discount_amount) and the Remove button (R.id.coupon_remove).
     */
    public static class CouponInfoHolder extends RecyclerView.ViewHolder {

        public TextView codeView;
        public TextView discountView;
        public Button removeButton;

        public CouponInfoHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.coupon_code);
            discountView = (TextView) itemView.findViewById(R.id.coupon_discount_amount);
            removeButton = (Button) itemView.findViewById(R.id.coupon_remove);
        }

        public View getView() {
            return itemView;
        }

        public void bind(CouponInfo info) {
            // offer() is never null, since CouponInfo builds an empty offer when the reply has
            // none; a missing code then shows blank text.
            codeView.setText(info.offer().getCode());
            // A reply without a usable discount reads as 0, so the line then shows a minus sign
            // before the formatted zero.
            discountView.setText("-" + AppUtils.formatCurrency(info.getDiscount()));
        }
    }
}
