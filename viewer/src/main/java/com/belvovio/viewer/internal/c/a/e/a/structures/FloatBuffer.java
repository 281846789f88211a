/*
 * A float array plus an independent length that setData does not update.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class FloatBuffer extends Record {
    private float[] data;

    public final float[] getData() {
        return data;
    }

    public final void setData(float[] value) {
        data = value;
    }

    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }
}
