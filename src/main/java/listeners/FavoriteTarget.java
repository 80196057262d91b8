package listeners;

/**
 * Something the member can mark as a favourite (an offer or a product): the favourite button reads
 * its ids and state, and flips the state once the server has confirmed the change.
 */
public interface FavoriteTarget {

    boolean isFavorite();

    /**
     * Call only after the server confirms, so the button shows the stored state.
     */
    void setFavorite(boolean favorite);

    String getOfferId();

    String getProductId();
}
