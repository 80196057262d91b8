package app.core.common.model;

/**
 * A row of the search results: a product (type 1: name, image, code and offer text), a module of
 * the app's menu (type 2: its id and label) or a sub-module (type 3: module label, sub-module
 * label and its place in the module's menu).
 */
public class SearchItem {

    private int type;
    /**
     * Texts start as "", so a row built with the empty constructor returns "" for the fields it
     * never sets.
     */
    private String productName = "";
    private String productImage = "";
    private String productCode = "";
    private String offer = "";
    private int moduleId;
    private String moduleLabel = "";
    private String subModuleLabel = "";
    private int subModulePosition;
    /** The parent module and sub-module ids of a sub-module row. */
    private int subModuleParentId;
    private int subModuleId;

    /**
     * An empty row, filled through the setters (module and sub-module rows).
     */
    public SearchItem() {
    }

    /**
     * A product row.
     */
    public SearchItem(int type, String productName, String productImage, String productCode, String offer) {
        // The product constructor sets no module fields; they stay 0 and "".
        this.type = type;
        this.productName = productName;
        this.productImage = productImage;
        this.productCode = productCode;
        this.offer = offer;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; the row kinds are 1, 2 and 3.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    /**
     * The product's serial code, as the search returns it.
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * The product's serial code as a number, or 0 when it is not one.
     */
    public int getProductId() {
        try {
            // Surrounding spaces are ignored: " 00123 " gives 123. "A12", "" and a code beyond the
            // int range all give 0.
            return Integer.parseInt(productCode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The offer text, which may run over several lines.
     */
    public String getOffer() {
        return offer;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleLabel() {
        return moduleLabel;
    }

    public void setModuleLabel(String moduleLabel) {
        this.moduleLabel = moduleLabel;
    }

    public String getSubModuleLabel() {
        return subModuleLabel;
    }

    public void setSubModuleLabel(String subModuleLabel) {
        this.subModuleLabel = subModuleLabel;
    }

    /**
     * Where the sub-module sits in its module's menu.
     */
    public void setSub_module_position(int subModulePosition) {
        this.subModulePosition = subModulePosition;
    }

    public int getSubModuleParentId() {
        return subModuleParentId;
    }

    public void setSubModuleParentId(int subModuleParentId) {
        this.subModuleParentId = subModuleParentId;
    }

    public int getSubModuleId() {
        return subModuleId;
    }

    public void setSubModuleId(int subModuleId) {
        this.subModuleId = subModuleId;
    }
}
