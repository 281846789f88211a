/*
 * Mutable record holding a float minimum X and Y pair and an int flag word; the setters store
 * values as given, with no validation, and the flags have no getter in this class.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class BoundsRecord extends AbstractRecord {

    private float minX;
    private float minY;
    private int flags;

    public final float getMinX() {
        return this.minX;
    }

    public final void setMinX(float value) {
        this.minX = value;
    }

    public final float getMinY() {
        return this.minY;
    }

    public final void setMinY(float value) {
        this.minY = value;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
