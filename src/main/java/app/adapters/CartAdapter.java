/*
 * Feeds a cart list view from a list of CartItem rows, picking one of five row layouts per item
 * and binding its name, price, total and quantity, plus the paired rest and movie sub-items on
 * combo rows. When dataMode is 0 the list shows a single loader row; any other mode shows one row
 * per item and needs setItems to have been called first. Typing in a row's quantity field runs a
 * QuantityWatcher that caps the value at the item's maximum. applyQuantity then writes the new
 * quantity and total back into the CartItem and asks the CartController to update the cart and
 * grand total. Focus changes check for zero, and the remove button deletes the item after a
 * confirmation dialog.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.global.GlobalController;
import app.ui.AppUtils;
import common.DataManager;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.mymercperks.R;
import app.common.core.model.order.CartItem;

import java.util.ArrayList;

/**
 * Row types returned by getRowType are 0 loader, 1 offer, 2 gift item, 3 gift combo and 4 offer
 * combo; getView and getViewTypeCount depend on exactly these five values.
 */
public class CartAdapter extends BaseAdapter {
    /**
     * Set through setItems and kept by reference, so the adapter's in-place quantity edits and
     * removals change the caller's list as well.
     */
    public ArrayList<CartItem> items;
    public Context context;
    /**
     * Receives cart updates, grand-total refreshes and removal callbacks, and supplies the
     * activity used for dialogs and toasts.
     */
    public CartController cartController;
    /**
     * 0 means items are not ready: getCount reports one row and getRowType reports the loader type
     * for every position. Any other value shows items.
     */
    public int dataMode;
    /**
     * Set to true by applyQuantity and to false when a quantity field gains focus. While it is
     * true, losing focus skips the zero check in validateQuantity unless the field reads zero.
     */
    public Boolean editing = false;
    /**
     * Set by getRowType when it sees a rest combo. The next bindGiftComboView clears it.
     */
    public boolean restComboPending = false;
    /**
     * Written by each bind method just before it attaches a QuantityWatcher: true for the two
     * combo binders, false for the plain ones. Each watcher keeps its own copy, so a later bind
     * does not change a watcher that is already attached.
     */
    public boolean comboRow = false;

    /**
     * Starts in loader mode with items still null, so dataMode must stay 0 until setItems has
     * supplied a list.
     */
    public CartAdapter(Context context, CartController cartController) {

        this.context = context;
        this.cartController = cartController;
        dataMode = 0;
    }

    /**
     * Maps an item to a layout. Type "0" items become gift rows (3 when combo or rest combo, else
     * 2); other types become offer rows (4 when combo, else 1). For example, a combo item of type
     * "5" gives 4. As a side effect a rest combo sets restComboPending, and getView calls this
     * several times per row.
     */
    public final int getRowType(int position) {
        if (dataMode == 0) {
            return 0;
        }
        System.out.println("posi " + items.get(position).isCombo());
        if (items == null)
            return 0;

        // The type is compared as a string, so only exactly "0" selects the gift layouts. Combo is
        // tested before rest combo, so an item with both flags never sets restComboPending.
        if (items.get(position).getType().equals("0")) {
            if (items.get(position).isCombo()){
                return 3;
            }else if(items.get(position).isRestCombo()){
                restComboPending = true;
                return 3;
            }else {
                return 2;
            }
        } else {
            if (items.get(position).isCombo())
                return 4;
            else
                return 1;
        }
    }

    @Override
    public int getCount() {
        // In loader mode exactly one row exists so the loader layout can be shown; otherwise there
        // is one row per item.
        if (dataMode == 0)
            return 1;
        return getRowCount();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getRowType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getRowType returns, 0 through 4, because ListView keeps a
        // separate recycling pool for each view type.
        return 5; // return total views to be inflated
    }

    @Override
    public boolean isEnabled(int position) {
        // The loader row cannot be tapped or selected; every item row can.
        if (getRowType(position) == 0)
            return false;
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // ListView only hands back a convertView that was built for the same view type. Each
        // binder can therefore treat the tag it finds as the ViewHolder shape it created itself.
        if (getRowType(position) == 0)
            view = bindLoaderView(position, convertView, parent);
        else if (getRowType(position) == 1)
            view = bindOfferView(position, convertView, parent);
        else if (getRowType(position) == 4)
            view = bindOfferComboView(position, convertView, parent);
        else if (getRowType(position) == 2)
            view = bindGiftItemView(position, convertView, parent);
        else if (getRowType(position) == 3)
            view = bindGiftComboView(position, convertView, parent);

        return view;

    }

    /**
     * Inflates the loader layout once and reuses it unchanged; no data is bound.
     */
    public View bindLoaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.loader_list_item, parent, false);
        }
        return view;
    }

    /**
     * Binds an offer combo row: the offer layout with both combo sub-layouts shown. A fresh view
     * looks up every child view once and stores them in a ViewHolder tag. A recycled view reuses
     * that holder and swaps its quantity watcher for one bound to this position.
     */
    public View bindOfferComboView(int position, View view, ViewGroup parent) {

        ImageView productImage;
        TextView productName;
        TextView productRate;
        TextView productTotal;
        EditText productQuantity;
        TextView viewDetails;
        ImageView removeButton;
        RelativeLayout restComboLayout;
        RelativeLayout movieComboLayout;

        TextView restProductName;
        TextView movieProductName;
        ImageView restProductImage;
        ImageView movieProductImage;
        EditText restProductQuantity;
        EditText movieProductQuantity;

        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cart_offer_item, parent, false);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            productName = (TextView) view.findViewById(R.id.productName);
            productRate = (TextView) view.findViewById(R.id.productRate);
            productTotal = (TextView) view.findViewById(R.id.productTotalPrice);
            productQuantity = (EditText) view.findViewById(R.id.productQuantity);
            viewDetails = (TextView) view.findViewById(R.id.viewDetails);
            removeButton = (ImageView) view.findViewById(R.id.removeBin);
            restComboLayout = (RelativeLayout) view.findViewById(R.id.rl_rest_combo);
            movieComboLayout = (RelativeLayout) view.findViewById(R.id.rl_movie_combo);

            restProductName = (TextView) view.findViewById(R.id.rest_productName);
            movieProductName = (TextView) view.findViewById(R.id.movie_productName);
            restProductImage = (ImageView) view.findViewById(R.id.product_rest_Image);
            movieProductImage = (ImageView) view.findViewById(R.id.movie_productImage);
            restProductQuantity = (EditText) view.findViewById(R.id.rest_productQuantity);
            movieProductQuantity = (EditText) view.findViewById(R.id.movie_productQuantity);
            viewHolder = new ViewHolder(productImage, productName, productRate, productTotal,
                    productQuantity, removeButton, viewDetails,restProductName, movieProductName,
                    restProductImage, movieProductImage, restProductQuantity, movieProductQuantity,
                    restComboLayout, movieComboLayout);
            // Set before attaching so the new watcher copies true and mirrors quantity edits into
            // the rest and movie fields.
            comboRow = true;
            attachQuantityWatcher(viewHolder, position, comboRow);

            view.setTag(viewHolder);
        } else {
            comboRow = true;
            viewHolder = (ViewHolder) view.getTag();
            productImage = viewHolder.getProductImage();
            productName = viewHolder.getProductName();
            productRate = viewHolder.getProductRate();
            productTotal = viewHolder.getProductTotal();
            productQuantity = viewHolder.getProductQuantity();
            viewDetails = viewHolder.getViewDetails();
            removeButton = viewHolder.getRemoveButton();
            restComboLayout = viewHolder.getRestComboLayout();
            movieComboLayout = viewHolder.getMovieComboLayout();

            // The old watcher comes off first. Otherwise the recycled field would keep updating
            // the item it showed before, and each rebind would stack one more listener on it.
            detachQuantityWatcher(viewHolder);
            attachQuantityWatcher(viewHolder, position, comboRow);

            restProductImage = viewHolder.getRestImage();
            movieProductImage = viewHolder.getMovieImage();
            restProductName = viewHolder.getRestName();
            movieProductName = viewHolder.getMovieName();
            restProductQuantity = viewHolder.getRestQuantity();
            movieProductQuantity = viewHolder.getMovieQuantity();
        }
        // Offer combo rows always show both sub-items.
        movieComboLayout.setVisibility(View.VISIBLE);
        restComboLayout.setVisibility(View.VISIBLE);

        CartItem cartItem = items.get(position);
        // The placeholder is set first so a recycled image view does not keep the previous row's
        // picture while the new image loads.
        productImage.setImageResource(R.drawable.place_holder);
        DataManager imageLoader = GlobalController.getDataManager(context.getApplicationContext());
        imageLoader.loadImage(cartItem.getImageUrl(), productImage);
        productName.setText(cartItem.getName());
        productRate.setText(cartItem.getPrice());
        productTotal.setText(cartItem.getTotal());
        // Setting the text fires the watcher attached above, and that watcher returns at once
        // because the text equals the item's stored quantity.
        productQuantity.setText(cartItem.getQuantity());
        // Puts the cursor after the last digit; for "12" it sits at index 2.
        productQuantity.setSelection(cartItem.getQuantity().length());

        imageLoader.loadImage(cartItem.getRestImageUrl(), restProductImage);
        imageLoader.loadImage(cartItem.getMovieImageUrl(), movieProductImage);
        restProductName.setText(cartItem.getRestName());
        movieProductName.setText(cartItem.getMovieName());
        restProductQuantity.setText(cartItem.getRestQuantity()) ;
        // The movie quantity is shown as twice the main quantity, so 3 gives 6. The quantity must
        // parse as a whole number, or Integer.parseInt throws NumberFormatException.
        movieProductQuantity.setText(String.valueOf(Integer.parseInt(cartItem.getQuantity()) * 2));

        // Listeners are rebuilt on every bind so the captured position matches the row now shown.
        productQuantity.setOnFocusChangeListener(new QuantityFocusListener(position, productQuantity));
        viewDetails.setOnClickListener(new ItemClickListener(position));
        removeButton.setOnClickListener(new ItemClickListener(position));

        return view;
    }

    /**
     * Binds a gift combo row on the gift layout with both sub-items. That layout has no details
     * link, so the holder gets null there and only the remove button gets a click listener.
     */
    public View bindGiftComboView(int position, View view, ViewGroup parent) {

        ImageView productImage;
        TextView productName;
        TextView productRate;
        TextView productTotal;
        EditText productQuantity;
        ImageView removeButton;
        RelativeLayout restComboLayout;
        RelativeLayout movieComboLayout;

        TextView restProductName;
        TextView movieProductName;
        ImageView restProductImage;
        ImageView movieProductImage;
        EditText restProductQuantity;
        EditText movieProductQuantity;

        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cart_gift_item, parent, false);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            productName = (TextView) view.findViewById(R.id.productName);
            productRate = (TextView) view.findViewById(R.id.productRate);
            productTotal = (TextView) view.findViewById(R.id.productTotalPrice);
            productQuantity = (EditText) view.findViewById(R.id.productQuantity);
            removeButton = (ImageView) view.findViewById(R.id.removeBin);
            restComboLayout = (RelativeLayout) view.findViewById(R.id.rl_rest_combo);
            movieComboLayout = (RelativeLayout) view.findViewById(R.id.rl_movie_combo);

            restProductName = (TextView) view.findViewById(R.id.rest_productName);
            movieProductName = (TextView) view.findViewById(R.id.movie_productName);
            restProductImage = (ImageView) view.findViewById(R.id.product_rest_Image);
            movieProductImage = (ImageView) view.findViewById(R.id.movie_productImage);
            restProductQuantity = (EditText) view.findViewById(R.id.rest_productQuantity);
            movieProductQuantity = (EditText) view.findViewById(R.id.movie_productQuantity);
            viewHolder = new ViewHolder(productImage, productName, productRate, productTotal,
                    productQuantity, removeButton, null,restProductName, movieProductName,
                    restProductImage, movieProductImage, restProductQuantity, movieProductQuantity,
                    restComboLayout, movieComboLayout);
            // True here as well, so quantity edits on this row are copied into the rest and movie
            // fields by applyQuantity.
            comboRow = true;
            attachQuantityWatcher(viewHolder, position, comboRow);

            view.setTag(viewHolder);
        } else {
            comboRow = true;
            viewHolder = (ViewHolder) view.getTag();
            productImage = viewHolder.getProductImage();
            productName = viewHolder.getProductName();
            productRate = viewHolder.getProductRate();
            productTotal = viewHolder.getProductTotal();
            productQuantity = viewHolder.getProductQuantity();
            removeButton = viewHolder.getRemoveButton();
            restComboLayout = viewHolder.getRestComboLayout();
            movieComboLayout = viewHolder.getMovieComboLayout();

            detachQuantityWatcher(viewHolder);
            attachQuantityWatcher(viewHolder, position, comboRow);

            restProductImage = viewHolder.getRestImage();
            movieProductImage = viewHolder.getMovieImage();
            restProductName = viewHolder.getRestName();
            movieProductName = viewHolder.getMovieName();
            restProductQuantity = viewHolder.getRestQuantity();
            movieProductQuantity = viewHolder.getMovieQuantity();
        }

        CartItem cartItem = items.get(position);
        productImage.setImageResource(R.drawable.place_holder);
        DataManager imageLoader = GlobalController.getDataManager(context.getApplicationContext());
        imageLoader.loadImage(cartItem.getImageUrl(), productImage);
        productName.setText(cartItem.getName());
        productRate.setText(cartItem.getPrice());
        productTotal.setText(cartItem.getTotal());
        // As in the offer combo binder, this setText reaches the fresh watcher, which returns
        // early because the text matches the stored quantity.
        productQuantity.setText(cartItem.getQuantity());
        productQuantity.setSelection(cartItem.getQuantity().length());

        imageLoader.loadImage(cartItem.getRestImageUrl(), restProductImage);
        imageLoader.loadImage(cartItem.getMovieImageUrl(), movieProductImage);
        restProductName.setText(cartItem.getRestName());
        movieProductName.setText(cartItem.getMovieName());
        // Here the rest quantity always matches the main quantity, whereas the offer combo binder
        // shows the item's own rest quantity.
        restProductQuantity.setText(cartItem.getQuantity());
        // When this item is a rest combo, the movie quantity equals the quantity,
        // for example 3 stays 3. Otherwise it is doubled to 6. The flag is cleared so it does not
        // apply to a later row.
        if(!cartItem.isCombo() && cartItem.isRestCombo()){
            movieProductQuantity.setText(String.valueOf(Integer.parseInt(cartItem.getQuantity())));
            restComboPending = false;

        }else {
            movieProductQuantity.setText(String.valueOf(Integer.parseInt(cartItem.getQuantity()) * 2));
        }
        restComboLayout.setVisibility(View.VISIBLE);
        movieComboLayout.setVisibility(View.VISIBLE);

        productQuantity.setOnFocusChangeListener(new QuantityFocusListener(position, productQuantity));
        removeButton.setOnClickListener(new ItemClickListener(position));

        return view;
    }

    /**
     * Binds a plain offer row. It uses the shorter ViewHolder, so the rest and movie views stay
     * null. It hides the combo sub-layouts because the offer layout also serves offer combo rows.
     */
    public View bindOfferView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ImageView productImage;
        TextView productName;
        TextView productRate;
        TextView productTotal;
        EditText productQuantity;
        TextView viewDetails;
        ImageView removeButton;
        RelativeLayout restComboLayout;
        RelativeLayout movieComboLayout;

        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cart_offer_item, parent, false);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            productName = (TextView) view.findViewById(R.id.productName);
            productRate = (TextView) view.findViewById(R.id.productRate);
            productTotal = (TextView) view.findViewById(R.id.productTotalPrice);
            productQuantity = (EditText) view.findViewById(R.id.productQuantity);
            viewDetails = (TextView) view.findViewById(R.id.viewDetails);
            removeButton = (ImageView) view.findViewById(R.id.removeBin);
            restComboLayout = (RelativeLayout) view.findViewById(R.id.rl_rest_combo);
            movieComboLayout = (RelativeLayout) view.findViewById(R.id.rl_movie_combo);
            viewHolder = new ViewHolder(productImage, productName, productRate, productTotal,
                    productQuantity, removeButton, viewDetails, restComboLayout, movieComboLayout);
            // False makes the watcher leave the rest and movie fields alone, which matters because
            // they are null in this holder.
            comboRow = false;
            attachQuantityWatcher(viewHolder, position, comboRow);
            view.setTag(viewHolder);
        } else {
            comboRow = false;
            viewHolder = (ViewHolder) view.getTag();
            productImage = viewHolder.getProductImage();
            productName = viewHolder.getProductName();
            productRate = viewHolder.getProductRate();
            productTotal = viewHolder.getProductTotal();
            productQuantity = viewHolder.getProductQuantity();
            viewDetails = viewHolder.getViewDetails();
            removeButton = viewHolder.getRemoveButton();
            restComboLayout = viewHolder.getRestComboLayout();
            movieComboLayout = viewHolder.getMovieComboLayout();

            detachQuantityWatcher(viewHolder);
            attachQuantityWatcher(viewHolder, position, comboRow);
        }
        // Hidden on every bind because the offer layout contains the combo sections.
        movieComboLayout.setVisibility(View.GONE);
        restComboLayout.setVisibility(View.GONE);

        CartItem cartItem = items.get(position);
        productImage.setImageResource(R.drawable.place_holder);
        GlobalController.getDataManager(
                context.getApplicationContext()).loadImage(cartItem.getImageUrl(), productImage);
        productName.setText(cartItem.getName());
        productRate.setText(cartItem.getPrice());
        productTotal.setText(cartItem.getTotal());
        productQuantity.setText(cartItem.getQuantity());
        productQuantity.setSelection(cartItem.getQuantity().length());

        productQuantity.setOnFocusChangeListener(new QuantityFocusListener(position, productQuantity));
        viewDetails.setOnClickListener(new ItemClickListener(position));
        removeButton.setOnClickListener(new ItemClickListener(position));
        return view;
    }

    /**
     * Same flow as bindOfferView on the gift layout. That layout has no details link, so only
     * removal is wired.
     */
    public View bindGiftItemView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ImageView productImage;
        TextView productName;
        TextView productRate;
        TextView productTotal;
        EditText productQuantity;
        ImageView removeButton;
        RelativeLayout restComboLayout;
        RelativeLayout movieComboLayout;

        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cart_gift_item, parent, false);
            productImage = (ImageView) view.findViewById(R.id.productImage);
            productName = (TextView) view.findViewById(R.id.productName);
            productRate = (TextView) view.findViewById(R.id.productRate);
            productTotal = (TextView) view.findViewById(R.id.productTotalPrice);
            productQuantity = (EditText) view.findViewById(R.id.productQuantity);
            removeButton = (ImageView) view.findViewById(R.id.removeBin);
            restComboLayout = (RelativeLayout) view.findViewById(R.id.rl_rest_combo);
            movieComboLayout = (RelativeLayout) view.findViewById(R.id.rl_movie_combo);
            viewHolder = new ViewHolder(productImage, productName, productRate, productTotal,
                    productQuantity, removeButton, null, restComboLayout, movieComboLayout);
            comboRow = false;
            attachQuantityWatcher(viewHolder, position, comboRow);
            view.setTag(viewHolder);
        } else {
            comboRow = false;
            viewHolder = (ViewHolder) view.getTag();
            productImage = viewHolder.getProductImage();
            productName = viewHolder.getProductName();
            productRate = viewHolder.getProductRate();
            productTotal = viewHolder.getProductTotal();
            productQuantity = viewHolder.getProductQuantity();
            removeButton = viewHolder.getRemoveButton();
            restComboLayout = viewHolder.getRestComboLayout();
            movieComboLayout = viewHolder.getMovieComboLayout();

            detachQuantityWatcher(viewHolder);
            attachQuantityWatcher(viewHolder, position, comboRow);
        }
        movieComboLayout.setVisibility(View.GONE);
        restComboLayout.setVisibility(View.GONE);

        CartItem cartItem = items.get(position);
        productImage.setImageResource(R.drawable.place_holder);
        GlobalController.getDataManager(
                context.getApplicationContext()).loadImage(cartItem.getImageUrl(), productImage);
        productName.setText(cartItem.getName());
        productRate.setText(cartItem.getPrice());
        productTotal.setText(cartItem.getTotal());
        productQuantity.setText(cartItem.getQuantity());
        productQuantity.setSelection(cartItem.getQuantity().length());

        productQuantity.setOnFocusChangeListener(new QuantityFocusListener(position, productQuantity));
        removeButton.setOnClickListener(new ItemClickListener(position));
        return view;
    }

    /**
     * Builds a watcher tied to this position and the holder's fields, attaches it to the main
     * quantity field only, and records it in the holder. detachQuantityWatcher can then remove
     * exactly that instance. For plain rows the rest and movie fields passed in are null.
     */
    public final void attachQuantityWatcher(ViewHolder viewHolder, int position, boolean comboRow) {
        EditText productQuantity = viewHolder.getProductQuantity();
        EditText restProductQuantity = viewHolder.getRestQuantity();
        EditText movieProductQuantity = viewHolder.getMovieQuantity();
        TextView products = viewHolder.getProductTotal();
        QuantityWatcher quantityWatcher = new QuantityWatcher(position, productQuantity, products,
                restProductQuantity, movieProductQuantity, comboRow);
        productQuantity.addTextChangedListener(quantityWatcher);
        viewHolder.setQuantityWatcher(quantityWatcher);
    }

    /**
     * Removes only the watcher recorded in the holder. The bind methods call this before
     * attachQuantityWatcher on every recycled view.
     */
    public final void detachQuantityWatcher(ViewHolder viewHolder) {
        QuantityWatcher quantityWatcher = viewHolder.getQuantityWatcher();
        EditText productQuantity = viewHolder.getProductQuantity();
        productQuantity.removeTextChangedListener(quantityWatcher);
    }

    /**
     * Same count as getCount; in loader mode it never touches items, which may still be null.
     */
    public int getRowCount() {

        if (dataMode == 0)
            return 1;
        else
            return items.size();
    }

    /**
     * Keeps the given list itself rather than a copy; this method does not notify the list view of
     * the change.
     */
    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    /**
     * True when the position is below the item count, so position 2 with 3 items passes and
     * position 3 does not. Listeners keep the position they were built with, and a removal can
     * shrink the list below it. Negative positions are not checked.
     */
    public final Boolean isPositionValid(int position) {
        if (items.size() > position)
            return true;
        else
            return false;
    }

    /**
     * Watches one row's main quantity field. It holds the position and fields captured at bind
     * time, plus its own copy of comboRow, which decides whether the rest and movie fields get
     * updated.
     */
    public class QuantityWatcher implements TextWatcher {
        public int position;
        public EditText quantityInput;
        public EditText restQuantityInput;
        public EditText movieQuantityInput;
        public TextView totalView;
        public boolean comboRow;


        public QuantityWatcher(int position, EditText quantityInput, TextView totalView,
                               EditText restQuantityInput, EditText movieQuantityInput, boolean comboRow) {
            this.position = position;
            this.quantityInput = quantityInput;
            this.restQuantityInput = restQuantityInput;
            this.movieQuantityInput = movieQuantityInput;
            this.totalView = totalView;
            this.comboRow = comboRow;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("crashCheck", "afterTextChanged ");
            // Text equal to the stored quantity comes from a bind or a write-back rather than a
            // new value, so nothing is recalculated.
            if (items.get(position).getQuantity().equals(s.toString()))
                return;
            if (isPositionValid(position) == false)
                return;
            Log.d("crashCheck", "text changed for position " + position + " text =" + s.toString());
            int quantity = AppUtils.parseIntValue(s.toString());
            String quantityText = quantityInput.getText().toString();
            // An emptied field applies nothing and leaves the stored quantity as it was.
            if (quantityText.equals(""))
                return;
            int quantityEntered = AppUtils.parseIntValue(quantityText);
            // The maximum is read from the item on every edit and must be a whole-number string.
            int maxQuantity = Integer.parseInt(items.get(position).getMaxQuantity());
            // Above the maximum, for example 15 against a maximum of 10, the field is replaced
            // with the text from AppUtils.validateQuantity. That setText fires this watcher again,
            // and the second pass applies the value if it is within range and differs from the
            // stored one.
            if (quantityEntered > maxQuantity) {

                String text = AppUtils.validateQuantity(cartController.getActivity(), items.get(position).getTitle(),
                        Integer.toString(maxQuantity), Integer.toString(quantityEntered));
                quantityInput.setText(text);
                // Moves the cursor to the end of the replaced text.
                quantityInput.setSelection(quantityInput.getText().length());
            } else {
                // Only values within the maximum reach the item and the controller.
                applyQuantity(totalView, position, quantity, restQuantityInput, movieQuantityInput, comboRow);
            }
        }
    }

    /**
     * Recomputes the row total as price times quantity: price "2.50" and quantity 4 give 10.0,
     * shown through formatCurrency. It mirrors the quantity into combo sub-fields, stores it in
     * the item, then has the controller update the cart and grand total. The item's price must
     * parse as a double.
     */
    public final void applyQuantity(TextView products, int position, int quantity,
                               EditText restQuantityInput, EditText movieQuantityInput, boolean comboRow) {
        // Marks that a quantity was applied, so the next loss of focus skips the zero check
        // unless the field reads zero.
        editing = true;
        CartItem cartItem = items.get(position);
        // Without a total view nothing is changed, although editing has already been set.
        if (products == null)
            return;
        double price = Double.parseDouble(cartItem.getPrice());
        double total = price * quantity;
        products.setText(AppUtils.formatCurrency(total));
        if (comboRow) {
            // These setText calls do not re-enter applyQuantity, because watchers are only
            // attached to the main quantity field. The movie field is always set to double, so 3
            // gives 6.
            restQuantityInput.setText(String.valueOf(quantity));
            movieQuantityInput.setText(String.valueOf(quantity * 2));
        }
        // The item is updated before the controller calls, so they see the new quantity and total.
        setItemQuantity(position, quantity);
        cartController.updateCart(true);
        cartController.updateGrandTotal();

    }

    /**
     * Replaces a zero with 1 and shows a toast, returning 1; any other value is returned as
     * parsed. QuantityFocusListener ignores the returned value.
     */
    public final int validateQuantity(EditText quantity) {

        String quantityInKart = quantity.getText().toString();
        int int_quantityInKart = AppUtils.parseIntValue(quantityInKart);
        if (int_quantityInKart == 0) {
            AppUtils.showToastWithDuration(cartController.getActivity(), "Product quantity can't be zero.", 1);
            AppUtils.setEditTextSafe(quantity, "1");
            return 1;
        }
        return int_quantityInKart;
    }

    /**
     * Stores the quantity and price times quantity as plain strings. Quantity 3 at price 4.0 gives
     * total "12.0" through Double.toString, unlike the formatted text shown in the row.
     */
    public final void setItemQuantity(int position, int quanity) {

        CartItem cartItem = items.get(position);
        cartItem.setQuantity(Integer.toString(quanity));

        double price = Double.parseDouble(cartItem.getPrice());
        double total = quanity * price;
        cartItem.setTotal(Double.toString(total));
        Log.d("crashCheck", "setProductQuantity =" + cartItem.getQuantity());
    }

    /**
     * Resets editing on focus. On loss of focus with no applied change, or when the field reads
     * zero, checks the quantity for zero.
     */
    public class QuantityFocusListener implements View.OnFocusChangeListener {
        public EditText quantityInput;
        public int position;

        public QuantityFocusListener(int position, EditText quantityInput) {

            this.position = position;
            this.quantityInput = quantityInput;
        }

        @Override
        public void onFocusChange(View viewProduct, boolean hasfocus) {
            Log.d("crashCheck", "hasFocus " + hasfocus + "position  ==> " + position);
            if (hasfocus) {
                Log.d("crashCheck", "got focus " + position);
                editing = false;
            }
            if (!hasfocus && (!editing
                    || AppUtils.parseIntValue(quantityInput.getText().toString()) == 0)) {
                if (isPositionValid(position) == false) {
                    return;
                }
                Log.d("crashCheck", "went out of focus " + position);

                // The view passed in is the field this listener was attached to, so it validates
                // the same field as quantityInput.
                validateQuantity((EditText) viewProduct);

            }
        }
    }

    /**
     * Shared by the remove button and the details link; the two are told apart by view id.
     */
    public class ItemClickListener implements View.OnClickListener {
        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.removeBin: {
                    // Removal waits for confirmation in showRemoveDialog.
                    showRemoveDialog(position);
                }
                break;
                case R.id.viewDetails:
                    // Opens details with the item's type string, the same value getRowType
                    // compares against "0".
                    cartController.openPartnerOffers(items.get(position).getType());
                    break;
            }
        }


    }

    /**
     * Asks for confirmation in a dialog titled with the app name. OK removes the item at the
     * captured position and then tells the controller the cart is ready, updates it and refreshes
     * everything. Cancel only closes the dialog.
     */
    public final void showRemoveDialog(final int position) {
        String value = GlobalController.appName;
        SpannableString str = new SpannableString(value);
        str.setSpan(new AbsoluteSizeSpan(18, true), 3,
                5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String appName = context.getString(R.string.app_name_rgistered);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                cartController.getActivity());
        alertDialogBuilder.setTitle(GlobalController.appName);
        alertDialogBuilder.setMessage("Delete this item from cart?");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Removal shifts later items down one index, so listeners built with older
                        // positions point at different items until their rows are bound again.
                        items.remove(position);
                        cartController.onCartReady();
                        cartController.updateCart(true);
                        cartController.refreshAll();

                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                    }
                });
        alertDialogBuilder.show();

    }

    /**
     * Caches one row's child views in the view tag so recycled rows skip findViewById, and
     * remembers the attached QuantityWatcher. Views a row lacks stay null: viewDetails on gift
     * rows, and every rest and movie view on plain rows.
     */
    public static class ViewHolder {
        public ImageView productImage;
        public ImageView movieProductImage;
        public ImageView restProductImage;
        public TextView productName;
        public TextView movieProductName;
        public TextView restProductName;
        public EditText productQuantity;
        public EditText restProductQuantity;
        public EditText movieProductQuantity;
        public TextView viewDetails;
        public TextView productRate;
        public TextView productTotal;
        public ImageView removeButton;
        public QuantityWatcher quantityWatcher;
        public RelativeLayout restComboLayout;
        public RelativeLayout movieComboLayout;

        /**
         * Plain-row constructor; the rest and movie views are left null.
         */
        public ViewHolder(ImageView productImage, TextView productName, TextView productRate,
                          TextView productTotal, EditText productQuantity, ImageView removeButton,
                          TextView viewDetails, RelativeLayout restComboLayout, RelativeLayout movieComboLayout) {
            this.productImage = productImage;
            this.productName = productName;
            this.productRate = productRate;
            this.productTotal = productTotal;
            this.productQuantity = productQuantity;
            this.viewDetails = viewDetails;
            this.removeButton = removeButton;
            this.restComboLayout = restComboLayout;
            this.movieComboLayout = movieComboLayout;
        }

        /**
         * Combo-row constructor that also takes the rest and movie sub-item views.
         */
        public ViewHolder(ImageView productImage, TextView productName, TextView productRate,
                          TextView productTotal, EditText productQuantity, ImageView removeButton,
                          TextView viewDetails,
                          TextView restProductName, TextView movieProductName,
                          ImageView restProductImage, ImageView movieProductImage,
                          EditText restProductQuantity, EditText movieProductQuantity,
                          RelativeLayout restComboLayout, RelativeLayout movieComboLayout) {
            this.productImage = productImage;
            this.productName = productName;
            this.productRate = productRate;
            this.productTotal = productTotal;
            this.productQuantity = productQuantity;
            this.viewDetails = viewDetails;
            this.removeButton = removeButton;
            this.restComboLayout = restComboLayout;
            this.movieComboLayout = movieComboLayout;

            this.restProductImage = restProductImage;
            this.movieProductImage = movieProductImage;
            this.restProductName = restProductName;
            this.movieProductName = movieProductName;
            this.restProductQuantity = restProductQuantity;
            this.movieProductQuantity = movieProductQuantity;
        }

        public EditText getMovieQuantity() {
            return movieProductQuantity;
        }

        public EditText getRestQuantity() {
            return restProductQuantity;
        }

        public ImageView getMovieImage() {
            return movieProductImage;
        }

        public ImageView getRestImage() {
            return restProductImage;
        }

        public ImageView getProductImage() {
            return productImage;
        }

        public TextView getProductName() {
            return productName;
        }

        public EditText getProductQuantity() {
            return productQuantity;
        }

        public TextView getProductRate() {
            return productRate;
        }

        public TextView getProductTotal() {
            return productTotal;
        }

        public ImageView getRemoveButton() {
            return removeButton;
        }


        public RelativeLayout getMovieComboLayout() {
            return movieComboLayout;
        }

        public RelativeLayout getRestComboLayout() {
            return restComboLayout;
        }

        public QuantityWatcher getQuantityWatcher() {
            return quantityWatcher;
        }

        public TextView getMovieName() {
            return movieProductName;
        }

        public TextView getRestName() {
            return restProductName;
        }

        public TextView getViewDetails() {
            return viewDetails;
        }

        /**
         * Set by attachQuantityWatcher and read by detachQuantityWatcher to remove the same
         * instance.
         */
        public void setQuantityWatcher(QuantityWatcher quantityWatcher) {
            this.quantityWatcher = quantityWatcher;
        }

    }

}
