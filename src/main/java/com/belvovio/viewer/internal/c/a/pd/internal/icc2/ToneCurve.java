package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Base class for one-channel data tone curve.
 */
abstract class ToneCurve extends TagType {
    /**
     * Get apply of tone curve as value of output by value of input, in range from 0 to 1.
     * @param value Value of the component (from 0 to 1)
     * @return New value of the component (from 0 to 1)
     */
    public abstract float evaluate(float value);

    /**
     * Returns inverse value to input {@code value}, it can be non-correct.
     */
    public float inverse(float value) {
        // Bisects between 0 and 1 and assumes the curve does not decrease. Values at or below
        // evaluate(0) give 0, and values at or above evaluate(1) give 1.
        return searchInverse(value, 0.0f, this.evaluate(0.0f), 1.0f, this.evaluate(1.0f));
    }

    private float searchInverse(float value, float x1, float y1, float x2, float y2) {
        if (value <= y1) {
            return x1;
        }
        if (value >= y2) {
            return x2;
        }
        // Stops once the interval is 1e-5 or narrower, about 17 halvings from a width of 1, and
        // returns whichever end lies closer.
        if (x2 - x1 <= 1e-5) {
            return MathHelper.abs(value - y1) < MathHelper.abs(y2 - value) ? x1 : x2;
        }
        float xm = (x1 + x2) / 2.0f;
        float ym = this.evaluate(xm);
        if (value <= ym) {
            return searchInverse(value, x1, y1, xm, ym);
        }
        return searchInverse(value, xm, ym, x2, y2);
    }

    /**
     * Does the curve contains nothing important.
     */
    public abstract boolean isIdentity();

    /**
     * If curve calculated from table, returns table, else returns null.
     */
    protected float[] table = null;

    /**
     * Null unless the curve holds table data; ParametricCurve keeps its parameters here.
     */
    public float[] getTable() {
        return table;
    }

    public void setTable(float[] value) {
        table = value;
    }

    /**
     * Reset the curve to default.
     */
    public void reset() {
    }
}
