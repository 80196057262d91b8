package app.common.core.views.cart.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

/**
 * The Apply button of the promo list (R.id.apply_button in fragment_promo_list, a Button), shown
 * once a usable coupon is chosen.
 */
public class ApplyButtonViewHolder extends RecyclerView.ViewHolder {

    public ApplyButtonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast holds only because the holder is built around the Button itself, not around a
     * layout holding it.
     */
    public Button getButton() {
        return (Button) itemView;
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the list.
        itemView.setVisibility(View.GONE);
    }
}
