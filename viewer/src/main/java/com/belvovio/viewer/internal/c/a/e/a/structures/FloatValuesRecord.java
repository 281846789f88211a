/*
 * Adds a second float array with getValues5 and setValues3, kept apart from the inherited values
 * field.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class FloatValuesRecord extends FloatArrayRecord {
    private float[] floatValues;

    public final float[] getValues5() {
        return floatValues;
    }

    public final void setValues3(float[] value) {
        this.floatValues = value;
    }
}
