package app.cart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The "or" label between the typed promo code and the coupon list (R.id.header_container in
 * fragment_promo_list); shown only when there are coupons to choose from.
 */
public class OrLabelViewHolder extends RecyclerView.ViewHolder {

    public OrLabelViewHolder(View itemView) {
        super(itemView);
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden label takes no room between the box and the
        // list.
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
