/*
 * One usage line of a subscription. It is read by name in getProcessedQuantity and getCredits,
 * built by reportConsumption for saving, and serialized by SubscriptionItemList.toXml.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import java.math.BigDecimal;

class SubscriptionItem {

    private long subscriptionId;
    private long productItemId;
    /**
     * Defaults to zero, so an item whose quantity was never set still serializes.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private String updateDescription;
    /**
     * Compared by name in getProcessedQuantity and getCredits, and written as the Name element.
     */
    private String itemName;
    private String unitName;
    /**
     * reportConsumption sets this to true on every item it sends.
     */
    private boolean quantityAccumulated;

    public long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(long value) {
        this.subscriptionId = value;
    }

    public long getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(long value) {
        this.productItemId = value;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal value) {
        this.quantity = value;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String value) {
        this.updateDescription = value;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String value) {
        this.itemName = value;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String value) {
        this.unitName = value;
    }

    public boolean isQuantityAccumulated() {
        return quantityAccumulated;
    }

    public void setQuantityAccumulated(boolean value) {
        this.quantityAccumulated = value;
    }

}
