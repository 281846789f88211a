package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Two float coordinates and an int flags value. No setter checks its input, and each field starts
 * at zero.
 */
public final class Dimension2 extends CoordinateIndexer {
    /**
     Gets or sets a x

     */
    private float x;

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    /**
     Gets or sets a y

     */
    private float y;

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    /**
     Gets or sets a flags

     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }
}
