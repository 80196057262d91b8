package app.perks.core.model.data;

/**
 * Paging state of a list that is fetched a page at a time: the offset of the next page to ask for
 * and whether a page request is in flight.
 */
public class Pagination {

    /**
     * 0 asks for the first page.
     */
    public int offset = 0;

    public boolean loading = false;
}
