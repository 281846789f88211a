/*
 * Section storing integer X, Y and Z offsets through setters only; any value, including a negative
 * one, is stored without checks.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class OffsetRecord extends BaseSection {

    private int xOffset;
    private int yOffset;
    private int zOffset;

    public final void setXOffset(int value) {
        this.xOffset = value;
    }

    public final void setYOffset(int value) {
        this.yOffset = value;
    }

    public final void setZOffset(int value) {
        this.zOffset = value;
    }
}
