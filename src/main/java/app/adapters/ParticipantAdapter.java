/*
 * Displays participants as rows with an image, name, address, offer text, offer count and
 * distance. The list arrives after construction through setItems, and getCount and getView read it
 * by position, so setItems has to run before the adapter is asked for its count. Each row's views
 * are looked up once and cached in a ParticipantViewHolder tag. A recycled row takes its views
 * back from that tag before being refilled from the participant at that position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Participant;

import com.mobile.mymercperks.R;

import common.DataManager;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends BaseAdapter {

    /**
     * Null until setItems is called; getCount and getView dereference it.
     */
    public List<Participant> items;
    public Context context;

    public ParticipantAdapter(Context context) {

        this.context = context;

    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setItems(ArrayList<Participant> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ImageView image;
        TextView name, address, offer, offersCount, distance, otherLocations;

        // First use of a row: inflate it and cache all seven views, otherLocations included, in
        // the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.categorized_local_participants_list_item_new, parent, false);

            image = (ImageView) v.findViewById(R.id.partnerImage);
            name = (TextView) v.findViewById(R.id.partnerName);
            address = (TextView) v.findViewById(R.id.partnerAddress);
            offer = (TextView) v.findViewById(R.id.partnerOffer);
            offersCount = (TextView) v.findViewById(R.id.tvNoOfOffers2);
            distance = (TextView) v.findViewById(R.id.tvDistance2);
            otherLocations = (TextView) v.findViewById(R.id.tv_other_locations);

            v.setTag(new ParticipantViewHolder(image, name, address, offer,
                    offersCount, distance, otherLocations));

        } else {
            v = convertView;
            ParticipantViewHolder tag = (ParticipantViewHolder) v.getTag();
            image = tag.getImage();
            name = tag.getName();
            address = tag.getAddress();
            offer = tag.getOffer();
            offersCount = tag.getOffersCount();
            distance = tag.getDistance();
            otherLocations = tag.getOtherLocations();
        }

        Participant current = items.get(position);

        // Image loading goes through the shared DataManager instance built from the application
        // context.
        DataManager.getInstance(context.getApplicationContext()).loadImage(current.getImageUrl(), image);

        name.setText(current.getName());
        address.setText(current.getAddress());
        offersCount.setText(current.getOfferCount());
        offer.setText(current.getOffer());

        // show at most the first five characters of the distance
        String distanceText = current.getDistance();
        // For example, "12.34567" becomes "12.34" and shows as "12.34 miles", while "0.8" stays
        // whole as "0.8 miles"; a null distance would throw at length().
        if (distanceText.length() > 5) {
            distanceText = distanceText.substring(0, 5);
        }
        distance.setText(distanceText + " miles");

        return v;

    }

    /**
     * Holds a row's views; getName returns the field partnerName.
     */
    public static class ParticipantViewHolder {

        public ImageView image;
        public TextView partnerName, address, offer, offersCount,
                distance, otherLocations;

        public ParticipantViewHolder(ImageView image, TextView name, TextView address, TextView offer,
                                     TextView offersCount, TextView distance, TextView otherLocations) {
            this.image = image;
            this.partnerName = name;
            this.address = address;
            this.offer = offer;
            this.offersCount = offersCount;
            this.distance = distance;
            this.otherLocations = otherLocations;

        }

        public TextView getDistance() {
            return distance;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getOffersCount() {
            return offersCount;
        }

        public TextView getAddress() {
            return address;
        }

        public TextView getName() {
            return partnerName;
        }

        public TextView getOffer() {
            return offer;
        }

        public TextView getOtherLocations() {
            return otherLocations;
        }


    }

}
