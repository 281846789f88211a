package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Three int components with no validation. Each starts at zero until set.
 */
public class Offset3 extends BitWriter {
    /**
     Gets or sets a x

     */
    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    /**
     Gets or sets a y

     */
    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    /**
     Gets or sets a z

     */
    private int z;

    public final int getZ() {
        return z;
    }

    public final void setZ(int value) {
        z = value;
    }
}
