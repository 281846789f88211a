/*
 * Holds a coordinate float array, a count and a byte mode. count is not checked against the length
 * of coords, and coords is stored by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class GradientData extends StyleElement {
    private float[] coords;
    private int count;
    private byte mode;

    public final void setCoords(float[] value) {
        this.coords = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setMode(byte value) {
        this.mode = value;
    }
}
