/*
 * Plain goods row, neither a ResultCode nor Serializable, read through getters; every field except
 * the image has a setter.
 */
package com.welsalia.quicktransfer.model;

public class GoodsItem {

    /**
     * Primitive, so an unset id reads 0.
     */
    private int itemId;
    private String itemImage;
    private String itemSpec;
    private String itemType;
    private int quantity;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No bounds check: zero or negative counts are stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
