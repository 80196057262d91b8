/*
 * Looks up a dining row's three views once, when the holder is made, so an adapter binding the row
 * reuses these fields instead of searching the layout again.
 */
package app.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mymercperks.R;

/**
 * One dining product row (layout dining_dough_item_view): its image, title and subtitle.
 */
public class DiningViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    public TextView subtitle;

    public DiningViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout's ids name an ImageView and TextViews.
        image = (ImageView) itemView.findViewById(R.id.product_image);
        title = (TextView) itemView.findViewById(R.id.product_name);
        subtitle = (TextView) itemView.findViewById(R.id.product_description);
    }
}
