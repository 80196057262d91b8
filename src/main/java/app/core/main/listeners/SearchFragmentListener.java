package app.core.main.listeners;

/**
 * A search-location screen, told when its filter, its data or its search is to be reset.
 */
public interface SearchFragmentListener {

    void onFilterClear();

    void onDataReset();

    void onSearchReset();
}
