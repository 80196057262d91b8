package app.core.common.listeners;

/**
 * Receives the search result the user tapped: its type (1 product, 2 module, 3 sub-module), the
 * product code, the product id and the module and sub-module ids.
 */
public interface SearchCallback {

    /**
     * Which arguments matter depends on type: the product values for 1, the module ids for 2 and
     * 3.
     */
    void onItemSelected(int type, String productCode, int productId, int moduleId, int subModuleId);
}
