/*
 * Entry within a subscription that carries the subscribed plan, which Metered2 reads as its
 * product.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class SubscriptionEntry {

    private long id;
    private ProductPlan product;

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public ProductPlan getProduct() {
        return this.product;
    }

    public void setProduct(ProductPlan value) {
        this.product = value;
    }

}
