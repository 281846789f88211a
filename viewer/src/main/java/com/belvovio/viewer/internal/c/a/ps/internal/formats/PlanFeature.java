/*
 * One feature of a product plan. Metered2 matches its name against "Processed Quantity" and
 * "Credits" and sends its id as the product item id.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

class PlanFeature {

    private long id;
    private String name;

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

}
