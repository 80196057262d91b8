package app.items;

/**
 * A row of the categorized partner list: a regular partner (item type 0) or a special partner or
 * dining product (item type 1).
 */
public abstract class ListItem {

    private int itemType = 0;

    public int getItemType() {
        return itemType;
    }

    /**
     * Sets the value getItemType returns; it stays 0 until set.
     */
    public void setPartnerType(int itemType) {
        this.itemType = itemType;
    }
}
