/*
 * Holds one array of doubles; getter and setter share the reference, no copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class ValueHolder {
    private double[] values;

    public final double[] getValues() {
        return values;
    }

    public final void setValues(double[] value) {
        values = value;
    }
}
