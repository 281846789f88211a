/*
 * Record holding a float array and a separate value count; setValues does not update valueCount,
 * so callers must set both.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ValueRecord extends AbstractRecord {

    private float[] values;
    private int valueCount;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final int getValueCount() {
        return this.valueCount;
    }

    public final void setValueCount(int value) {
        this.valueCount = value;
    }
}
