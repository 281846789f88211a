/*
 * Record holding a float array with a separate count; the count is not derived from the array, and
 * both setters store what they are given.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class FloatData extends AbstractRecord {
    private float[] values;
    private int count;

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] value) {
        values = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
