/*
 * Builds the remove request, posts it through JsonHandler and reduces the outcome to one flag for
 * the callback; no other field of the reply is read.
 */
package app.common.core.services.coupon;

import android.content.Context;
import android.util.Log;

import app.net.json.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a coupon off the member's cart on the server (action "removeCouponFromCart").
 */
public class CouponRemover {

    public final Context context;

    public CouponRemover(Context context) {
        this.context = context;
    }

    public interface Callback {
        /** removed is false when the request failed or the server refused. */
        void onRemoved(Boolean removed);
    }

    public void removeCouponCode(String code, final Callback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "removeCouponFromCart");
            request.put("code", code);
        } catch (JSONException e) {
            // A failure here is only logged, and the request is still posted with whatever keys
            // were put.
            Log.d("coupon", "could not build the remove request " + e);
        }
        new JsonHandler(context).postJsonWithListener(request, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // A transport failure, a missing reply, or a reply whose success is absent or
                // false all give false.
                boolean removed = success && response != null && response.optBoolean("success", false);
                // A null callback is allowed, which sends the request without waiting for its
                // result.
                if (callback != null) {
                    callback.onRemoved(removed);
                }
            }
        });
    }
}
