package app.core.common.listeners;

/**
 * Told when a paged list has been scrolled to its end and the next page should be fetched.
 */
public interface OnLoadMoreListener {

    /**
     * No page number is passed; the listener keeps track of which page comes next.
     */
    void onLoadMore();
}
