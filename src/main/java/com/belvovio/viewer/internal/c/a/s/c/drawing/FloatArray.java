/*
 * FloatArrayRecord whose payload is a float array, stored and returned by reference.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class FloatArray extends FloatArrayRecord {
    private float[] values;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }
}
