/*
 * Holds a float array and a byte kind tag. The array is stored and returned by reference, so
 * callers share one array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class ColorArray extends StyleElement {
    private float[] values;
    private byte kind;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte value) {
        this.kind = value;
    }
}
