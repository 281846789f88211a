/*
 * Holds a float array and a separate size. setValues stores the array reference without changing
 * size, so the two can differ.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class FloatArrayRecord extends Element2 {
    private float[] values;
    private int size;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }
}
