/*
 * Holds a float coefficient array beside an independent int count. Setting the array does not
 * change the count, so callers must keep the two consistent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class CoefficientRecord extends Element2 {
    private float[] coefficients;
    private int count;

    public final float[] getCoefficients() {
        return coefficients;
    }

    public final void setCoefficients(float[] value) {
        coefficients = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
