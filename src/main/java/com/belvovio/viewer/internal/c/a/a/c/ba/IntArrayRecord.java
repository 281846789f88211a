/*
 * BarcodeSymbology subclass holding one int array, which the getter returns as the same reference.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class IntArrayRecord extends BarcodeSymbology {

    private int[] values;


    public final int[] getValues() {
        return this.values;
    }

    public final void setValues(int[] value) {
        this.values = value;
    }
}
