package app.common.core.services.coupon;

import android.content.Context;
import android.util.Log;

import app.net.json.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a coupon code to the member's cart on the server (action "applyCouponToCart"), so the
 * next cart fetch shows the coupon and its discount.
 */
public class CouponApplier {

    public final Context context;

    public CouponApplier(Context context) {
        this.context = context;
    }

    public interface ApplyCallback {
        /** success is false when the request failed or the server refused the coupon. */
        void onApplied(Boolean success);
    }

    public void applyCoupon(String code, final ApplyCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "applyCouponToCart");
            // A null code removes the key, so the request goes out without a code.
            request.put("code", code);
        } catch (JSONException e) {
            Log.d("coupon", "could not build the apply request " + e);
        }
        new JsonHandler(context).postJsonWithListener(request, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // Applied only when the request went through, a reply came back and its "success"
                // is true; a missing "success" counts as refused.
                boolean applied = success && response != null && response.optBoolean("success", false);
                // With no callback the request is still sent and its result dropped.
                if (callback != null) {
                    callback.onApplied(applied);
                }
            }
        });
    }
}
