/*
 * Lists participant categories, one row per ParticipantCategory, each showing its icon, name,
 * offer count and location count. getView inflates a row once, keeps its child views in a
 * ParticipantHolder tag, and refills them from items on every bind. The list is whatever the
 * constructor or setItems last supplied, and it must not be null because getCount reads its size.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.perks.core.models.data.ParticipantCategory;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class LocalParticipantsAdapter extends BaseAdapter {
    public ArrayList<ParticipantCategory> items;
    public Context context;

    public LocalParticipantsAdapter(Context context, ArrayList<ParticipantCategory> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the reference only; the ListView picks up the new rows after notifyDataSetChanged.
     */
    public void setItems(ArrayList<ParticipantCategory> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // One row per category, with no loader or footer rows.
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    @Override
    public boolean isEnabled(final int position) {

        // Every row is a category, so every row can be opened.
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TextView category;
        TextView participants;
        TextView locations;
        ImageView icon;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.local_participants_list_item, parent, false);
            // The icon view is found by the support library's icon id, not by an app id.
            icon = (ImageView) view.findViewById(android.support.v4.R.id.icon);
            category = (TextView) view.findViewById(R.id.category);
            participants = (TextView) view.findViewById(R.id.countParticipants);
            locations = (TextView) view.findViewById(R.id.tv_count_locations);
            ParticipantHolder holder = new ParticipantHolder(icon, category, participants, locations);
            view.setTag(holder);
        } else {

            ParticipantHolder holder = (ParticipantHolder) view.getTag();
            icon = holder.getIcon();
            category = holder.getCategory();
            participants = holder.getParticipantCount();
            locations = holder.getLocationCount();
        }

        // The value of getIcon() is used as a drawable resource id.
        icon.setImageResource(items.get(position).getIcon());
        category.setText(items.get(position).getName());
        // With 12 offers and 30 locations the two views read "12 Offers at " and "30 Locations".
        String uu = items.get(position).getOffersCount() + " Offers at ";

        String uuu = items.get(position).getLocationsCount() + " Locations";

        // The view held as participants shows the offers text.
        participants.setText(uu);
        locations.setText(uuu);

        return view;
    }

    /**
     * Caches the four child views of a category row; its constructor fills the fields through the
     * setters.
     */
    public static class ParticipantHolder {
        public ImageView icon;
        public TextView category;
        public TextView participants;
        public TextView locations;

        public ParticipantHolder(ImageView icon, TextView category, TextView participants, TextView locations) {
            setIcon(icon);
            setCategory(category);
            setParticipantCount(participants);
            setLocationCount(locations);
        }

        public TextView getCategory() {
            return this.category;
        }

        public TextView getParticipantCount() {
            return this.participants;
        }

        public ImageView getIcon() {
            return this.icon;
        }

        public TextView getLocationCount() {
            return this.locations;
        }

        public void setCategory(TextView category) {
            this.category = category;
        }

        public void setParticipantCount(TextView participants) {
            this.participants = participants;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public void setLocationCount(TextView locations) {
            this.locations = locations;
        }
    }
}
