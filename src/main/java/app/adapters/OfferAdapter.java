/*
 * Shows offers as rows of an image and a name, inflating each row once and caching its two views
 * in an OfferViewHolder tag that later binds reuse.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.perks.core.model.data.Offer;

import com.mobile.mymercperks.R;

import common.DataManager;

import java.util.ArrayList;

public class OfferAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Offer> offers;

    public OfferAdapter(Context context, ArrayList<Offer> items) {
        this.offers = items;
        this.context = context;

    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; getView addresses rows only by their position
        // in offers.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        OfferViewHolder holder;
        View v;

        // Inflate and look up views only when no row is being recycled; otherwise the tag from the
        // earlier inflate already holds them.
        if (convertView == null) {

            holder = new OfferViewHolder();

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.selection_combo_text, parent, false);

            holder.offerImage = (ImageView) v.findViewById(R.id.offerImage);
            holder.offerName = (TextView) v.findViewById(R.id.offername);

            v.setTag(holder);


        } else {
            v = convertView;
            holder = (OfferViewHolder) v.getTag();
        }

        Offer current = offers.get(position);
        // The placeholder goes in first, so a recycled row shows it rather than the previous
        // offer's picture until loadImage sets the new one.
        holder.offerImage.setImageResource(R.drawable.place_holder);
        DataManager.getInstance(context.getApplicationContext()).loadImage(current.getImageUrl(), holder.offerImage);
        holder.offerName.setText(current.getName());

        return v;
    }

    /**
     * Plain holder, filled field by field right after inflation.
     */
    public static class OfferViewHolder {
        public ImageView offerImage;
        public TextView offerName;

    }
}
