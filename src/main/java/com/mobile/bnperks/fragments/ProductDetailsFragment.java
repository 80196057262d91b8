/*
 * Shows the details of one offer or product, lets the user change a quantity, mark it as a
 * favorite, and either add it to the cart, go to billing or open an external link. createView
 * binds the views and starts a details request whose response is parsed into a FavoriteItem and
 * then drives which layouts, prices, labels and buttons are shown. Every network reply arrives in
 * the single onFetched callback, so the fetchType field has to be set before each request to route
 * the reply to the right handler. The host activity must implement FragmentActionListener; it
 * receives success and back-navigation events.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.FavoriteController;
import app.global.GlobalController;
import common.DataManager;
import app.common.core.listeners.FragmentActionListener;
import model.FavoriteItem;
import app.common.core.model.order.PurchaseRequest;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends PersistentFragment implements JsonHandler.FetchListener {

	/**
	 * View references filled once by bindViews from rootView; they are only valid after createView
	 * has inflated the layout.
	 */
	public TextView productNameText, productPriceText, offerTitleText, cardTitleText,
            webOfferText, membershipPriceText,dollarText, quantityText, ribbonText, termsText, disclaimerText, cardLabelText;

	public ImageView favoriteIcon, productImage, productPoster, plusButton, minusButton;
	/**
	 * quantity is the counter that the plus and minus buttons change, reset to 1 in createView;
	 * requestType comes from the arguments, with 0 meaning an offer and 1 a product, and it
	 * selects request actions, parsing mode and layout rules throughout.
	 */
	public int quantity,requestType;

	public WebView  descriptionWeb, productDescriptionWeb,disclaimerWeb;
	public LinearLayout linkLayout, cartLayout, standardHeader, giftCardHeader,
            movieHeader,priceQuantityLayout,productPriceLayout,quantityLayout,webOfferLayout;

    public LinearLayout movieOfferLayout;
    public Button linkButton, cartButton;
	public View rootView;
	public FavoriteController favoriteManager;
	public RelativeLayout ribbonLayout,textBorderLayout;
	public ScrollView scrollView;
    public FragmentActionListener actionListener=null;
    public String itemId;
    /**
     * Toggle state for the terms and disclaimer panels; each flag flips on every tap of its label.
     */
    public boolean descriptionExpanded=false,disclaimerExpanded=false;
    public FavoriteItem product;
    /**
     * Set just before each request and read by onFetched: 0 routes the reply to
     * handleDetailsResponse, 1 to handleLinkResponse, and any other value is ignored.
     */
    public int fetchType;

    public ProductDetailsFragment() {}

    /**
     * Called on an existing instance, this returns a separate new fragment whose arguments carry
     * "id" and "request_type", the keys that onCreate reads back into itemId and requestType.
     */
    public ProductDetailsFragment newInstance(String id,int type)
    {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putString("id",id);
        args.putInt("request_type",type);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Inflates the layout, then binds views before initialize starts the fetch, because the
	 * response handlers write into those views; quantity is reset to 1 so the counter matches the
	 * starting quantity shown.
	 */
	@Override
	public View createView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.product_details_fragment, container, false);
		bindViews();
        quantity=1;
		initialize();
	    return rootView;
	}

    /**
     * Routes taps by view id; the plus button passes 1 and the minus button passes 2 to
     * changeQuantity, and the link and cart buttons go to their own actions.
     */
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.favoriteIcon: {
                    // The dialog text depends on the current favorite state, so it asks to remove
                    // when the item is already a favorite and to mark it otherwise.
                    String title="";
                    if(product.isFavorite()){title="Remove as Favorite?"; }
                    else{             title="Mark as Favorite?";        }
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                            SpannableString spanTitle;spanTitle = new SpannableString(GlobalController.appName);
                            // The span covers characters 3 and 4 of the app name, so setSpan needs
                            // the name to be at least five characters long.
                            spanTitle.setSpan(new AbsoluteSizeSpan(20, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
                            alertbox.setTitle(spanTitle);
                            alertbox.setMessage(title);
                            alertbox.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // favoriteManager and product exist here because this
                                            // listener is only attached in setupOfferView, which
                                            // runs after handleDetailsResponse has assigned both.
                                            favoriteManager.refreshFavoriteState(product);
                                            arg0.dismiss();
                                        }
                                    });
                            alertbox.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();
                                        }
                                    });
                    alertbox.create().show();
                    break;
                }
                case R.id.linkButton: {
                    ProductDetailsFragment.this.showMerchantDialog();
                    break;
                }
                case R.id.cartButton: {
                    ProductDetailsFragment.this.handleCartAction();
                    break;
                }
                case R.id.img_button_plus: {
                   ProductDetailsFragment.this.changeQuantity(1);
                    break;
                }
                case R.id.img_button_minus: {
                   ProductDetailsFragment.this.changeQuantity(2);
                    break;
                }
            }
        }
    }

	/**
	 * Looks up every view and attaches the label and button listeners; the status bar color is set
	 * first, which needs the fragment to be attached to an activity.
	 */
	public final void bindViews() {
        applyStatusBarColor();
		favoriteIcon = (ImageView) rootView.findViewById(R.id.favoriteIcon);
		offerTitleText = (TextView) rootView.findViewById(R.id.offerTitle);
		descriptionWeb = (WebView) rootView.findViewById(R.id.description_text);
            descriptionWeb.setBackgroundColor(Color.TRANSPARENT);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		ribbonLayout = (RelativeLayout) rootView.findViewById(R.id.relativeribbon);
		textBorderLayout = (RelativeLayout) rootView.findViewById(R.id.text_border_2);
		termsText = (TextView) rootView.findViewById(R.id.terms_and_conditions_1);
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding shows the terms WebView with its bottom background; collapsing
                    // only hides it.
                    if(!descriptionExpanded) {
                            productDescriptionWeb.setVisibility(View.VISIBLE);
                            productDescriptionWeb.setBackgroundResource(R.drawable.product_details_webview_background_bottom);
                        // The scroll is posted so it runs after the view becomes visible and is
                        // laid out, which makes textBorderLayout.getTop() reflect the expanded
                        // layout.
                        scrollView.post(new Runnable() {          // bring the text border section into view
                                public void run() {
                                    scrollView.scrollTo(0, textBorderLayout.getTop());
                                }
                        });
                        descriptionExpanded = true;
                    }
                    else {
                        productDescriptionWeb.setVisibility(View.GONE);
                        descriptionExpanded = false;
                    }
                }
            });
		disclaimerText = (TextView) rootView.findViewById(R.id.tv_disclaimer);
            disclaimerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the terms label but without scrolling; the disclaimer label
                    // itself only becomes visible when the product has a disclaimer.
                    if(!disclaimerExpanded) {
                        disclaimerWeb.setVisibility(View.VISIBLE);
                        disclaimerWeb.setBackgroundResource(R.drawable.product_details_webview_background_bottom);
                        disclaimerExpanded = true;
                    }
                    else {
                        disclaimerWeb.setVisibility(View.GONE);
                        disclaimerExpanded = false;
                    }
                }
            });
		productNameText = (TextView) rootView.findViewById(R.id.productName);
		productPriceText = (TextView) rootView.findViewById(R.id.productPrice);
            cardLabelText = (TextView) rootView.findViewById(R.id.tv_card);
		productImage = (ImageView) rootView.findViewById(R.id.productImage);
		productPoster = (ImageView) rootView.findViewById(R.id.productPoster);
		cardTitleText = (TextView) rootView.findViewById(R.id.tv_card);
		webOfferText = (TextView) rootView.findViewById(R.id.tv_web_offer);
		membershipPriceText = (TextView) rootView.findViewById(R.id.tv_special_membership_price);
		dollarText = (TextView) rootView.findViewById(R.id.tv_dollar);
		quantityText = (TextView) rootView.findViewById(R.id.quantityButton);
		ribbonText = (TextView) rootView.findViewById(R.id.ribbontext);
		linkLayout = (LinearLayout) rootView.findViewById(R.id.linkLayout);
		cartLayout = (LinearLayout) rootView.findViewById(R.id.cartLayout);
		linkButton = (Button) rootView.findViewById(R.id.linkButton);
            linkButton.setOnClickListener(new ClickHandler());
		cartButton = (Button) rootView.findViewById(R.id.cartButton);
            cartButton.setOnClickListener(new ClickHandler());
		standardHeader = (LinearLayout) rootView.findViewById(R.id.standardHeader);
		giftCardHeader = (LinearLayout) rootView.findViewById(R.id.giftCardHeader);
		movieHeader = (LinearLayout) rootView.findViewById(R.id.movieHeader);
		plusButton = (ImageView) rootView.findViewById(R.id.img_button_plus);
		minusButton = (ImageView) rootView.findViewById(R.id.img_button_minus);
		priceQuantityLayout = (LinearLayout) rootView.findViewById(R.id.ll_price_quantity_details);
		productPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_price);
        quantityLayout = (LinearLayout) rootView.findViewById(R.id.ll_quantity);
            webOfferLayout = (LinearLayout) rootView.findViewById(R.id.ll_web_offer);
            movieOfferLayout = (LinearLayout) rootView.findViewById(R.id.ll_movie_offer);
            productDescriptionWeb = (WebView) rootView.findViewById(R.id.productDescriptionWeb);
                productDescriptionWeb.setBackgroundColor(Color.TRANSPARENT);
            disclaimerWeb = (WebView) rootView.findViewById(R.id.productDisclaimerWeb);
                disclaimerWeb.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Only starts the details fetch; all binding of product data happens later, when the response
	 * arrives.
	 */
	public final void initialize() { fetchProductDetails();      }

	/**
	 * Blocks the action when stock is exactly "0", then maps the action type: 0 posts an
	 * add-to-cart request, 1 opens billing, and any other value, such as 2 for link items, does
	 * nothing here.
	 */
	public final void handleCartAction() {
		if(!validateStock()){return;}
		int actionType = getActionType(product);
		switch (actionType){
			case 0:
			addToCartAction();
			break;
			case 1:
			goToBilling();
			break;
			default: break;
		}
	}

    /**
     * A null reply is treated as a connection failure. Both checks test fetchType separately, so
     * at most one handler runs, and a fetchType of 2 runs neither.
     */
    @Override
    public void onFetched(JSONObject json) {
		if (json == null) {
			Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
			return;
		}
		if (fetchType == 0) {
				Log.d("detail#fragment"," inside fetchingJSON, JSONrequestType is PRODUCT_DETAIL_FETCH = 0");
				ProductDetailsFragment.this.handleDetailsResponse(json);
		}
		if (fetchType == 1){
				ProductDetailsFragment.this.handleLinkResponse(json);
		}
	}

	//==== Request handling ======================================================================//
	public final void fetchProductDetails() {
        // fetchType is set before posting so that the reply, which comes back through onFetched,
        // goes to handleDetailsResponse; itemId and requestType come from the arguments read in
        // onCreate.
        fetchType = 0;
        JSONObject detailsRequestJson = new JSONObject();
		detailsRequestJson = ProductDetailsFragment.this.buildDetailsRequest(detailsRequestJson, requestType);
		JsonHandler jsonHandler = new JsonHandler(this, getActivity().getApplicationContext(),getActivity());
		jsonHandler.postJsonWithSpinner(detailsRequestJson,true);
	}

    /**
     * Adds the action and id key that match requestType: 0 sends "offerDetails" with "offerId",
     * and 1 sends "getProductDetails" with "productId". For any other requestType, only genId is
     * added.
     */
    public final JSONObject buildDetailsRequest(JSONObject detailsRequestJson, int requestType) {
        try {
            if(requestType==0){
                detailsRequestJson.put("action", "offerDetails");
                detailsRequestJson.put("offerId", itemId);
            }
            else if (requestType==1){
                detailsRequestJson.put("action", "getProductDetails");
                detailsRequestJson.put("productId", itemId);
            }
            detailsRequestJson.put("genId", GlobalController.getGenId(getActivity().getApplicationContext()));
        } catch (JSONException e) {  }
        return detailsRequestJson;
    }

	/**
	 * requestType picks the FavoriteItem parsing mode, 0 for offers and 1 for products.
	 * favoriteManager must be created before bindProduct, because bindProduct calls
	 * setFavoriteIcon on it. Any exception hides the item's controls and shows a message.
	 */
	public final void handleDetailsResponse(JSONObject json) {
		try {
			// Any parse failure in the data, including NumberFormatException thrown from the
			// layout methods called by bindProduct, falls through to the catch below.
			if (Boolean.valueOf(json.getBoolean("success"))) {
				if(requestType==0){ product = new FavoriteItem(json.getJSONObject("data"),0); }
				else if(requestType ==1){product = new FavoriteItem(json.getJSONObject("data"),1); }
                favoriteManager = new FavoriteController(this.favoriteIcon,getActivity().getApplicationContext(),getActivity(), this.product,requestType);
				bindProduct(product);
			} else {
				// When success is false, only the quantity controls and favorite icon are hidden;
				// the cart and link layouts keep their state from the layout.
				quantityLayout.setVisibility(View.INVISIBLE);
				favoriteIcon.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("detail#fragment", "Unable to read details response", e);
			quantityLayout.setVisibility(View.INVISIBLE);
			favoriteIcon.setVisibility(View.INVISIBLE);
			cartLayout.setVisibility(View.GONE);
			linkLayout.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Unable to load details. Please try again.", Toast.LENGTH_SHORT).show();
		}
	}

    public final void addToCartAction(){ addToCart(); }

	/**
	 * The quantity comes from quantityText, not the quantity field. For example, productId
	 * "100851" with text "6" shows the limit toast and sends nothing, while "5" is posted; a
	 * non-numeric quantity would make parseInt throw.
	 */
	public final void addToCart() {
        fetchType = 1;
        JsonHandler jsonHandler = new JsonHandler(this, getActivity());
        JSONObject addToCartRequestJson = new JSONObject();
        addToCartRequestJson=ProductDetailsFragment.this.buildCartRequest(addToCartRequestJson);
        if(addToCartRequestJson.optString("productId").equalsIgnoreCase("100851")&& Integer.parseInt(addToCartRequestJson.optString("productQuantity"))>=6) {
            Toast.makeText(getActivity(),"Order Can't be proceed. Because Limit is 5 Per Membership Account." ,Toast.LENGTH_SHORT).show();
        }
        else{jsonHandler.postJsonWithSpinner(addToCartRequestJson,true);}
	}

	/**
	 * Combines the base cart fields with the offerId field; the same JSONObject is filled and
	 * returned.
	 */
	public final JSONObject buildCartRequest(JSONObject addToCartRequestJson) {
		addToCartRequestJson = ProductDetailsFragment.this.addCartBaseFields(addToCartRequestJson);
                addToCartRequestJson = ProductDetailsFragment.this.addOfferId(addToCartRequestJson);
		return addToCartRequestJson;
	}

    public final JSONObject addCartBaseFields(JSONObject addToCartRequestJson) {
        try {
            addToCartRequestJson.put("action", "addToCart");
            addToCartRequestJson.put("genId",GlobalController.getGenId(getActivity().getApplicationContext()));
            addToCartRequestJson.put("productId", product.getProductId());
            // Stored as the displayed text, so the server receives the string shown in
            // quantityText, such as "3".
            addToCartRequestJson.put("productQuantity", quantityText.getText().toString());
        } catch (JSONException e) {}
        return addToCartRequestJson;
    }

    /**
     * Offers send the item's offer id; products always send offerId 0.
     */
    public final JSONObject addOfferId(JSONObject addToCartRequestJson) {
        try {
            if(requestType==0){ addToCartRequestJson.put("offerId", product.getOfferId()); }
            else {           addToCartRequestJson.put("offerId", 0);                   }

        } catch (JSONException e){   }
        return addToCartRequestJson;
    }

    /**
     * The total is the unit price times the displayed quantity; for example, a price of "12.50"
     * and quantity "2" give 25.0, which is then formatted by AppUtils.formatCurrency. Both strings
     * must parse, or this throws.
     */
    public final void goToBilling() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        String quantity = quantityText.getText().toString();
        int quantityValue = Integer.parseInt(quantity);
        double price=Double.parseDouble(product.getPrice())*quantityValue;
        PurchaseRequest purchaseSession = new PurchaseRequest(1, product.getProductId(), quantity, AppUtils.formatCurrency(price));
        // The session is stored statically on BillingViewControllerFragment before the fragment is
        // created and shown.
        BillingViewControllerFragment.setSession(purchaseSession);
        Fragment fragment = new BillingViewControllerFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
        .commit();
        // Resets the menu controller's static selection so that no menu item is marked as current
        // while billing is shown.
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    /**
     * Posted without fetchType being set here; the caller decides how the reply is routed.
     */
    public final void sendLinkSavingRequest(FavoriteItem product) {
        JSONObject data = new JSONObject();
        data = buildLinkSavingRequest(data,requestType, product);
        JsonHandler jsonHandler = new JsonHandler(this, getActivity().getApplicationContext(), getActivity());
        jsonHandler.postJsonWithSpinner(data,false);
    }

    /**
     * Fills a fixed "On Screen Coupon" transaction type; savingsType is 1 only when type is 1 and
     * 0 for every other value.
     */
    public final JSONObject buildLinkSavingRequest(JSONObject linkRequestJson,int type, FavoriteItem product) {
        try {
            linkRequestJson.put("action", "linkSavingHandler");
            linkRequestJson.put("productId", product.getProductId());
            linkRequestJson.put("transactionType","On Screen Coupon");
            if(type==1){   linkRequestJson.put("savingsType",1); }
            else{          linkRequestJson.put("savingsType",0); }
            linkRequestJson.put("genId", GlobalController.getGenId(getActivity().getApplicationContext()));
        } catch (JSONException e) {}
        return linkRequestJson;
    }

    public final void handleLinkResponse(JSONObject json) {
        try {
            Boolean result = Boolean.valueOf(json.getBoolean("success"));
            // On failure, the message is taken from data.message when "data" is present and not
            // null, otherwise from the top-level message; a missing key throws JSONException,
            // which is ignored, so nothing is shown.
            if(!result){
                if(!json.isNull("data")){
                    JSONObject data= json.getJSONObject("data");
                    String message= data.getString("message");
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                }
                else {
                    String message= json.getString("message");
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                }
            }
            else {actionListener.onRequestSuccess();                 }
        } catch (JSONException e) {  }
    }

	//==== Data Binding ===========================================================================//
    @Override
    public void onAttach(final Context context) {
        // Keeps the host as the listener for success and back events; a host that does not
        // implement the interface fails immediately with ClassCastException.
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            actionListener= (FragmentActionListener) context;
        }else {
            throw new ClassCastException(context.toString()+ " must implement FragmentActionListener");
        }
    }

    /**
     * Reads itemId and requestType from the arguments; without arguments, itemId stays null and
     * requestType stays 0, so the offer path is used.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            itemId = bundle.getString("id");
            requestType = bundle.getInt("request_type");
        }
    }

    /**
     * Fills the whole screen from the parsed item in a fixed order: price and layout rules first,
     * then texts and HTML, then images, then the favorite icon, action button and cart label. Any
     * parse exception stops it partway through.
     */
    public final void bindProduct(FavoriteItem product) {
        checkPriceType(product);
        productNameText.setText(product.getName());
        setupOfferView(product);
        offerTitleText.setText(product.getOfferTitle());
        // INVISIBLE rather than GONE keeps the ribbon's space in the layout.
        if(product.hasRibbon()){ribbonLayout.setVisibility(View.VISIBLE);ribbonText.setText(product.getRibbonText()); }
        else{                    ribbonLayout.setVisibility(View.INVISIBLE); }
        String htmlDescription  = product.getDescription();
        String htmlDescription1 = product.getTermsAndConditions();
        // The disclaimer panel and its label are only populated and shown when the item has one;
        // otherwise the label keeps its state from the layout.
        if(product.hasDisclaimer()){
                String htmlDisclaimer="<html><head><style type=\"text/css\">body{color: #000000}</style></head><body><font size=\"3\">"+ product.getDisclaimerHtml()+ "</font></body></html>";
                disclaimerWeb.loadDataWithBaseURL(null, htmlDisclaimer, "text/html", "utf-8", null);
                disclaimerText.setVisibility(View.VISIBLE);
        }
        // The description goes to descriptionWeb, and the terms go to productDescriptionWeb, which
        // the terms label toggles; both are wrapped in the same colored HTML shell.
        htmlDescription ="<html><head><style type=\"text/css\">body{color: #2F5496}</style></head><body><font size=\"3\">"+htmlDescription+ "</font></body></html>";
        htmlDescription1="<html><head><style type=\"text/css\">body{color: #2F5496}</style></head><body><font size=\"3\">"+htmlDescription1+"</font></body></html>";
        descriptionWeb.loadDataWithBaseURL(null, htmlDescription, "text/html", "utf-8", null);
        productDescriptionWeb.loadDataWithBaseURL(null, htmlDescription1, "text/html", "utf-8", null);
        DataManager dataManager = GlobalController.getDataManager(getActivity().getApplicationContext());
        dataManager.loadImage(product.getImageUrl(), productImage);
        // A null or empty poster URL falls back to the white poster background.
        if(product.getPosterUrl()==null || product.getPosterUrl().equals("")){
            productPoster.setImageResource(R.drawable.white_poster_background);
                productPriceLayout.getVisibility();
            // Without a poster, the card label and membership price are recolored to the theme
            // color, but only when they are currently visible.
            if( cardLabelText.getVisibility()==View.VISIBLE){
                cardLabelText.setTextColor(getResources().getColor(R.color.theme_color));
            }
                if(movieOfferLayout.getVisibility()==View.VISIBLE){
                membershipPriceText.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
        else{ dataManager.loadImage(product.getPosterUrl(), productPoster);}
        // favoriteManager must already exist; handleDetailsResponse creates it just before calling
        // bindProduct.
        favoriteManager.setFavoriteIcon(product.isFavorite());
            updateActionFor(product);
            updateCartButton();
    }

    /**
     * Attaches the favorite listener here, after the product has loaded, then picks the deal
     * layout for offers and the movie layout for every other requestType.
     */
    public final void setupOfferView(FavoriteItem product) {
        favoriteIcon.setOnClickListener(new ClickHandler());
        if(requestType==0){bindDealLayout(product);}
        else{bindMovieLayout(product);}
    }

    /**
     * Category 40 shows the web-offer block and hides the price and quantity controls; any other
     * category wires the plus and minus buttons and shows the price text. A non-numeric price code
     * or category throws NumberFormatException.
     */
    public final void bindDealLayout(FavoriteItem product) {
        String priceCodeReserved = product.getPriceCode();
        int priceCode=Integer.parseInt(priceCodeReserved);
        int offerCategory= Integer.parseInt(product.getCategory());
        if(offerCategory== 40){
            productPriceLayout.setVisibility(View.GONE);
            webOfferLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.GONE);
        }
        else{
            plusButton.setOnClickListener(new ClickHandler());
            minusButton.setOnClickListener(new ClickHandler());
            productPriceLayout.setVisibility(View.VISIBLE);
            webOfferLayout.setVisibility(View.GONE);
            quantityLayout.setVisibility(View.VISIBLE);
            String price = product.getPrice();
            productPriceText.setText(price);
        }
    }

    /**
     * Action code 6 switches to the web-offer block. Other codes show the price, but unlike
     * bindDealLayout, they leave the quantity layout's visibility unchanged.
     */
    public final void bindMovieLayout(FavoriteItem product) {
        String priceCodeReserved = product.getPriceCode();
        int priceCode=Integer.parseInt(priceCodeReserved);
        String actionCodeReserved = product.getActionCode();
        int actionCode=Integer.parseInt(actionCodeReserved);
        if(actionCode== 6){
            productPriceLayout.setVisibility(View.GONE);
            webOfferLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.GONE);
        }
        else{
            plusButton.setOnClickListener(new ClickHandler());
            minusButton.setOnClickListener(new ClickHandler());
            productPriceLayout.setVisibility(View.VISIBLE);
            webOfferLayout.setVisibility(View.GONE);
            String price = product.getPrice();
            productPriceText.setText(price);
        }
    }

    /**
     * Chooses the rule set by requestType: offers are classified by category, and every other
     * requestType by action code.
     */
    public final int getActionType(FavoriteItem product) {
        if(requestType==0){
            return getActionTypeByCategory(product);
        }
        else {
            return getActionTypeByCode(product);
        }
    }

    public final int getActionTypeByCode(FavoriteItem product) {
    	String actionCodeReserved = product.getActionCode();
        int actionCode=Integer.parseInt(actionCodeReserved);             // action codes 5 and 6 are handled by the link button
		String subCategoryReserved = product.getSubCategory();
		int subCategory=Integer.parseInt(subCategoryReserved);
		// Action code 1 and any code not listed both give 0, the add-to-cart type; for example,
		// code 3 returns 0 and code 5 returns 2.
		switch (actionCode){
		case 5:
        case 6:
		return 2;
		case 1:
		return 0;
		default:break;
		}
    	return 0;
	}

    /**
     * Category 40 gives 2, the link type, and category 20 and all others give 0. A non-numeric
     * category or subcategory throws NumberFormatException.
     */
    public final int getActionTypeByCategory(FavoriteItem product) {
        String categoryReserved = product.getCategory();
        int category=Integer.parseInt(categoryReserved);             // category 40 is handled by the link button
        String subCategoryReserved = product.getSubCategory();
        int subCategory=Integer.parseInt(subCategoryReserved);
        switch (category){
        case 40:
        return 2;
        case 20:
        return 0;
        default:break;
        }
        return 0;
    }
    
    /**
     * requestType 1 uses the action code rules; 0 and any other value use the category rules.
     */
    public final int getPriceType(FavoriteItem product) {
    	if(requestType==0){ return getPriceTypeByCategory(product);    }
    	else if(requestType==1){return getPriceTypeByCode(product);}
    	else{ return getPriceTypeByCategory(product);                }
    }

    /**
     * Action code 1 wins over the price code. For example, action 1 with price 1001 gives 1,
     * action 3 with price 1001 gives 2, and action 3 with price 500 gives 0.
     */
    public final int getPriceTypeByCode(FavoriteItem product) {
        String actionCodeReserved = product.getActionCode();
    	String priceCodeReserved = product.getPriceCode();
        int priceCode=Integer.parseInt(priceCodeReserved);
        int actionCode=Integer.parseInt(actionCodeReserved);
    	switch (actionCode){
        case 1:
            return 1;
            }
        switch (priceCode){
            case 1001:
            return 2;
             }
    	return 0;
	}
    
    /**
     * Category 20 takes priority and gives 1; otherwise price code 1001 gives 2, and anything else
     * gives 0.
     */
    public final int getPriceTypeByCategory(FavoriteItem product) {
        String priceCodeReserved = product.getPriceCode();
        int priceCode=Integer.parseInt(priceCodeReserved);
        String category = product.getCategory();
        int offerCategory=Integer.parseInt(category);
        switch (offerCategory){
        case 20:
        return 1;
        }
        switch (priceCode){
        case 1001:
        return 2;
         }
        return 0;
    }

    /**
     * The result is not kept, but the parsing inside getPriceType still throws on non-numeric
     * codes, which stops bindProduct before any text is set.
     */
    public final void checkPriceType(FavoriteItem product) {
        getPriceType(product);
    }

    public final void updateActionFor(FavoriteItem product) {
        updateActionButtons(getActionType(product));
    }

    /**
     * Type 2 shows the link layout with the "Proceed" label; any other type shows the cart layout
     * with its label. Neither call hides the other layout.
     */
    public final void updateActionButtons(int actionType) {
        if(actionType==2){
                linkLayout.setVisibility(View.VISIBLE);
                linkButton.setText(getCartButtonLabel(actionType));
            }
        else{
                cartLayout.setVisibility(View.VISIBLE);
                cartButton.setText(getCartButtonLabel(actionType));
            }
    }

    /**
     * Maps 1 to "Buy Now", 0 to "Add To Cart" and 2 to "Proceed"; any other value gives an empty
     * label.
     */
    public final String getCartButtonLabel(int actionType) {
        switch (actionType) {
        case 1:
        return "Buy Now";
        case 0:
        return "Add To Cart";
        case 2:
        return "Proceed";
        default:
            break;
        }
        return "";
    }

    /**
     * Link-type items keep their "Proceed" label. Otherwise, a stock of exactly "0" forces the
     * quantity text to 0 and the label to "Out of Stock", and a positive displayed quantity sets
     * "Add To Cart".
     */
    public final void updateCartButton() {
    	int actionType = getActionType(product);
    	if(actionType==2){return;}
    	else {
    		String stock = product.getAvailableQuantity();
    		if (stock.equals("0")){
    			quantityText.setText(""+0);
    			cartButton.setText("Out of Stock");
    		}
    		else{
    			// The displayed quantity must be numeric here, or parseInt throws.
    			String currentQuantity = quantityText.getText().toString();
    			int quantity=Integer.parseInt(currentQuantity);
    			if(quantity<=0){return;}
    			else{
        			cartButton.setText("Add To Cart");	
    			}
    		}	
    	}
	}
	
	//==== UI helpers ============================================================================//
    public final void applyStatusBarColor() {
        // The status bar color API exists only from Lollipop, so older devices keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * Quantity changes are refused, with a toast, when stock is "0"; type 1 comes from the plus
     * button and 2 from the minus button.
     */
    public final void changeQuantity(int type) {
		if(!validateStock()){return;}
		adjustQuantity(type);
	}
	
	/**
	 * Minus never goes below 1. The new value is passed through validateQuantity before it is
	 * displayed; for example, with stock 3 and quantity 3, plus makes quantity 4, and the text
	 * shows 3 with the plus button hidden.
	 */
	public final void adjustQuantity(int type) {
        if(type==1) { quantity++;                 quantityText.setText(Integer.toString(validateQuantity(Integer.toString(quantity))));}
        else if(quantity>1) {     quantity--;       quantityText.setText(Integer.toString(validateQuantity(Integer.toString(quantity))));}
	}

    /**
     * Confirms leaving the app for the merchant site before the link is opened.
     */
    public final void showMerchantDialog() {

        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

        SpannableString spanTitle;
        spanTitle = new SpannableString(GlobalController.appName);
        alert.setTitle(GlobalController.appName);
        alert.setMessage(ProductDetailsFragment.this.getString(R.string.merchant_msg));
        // Not cancelable, so the dialog closes only through its Ok or Cancel button.
        alert.setCancelable(false);

        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            	//redirect
            	String url = product.getLink();
                // The link-saving request is sent just before navigating; fetchType 2 leaves its
                // response unhandled.
                fetchType = 2;
                sendLinkSavingRequest(product);
                // The product link is shown in the app's WebView fragment and added to the back
                // stack, so back returns to these details.
                Fragment fragment = WebViewControllerFragment.newInstance(url,"Details",true,ProductDetailsFragment.this.getString(R.string.full_host_url));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
            }
        });
        // Creating "Negative Button" and its handler.

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Only the exact string "0" counts as out of stock. The message is built from the item's
     * quantity label and stock value.
     */
    public final Boolean validateStock() {
	    	String stockValueString = product.getAvailableQuantity();
	    	if (stockValueString.equals("0")){
	              //Display error message
				  String message = AppUtils.getQuantityMessage(product.getQuantityLabel(),stockValueString);
				  Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	              return false;
	    	}
	    	else{return true;}
    }

    /**
     * Returns the quantity to display. An invalid text or zero shows a toast and gives 1; a value
     * above stock shows the stock message, hides the plus button and gives the stock; otherwise,
     * it restores the plus button and gives the value unchanged.
     */
    public final int validateQuantity(String quantityTxt){
        int quantity = AppUtils.parseIntValue(quantityTxt);
        int stock = AppUtils.parseIntValue(product.getAvailableQuantity());

        if(!FieldValidator.isValidQuantity(quantityTxt)) {
            Toast.makeText(getActivity(), "Please provide a valid product quantity.", Toast.LENGTH_SHORT).show();
            return 1;
        }
        if(quantity == 0) {
            Toast.makeText(getActivity(), "Product Quantity can't be zero.", Toast.LENGTH_SHORT).show();
            return 1;
        }
        // For example, stock 4 and a requested quantity of "5" return 4 and hide plus, so the
        // counter cannot be raised further from the screen.
        if(quantity > stock)
        {
            //Display error message
            String message = AppUtils.getQuantityMessage(product.getQuantityLabel(),product.getAvailableQuantity());
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            //Cap at the stock and hide the plus button
            plusButton.setVisibility(View.INVISIBLE);
            return stock;
        }
        else{
            // Showing the plus button again here means it reappears as soon as a valid quantity at
            // or below stock is displayed, such as after a minus tap.
            if(plusButton.getVisibility() == View.INVISIBLE)
                plusButton.setVisibility(View.VISIBLE);
            return  quantity;
        }

    }

    /**
     * Back handling is delegated to the host's navigateBack, and true is returned after that call.
     */
    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }
}
