/*
 * Feeds a ListView with favorites for FavoriteListController, using a loader row, an empty-list
 * message row and a trailing loader footer. When loadState is 0 the list is one loader row. After
 * that, an empty list shows one message row; otherwise it shows the items plus a footer when
 * hasFooter is true. Each favorite row wires its remove icon to controller.requestRemove, and
 * every bind ends in checkLoadMore, which may call controller.fetchMoreData. items starts null, so
 * setItems must run before loadState leaves 0.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.DataManager;
import app.ui.AppUtils;
import app.global.GlobalController;
import model.FavoriteItem;

import com.mobile.bnperks.fragments.FavoriteListController;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class FavoriteListAdapter extends BaseAdapter {

    /**
     * 0 shows only the loader, and 2 lets the footer fetch more; checkLoadMore drops it to 1
     * before fetching.
     */
    public int loadState;
    public ArrayList<FavoriteItem> items;
    public Boolean hasFooter = true;
    public FavoriteListController controller;
    public Context context;

    public FavoriteListAdapter(Context context, FavoriteListController controller) {
        this.context = context;
        this.controller = controller;
        this.loadState = 0;
    }

    /**
     * An empty list still counts one row for the message, and 4 items with hasFooter true give 5.
     */
    public int getTotalCount() {
        if (items.size() == 0)
            return 1;
        else
            return (hasFooter ? items.size() + 1 : items.size());
    }

    @Override
    public int getItemViewType(final int position) {
        return getRowViewType(position);
    }

    /**
     * The checks run in order: loadState 0 wins, then an empty list, then data rows, and any later
     * position is the footer loader.
     */
    public final int getRowViewType(final int position) {
        //0 loader
        //1 favorite
        //2 empty

        if (loadState == 0) {
            //no data
            return 0;
        }

        if (items.size() == 0)
            return 2;

        if (position < items.size())
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public View getLoaderView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.loader_list_item, parent, false);
        }

        return view;
    }


    public View getEmptyView(int position, View view, ViewGroup parent) {
        TextView text;

        // The tag here is the TextView itself rather than a holder object.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.empty_item_layout, parent, false);
            text = (TextView) view.findViewById(R.id.notification);
            view.setTag(text);
        } else {
            text = (TextView) view.getTag();
        }
        text.setText("Favorite List is empty");
        return view;
    }


    /**
     * Caches the five child views of a favorite row so rebinding skips findViewById.
     */
    public static class FavoriteHolder {
        public ImageView image;
        public ImageView poster;
        public TextView name;
        public TextView title;
        public ImageView removeButton;

        public FavoriteHolder(ImageView image, ImageView poster, TextView name, TextView title, ImageView removeButton) {
            this.image = image;
            this.poster = poster;
            this.name = name;
            this.title = title;
            this.removeButton = removeButton;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getName() {
            return this.name;
        }

        public ImageView getPoster() {
            return this.poster;
        }

        public TextView getTitle() {
            return this.title;
        }

        public ImageView getRemoveButton() {
            return this.removeButton;
        }
    }


    /**
     * Keeps the position it was created with, so each bind must give the row a fresh listener that
     * removes the item it currently shows.
     */
    public class RemoveClickListener implements View.OnClickListener {
        public int position;

        public RemoveClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Reaches the enclosing adapter's controller through the static getController
            // accessor.
            FavoriteListAdapter.getController(FavoriteListAdapter.this).requestRemove(position);
        }
    }


    public View getFavoriteView(int position, View view, ViewGroup parent) {
        ImageView image;
        ImageView poster;
        TextView name;
        TextView title;
        ImageView removeButton;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.favorite_list_item, parent, false);
            image = (ImageView) view.findViewById(R.id.productImage);
            poster = (ImageView) view.findViewById(R.id.productPoster);
            name = (TextView) view.findViewById(R.id.productName);
            title = (TextView) view.findViewById(R.id.productTitle);
            removeButton = (ImageView) view.findViewById(R.id.removeFavorite);
            FavoriteHolder holder = new FavoriteHolder(image, poster, name, title, removeButton);
            view.setTag(holder);
        } else {
            FavoriteHolder holder = (FavoriteHolder) view.getTag();
            image = holder.getImage();
            poster = holder.getPoster();
            name = holder.getName();
            title = holder.getTitle();
            removeButton = holder.getRemoveButton();
        }
        FavoriteItem item = items.get(position);
        // The placeholder is set before loading so a recycled row does not keep the previous
        // image.
        image.setImageResource(R.drawable.place_holder);
        DataManager loader = GlobalController.getDataManager(context.getApplicationContext());
        loader.loadImage(item.getImageUrl(), image);
        // Items without a poster URL get the other placeholder drawable instead of a load.
        if (item.getPosterUrl() == null) {
            poster.setImageResource(R.drawable.place_holder_new);
        } else {
            loader.loadImage(item.getPosterUrl(), poster);
        }
        name.setText(item.getName());
        title.setText(AppUtils.firstLine(item.getDescription()));
        // A new listener per bind replaces the one left from the row's previous position.
        removeButton.setOnClickListener(new RemoveClickListener(position));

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
        // Valid only below items.size(); the empty row and the footer have no item.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View result;
        Log.e("#favfav", "position is ===========> " + position);
        int type = getRowViewType(position);
        if (type == 0) {
            result = getLoaderView(position, view, parent);
        } else if (type == 2) {
            result = getEmptyView(position, view, parent);
        } else {
            result = getFavoriteView(position, view, parent);
        }

        checkLoadMore(position);

        return result;
    }

    @Override
    public boolean isEnabled(final int position) {
        int type = getRowViewType(position);
        // Only favorite rows respond to clicks; loader and empty rows do not.
        if (type == 1) {
            return true;
        }
        return false;
    }

    public static FavoriteListController getController(FavoriteListAdapter adapter) {
        return adapter.controller;
    }

    /**
     * With 5 items the footer is position 5, which fetches when loadState is 2. With an empty list
     * the message row is position 0, which equals items.size() and also fetches.
     */
    public final void checkLoadMore(final int position) {
        // Only the footer row, shown while the server has more, asks for the next page.
        if (loadState == 2 && hasFooter && position == items.size()) {
            loadState = 1;
            controller.fetchMoreData();
        }
    }

    /**
     * Replaces the list reference without notifying the ListView; the count methods read it once
     * loadState is not 0.
     */
    public void setItems(final ArrayList<FavoriteItem> value) {
        items = value;
    }
}
