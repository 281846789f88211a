package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Coordinates
 */
public class Coordinates extends PdfGuidObject {

    /**
     * Gets or sets the x.
     */
    private int x;

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    /**
     * Gets or sets the y.
     */
    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    /**
     * Gets or sets the z.
     */
    private int z;

    public final int getZ() {
        return z;
    }

    public final void setZ(int value) {
        z = value;
    }
}
