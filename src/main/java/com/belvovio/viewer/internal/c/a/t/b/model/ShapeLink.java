package com.belvovio.viewer.internal.c.a.t.b.model;

/**
 * Joins a PayloadRecord and a DataBlock2 by reference; either may be null.
 */
public class ShapeLink extends AbstractRecord {

    private PayloadRecord primary;
    private DataBlock2 secondary;

    public final PayloadRecord getPrimary() {
        return this.primary;
    }

    public final void setPrimary(PayloadRecord value) {
        this.primary = value;
    }

    public final DataBlock2 getSecondary() {
        return this.secondary;
    }

    public final void setSecondary(DataBlock2 value) {
        this.secondary = value;
    }
}
