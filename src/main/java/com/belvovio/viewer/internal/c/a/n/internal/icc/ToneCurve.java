/*
 * Abstract one-channel curve: subclasses supply evaluate and isInvertible. inverse finds an input
 * for a given output by bisection over [0, 1], which relies on the curve not decreasing there.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

abstract class ToneCurve extends IccTag
{
    public void reset()
    {
    }

    public abstract float evaluate(float n);
    public float inverse(float n)
    {
        return inverseSearch(n, 0, evaluate(0), 1, evaluate(1));
    }

    // Bisection search for the input whose curve value is r
    private float inverseSearch(float r, float x1, float y1, float x2, float y2)
    {
        if (r <= y1)
            return x1;
        if (r >= y2)
            return x2;

        if ((x2 - x1) <= 0.00001)
        {
            if (MathUtils.abs(r - y1) < MathUtils.abs(y2 - r))
                return x1;
            return x2;
        }

        float xn = (x1 + x2) / 2;
        float yn = evaluate(xn);

        if (r <= yn)
            return inverseSearch(r, x1, y1, xn, yn);
        return inverseSearch(r, xn, yn, x2, y2);
    }

    public abstract boolean isInvertible();

    /**
     * Sample table shared by reference through getTable and setTable; nothing in this class reads
     * it.
     */
    protected float[] table = null;

    public float[] getTable()
    {
        return table;
    }
    public void setTable(float[] table)
    {
        this.table = table;
    }
}
