package app.common.core.model.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is being paid for when the checkout opens: the whole cart (payment type 0), one product
 * bought at once (type 1) or dining certificates by quantity (type 2), with the total to charge
 * and the coupon applied to it. The checkout adds these fields to its payment request.
 */
public class PurchaseRequest {

    /**
     * The whole cart, type 0, has no constant. It falls to the default branch and sends only the
     * action, the type and the total.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_CERTIFICATES = 2;

    private final int paymentType;
    private final String total;
    /**
     * Fields a constructor doesn't set stay "", so populateJson never writes null for them.
     */
    private String productId = "";
    private String quantity = "";
    private String tenDollarQuantity = "";
    private String twentyFiveDollarQuantity = "";
    private String fiftyDollarQuantity = "";
    private String couponCode = "";

    /**
     * The cart as it stands, for the given total.
     */
    public PurchaseRequest(int paymentType, String total) {
        this.paymentType = paymentType;
        this.total = total;
    }

    /**
     * One product bought without the cart: its id, how many and the total for them.
     */
    public PurchaseRequest(int paymentType, String productId, String quantity, String total) {
        // The constructor doesn't check the type. populateJson goes by paymentType, so this
        // constructor with type 2 sends three empty certificate quantities and no productId.
        this(paymentType, total);
        this.productId = productId;
        this.quantity = quantity;
    }

    /**
     * Dining certificates: how many of the ten, twenty-five and fifty dollar ones, and the total.
     */
    public PurchaseRequest(int paymentType, String tenDollarQuantity, String twentyFiveDollarQuantity,
                           String fiftyDollarQuantity, String total) {
        this(paymentType, total);
        this.tenDollarQuantity = tenDollarQuantity;
        this.twentyFiveDollarQuantity = twentyFiveDollarQuantity;
        this.fiftyDollarQuantity = fiftyDollarQuantity;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getTotal() {
        return total;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * populateJson leaves the coupon code out; it is kept only for getCouponCode.
     */
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Puts the order action, the payment type and the fields of this kind of purchase into the
     * payment request. Keys already in the request with the same name are replaced.
     */
    public JSONObject populateJson(JSONObject json) {
        try {
            // A null total, productId or quantity removes that key from the request rather than
            // writing it.
            json.put("action", "placeOrder");
            json.put("paymentType", paymentType);
            json.put("total", total);
            switch (paymentType) {
                case TYPE_PRODUCT:
                    json.put("productId", productId);
                    json.put("quantity", quantity);
                    break;
                case TYPE_CERTIFICATES:
                    json.put("tenDollarQuantity", tenDollarQuantity);
                    json.put("twentyFiveDollarQuantity", twentyFiveDollarQuantity);
                    json.put("fiftyDollarQuantity", fiftyDollarQuantity);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
        // The same object that was passed in, changed in place.
        return json;
    }
}
