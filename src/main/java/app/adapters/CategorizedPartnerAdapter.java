/*
 * Feeds a ListView with a mixed list of partner rows, dining rows and loader rows for
 * CategorizedPartnerFragment. getCount and getRowViewType both read loadState. At 0 the list is a
 * single loader row; otherwise it is the loaded items followed by one loader footer when
 * showFooter is true. getView picks a row builder by that type, and each builder reuses recycled
 * views through a tag holder. Every bind then runs checkLoadMore, which asks the fragment for the
 * next page once the footer is bound while loadState is 2.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.items.ListItem;
import app.global.GlobalController;
import app.perks.core.model.data.DiningItem;
import app.perks.core.model.data.PartnerItem;

import com.mobile.bnperks.fragments.CategorizedPartnerFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class CategorizedPartnerAdapter extends BaseAdapter {

    /**
     * Row state read by every count and type method. 0 shows only the loader, and 2 lets the
     * footer trigger loadMore. checkLoadMore sets it to 1 before calling the fragment, so
     * rebinding the footer does not request the same page twice.
     */
    public int loadState;
    public ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Stored from the constructor; the count methods here give the same result whichever value it
     * holds.
     */
    public Boolean hasMore = false;
    /**
     * Adds one trailing loader row to the count when true, which is also the only way a position
     * equal to getItemCount() can reach getView.
     */
    public Boolean showFooter = false;
    public CategorizedPartnerFragment fragment;
    public Context context;

    public CategorizedPartnerAdapter(CategorizedPartnerFragment fragment,
                                     Boolean hasMore) {
        // getActivity() returns null before the fragment is attached, so build the adapter after
        // attachment; this context inflates rows and reaches the data manager.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.hasMore = hasMore;
    }


    /**
     * Number of data rows, which is items.size() for either hasMore value; it never includes the
     * footer.
     */
    public final int getItemCount() {
        return (hasMore ? items.size() : items.size());
    }

    /**
     * An item type of 0 maps to row type 1 (partner), and any other item type maps to 2 (dining).
     */
    public final int getDataViewType(final int position) {
        return (items.get(position).getItemType() == 0) ? 1 : 2;
    }

    /**
     * With 3 items and showFooter true this gives 4, and the fourth row is the loader footer.
     */
    public int getTotalCount() {
        return (showFooter ? getItemCount() + 1 : getItemCount());
    }

    @Override
    public int getItemViewType(final int position) {
        return getRowViewType(position);
    }

    /**
     * Positions below getItemCount are typed from their item; anything past them can only be the
     * footer, so it gets the loader type 0.
     */
    public final int getRowViewType(final int position) {
        //0 loader
        //1 partner
        //2 dining
        if (loadState == 0) {
            //no data
            return 0;
        }
        if (position < getItemCount()) {
            return getDataViewType(position);
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the row types 0 to 2 returned by getRowViewType, since ListView recycles
        // views per type.
        return 3;
    }

    public View getLoaderView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.loader_list_item, parent, false);
        }
        return view;
    }

    public View getPartnerView(int position, View view, ViewGroup parent) {
        ImageView image;
        TextView name;
        TextView address;
        TextView offer;
        TextView offersCount;
        TextView distance;
        TextView otherLocations;

        // A new view stores its child views in a PartnerHolder tag. A recycled one comes from the
        // same row type, so its tag is a PartnerHolder and the casts hold.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.categorized_local_participants_list_item_new, parent, false);
            image = (ImageView) view.findViewById(R.id.partnerImage);
            name = (TextView) view.findViewById(R.id.partnerName);
            address = (TextView) view.findViewById(R.id.partnerAddress);
            offer = (TextView) view.findViewById(R.id.partnerOffer);
            offersCount = (TextView) view.findViewById(R.id.tvNoOfOffers2);
            distance = (TextView) view.findViewById(R.id.tvDistance2);
            otherLocations = (TextView) view.findViewById(R.id.tv_other_locations);
            PartnerHolder holder = new PartnerHolder(image, name, address, offer, offersCount, distance, otherLocations);
            view.setTag(holder);
        } else {
            PartnerHolder holder = (PartnerHolder) view.getTag();
            image = holder.getImage();
            name = holder.getName();
            address = holder.getAddress();
            offer = holder.getOffer();
            offersCount = holder.getOffersCount();
            distance = holder.getDistance();
            otherLocations = holder.getOtherLocations();

        }


        ArrayList<ListItem> data = items;

        // The fragment is told which position is being bound before the item is read.
        fragment.resolveIndex(position);
        // The cast holds only when items whose type is 0 are PartnerItem instances, which is how
        // getDataViewType routed this row here.
        PartnerItem partnerItem = (PartnerItem) data.get(position);
        GlobalController.getDataManager(context.getApplicationContext()).loadImage(partnerItem.getImage(), image);
        name.setText(partnerItem.getName());
        address.setText(partnerItem.getAddress());
        int otherLocationsCount = partnerItem.getOtherLocationsCount();
        distance.setText(partnerItem.getDistance() + "miles");
        offer.setText(partnerItem.getOffer());
        offersCount.setText(partnerItem.getOffersCount());
        // Both branches set visibility because a recycled row may carry the previous row's state.
        // A count of 3 shows "+3 Other Locations", while 0 hides the view.
        if (otherLocationsCount > 0) {
            otherLocations.setText("+" + Integer.toString(partnerItem.getOtherLocationsCount()) + " Other Locations");
            otherLocations.setVisibility(View.VISIBLE);
        } else
            otherLocations.setVisibility(View.GONE);

        return view;

    }

    /**
     * Caches the seven child views of a partner row so rebinding skips findViewById.
     */
    public static class PartnerHolder {
        public ImageView image;
        public TextView name;
        public TextView address;
        public TextView offer;
        public TextView offersCount;
        public TextView distance;
        public TextView otherLocations;

        public PartnerHolder(ImageView image, TextView name,
                             TextView address, TextView offer, TextView offersCount, TextView distance, TextView otherLocations) {
            this.image = image;
            this.name = name;
            this.address = address;
            this.offer = offer;
            this.offersCount = offersCount;
            this.distance = distance;
            this.otherLocations = otherLocations;
        }

        public TextView getDistance() {
            return this.distance;
        }

        public ImageView getImage() {
            return this.image;
        }

        public TextView getOffersCount() {
            return this.offersCount;
        }

        public TextView getAddress() {
            return this.address;
        }

        public TextView getName() {
            return this.name;
        }

        public TextView getOffer() {
            return this.offer;
        }

        public TextView getOtherLocations() {
            return this.otherLocations;
        }
    }

    /** For dining and dough  */
    public static class DiningHolder {
        public ImageView image;
        public TextView name;
        public TextView description;

        public DiningHolder(ImageView image, TextView name, TextView description) {
            this.image = image;
            this.name = name;
            this.description = description;
        }

        public ImageView getImage() {
            return this.image;
        }

        public TextView getDescription() {
            return this.description;
        }

        public TextView getName() {
            return this.name;
        }
    }

    /**
     * Loader rows, both the initial one and the footer, are not clickable.
     */
    @Override
    public boolean isEnabled(final int position) {
        int type = getRowViewType(position);
        if (type == 0) {

            return false;
        }
        return true;
    }


    @Override
    public int getCount() {
        if (loadState == 0) {
            // Загрузка
            return 1;
        } else {
            return getTotalCount();
        }
    }

    @Override
    public Object getItem(final int position) {
        // Valid only for data positions; the footer sits at items.size() and has no item.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View result;
        int viewType = getRowViewType(position);
        if (viewType == 0) {
            result = getLoaderView(position, view, parent);
        } else if (viewType == 2) {
            result = getDiningView(position, view, parent);
        } else {
            result = getPartnerView(position, view, parent);
        }

        // Paging is checked on every bind, but only the footer position can pass the test.
        checkLoadMore(position);
        return result;
    }

    public void checkLoadMore(final int position) {
        // Position getItemCount() exists only as the footer, so with showFooter false this never
        // fires. Setting loadState to 1 first stops repeat calls while the page loads.
        if (loadState == 2 && position == getItemCount()) {
            loadState = 1;

            fragment.loadMore();

        }
    }

    /**
     * Replaces the list reference without notifying the ListView, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setItems(final ArrayList<ListItem> value) {
        items = value;
    }

    public final View getDiningView(int position, View view, final ViewGroup parent) {
        ImageView image;
        TextView name;
        TextView description;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dining_dough_item, parent, false);
            image = (ImageView) view.findViewById(R.id.product_image);
            name = (TextView) view.findViewById(R.id.product_name);
            description = (TextView) view.findViewById(R.id.product_description);
            DiningHolder holder = new DiningHolder(image, name, description);
            view.setTag(holder);
        } else {
            DiningHolder holder = (DiningHolder) view.getTag();
            image = holder.getImage();
            name = holder.getName();
            description = holder.getDescription();
        }


        ArrayList<ListItem> data = items;

        fragment.resolveIndex(position);
        DiningItem diningItem = (DiningItem) data.get(position);
        // The placeholder goes in first so a recycled row does not show the previous row's image
        // while the new one loads.
        image.setImageResource(R.drawable.place_holder);
        GlobalController.getDataManager(context.getApplicationContext()).loadImage(diningItem.getImage(), image);
        name.setText(diningItem.getName());
        description.setText(diningItem.getDescription());

        return view;
    }
}
