/*
 * Holds one double array reference; the getter returns the stored array itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class DoubleArrayHolder {
    private double[] values;

    public final double[] getValues() {
        return this.values;
    }

    public final void setValues(double[] value) {
        this.values = value;
    }
}
