/*
 * Mutable holder of a product item's numeric id and name; the id starts at 0 and the name at null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

class ProductItem {
    private long id;
    private String name;

    /**
     * Get id
     */
    public long getId() {
        return id;
    }

    /**
     * Set id
     */
    public void setId(long value) {
        id = value;
    }

    /**
     * Get name
     */
    public String getName() {
        return name;
    }

    /**
     * Set name
     */
    public void setName(String value) {
        this.name = value;
    }
}
