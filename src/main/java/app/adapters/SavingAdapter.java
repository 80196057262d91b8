/*
 * Drives a list of savings through a small state machine held in loadState. While loadState is
 * LOADINGSTATE the list has a single loader row. Otherwise getDataCount decides how many rows
 * there are, getViewKind maps each position to a loader, empty, saved or add-saving layout, and
 * getView dispatches to the matching builder. Every bind ends in checkLoadMore, which in the
 * SHOWLOADMORE state turns a visible footer row into a request to the controller for more savings.
 * Buttons on add-saving rows send their position back to the controller for editing or deletion.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.perks.core.models.data.SavingItem;
import app.ui.AppUtils;

import com.mobile.bnperks.fragments.MySavingController;
import com.mobile.mymercperks.R;

import common.DataManager;

import java.util.ArrayList;

public class SavingAdapter extends BaseAdapter {

    /**
     * Load states live in loadState and view kinds come from getViewKind. The two sets share
     * numbers: LOADINGCOMPLETE and EMPTY_VIEW are both 1, and SHOWLOADMORE and SAVED_VIEW are both
     * 2. Only LOADINGSTATE is used both as a state and as a view kind, for the loader row.
     */
    public static final int LOADINGSTATE = 0;
    public static final int LOADINGCOMPLETE = 1;
    public static final int SHOWLOADMORE = 2;
    public static final int EMPTY_VIEW = 1;
    public static final int SAVED_VIEW = 2;
    public static final int ADD_SAVING_VIEW = 3;
    public Context context;
    public ArrayList<SavingItem> items;
    /**
     * Set to LOADINGSTATE by the constructor and changed in this class only by checkLoadMore; it
     * is public, so it can also be changed from outside.
     */
    public int loadState;
    public MySavingController controller;
    /**
     * When true, a loader row follows the items and acts as the load-more footer.
     */
    public Boolean hasFooter = true;


    public SavingAdapter(Context context, MySavingController controller) {
        this.context = context;
        this.controller = controller;
        this.loadState = LOADINGSTATE;
    }

    public void setItems(ArrayList<SavingItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // items may not be set yet in this state, so only the loader row is counted.
        if (loadState == LOADINGSTATE)
            return 1;
        else
            return getDataCount();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Four kinds, matching the values 0 to 3 that getViewKind returns, so the list recycles a
        // row only into a position of the same kind.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        return getViewKind(position);

    }


    /**
     * For example, no items gives 1 (the empty row); 3 items with hasFooter gives 4, the fourth
     * being the footer; 3 items without it gives 3.
     */
    public int getDataCount() {


        if (items.size() == 0) {
            return 1;
        } else {
            if (hasFooter) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }

    }

    /**
     * Positions below items.size() are data rows; the position at items.size() is the footer and
     * is drawn with the loader layout.
     */
    public final int getViewKind(int position) {

        if (loadState == LOADINGSTATE) {
            return LOADINGSTATE;
        } else if (items.size() == 0) {
            return EMPTY_VIEW;
        } else if (position < (items.size()))
            return getSavingType(position);
        else
            return LOADINGSTATE;


    }

    public final int getSavingType(int position) {

        // a saving without an amount is shown with the add-saving layout
        if (items.get(position).getSavedAmount().equals("0.00")) {

            return ADD_SAVING_VIEW;

        } else {

            return SAVED_VIEW;
        }

    }

    /**
     * The tag here is the TextView itself, unlike the SavingViewHolder of item rows; recycling by
     * view kind keeps the two apart.
     */
    public View getEmptyView(int position, View convertView, ViewGroup parent) {

        View v;
        TextView text;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.empty_item_layout, parent, false);
            text = (TextView) v.findViewById(R.id.notification);
            v.setTag(text);
        } else {
            v = convertView;
            text = (TextView) convertView.getTag();
        }

        text.setText("No Savings");
        return v;
    }

    /**
     * Serves both the initial loading row and the footer, and has nothing to bind.
     */
    public View getLoaderView(int position, View convertView, ViewGroup parent) {

        View v;
        if (convertView == null) {


            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = inflater.inflate(R.layout.loader_list_item, parent, false);

        } else {

            v = convertView;
        }


        return v;
    }

    public View getAddSavingView(int position, View convertView, ViewGroup parent) {

        View v;
        ImageView productImage;
        TextView name, title, date;
        LinearLayout infoButton;
        Button deleteButton;


        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.my_saving_add_saving, parent, false);

            productImage = (ImageView) v.findViewById(R.id.productImage);
            name = (TextView) v.findViewById(R.id.productName);
            title = (TextView) v.findViewById(R.id.productTitle);
            date = (TextView) v.findViewById(R.id.dateRedeemed);
            infoButton = (LinearLayout) v.findViewById(R.id.questionMark);
            deleteButton = (Button) v.findViewById(R.id.delete_button);

            // The holder's amount slot stays null, since this layout has no amount view.
            v.setTag(new SavingViewHolder(productImage, name, title, null, date, infoButton, deleteButton));


        } else {
            v = convertView;
            SavingViewHolder tag = (SavingViewHolder) v.getTag();
            productImage = tag.getImage();
            name = tag.getName();
            title = tag.getTitle();
            date = tag.getDate();
            infoButton = tag.getQuestionMark();
            deleteButton = tag.getDeleteButton();


        }

        // position is always below items.size() here, because getViewKind returns an item kind
        // only for such positions.
        SavingItem current = items.get(position);

        productImage.setImageResource(R.drawable.place_holder);
        DataManager.getInstance(context.getApplicationContext()).loadImage(current.getImageUrl(), productImage);

        name.setText(current.getProductName());
        title.setText(AppUtils.firstLine(current.getTitle()));
        date.setText(current.getDateRedeemed());

        // New listeners on each bind capture the current position, so edit and delete act on the
        // item now shown in this row. That position equals the item's index in items, because no
        // rows sit above the data.
        infoButton.setOnClickListener(new InfoClickListener(position));
        deleteButton.setOnClickListener(new DeleteClickListener(position));


        return v;

    }

    public View getSavedView(int position, View convertView, ViewGroup parent) {

        View v;
        ImageView productImage;
        TextView name, title, amount, date;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.my_saving_saved_view, parent, false);

            productImage = (ImageView) v.findViewById(R.id.productImage);
            amount = (TextView) v.findViewById(R.id.savedAmount);
            name = (TextView) v.findViewById(R.id.productName);
            title = (TextView) v.findViewById(R.id.productTitle);
            date = (TextView) v.findViewById(R.id.dateRedeemed);

            // Saved rows have no info or delete button, so those holder slots stay null and no
            // listeners are set.
            v.setTag(new SavingViewHolder(productImage, name, title, amount, date, null, null));


        } else {
            v = convertView;
            SavingViewHolder tag = (SavingViewHolder) v.getTag();
            productImage = tag.getImage();
            name = tag.getName();
            title = tag.getTitle();
            amount = tag.getAmount();
            date = tag.getDate();

        }

        SavingItem current = items.get(position);

        productImage.setImageResource(R.drawable.place_holder);
        DataManager.getInstance(context.getApplicationContext()).loadImage(current.getImageUrl(), productImage);

        name.setText(current.getProductName());
        title.setText(AppUtils.firstLine(current.getTitle()));
        // The raw amount string goes through AppUtils.formatCurrencyString before display.
        amount.setText(AppUtils.formatCurrencyString(current.getSavedAmount()));
        date.setText(current.getDateRedeemed());


        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getViewKind is re-evaluated in each branch, but it reads only loadState and items and
        // always returns 0 to 3, so exactly one builder runs.
        if (getViewKind(position) == LOADINGSTATE) {

            convertView = getLoaderView(position, convertView, parent);

        } else if (getViewKind(position) == EMPTY_VIEW) {

            convertView = getEmptyView(position, convertView, parent);

        } else if (getViewKind(position) == SAVED_VIEW) {

            convertView = getSavedView(position, convertView, parent);

        } else if (getViewKind(position) == ADD_SAVING_VIEW) {

            convertView = getAddSavingView(position, convertView, parent);
        }


        // Runs after every bind, data rows included, but it acts only on the footer position.
        checkLoadMore(position);

        return convertView;
    }

    /**
     * Only acts in the SHOWLOADMORE state, on the footer position (items.size()). Moving to
     * LOADINGCOMPLETE before calling the controller stops repeated binds of the footer from asking
     * again. An empty list's "No Savings" row is also at items.size(), and is no footer.
     */
    public void checkLoadMore(int position) {
        // the footer row was reached, so ask the controller for more savings
        if (loadState == SHOWLOADMORE) {
            if (position == items.size() && !items.isEmpty()) {

                loadState = LOADINGCOMPLETE;
                controller.reloadSavings();
            }
        }

    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, loader and empty rows included, reports itself as enabled.
        return true;
    }

    /**
     * One holder type serves both item layouts; each layout leaves the views it lacks as null.
     */
    public static class SavingViewHolder {
        public ImageView image;
        public TextView name, title, date, amount;
        public Button deleteButton;
        public LinearLayout questionMark;

        public SavingViewHolder(ImageView image, TextView name,
                                TextView title, TextView amount, TextView date, LinearLayout questionMark, Button deleteButton) {
            this.image = image;
            this.name = name;
            this.title = title;
            this.amount = amount;
            this.date = date;
            this.questionMark = questionMark;
            this.deleteButton = deleteButton;

        }

        public TextView getDate() {
            return date;
        }

        public Button getDeleteButton() {
            return deleteButton;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getName() {
            return name;
        }

        public TextView getTitle() {
            return title;
        }

        public LinearLayout getQuestionMark() {
            return questionMark;
        }

        public TextView getAmount() {
            return amount;
        }


    }

    /**
     * Passes the row's position to the controller's editSaving when the info area is tapped.
     */
    public class InfoClickListener implements View.OnClickListener {
        public int position;

        public InfoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            controller.editSaving(position);

        }

    }

    /**
     * Passes the row's position to confirmDelete, leaving the deletion itself to the controller.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            controller.confirmDelete(position);

        }

    }
}
