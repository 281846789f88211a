/*
 * Product family read by id; Metered2 searches its plans for the subscribed plan's id.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class ProductFamily {

    private long id;
    private String name;
    /**
     * Final and created in the constructor, so getPlans never returns null.
     */
    private final ProductPlanList plans;

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ProductPlanList getPlans() {
        return this.plans;
    }

    public ProductFamily() {
        this.plans = new ProductPlanList();
    }

}
