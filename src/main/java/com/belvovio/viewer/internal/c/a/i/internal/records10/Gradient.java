/*
 * Stores an x and y offset and a FixedBuffer brush on top of AntiDiagonalPaintContext. The setters
 * assign without validation, and no field is derived from another.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

public class Gradient extends AntiDiagonalPaintContext {
    private int offsetX;

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    private int offsetY;

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    private FixedBuffer brush;

    public final FixedBuffer getBrush() {
        return brush;
    }

    public final void setBrush(FixedBuffer value) {
        brush = value;
    }
}
