/*
 * Record holding a float array and an int count, set separately, so count need not match
 * values.length.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class FloatArrayRecord extends Record {

    private float[] values;
    private int count;

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] values) {
        this.values = values;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
