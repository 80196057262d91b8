package app.cart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mobile.mymercperks.R;

/**
 * The check mark of a coupon row (an ImageView, R.id.check in promo_item): ticked when the coupon
 * is chosen, an empty box when it can be chosen, a greyed box when it can't.
 */
public class CheckViewHolder extends RecyclerView.ViewHolder {

    public enum CheckState {
        checked,
        available,
        disabled
    }

    public ImageView checkImage;

    /**
     * Only setState records the state; until it is first called this reads available, whatever
     * image the layout shows.
     */
    public CheckState state = CheckState.available;

    public CheckViewHolder(View itemView) {
        super(itemView);
        // The row view must itself be the ImageView, or this cast throws.
        checkImage = (ImageView) itemView;
    }

    public View getView() {
        return itemView;
    }

    public void setState(CheckState state) {
        this.state = state;
        switch (state) {
            case checked:
                checkImage.setImageResource(R.drawable.checkbox_selected);
                break;
            case available:
                checkImage.setImageResource(R.drawable.checkbox_inactive);
                break;
            // disabled.
            default:
                checkImage.setImageResource(R.drawable.checkbox_inactive_disabled);
                break;
        }
        // Only disabled turns the view off; checked and available both leave it enabled.
        checkImage.setEnabled(state != CheckState.disabled);
    }
}
