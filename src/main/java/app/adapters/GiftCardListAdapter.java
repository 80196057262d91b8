/*
 * Feeds a ListView with gift cards for GiftCardListControllerFragment, followed by a loader footer
 * while hasFooter is true. There are two row types, loader (0) and gift card (1), and when
 * loadState is 0 the list collapses to a single loader row. Each gift card row loads its image and
 * poster through the shared data manager and takes a fixed offer line from the category code
 * passed to the constructor. Every bind runs checkLoadMore, which calls fragment.refresh() once
 * the footer is bound while loadState is 2.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.DataManager;
import app.ui.AppUtils;
import app.global.GlobalController;
import app.perks.common.models.giftcards.GiftCardItem;

import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class GiftCardListAdapter extends BaseAdapter {

    /**
     * 0 shows only the loader, and 2 lets the footer call refresh; checkLoadMore sets it to 1
     * first so the footer does not refresh twice.
     */
    public int loadState;
    public ArrayList<GiftCardItem> items;
    /**
     * The constructor overwrites this value; it selects the offer line in getGiftCardView.
     */
    public String category = "11";
    public Boolean hasFooter = true;
    public GiftCardListControllerFragment fragment;
    public Context context;

    public GiftCardListAdapter(Context context, GiftCardListControllerFragment fragment, String category) {
        this.context = context;
        this.fragment = fragment;
        this.loadState = 0;
        this.category = category;
    }

    /**
     * There is no empty row here. With no items and hasFooter true the count is 1, a lone loader
     * footer.
     */
    public int getTotalCount() {
        return (hasFooter ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(final int position) {
        return getRowViewType(position);
    }

    /**
     * When loadState is 0, or the position is at or past items.size(), the row is a loader; every
     * other row is a gift card.
     */
    public final int getRowViewType(final int position) {
        if (loadState == 0) {
            //no data
            return 0;
        }
        if (position < items.size())
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match the 0 and 1 that getRowViewType returns.
        return 2;
    }

    public View getLoaderView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.loader_list_item, parent, false);
        }

        return view;
    }


    /**
     * Caches the seven child views of a gift card row, including the ribbon container and its
     * label.
     */
    public static class GiftCardHolder {
        public ImageView image;
        public ImageView poster;
        public TextView name;
        public TextView title;
        public TextView offerStatic;
        public RelativeLayout ribbonLayout;
        public TextView ribbonText;

        public GiftCardHolder(ImageView image, ImageView poster, TextView name, TextView title, TextView offerStatic, RelativeLayout re_ribbon, TextView ribbonText) {
            this.image = image;
            this.poster = poster;
            this.name = name;
            this.title = title;
            this.offerStatic = offerStatic;
            this.ribbonLayout = re_ribbon;
            this.ribbonText = ribbonText;
        }

        public ImageView getPoster() {
            return this.poster;
        }

        public TextView getOfferStatic() {
            return this.offerStatic;
        }

        public ImageView getImage() {
            return this.image;
        }

        public TextView getName() {
            return this.name;
        }

        public TextView getTitle() {
            return this.title;
        }

        public TextView getRibbonText() {
            return this.ribbonText;
        }

        public RelativeLayout getRibbonLayout() {
            return this.ribbonLayout;
        }
    }


    public View getGiftCardView(int position, View view, ViewGroup parent) {
        ImageView image;
        ImageView poster;
        TextView name;
        TextView title;
        TextView offerStatic;
        RelativeLayout re_ribbon;
        TextView ribbontext;
        // A new view stores its child views in a GiftCardHolder tag; a recycled one comes from the
        // same row type, so the cast holds.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gift_card_list_item, parent, false);
            image = (ImageView) view.findViewById(R.id.productImage);
            poster = (ImageView) view.findViewById(R.id.productPoster);
            name = (TextView) view.findViewById(R.id.productName);
            title = (TextView) view.findViewById(R.id.productTitle);
            offerStatic = (TextView) view.findViewById(R.id.partnerOfferStatic);
            re_ribbon = (RelativeLayout) view.findViewById(R.id.relativeribbon);
            ribbontext = (TextView) view.findViewById(R.id.ribbontext);
            GiftCardHolder holder = new GiftCardHolder(image, poster, name, title, offerStatic, re_ribbon, ribbontext);
            view.setTag(holder);
        } else {
            GiftCardHolder holder = (GiftCardHolder) view.getTag();
            image = holder.getImage();
            poster = holder.getPoster();
            name = holder.getName();
            title = holder.getTitle();
            offerStatic = holder.getOfferStatic();
            re_ribbon = holder.getRibbonLayout();
            ribbontext = holder.getRibbonText();
        }
        GiftCardItem item = items.get(position);
        image.setImageResource(R.drawable.place_holder);
        DataManager loader = GlobalController.getDataManager(context.getApplicationContext());

        // A null image keeps the placeholder; otherwise the data manager loads it into the view.
        if (item.getImage() == null) {
            image.setImageResource(R.drawable.place_holder);
        } else {
            loader.loadImage(item.getImage(),image);
        }

        if (item.getPoster() == null) {
            poster.setImageResource(R.drawable.place_holder_new);
        } else {
            loader.loadImage(item.getPoster(), poster);
        }
        name.setText(item.getName());
        title.setText(AppUtils.firstLine(item.getDescription()));
        // INVISIBLE hides the ribbon but keeps its space, and this else branch clears a ribbon
        // left by a recycled row.
        if (item.hasRibbon() == true) {
            re_ribbon.setVisibility(View.VISIBLE);
            ribbontext.setText(item.getRibbonText());
        } else
            re_ribbon.setVisibility(View.INVISIBLE);
        // Codes "11" and "12" get the mail text, and "21" and "22" get the eDelivery text. Any
        // other code leaves whatever text the reused or freshly inflated view already had.
        if (category.equals("11") || category.equals("12"))
            offerStatic.setText("Free Shipping Gift Cards Sent by Mail");
        if (category.equals("21") || category.equals("22"))
            offerStatic.setText("Immediate Free eDelivery on most eGift Cards");
        return view;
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
        // Valid only below items.size(); the footer has no item.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View result;

        int type = getRowViewType(position);
        if (type == 0) {
            result = getLoaderView(position, view, parent);
        } else {
            result = getGiftCardView(position, view, parent);
        }
        // Paging is checked on every bind, but only the footer position can pass the test.
        checkLoadMore(position);
        return result;
    }


    @Override
    public boolean isEnabled(final int position) {
        int type = getRowViewType(position);
        if (type == 1)
            return true;
        return false;
    }


    public void checkLoadMore(final int position) {
        // Position items.size() exists only as the footer, so with hasFooter false this never
        // fires. With no items, the lone footer at position 0 triggers refresh().
        if (loadState == 2 && position == items.size()) {
            loadState = 1;
            fragment.refresh();
        }
    }

    /**
     * items starts null, so set it before loadState leaves 0, because the counts then read
     * items.size().
     */
    public void setItems(final ArrayList<GiftCardItem> value) {
        items = value;
    }
}
