package app.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.cart.view.CheckViewHolder;

import com.mobile.mymercperks.R;

/**
 * One coupon row of the promo list (layout promo_item): the bordered container, the check mark,
 * the headline, sub-headline, description and expiry texts.
 */
public class PromoViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public CheckViewHolder check;
    public TextView headline;
    public TextView subheadline;
    public TextView description;
    public TextView expiry;

    public PromoViewHolder(View itemView) {
        super(itemView);
        // The container is a plain View, so any view type works for the bordered frame.
        container = itemView.findViewById(R.id.promo_container);
        // The check mark gets its own holder built around the R.id.check view.
        check = new CheckViewHolder(itemView.findViewById(R.id.check));
        // The casts expect TextViews. A different view type throws ClassCastException.
        headline = (TextView) itemView.findViewById(R.id.headline);
        subheadline = (TextView) itemView.findViewById(R.id.subheadline);
        description = (TextView) itemView.findViewById(R.id.description);
        expiry = (TextView) itemView.findViewById(R.id.expiry);
    }
}
