/*
 * Shows the details of a combo made of two items, such as a restaurant and a movie, and lets the
 * user set a quantity, add the combo to the cart, open its link or toggle its favorite state.
 * onCreateView reads the product id and request type from the arguments, binds the views and posts
 * a fetch whose reply arrives in onFetched. A successful reply fills productDetails, detailsHelper
 * and the two item ids, which the click handlers, validation and quantity methods read afterwards.
 * Quantity changes go through isQuantityAvailable, updateQuantity and validateQuantity, which
 * write the clamped value into quantityText, and add-to-cart sends that text. The hosting activity
 * must implement FragmentActionListener.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.FavoriteController;
import model.FavoriteItem;
import common.DataManager;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;
import app.global.GlobalController;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsComboDefined extends BaseFragment implements JsonHandler.FetchListener {

	public int requestType;
	public String productId;
	public View view;
	public FavoriteItem productDetails;
	public FavoriteController detailsHelper;

	public WebView productDescriptionWebView, descriptionWeb;

	public ImageView bundleImage, favoriteIcon, posterImage, plusButton, minusButton;
	public TextView productName, productPrice, cardTitle, offerTitle, quantityText, cardText, webOfferText, membershipPriceText, dollarText, termsText,comboOfferText;
	public LinearLayout productDescriptionWeb, borderLayout, standardHeader, giftCardHeader, movieHeader, priceLayout, quantityLayout, webOfferLayout, movieOfferLayout;
	public ScrollView scrollView;
	public RelativeLayout borderView;
	public Button linkButton, cartButton;
	public JsonHandler infoRequest;
	public FragmentActionListener actionListener = null;
	public int quantity;
	public String firstProductId, secondProductId;

	public boolean expanded = false;

	/**
	 * Creates a fresh fragment whose arguments hold the id under "id" and the request type under
	 * "request_type", the keys onCreateView reads back.
	 */
	public ProductDetailsComboDefined newInstance(String productId,int requestType){

		ProductDetailsComboDefined fragment  =  new ProductDetailsComboDefined();
		Bundle bundle = new Bundle();
		bundle.putString("id",productId);
		bundle.putInt("request_type",requestType);
		fragment.setArguments(bundle);
		return fragment;

	}
	/**
	 * Start - Fragment Configuration Methods
	 */

	@Override 
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
		view = inflater.inflate(R.layout.activity_product_detail_for_combo,container,false);
		Bundle bundle = getArguments();
		// Without arguments productId stays null and requestType stays 0, yet the fetch is still
		// sent.
		if (bundle!=null){
			productId = bundle.getString("id");
			requestType = bundle.getInt("request_type");
		}
		Log.e("bundleid", "id of bundle   "+ productId);
		// The quantity resets to 1 each time the view is created, and initViews then starts a new
		// fetch.
		quantity = 1;
		initViews();

		Log.e("#Productdetails", "oncreate view of image frag");
		return view;
	}


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The listener set here is later used for back navigation, the link button, invalid
		// replies and cart success, so a host that does not implement it fails at attach time.
		boolean isActivityAttached = activity instanceof FragmentActionListener;
		if(isActivityAttached)
			actionListener = (FragmentActionListener) activity;
		else
			throw new ClassCastException(activity.toString() + " must implement FragmentActionListener");
	}

	@Override
	public boolean onBackPressed() {
		// Back is always handed to the host activity, and true is returned in every case.
		actionListener.navigateBack();
		return true;
	}

	public final void initViews(){
		applyStatusBarColor();
		favoriteIcon = (ImageView) view.findViewById(R.id.favoriteIcon);
		offerTitle = (TextView) view.findViewById(R.id.offerTitle);
		descriptionWeb = (WebView) view.findViewById(R.id.description_text);
		// A fully transparent color lets the layout behind the web view show through.
		descriptionWeb.setBackgroundColor(0x00000000);
		borderView = (RelativeLayout) view.findViewById(R.id.text_border_2);
		termsText = (TextView) view.findViewById(R.id.terms_and_conditions_1);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
		// Tapping the terms text toggles the terms web view, and expanded remembers which state is
		// shown.
		termsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!expanded) {
					productDescriptionWebView.setVisibility(View.VISIBLE);
					productDescriptionWebView.setBackgroundResource(R.drawable.product_details_webview_background_bottom);
					// The scroll is posted so it runs after layout, when borderView's top reflects
					// the newly visible terms.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, borderView.getTop());
						}
					});
					expanded = true;
				} else {
					productDescriptionWebView.setVisibility(View.GONE);
					expanded = false;
				}
			}
		});
		productName = (TextView) view.findViewById(R.id.productName);
		productPrice = (TextView) view.findViewById(R.id.productPrice);
		// cardTitle and cardText below both point to the same tv_card view.
		cardTitle = (TextView) view.findViewById(R.id.tv_card);
		bundleImage = (ImageView) view.findViewById(R.id.productImage);
		posterImage = (ImageView) view.findViewById(R.id.productPoster);
		cardText = (TextView) view.findViewById(R.id.tv_card);
		webOfferText = (TextView) view.findViewById(R.id.tv_web_offer);
		membershipPriceText = (TextView) view.findViewById(R.id.tv_special_membership_price);
		dollarText = (TextView) view.findViewById(R.id.tv_dollar);
		comboOfferText = (TextView) view.findViewById(R.id.tv_dinner_movie_combo_offer);
		quantityText = (TextView) view.findViewById(R.id.quantityButton);
		productDescriptionWeb = (LinearLayout) view.findViewById(R.id.linkLayout);
		borderLayout = (LinearLayout) view.findViewById(R.id.cartLayout);
		linkButton = (Button) view.findViewById(R.id.linkButton);
		// The listener keeps no state of its own, so a separate instance per view behaves the same
		// as a shared one.
		linkButton.setOnClickListener(new ActionClickListener());
		cartButton = (Button) view.findViewById(R.id.cartButton);
		cartButton.setOnClickListener(new ActionClickListener());
		standardHeader = (LinearLayout) view.findViewById(R.id.standardHeader);
		giftCardHeader = (LinearLayout) view.findViewById(R.id.giftCardHeader);
		movieHeader = (LinearLayout) view.findViewById(R.id.movieHeader);
		plusButton = (ImageView)view.findViewById(R.id.img_button_plus);
		minusButton = (ImageView)view.findViewById(R.id.img_button_minus);
		priceLayout = (LinearLayout) view.findViewById(R.id.ll_product_price);
		quantityLayout = (LinearLayout) view.findViewById(R.id.ll_quantity);
		webOfferLayout = (LinearLayout) view.findViewById(R.id.ll_web_offer);
		movieOfferLayout = (LinearLayout) view.findViewById(R.id.ll_movie_offer);
		productDescriptionWebView = (WebView) view.findViewById(R.id.productDescriptionWeb);
		productDescriptionWebView.setBackgroundColor(0x00000000);
		// The request is sent as cancelable; the favorite, plus and minus listeners are attached
		// only later, in bindPrice.
		fetchDetails(Boolean.TRUE);
	}

	/**
	 * Dispatches clicks by view id; the favorite and quantity cases read productDetails, which
	 * exists only after a successful fetch.
	 */
	public class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v){
			switch(v.getId()){
				case R.id.favoriteIcon:
					String message = productDetails.isFavorite() ? "Remove as Favorite?" : "Mark as Favorite?";
					AlertDialog.Builder favoriteIconClickDialog = new AlertDialog.Builder(getActivity());
					SpannableString ss = new SpannableString(GlobalController.appName);
					// Characters 3 to 5 of the app name are drawn at 18 dip, so the name must have
					// at least five characters.
					ss.setSpan(new AbsoluteSizeSpan(18,true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					favoriteIconClickDialog.setTitle(ss);
					favoriteIconClickDialog.setMessage(message);
					favoriteIconClickDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK hands the item to the controller built in onFetched to update its
							// favorite state, while Cancel only closes the dialog.
							detailsHelper.refreshFavoriteState(productDetails);
							dialog.dismiss();
						}
					});

					favoriteIconClickDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					favoriteIconClickDialog.create().show();
					break;

				case R.id.img_button_plus:
					changeQuantity(1);
					break;

				case R.id.img_button_minus:
					// Any action other than 1 means decrement in updateQuantity; 2 is used here.
					changeQuantity(2);
					break;
				case R.id.cartButton:
					// Without a network the click is ignored here, and the validation toasts are
					// not shown.
					if(infoRequest.isNetworkAvailable())
						addToCartIfValid();
					break;
				case R.id.linkButton:
					actionListener.openFragment(WebViewControllerFragment.newInstance(productDetails.getLink(), "Details", true, getString(R.string.full_host_url)));
					break;
			}
		}
	}

	public final void applyStatusBarColor(){
		// Window.setStatusBarColor exists from Lollipop onward, so older versions keep their
		// default status bar color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity().getWindow();
			window.setStatusBarColor(getResources().getColor(R.color.theme_color));
		}
	}

	public final void fetchDetails(Boolean cancelable){
		// Passing this fragment as the FetchListener routes the reply to onFetched.
		infoRequest = new JsonHandler(ProductDetailsComboDefined.this,getActivity(),getActivity());
		JSONObject request = new JSONObject();
		buildFetchJson(request);
		infoRequest.postJsonWithSpinner(request,cancelable);
	}

	@Override
	public void onFetched(JSONObject response) {
		try{
			// Only success true together with the message "success" binds the details. Success
			// true with any other message goes to onInvalidResponse, and success false hides the
			// quantity and favorite controls and toasts the server message. A missing key raises
			// JSONException, which is only logged, so the views stay unbound.
			boolean success = response.getBoolean("success");
			if (success){
				String message = response.getString("message");
				if(message.equals("success")){
					JSONObject data = response.getJSONObject("data");
					productDetails = new FavoriteItem(data.getJSONObject("info"),1);
					// The controller must exist before bindProductDetails, which calls
					// setFavoriteIcon on it.
					detailsHelper = new FavoriteController(favoriteIcon,getActivity().getApplicationContext(),getActivity(), productDetails, requestType);
					bindProductDetails(data.getJSONArray("items"));
				}else{
					actionListener.onInvalidResponse();
				}
			}else{
				quantityLayout.setVisibility(View.INVISIBLE);
				favoriteIcon.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(),response.getString("message"),Toast.LENGTH_SHORT).show();
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	public final void bindProductDetails(JSONArray info){
		ImageView restrauntImage = (ImageView) view.findViewById(R.id.img_dinner_movie_combo_restaurant);
		ImageView movieImage = (ImageView) view.findViewById(R.id.img_dinner_movie_combo_movie);
		TextView restraunt = (TextView) view.findViewById(R.id.tv_dinner_movie_combo_restaurant);
		TextView movie = (TextView) view.findViewById(R.id.tv_dinner_movie_combo_movie);
		checkAvailability(productDetails);
		productName.setText(productDetails.getName());
		comboOfferText.setText(productDetails.getOfferTitle());
		productPrice.setText(productDetails.getPrice());
		DataManager loader = new DataManager(getActivity());
		loader.loadImage(productDetails.getPosterUrl(), posterImage);
		loader.loadImage(productDetails.getImageUrl(), bundleImage);
		// The items array must hold at least two objects: index 0 is the restaurant and index 1
		// the movie. Both are read before any field is set, so with fewer than two items neither
		// id is assigned and validateAddToCart later rejects the purchase with a choice message.
		try{
			JSONObject restrauntJSON = info.getJSONObject(0);
			JSONObject movieJSON 	 = info.getJSONObject(1);
			// A missing productId becomes an empty string, which validateAddToCart treats the same
			// as an unchosen item.
			firstProductId = restrauntJSON.optString("productId","");
			loader.loadImage(restrauntJSON.optString("image", ""), restrauntImage);
			restraunt.setText(restrauntJSON.optString("name",""));
			secondProductId = movieJSON.optString("productId","");
			loader.loadImage(movieJSON.optString("image", ""), movieImage);
			movie.setText(movieJSON.optString("name",""));
		}catch (JSONException e){
			e.printStackTrace();
		}
		String text = productDetails.getDescription();
		String contentText = productDetails.getTermsAndConditions();
		// The description is inserted into the HTML as it is, so markup in it renders, while the
		// fixed style sets the text color and font size.
		String productDescriptionToDisplay = "<html><head>"

				+ "<style type=\"text/css\">"
				+ "body{color: #2F5496}"
				+ "</style></head>"
				+ "<body><font size=\"3\">"
				+ text
				+ "</font></body></html>";
		String termsAndConditionsToDisplay = "<html><head>"
				+ "<style type=\"text/css\">"
				+ "body{color: #2F5496}"
				+ "</style></head>"
				+ "<body><font size=\"3\">"
				+ contentText
				+ "</font></body></html>";
		descriptionWeb.loadDataWithBaseURL(null, productDescriptionToDisplay, "text/html", "utf-8", null);
		// The terms go into the web view that the terms text toggles, while the description goes
		// into the always-present descriptionWeb.
		productDescriptionWebView.loadDataWithBaseURL(null, termsAndConditionsToDisplay, "text/html", "utf-8", null);
		bindPrice(productDetails);
		detailsHelper.setFavoriteIcon(productDetails.isFavorite());
		// it will adjust views according to buttontype, ie whether button to be visible on the details screen is cart, buy now or product link
		showButtonFor(productDetails);
		// Shows a zero quantity when nothing is available, unless the product is a link
		resetQuantityIfZero();
	}

	/**
	 * For any type other than the link type, an available quantity of exactly "0" makes the
	 * display read 0, while the quantity field stays at 1. A value such as "00" does not match.
	 */
	public final void resetQuantityIfZero() {
		if (getButtonType(productDetails) == 2) {
			// it is product link, do nothing
		} else {
			// it is standard, coupon or buy-now type of product
			String productQuantity = productDetails.getAvailableQuantity();
			if (productQuantity.equals("0")) {
				quantityText.setText("0");
			}
		}
	}

	/**
	 * validateAddToCart shows its own toast on failure, so this method only stops the request.
	 */
	public final void addToCartIfValid() {
		if (!validateAddToCart().booleanValue()) {
			return;
		}
		addToCart();
	}

	/**
	 * When the stock is "0", a toast is shown and neither the field nor the display changes.
	 */
	public final void changeQuantity(int action) {
		if (!isQuantityAvailable().booleanValue()) {
			return;
		}
		updateQuantity(action);
	}

	public final void addToCart() {
		// The reply has its own listener, so that onFetched reads only the details.
		JsonHandler addToCart = new JsonHandler(getActivity());
		JSONObject request = new JSONObject();
		buildAddToCartJson(request);
		// When the transport fails, nothing is shown here. Otherwise the server message is
		// toasted, and the host is told of success only when "success" is true.
		addToCart.postJsonWithListener(request, Boolean.TRUE, new JsonHandler.ResponseListener() {
			@Override
			public void onResult(boolean isSuccess, JSONObject response) {
				if (!isSuccess) {
					return;
				}
				Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
				if (response.optBoolean("success")) {
					actionListener.onRequestSuccess();
				}
			}
		});
	}

	public final int getButtonType(FavoriteItem productInfo) {
		return computeButtonType(productInfo);
	}

	// 0 = cart button, 2 = product link button
	public final int computeButtonType(FavoriteItem info) {
		// A non-numeric action code throws NumberFormatException, and it is not caught here or in
		// bindProductDetails.
		int remoteProductType = Integer.parseInt(info.getActionCode());
		Integer.parseInt(info.getSubCategory());

		// Only 0 or 2 can be returned. For example, action code "5" or "6" gives 2 (link), while
		// "1" or any other number, such as "3", gives 0 (cart).
		switch (remoteProductType) {
			case 1:
				return 0;
			case 5:
			case 6:
				return 2;
		}

		return 0;
	}

	/**
	 * Only the layout for the chosen button is made visible here, and that button's label comes
	 * from getButtonLabel.
	 */
	public final void showButton(int buttonType) {
		Button targetButton;

		if (buttonType == 2) {
			productDescriptionWeb.setVisibility(View.VISIBLE);
			targetButton = linkButton;
		} else {
			borderLayout.setVisibility(View.VISIBLE);
			targetButton = cartButton;
		}

		targetButton.setText(getButtonLabel(buttonType));
	}

	public final void showButtonFor(FavoriteItem productInfo) {
		int buttonType = getButtonType(productInfo);
		showButton(buttonType);
	}

	/**
	 * A type outside 0 to 2 gives an empty label.
	 */
	public final String getButtonLabel(int buttonType) {
		String buttonLabel = "";

		switch (buttonType) {
			case 0:
				buttonLabel = "Add To Cart";
				break;
			case 1:
				buttonLabel = "Buy Now";
				break;
			case 2:
				buttonLabel = "Proceed";
		}

		return buttonLabel;
	}

	public final void checkAvailability(FavoriteItem info) {
		getAvailabilityState(info);
	}

	/**
	 * The price code is parsed first, so a non-numeric price code throws even for type 1. For
	 * example, action code 1 gives 1 whatever the price code is, action code 5 with price code
	 * 1001 gives 2, and action code 5 with price code 200 gives 0.
	 */
	public final int getAvailabilityState(FavoriteItem info) {
		int remoteAvailability = Integer.parseInt(info.getPriceCode()), remoteProductType = Integer.parseInt(info.getActionCode());

		if (remoteProductType == 1) {
			// Its standard product
			return 1;
		}

		if (remoteAvailability == 1001) {
			return 2;
		}

		return 0;
	}

	/**
	 * Attaching the favorite, plus and minus listeners here means those controls respond only
	 * after a successful fetch.
	 */
	public final void bindPrice(FavoriteItem info) {
		favoriteIcon.setOnClickListener(new ActionClickListener());
		plusButton.setOnClickListener(new ActionClickListener());
		minusButton.setOnClickListener(new ActionClickListener());
		Integer.parseInt(info.getPriceCode());
		int remoteProductType = Integer.parseInt(info.getActionCode());
		// Action code 6 hides the price row and shows the web offer row. Every other code shows
		// the price, setting the same text bindProductDetails already set.
		if (remoteProductType == 6) {
			priceLayout.setVisibility(View.GONE);
			webOfferLayout.setVisibility(View.VISIBLE);
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			webOfferLayout.setVisibility(View.GONE);
			String text = info.getPrice();
			productPrice.setText(text);
		}
	}

	/**
	 * Checks run in this order, and the first failure shows a toast and returns FALSE: stock "0",
	 * no first item id, no second item id, then membership verification when the genId starts with
	 * "w" or "W". For example, stock "3" with firstProductId "" shows getChoiceMessage(0).
	 */
	public final Boolean validateAddToCart() {
		String productQuantity = productDetails.getAvailableQuantity(), message;
		Toast errorToast;

		if (productQuantity.equals("0")) {
			message = AppUtils.getQuantityMessage(productDetails.getQuantityLabel(),productQuantity);
			errorToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else if (firstProductId == null || firstProductId.equals("")) {
			message =AppUtils.getChoiceMessage(0);
			errorToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		}else if(secondProductId == null || secondProductId.equals("")){
			message = AppUtils.getChoiceMessage(1);
			errorToast = Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT);
		} else if(productDetails.requiresVerifiedMembership() && (GlobalController.getGenId(getActivity()).startsWith("w") || GlobalController.getGenId(getActivity()).startsWith("W"))){
			errorToast = Toast.makeText(getActivity(),"Purchase of this product is not permitted until your membership is verified.",Toast.LENGTH_SHORT);
		}else {
			return Boolean.TRUE;
		}

		errorToast.show();
		return Boolean.FALSE;
	}

	public final Boolean isQuantityAvailable() {
		String productQuantity = productDetails.getAvailableQuantity();
		String message;
		Toast errorToast;

		if (productQuantity.equals("0")) {
			message = AppUtils.getQuantityMessage(productDetails.getQuantityLabel(), productQuantity);
			errorToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			errorToast.show();
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	/**
	 * Returns the number to display. An invalid string or zero gives 1. A value above the stock
	 * gives the stock and hides the plus button. Otherwise the value itself is returned, and a
	 * hidden plus button is shown again. For example, with stock "3" and value 4, a toast appears,
	 * plus is hidden and 3 is displayed while the quantity field keeps 4.
	 */
	public final int validateQuantity(String quantity) {
		int value = AppUtils.parseIntValue(quantity)
				,
				threshold = AppUtils.parseIntValue(productDetails.getAvailableQuantity());

		Toast errorToast;
		String message;

		if(!FieldValidator.isValidQuantity(quantity)){
			message = "Please provide a valid product quantity.";
			errorToast = Toast.makeText(getActivity(), message ,Toast.LENGTH_SHORT);
			errorToast.show();
			return 1;
		}
		if (value == 0) {
			message = "Product Quantity can't be zero.";
			errorToast = Toast.makeText(getActivity(), message ,Toast.LENGTH_SHORT);
			errorToast.show();
			return 1;
		} else if (value > threshold) {
			String productQuantity = productDetails.getAvailableQuantity();
			message = AppUtils.getQuantityMessage(productDetails.getQuantityLabel(),productQuantity);
			errorToast = Toast.makeText(getActivity(), message ,Toast.LENGTH_SHORT);
			errorToast.show();
			plusButton.setVisibility(View.INVISIBLE);
			return threshold;
		} else if (plusButton.getVisibility() == View.INVISIBLE) {
			plusButton.setVisibility(View.VISIBLE);
		}

		return value;
	}

	/**
	 * Action 1 increments the field, and any other action decrements it without going below 1,
	 * returning early at 1 so the display is untouched. The display is then set to
	 * validateQuantity's result, which can differ from the field once it is clamped to the stock.
	 */
	public final void updateQuantity(int action) {
		int currentQuantity = quantity;
		if (action == 1) {
			quantity = ++currentQuantity;
		} else {
			// only decrement when its greater than 1, you dont want to have quantity as zero :)
			if (currentQuantity > 1) {
				quantity = --currentQuantity;
			} else {
				return;
			}
		}

		// finally update the quantity text
		quantityText.setText(Integer.toString(validateQuantity(Integer.toString(currentQuantity))));
	}

	/**
	 * The quantity sent is the displayed text, meaning the clamped value and not the field, and
	 * only the combo's id is sent, not the two item ids. A JSONException is only logged, and the
	 * partly filled request is still returned.
	 */
	public final JSONObject buildAddToCartJson(JSONObject request) {
		try{
			request.put("action","addComboDefinedToCart");
			request.put("productId", productId);
			request.put("quantity", quantityText.getText().toString());
			request.put("genId", GlobalController.getGenId(getActivity()));
		}catch (JSONException e){
			Log.d("error","caught exception in generateJSONForAddToCart in cartController "+e);
		}
		return request;
	}

	/**
	 * With org.json, putting a null productId removes the key, so a fragment without arguments
	 * sends a request without a product id.
	 */
	public final JSONObject buildFetchJson(JSONObject request) {
		try{
			request.put("action","fetchComboDefinedInfo");
			Log.e("bundleid", "iid in json fetch  "+productId);
			request.put("productId", productId);
		}catch (JSONException e){
			Log.d("error","caught exception in generateJSONForGiftCardFetch in GiftCardListController "+e);
		}
		return request;
	}
}
