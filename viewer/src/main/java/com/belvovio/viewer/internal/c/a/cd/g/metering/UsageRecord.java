/*
 * Usage entry with a quantity, a set-only name, a timestamp and a list of product items; the
 * numeric fields start at 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class UsageRecord {
    private long quantity;
    private String name;
    /**
     * Created with the record and never replaced, so getItems returns the same non-null list each
     * time.
     */
    private ProductItemList items = new ProductItemList();
    private long timestamp;

    /**
     * Get quantity
     */
    public long getQuantity() {
        return quantity;
    }

    /**
     * Set quantity
     */
    public void setQuantity(long value) {
        quantity = value;
    }

    /**
     * Set name
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Get items
     */
    public ProductItemList getItems() {
        return items;
    }

    /**
     * Get timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set timestamp
     */
    public void setTimestamp(long value) {
        timestamp = value;
    }
}
