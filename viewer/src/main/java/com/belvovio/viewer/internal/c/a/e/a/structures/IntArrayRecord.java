package com.belvovio.viewer.internal.c.a.e.a.structures;

/**
 * setValues(int[]) overloads the inherited float setter; int data lands in intValues, which
 * getValues4 reads.
 */
public final class IntArrayRecord extends FloatArrayRecord {
    private int[] intValues;

    public final int[] getValues4() {
        return intValues;
    }

    public final void setValues(int[] value) {
        intValues = value;
    }
}
