/*
 * Order form for three kinds of certificate. On view creation it posts an inventory request. The
 * reply becomes an Inventory that the parent DiningDoughController also receives, and that
 * inventory caps how many of each certificate can be entered. Each quantity field's watcher
 * recomputes its row total from a fixed per-unit amount, then the grand total from the displayed
 * row totals, and then clamps the field to the available quantity. Proceed checks that the grand
 * total is above zero and hands a PurchaseRequest to the billing fragment through the host
 * activity.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.controllers.RootLayoutHelper;
import app.global.GlobalController;
import app.model.Inventory;
import app.common.core.model.order.PurchaseRequest;
import app.common.core.listeners.FragmentActionListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCodesController extends Fragment implements JsonHandler.FetchListener {

    /**
     * Row keys that tie each quantity field's watcher to its inventory getters and its per-unit
     * amount.
     */
    private static final int TEN_DOLLAR_CERTIFICATE = 0;
    private static final int TWENTY_FIVE_DOLLAR_CERTIFICATE = 1;
    private static final int FIFTY_DOLLAR_CERTIFICATE = 2;

    /**
     * Per-unit amounts that are multiplied by the entered quantity to give each row total.
     */
    private static final double TEN_DOLLAR_CERTIFICATE_VALUE = 2.0;
    private static final double TWENTY_FIVE_DOLLAR_CERTIFICATE_VALUE = 4.0;
    private static final double FIFTY_DOLLAR_CERTIFICATE_VALUE = 6.5;

    private View rootView;
    private TextView tenDollarTotal, twentyFiveDollarTotal, fiftyDollarTotal, grandTotal;
    private Button proceedButton;
    private EditText tenDollarInput, twentyFiveDollarInput, fiftyDollarInput;
    private Inventory inventory;
    private JsonHandler request;
    /**
     * Set in onFetched from whether parsing produced an Inventory.
     */
    private Boolean inventoryLoaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.purchase_codes_controller, container, false);
        try {
            initViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initViews() throws JSONException {

        tenDollarInput = (EditText) rootView.findViewById(R.id.tenDollarQuantity);
        tenDollarInput.addTextChangedListener(new QuantityTextWatcher(TEN_DOLLAR_CERTIFICATE));

        twentyFiveDollarInput = (EditText) rootView.findViewById(R.id.twentyFiveDollarQuantity);
        twentyFiveDollarInput.addTextChangedListener(new QuantityTextWatcher(TWENTY_FIVE_DOLLAR_CERTIFICATE));

        fiftyDollarInput = (EditText) rootView.findViewById(R.id.fiftyDollarQuantity);
        fiftyDollarInput.addTextChangedListener(new QuantityTextWatcher(FIFTY_DOLLAR_CERTIFICATE));

        tenDollarTotal = (TextView) rootView.findViewById(R.id.tenDollarTotal);
        twentyFiveDollarTotal = (TextView) rootView.findViewById(R.id.twentyFiveDollarTotal);
        fiftyDollarTotal = (TextView) rootView.findViewById(R.id.fiftyDollarTotal);
        grandTotal = (TextView) rootView.findViewById(R.id.total);

        proceedButton = (Button) rootView.findViewById(R.id.proceedButton);
        proceedButton.setOnClickListener(new ProceedClickListener());

        // Created before fetchInventory, which posts through this handler.
        request = new JsonHandler(this, getActivity());

        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.rootParent));

        // The first load uses the spinner without a message; refreshInventory is the path that
        // shows one.
        fetchInventory(false);
    }

    private void parseInventory(JSONObject response)
    {
        try {

            Boolean success = response.getBoolean("success");

            // An unsuccessful response leaves inventory as it was, which is null on the first
            // load.
            if(!success)
                return;

            JSONObject data = response.getJSONObject("data");
            inventory = new Inventory(data);


            // This fragment must be a child of DiningDoughController. Any other parent throws
            // ClassCastException, which the JSONException handler does not catch.
            DiningDoughController parentFragment = (DiningDoughController) getParentFragment();
            parentFragment.loadWebContent(inventory);

        }
        catch (JSONException e)
        {
            Log.d("error","caught exception in parseInventoryAvailableJSON in PurchaseCodesController "+e);
        }

    }

    private class QuantityTextWatcher implements TextWatcher {

        private int quantityIndex;

        public QuantityTextWatcher(int index) {
            quantityIndex = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including text that applyQuantityLimit sets itself.
            onCertificateEntered(quantityIndex, s.toString());
        }
    }

    private void applyQuantityLimit(EditText editText, int index) {
        String value = editText.getText().toString();
        int old_value = AppUtils.parseIntValue(value);

        // An empty field is left alone; its row total has already been computed as zero.
        if(value.equals("")) {
            return;
        }

        // validateQuantity receives the inventory value and the available count as strings, and
        // both are "0" when no inventory is loaded or the network is down.
        String quantity = AppUtils.validateQuantity(getActivity(), getCertificateValue(index), Integer.toString(getCertificateQuantity(index)), value);
        int new_value = AppUtils.parseIntValue(quantity);

        // Setting the text fires the watcher again, which recomputes the totals with the clamped
        // value. On that second pass the old and new values match, so the recursion stops. A
        // result of 0 clears the field instead, and the next pass returns at the empty check.
        if(old_value != new_value) {
            // value has changed
            if(new_value == 0) {
                editText.setText("");
            }
            else {
                // new_value != 0
                AppUtils.setEditTextSafe(editText, quantity);
            }
        }
    }

    /**
     * Returns "0" when the network is unavailable or inventory is not loaded yet. Otherwise it
     * reads the value from inventory.
     */
    private String getCertificateValue(int index) {

        String certificateValue = "0";
        // This handler is created only to ask whether the network is available.
        JsonHandler request = new JsonHandler(this, getActivity(), getActivity());
        if (inventory == null)
            return certificateValue;

        // An unknown index falls through and yields "0".
        switch (index) {
            case TEN_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getTenDollarValue();
                else
                    certificateValue = "0";
                break;
            case TWENTY_FIVE_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getTwentyFiveDollarValue();
                else
                    certificateValue = "0";
                break;
            case FIFTY_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getFiftyDollarValue();
                else
                    certificateValue = "0";
                break;
        }

        return certificateValue;
    }

    private int getCertificateQuantity(int index) {

        String certificateValue = "0";
        JsonHandler request = new JsonHandler(this, getActivity(), getActivity());
        // Works like getCertificateValue but returns the available count as an int, which is 0
        // without inventory or network.
        if (inventory == null)
            return 0;

        switch (index) {
            case TEN_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getTenDollarQuantity();
                else
                    certificateValue = "0";
                break;
            case TWENTY_FIVE_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getTwentyFiveDollarQuantity();
                else
                    certificateValue = "0";
                break;
            case FIFTY_DOLLAR_CERTIFICATE:
                if(request.isNetworkAvailable())
                    certificateValue = inventory.getFiftyDollarQuantity();
                else
                    certificateValue = "0";
                break;
        }

        return AppUtils.parseIntValue(certificateValue);
    }


    private void onCertificateEntered(int index, String quantity) {

        // The row total is updated before the limit is applied. If the limit rewrites the field,
        // the watcher runs again and the total is redone with the clamped number.
        switch (index) {
            case TEN_DOLLAR_CERTIFICATE:
                Log.d("check","called TEN_DOLLAR_CERTIFICATE");
                updateCertificateTotal(quantity, tenDollarTotal, TEN_DOLLAR_CERTIFICATE_VALUE);
                applyQuantityLimit(tenDollarInput, index);
                break;
            case TWENTY_FIVE_DOLLAR_CERTIFICATE:
                updateCertificateTotal(quantity, twentyFiveDollarTotal, TWENTY_FIVE_DOLLAR_CERTIFICATE_VALUE);
                applyQuantityLimit(twentyFiveDollarInput, index);
                break;
            case FIFTY_DOLLAR_CERTIFICATE:
                updateCertificateTotal(quantity, fiftyDollarTotal, FIFTY_DOLLAR_CERTIFICATE_VALUE);
                applyQuantityLimit(fiftyDollarInput, index);
                break;
        }

    }

    private void updateCertificateTotal(String quantity, TextView certificateTotal, double certificateValue) {

        quantity = (isNotEmpty(quantity) ? quantity : "0");
        // Example: quantity "3" in the first row gives 3 × 2.0 = 6.0 before formatting. Text that
        // is not an integer makes Integer.parseInt throw.
        double certificateTotalValue = Integer.parseInt(quantity) * certificateValue;

        Log.d("trim", "certificateTotalValue " + certificateTotalValue + "certificateTotal=" + AppUtils.formatCurrency(certificateTotalValue) );

        certificateTotal.setText(AppUtils.formatCurrency(certificateTotalValue));

        updateGrandTotal();
    }


    private void updateGrandTotal() {
        // Reads back the formatted row totals instead of keeping numbers, so the sum depends on
        // AppUtils.parseFloatValue reading the text that formatCurrency wrote.
        double tenDollarTotalValue = AppUtils.parseFloatValue(tenDollarTotal.getText().toString());
        double twentyFiveDollarTotalValue = AppUtils.parseFloatValue(twentyFiveDollarTotal.getText().toString());
        double fiftyDollarTotalValue = AppUtils.parseFloatValue(fiftyDollarTotal.getText().toString());

        double grandTotalValue = tenDollarTotalValue + twentyFiveDollarTotalValue + fiftyDollarTotalValue;

        grandTotal.setText(AppUtils.formatCurrency(grandTotalValue));

    }

    private Boolean isNotEmpty(String str) {
        if (str.equals(""))
            return false;
        else
            return true;
    }


    private class ProceedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.proceedButton: {

                    if (!hasMinimumOrder())
                        return;
                    submitOrder();
                    break;
                }
            }
        }
    }

    private Boolean hasMinimumOrder() {

        String grandTotalString = grandTotal.getText().toString();
        // This local grandTotal hides the field of the same name; it holds the parsed number.
        double grandTotal = AppUtils.parseDoubleValue(grandTotalString);

        // An all-empty form lands here, since every row total is then zero.
        if(grandTotal <= 0) {

            // No items have been ordered.
            String message = "Please order at least a single certificate to proceed";
            AppUtils.showToastShort(getActivity(), message);
            return false;
        }

        return true;
    }

    private void submitOrder(){

        // Quantities are passed as the raw field text, so an untouched row is an empty string.
        String quantityOneString = tenDollarInput.getText().toString();
        String quantityTwoString = twentyFiveDollarInput.getText().toString();
        String quantityThreeString = fiftyDollarInput.getText().toString();
        String totalString = grandTotal.getText().toString();

        PurchaseRequest purchaseRequest = new PurchaseRequest(2, quantityOneString, quantityTwoString, quantityThreeString, totalString);
        // The order is handed over through a static setter before the billing fragment is opened.
        // The host activity must implement FragmentActionListener.
        BillingViewControllerFragment.setSession(purchaseRequest);
        ((FragmentActionListener) getActivity()).openFragment(new BillingViewControllerFragment());
    }


    @Override
    public void onFetched(JSONObject fetchedJSON) {

        if (fetchedJSON == null) {
            Log.d("error", "caught null in fetchingJSON in PurchaseCodesController ");
            return;
        }

        parseInventory(fetchedJSON);
        // If parsing leaves inventory null the flag stays false, so a later refreshInventory
        // fetches again.
        inventoryLoaded = inventory != null;
    }

    /**
     * Fills the passed object and returns that same object. A JSON error is only logged, and the
     * object is then sent with whatever keys were already set.
     */
    private JSONObject addInventoryParams(JSONObject jsonObject) {

        try {
            jsonObject.put("action", "fetchDiningDoughAvailableQuantityUpdateOne");
            jsonObject.put("genId", GlobalController.getGenId(getActivity()));

        } catch (JSONException e)
        {
            Log.d("error","caught exception in generateJSONForDiningDoughInventoryCheck in PurchaseCodesController "+e);
        }

        return jsonObject;
    }

    private void fetchInventory(Boolean showToast) {
        JSONObject jsonObject = new JSONObject();
        addInventoryParams(jsonObject);

        // true shows the message; false uses the spinner call, with false passed as its flag.
        if (showToast)
            request.postJsonWithMessage(jsonObject, "Checking Quantity Available");
        else
            request.postJsonWithSpinner(jsonObject, showToast);
    }

    /**
     * Fetches only while no inventory has been loaded yet, and reports it with the "Checking Quantity
     * Available" message.
     */
    public void refreshInventory() {

        if(inventoryLoaded) {
            return;
        }

        fetchInventory(true);
    }
}
