/*
 * FloatData subtype that adds an int array beside the inherited float values and count.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public final class IntData extends FloatData {
    private int[] intValues;

    public final int[] getIntValues() {
        return intValues;
    }

    public final void setIntValues(int[] value) {
        intValues = value;
    }
}
