package app.core.client.model.offers;

import listeners.FavoriteTarget;

import org.json.JSONObject;

/**
 * A tap-the-card offer: the coupon shown as a card, with its title, description, optional card
 * image, and whether the member marked it as a favourite.
 */
public class TapCard implements FavoriteTarget {

    private String offerId;
    private String productId;
    private String title;
    private String description;
    private String imageUrl;
    private boolean favorite;

    /**
     * Reads the "data" object of the offer-detail reply: "offerId", "productId", "title",
     * "description", "imageUrl" and "isFavorite". Missing texts read as "".
     */
    public TapCard(JSONObject json) {
        offerId = json.optString("offerId", "");
        productId = json.optString("productId", "");
        title = json.optString("title", "");
        description = json.optString("description", "");
        imageUrl = json.optString("imageUrl", "");
        // A missing or non-boolean "isFavorite" reads as not a favourite.
        favorite = json.optBoolean("isFavorite", false);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasImage() {
        // A missing "imageUrl" reads as "", so an empty string here means the card has no image.
        return !imageUrl.equals("");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(boolean favorite) {
        // Only this object's flag changes; no request is made here.
        this.favorite = favorite;
    }
}
