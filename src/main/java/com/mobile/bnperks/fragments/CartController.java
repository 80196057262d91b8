/*
 * Shows the shopping cart, keeps it in step with the server and hands the total on to checkout.
 * onCreateView builds the views, blanks them with resetCartView and calls fetchCart. Cart requests
 * go through JsonHandler with this fragment as the listener, and fetchMode, set just before each
 * post, tells onFetched which handler to run. handleCartResponse fills cartItems and appliedCoupon
 * from the reply, and refreshAll then redraws the summary, the list and the grand total from those
 * two fields. Place Order reads the total back from the screen, coupons are picked in a promo
 * dialog that triggers a refetch, and they are removed through CouponRemover.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.CartAdapter;
import app.controllers.RootLayoutHelper;
import app.common.core.listeners.FragmentActionListener;
import app.common.core.listeners.promo.selection.PromoSelectionListener;
import app.common.core.model.order.CartItem;
import app.common.core.model.order.PurchaseRequest;
import app.common.core.model.order.cart.coupon.CartCoupon;
import app.common.core.model.order.coupon.info.CouponInfo;
import app.net.json.JsonHandler;
import app.common.core.services.coupon.CouponRemover;
import app.cart.view.ApplyCouponViewHolder;
import app.ui.AppUtils;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.fragments.OrderManager.cartManager.PromoListFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartController extends BaseFragment implements JsonHandler.FetchListener {

    /**
     * Static, so every instance of this fragment shares it; when true, a selected promo sends an
     * extra combo fetch before the normal one.
     */
    public static Boolean comboMode=false;
    public String logTag = "#goldCart";
    public View rootView;
    public CartAdapter cartAdapter;
    public ListView cartListView;
    public TextView grandTotalText;
    public Button updateCartButton, placeOrderButton;
    public LinearLayout cartDetailLayout;
    public RelativeLayout cartContainer, emptyCartLayout;
    public Button demoAccountButton;
    /**
     * Items from the last successful cart response; the grand total, the list adapter and the
     * update request are all built from this list.
     */
    public ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Set when any response arrives, even a null one, and cleared again in onPause.
     */
    public boolean cartFetched = false;
    /**
     * Chooses the handler in onFetched: 0 for a plain fetch, 1 for updateCart(true) and 2 for
     * updateCart(false); mode 2 only checks whether the cart came back empty.
     */
    public int fetchMode;
    public FragmentActionListener actionListener = null;
    public ApplyCouponViewHolder cartSummaryView;
    /**
     * Coupon from the last cart response, cleared locally when CouponRemover reports success; null
     * means no coupon is applied.
     */
    public CartCoupon appliedCoupon;

    public void onCartReady() {
    }

    /**
     * Posts the current cartItems with their quantities as an update; onOpen both picks fetchMode
     * and is passed on to postJsonWithSpinner, and the reply comes back through onFetched.
     */
    public void updateCart(Boolean onOpen) {
        Log.d("#cartfetch", "cartUpdateJSONRequest() is called");
        fetchMode = onOpen ? 1 : 2;
        JsonHandler jsonHandler = new JsonHandler(this, getActivity());
        JSONObject jsonObject = new JSONObject();
        buildCartUpdateJson(jsonObject);

        jsonHandler.postJsonWithSpinner(jsonObject, onOpen);
    }

    /**
     * Detaches Place Order and Update Cart so they do nothing until a cart response rebinds them
     * in handleCartResponse.
     */
    public final void resetCartView() {
        grandTotalText.setText("0.00");
        placeOrderButton.setOnClickListener(null);
        updateCartButton.setOnClickListener(null);
        // adapter back to its initial (empty) state
        cartAdapter.dataMode = 0;
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * If the activity back stack has entries, the top one is popped and host navigation is
     * switched off; otherwise the host navigates back itself. Either way the menu selection in
     * IndexMenuController is cleared.
     */
    public void goBack() {

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            actionListener.setNavigationEnabled(false);
        } else {
            actionListener.navigateBack();
        }
        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    /**
     * Sums the item prices times their quantities and subtracts the applied coupon's discount. For
     * example, "10.00" × 1 and "5.50" × 2 with a discount of 3 give 18.00 before formatting. No
     * floor is applied, so a large discount yields a negative total.
     */
    public final String computeGrandTotal() {
        // The field is read once, so both null checks and the discount see the same coupon.
        CartCoupon coupon = appliedCoupon;
        CouponInfo couponInfo = coupon != null ? coupon.getCouponInfo() : null;

        double total = 0;
        for (int i = 0; i < cartItems.size(); i = i + 1) {
            // Price and quantity are strings on CartItem; a value that is not a number throws
            // NumberFormatException out of this method.
            total = total + Double.parseDouble(cartItems.get(i).getPrice()) * Integer.parseInt(cartItems.get(i).getQuantity());
        }

        if (couponInfo != null) {
            total = total - couponInfo.getDiscount();
        }
        String grandTotal = AppUtils.formatCurrency(total);
        return grandTotal;
    }

    /**
     * Each button gets its own listener instance, and the listener picks its action from the id of
     * the clicked view.
     */
    public final void bindClickListeners() {
        placeOrderButton.setOnClickListener(new CartClickListener());
        updateCartButton.setOnClickListener(new CartClickListener());
    }

    /**
     * Requests the whole cart with fetchMode 0, so handleCartResponse runs on the reply; onOpen is
     * not read and false is passed to postJsonWithSpinner.
     */
    public final void fetchCart(Boolean onOpen) {
        Log.d(logTag, "fetchCart() is called");
        fetchMode = 0;
        JsonHandler jsonHandler = new JsonHandler(this, getActivity());
        JSONObject jsonObject = new JSONObject();

        buildFetchCartJson(jsonObject);
        jsonHandler.postJsonWithSpinner(jsonObject, false);
    }


    /**
     * Sends the same request as fetchCart; onOpen is unused.
     */
    public final void fetchCartForCombo(final Boolean onOpen) {
        Log.d(logTag, "fetchCartForCombo() is called");
        fetchMode = 0;
        JsonHandler jsonHandler = new JsonHandler(this, getActivity());
        JSONObject jsonObject = new JSONObject();

        buildFetchCartJson(jsonObject);

        jsonHandler.postJsonWithSpinner(jsonObject, false);
    }

    /**
     * Puts the update action and GlobalController's genId on the given object and returns that
     * same object; a JSONException is ignored, so the object can come back partly filled.
     */
    public final JSONObject addGlobalInfo(JSONObject json) {
        try {
            Log.d("Cart_Update_Info", "generateGlobalJSONForCartUpdate  called");

            json.put("action", "updateCartDetailInfo");
            json.put("genId", GlobalController.getGenId(getActivity()));

        } catch (JSONException jsonExcp) {
        }
        return json;
    }

    /**
     * Writes one entry per cart item (cartId, combo flag, quantity) into a "cartInfos" array, and
     * an empty cart gives an empty array; like addGlobalInfo, it changes and returns its argument.
     */
    public final JSONObject addCartItems(JSONObject jsonObject) {
        try {
            JSONArray infos = new JSONArray();
            CartItem item;
            for (int i = 0; i < cartItems.size(); i = i + 1) {
                item = cartItems.get(i);
                JSONObject jobj = new JSONObject();
                jobj.put("cartId", item.getCartId());
                jobj.put("isComboProduct", item.isComboProduct());
                jobj.put("quantity", item.getQuantity());
                infos.put(jobj);

            }
            jsonObject.put("cartInfos", infos);
        } catch (JSONException jexcp) {
        }
        return jsonObject;
    }

    /**
     * The update body holds the action and genId first, then the item array, all on the same
     * object.
     */
    public final JSONObject buildCartUpdateJson(JSONObject jsonObject) {
        addGlobalInfo(jsonObject);
        addCartItems(jsonObject);
        return jsonObject;
    }

    /**
     * The fetch body carries only the fetch action and genId, with no items.
     */
    public final JSONObject buildFetchCartJson(JSONObject jsonObject) {
        Log.d(logTag, "generateJSONForFetchCart() is called for");

        try {
            jsonObject.put("action", "fetchCartDetailInfo");
            jsonObject.put("genId", GlobalController.getGenId(getActivity()));
            Log.d(logTag, "" + jsonObject);
        } catch (JSONException jsonExcp) {
            Log.e("error", "caught exception in generateJSONForFetchCart in CartAdapter" + jsonExcp);
        }
        return jsonObject;
    }

    /**
     * Handles fetch and update replies. The listeners are bound first, so the buttons work even
     * when the reply fails; any exception after that is swallowed, and whatever state was already
     * set stays.
     */
    public final void handleCartResponse(JSONObject jobj) {
        try {
            bindClickListeners();
            Boolean success = jobj.optBoolean("success",false);
            JSONObject dataObj = jobj.optJSONObject("data");

            // A failed reply or one without data returns here, so the previous items and coupon
            // are kept.
            if (success == false || dataObj == null)
                return;

            JSONArray jArray = dataObj.optJSONArray("cartInfos");

            // onFetched has already hidden the empty-cart layout, so it shows only when this
            // reply's array is empty.
            if (jArray.length() == 0) {
                if (emptyCartLayout.getVisibility() == View.GONE) {
                    emptyCartLayout.setVisibility(View.VISIBLE);
                }
            }
            JSONObject couponObj = dataObj.optJSONObject("cartCouponInfo");
            // appliedCoupon is replaced on each successful reply, so the server's coupon state
            // overrides any local one.
            this.appliedCoupon= new CartCoupon(couponObj);

            // Items must be loaded before refreshAll, which reads cartItems for the summary, the
            // list and the total.
            loadCartItems(jArray);
            refreshAll();
        } catch (Exception e) {
        }
    }

    /**
     * Used for fetchMode 2: it only toggles the empty-cart layout and leaves items, coupon and
     * total as they are.
     */
    public final void handleEmptyCartResponse(JSONObject jobj) {
        Boolean success = jobj.optBoolean("success",false);
        JSONObject dataObj = jobj.optJSONObject("data");
        if (success == false || dataObj == null)
            return;
        JSONArray jArray = dataObj.optJSONArray("cartInfos");

        if (jArray.length() == 0) {
            if (emptyCartLayout.getVisibility() == View.GONE) {
                emptyCartLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks views up in rootView, so it must run after inflation in onCreateView; the adapter is
     * given this fragment.
     */
    public final void initViews() {
        Log.d(logTag, "initialization() is called");
        cartListView = (ListView) rootView.findViewById(R.id.listView);
        this.cartAdapter = new CartAdapter(getActivity(), this);

        cartListView.setAdapter(this.cartAdapter);
        cartDetailLayout = (LinearLayout) rootView.findViewById(R.id.cartDetail);

        cartContainer = (RelativeLayout) rootView.findViewById(R.id.cartContainer);
        emptyCartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_cart);
        grandTotalText = (TextView) rootView.findViewById(R.id.grandTotal);
        updateCartButton = (Button) rootView.findViewById(R.id.updateCart);
        placeOrderButton = (Button) rootView.findViewById(R.id.placeOrder);
        demoAccountButton = (Button) rootView.findViewById(R.id.demoaccount);

        demoAccountButton.setVisibility(View.GONE);
        placeOrderButton.setVisibility(View.VISIBLE);

        // Continue Shopping is bound here once; Place Order and Update Cart are bound only when a
        // response is handled.
        Button continueShopping = (Button) rootView.findViewById(R.id.continueShopping);
        CartClickListener cartClickListener = new CartClickListener();
        continueShopping.setOnClickListener(cartClickListener);

        // Same view as cartDetailLayout, wrapped so it can switch between the apply-coupon row and
        // the coupon-info row.
        View cartSummaryLayout = rootView.findViewById(R.id.cartDetail);
        this.cartSummaryView = new ApplyCouponViewHolder(cartSummaryLayout);
        /*Hides the coupon info holder UI*/
        this.cartSummaryView.couponInfoHolder.getView().setVisibility(View.GONE);

        this.cartSummaryView.applyCouponLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                PromoListFragment promoListFragment = new PromoListFragment();
                // After a promo is picked, the callback reloads the cart and coupon from the
                // server.
                promoListFragment.callback = new PromoSelectedListener();
                promoListFragment.show(ft, "txn_tag");
            }
        });
        this.cartSummaryView.couponInfoHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCoupon();
            }
        });

    }

    /**
     * Replaces the main container with the partner offers screen for the given coupon code, adds
     * it to the back stack and clears the menu selection.
     */
    public void openPartnerOffers(final String couponCode) {
        PartnerOffersFragment frag = new PartnerOffersFragment().newInstanceForLocation(couponCode);
        getActivity().getSupportFragmentManager().
                beginTransaction().replace(R.id.frame_container, frag).
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();

        IndexMenuController.currentMenuId = -1;
        IndexMenuController.pendingFragment = null;
    }

    @Override
    public void onFetched(JSONObject jobj) {
        Log.d(logTag, "fetchingJSON is invoked with response : " + jobj);
        cartFetched = true;
        if (jobj == null)
            return;

        if (emptyCartLayout.getVisibility() == View.VISIBLE)
            emptyCartLayout.setVisibility(View.GONE);

        if (fetchMode == 2) {
            handleEmptyCartResponse(jobj);
        } else {
            handleCartResponse(jobj);
        }
    }

    /**
     * cartItems is cleared first, so a bad element ends the loop with only the earlier items kept;
     * the JSONException is swallowed.
     */
    public final void loadCartItems(JSONArray jArray) {
        this.cartItems.clear();
        try {
            int n = jArray.length();
            for (int i = 0; i < n; i = i + 1) {
                JSONObject jobj = jArray.getJSONObject(i);
                this.cartItems.add(new CartItem(jobj));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the total from the on-screen text rather than recomputing it, so it relies on
     * updateGrandTotal having run; a parsed total of zero or less shows a toast and blocks the
     * order.
     */
    public final Boolean validateCart() {

        double totalPrice = AppUtils.parseDoubleValue(grandTotalText.getText().toString());

        if (totalPrice <= 0) {
            AppUtils.showToastShort(getActivity(), "Cart is empty");
            return false;
        } else
            return true;
    }

    /**
     * Switches host navigation off and recomputes the displayed total so the request carries the
     * current figure. It then stores the request in BillingViewControllerFragment's static session
     * before opening that fragment.
     */
    public final void proceedToPayment() {
        Log.d(logTag, "proceedToPayment() is called");
        actionListener.setNavigationEnabled(false);


        CartCoupon coupon = appliedCoupon;
        CouponInfo couponInfo = coupon != null ? coupon.getCouponInfo() : null;

        updateGrandTotal();
        PurchaseRequest request = new PurchaseRequest(0, grandTotalText.getText().toString());
        // A coupon code is added only when coupon info is present, taken from the info's offer.
        if (couponInfo != null) {
            request.setCouponCode(couponInfo.offer().getCode());
        }
        BillingViewControllerFragment.setSession(request);

        actionListener.openFragment(new BillingViewControllerFragment());
    }

    /**
     * Order matters: initViews finds the views before resetCartView touches them, and the fetch is
     * sent last so its reply finds a built view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(logTag, "onCreate() is invoked...");

        rootView = inflater.inflate(R.layout.cart_controller, container, false);
        new RootLayoutHelper(this.getActivity(), rootView.findViewById(R.id.cartContainer));
        initViews();

        Log.d(logTag, "calling clean through onCreate()");
        resetCartView();
        fetchCart(false);

        return rootView;
    }

    /**
     * Does nothing without a coupon or code. The callback clears the coupon only when the removed
     * flag is true.
     */
    public void removeCoupon() {

        CartCoupon coupon = appliedCoupon;
        if (coupon == null)
            return;

        String code = coupon.getCode();

        if (code == null)
            return;

        CouponRemover remover = new CouponRemover(this.getActivity());
        remover.removeCouponCode(code, new CouponRemover.Callback() {
            @Override
            public void onRemoved(Boolean removed) {
                if (!Boolean.TRUE.equals(removed))
                    return;
                appliedCoupon =null;
                updateSummary();
                updateGrandTotal();
            }
        });
    }

    /**
     * Hides the summary for an empty cart; the adapter is handed the list field itself and
     * switched to its loaded mode.
     */
    public final void refreshCartList() {
        if (this.cartItems.size() > 0) {
            updateSummary();
        } else {
            cartSummaryView.hideAll();
        }
        cartAdapter.setItems(this.cartItems);
        // adapter shows the loaded items
        cartAdapter.dataMode = 2;
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the whole summary when the cart is empty but still goes on. With no coupon or no code,
     * the apply-coupon row is shown; with coupon info, that info is bound and shown; a coupon with
     * a code but no info leaves the summary as it was.
     */
    public final void updateSummary() {

        if (this.cartItems.size() <= 0) {
            cartSummaryView.hideAll();
        }

        CartCoupon coupon = appliedCoupon;
        if (coupon == null || coupon.getCode() == null) {
            cartSummaryView.showApplyCoupon();
            return;
        }
        CouponInfo info = coupon.getCouponInfo();
        if (info == null)
            return;

        cartSummaryView.couponInfoHolder.bind(info);
        cartSummaryView.showCouponInfo();
    }


    /**
     * Recomputes from cartItems and appliedCoupon and writes the formatted text that validateCart
     * and proceedToPayment later read back.
     */
    public void updateGrandTotal() {
        String grandTotal = computeGrandTotal();

        grandTotalText.setText(grandTotal);
    }

    /**
     * updateSummary runs again inside refreshCartList when items exist, so it can run twice; the
     * total is set last.
     */
    public void refreshAll() {
        updateSummary();
        refreshCartList();
        updateGrandTotal();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cartFetched) {
            cartFetched = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns host navigation back on after goBack or proceedToPayment switched it off.
        actionListener.setNavigationEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Once the cart is gone (Continue Shopping turns navigation off as it pops it), the menus work again. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        actionListener.setNavigationEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActionListener) {
            this.actionListener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    /**
     * One listener class serves three buttons and dispatches on the view id; Place Order stops
     * when validateCart fails.
     */
    public class CartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.updateCart:
                    updateCart(true);
                    break;
                case R.id.placeOrder:
                    if (validateCart() == false) {
                        return;
                    }
                    proceedToPayment();
                    break;
                case R.id.continueShopping:
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * In combo mode two identical fetch requests are sent, and each reply goes through onFetched;
     * the selected CouponInfo itself is not read.
     */
    public class PromoSelectedListener implements PromoSelectionListener {

        @Override
        public void onPromoSelected(CouponInfo couponInfo) {
            Log.d(logTag, "promoSelected() is invoked...");
            Log.d(logTag, "calling clean through onCreate()");

            if (comboMode)
                fetchCartForCombo(false);

            fetchCart(false);

        }
    }

}
