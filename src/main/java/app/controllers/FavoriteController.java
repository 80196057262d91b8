package app.controllers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import listeners.FavoriteTarget;

import com.mobile.mymercperks.R;

import org.json.JSONObject;

/**
 * Toggles a favourite on the server for one target. The icon is updated optimistically and
 * reverted if the server refuses or cannot be reached.
 */
public class FavoriteController implements JsonHandler.FetchListener{

    // 0: request with offer and product id, 1: request with product id only
    public int requestType;
    public ImageView favoriteButton;
    public Context context;
    public Activity activity;
    public FavoriteTarget favoriteTarget;
    public JsonHandler request;

    public FavoriteController(ImageView favoriteButton, Context context, Activity activity, FavoriteTarget favoriteTarget, int requestType) {

        Log.d("detail#fragment", " inside FavoriteController class constructor, requestType is "+requestType);
        this.favoriteButton = favoriteButton;
        this.context = context;
        this.activity = activity;
        this.favoriteTarget = favoriteTarget;
        this.requestType = requestType;
    }

    /**
     * Sends the opposite of the current state and shows it at once. The button stays disabled
     * until a response arrives; without a connection no request goes out, so it is handled at once
     * as a failed one.
     */
    public void refreshFavoriteState(FavoriteTarget favoriteTarget)
    {
        setButtonEnabled(false);
        sendFavoriteRequest( !( favoriteTarget.isFavorite()) );
        setFavoriteIcon( !(favoriteTarget.isFavorite()) );
        if (!request.isNetworkAvailable())
            onFetched(null);
    }

    @Override
    public void onFetched(JSONObject json) {

        // A null response is a connectivity failure: a toast is shown, the icon goes back to the
        // unchanged state and the button is enabled again.
        if(json != null)
        {
            handleFavoriteResponse(json);
            return;
        }

        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        setFavoriteIcon(favoriteTarget.isFavorite());
        setButtonEnabled(true);
    }
    public final void handleFavoriteResponse(JSONObject json) {

        try {

            Boolean success = json.getBoolean("success");

            if (success)
            {
                // The target's state flips only on confirmed success, so before this it still
                // holds the old value.
                favoriteTarget.setFavorite(!favoriteTarget.isFavorite());
                return;
            }

            String message = json.getString("message");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            // Restores the icon to the unchanged state after a refusal.
            setFavoriteIcon(favoriteTarget.isFavorite());

        } catch (Exception e) {

            Log.d("error", "caught exception in fetchingJSON in Product Detail " + e);

        } finally {

            // Runs even when parsing throws, so the button is re-enabled on any response handled
            // here.
            setButtonEnabled(true);
        }
    }

    public void sendFavoriteRequest(Boolean favoriteStatus) {

        request = new JsonHandler(FavoriteController.this, context, activity);

        String action = favoriteStatus ? "mark" : "unMark";
        JSONObject reqJSON = new JSONObject();

        try {

            reqJSON.put("action", "updateFavorite");
            // Type 0 sends both ids and type 1 only the product id. Other values send neither.
            if (requestType == 0)
            {
                reqJSON.put("offerId", favoriteTarget.getOfferId());
                reqJSON.put("productId", favoriteTarget.getProductId());
            }
            else if(requestType == 1)
            {
                reqJSON.put("productId", favoriteTarget.getProductId());
            }

            reqJSON.put("genId", GlobalController.getGenId(activity));
            reqJSON.put("source", "Android");
            reqJSON.put("doAction", action);

            // A failed request (server out of reach) reaches only this listener: it goes to
            // onFetched as null.
            request.postJsonWithListener(reqJSON, false, new JsonHandler.ResponseListener() {
                @Override
                public void onResult(boolean success, JSONObject data) {
                    if (!success)
                        onFetched(null);
                }
            });

        } catch (Exception e) {

            Log.d("error", "caught exception in sendJSONRequestForProductDetail in Product Detail " + e);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setButtonEnabled(Boolean enabled) {

        favoriteButton.setClickable(enabled);

        // setImageAlpha takes 0 to 255, so 80 is about 31%. Older versions fall back to view
        // alpha: 1 when enabled, 0.4 when disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (enabled) {

                favoriteButton.setImageAlpha(255);
            } else {

                favoriteButton.setImageAlpha(80);
            }
        } else {

            if (enabled) {

                favoriteButton.setAlpha(1);
            } else {

                favoriteButton.setAlpha(0.4f);
            }
        }
    }

    public void setFavoriteIcon(Boolean favoriteStatus) {

        if (favoriteStatus)
            favoriteButton.setImageResource(R.drawable.heart);
        else
            favoriteButton.setImageResource(R.drawable.heart_unselected);
    }

}
