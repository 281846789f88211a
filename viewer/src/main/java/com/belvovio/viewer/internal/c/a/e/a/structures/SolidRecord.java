/*
 * ShapeBase subclass carrying one 4-byte int color, stored and returned unchanged.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class SolidRecord extends ShapeBase {
    private int color;

    /**
     * 4 bytes.
     */
    public final int getColor() {
        return color;
    }

    /**
     * 4 bytes.
     */
    public final void setColor(int value) {
        color = value;
    }
}
