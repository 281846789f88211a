/*
 * Base for one-dimensional curves: subclasses supply evaluate and isMonotone, and invert uses
 * bisection on [0, 1] to find an input whose evaluate result matches a value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

abstract class TransferFunction
        extends TagRegistry
{
    public void reset()
    {
        ;
    }

    TransferFunction()
    {
        super();
    }

    public abstract float evaluate(float value);

    public float invert(float value)
    {
        return this.bisect(value, 0.0F, this.evaluate(0.0F), 1.0F, this.evaluate(1.0F));
    }

    public abstract boolean isMonotone();

    /**
     * Assumes evaluate rises over the interval; a value outside [y0, y1] returns the nearer end.
     * Halving stops at width 1e-5, about 17 steps from [0, 1], and then the endpoint with the
     * closer output wins.
     */
    private float bisect(float value, float x0, float y0, float x1, float y1)
    {
        if (value <= y0)
        {
            return x0;
        }
        else if (value >= y1)
        {
            return x1;
        }
        else if (x1 - x0 <= 1.0E-5)
        {
            return MathHelper.abs(value - y0) < MathHelper.abs(y1 - value) ? x0 : x1;
        }
        else
        {
            float x2 = (x0 + x1) / 2.0F;
            float y2 = this.evaluate(x2);
            return value <= y2 ? this.bisect(value, x0, y0, x2, y2) : this.bisect(value, x2, y2, x1, y1);
        }
    }

    protected float[] params = null;

    public float[] getParams()
    {
        return this.params;
    }

    public void setParams(float[] value)
    {
        this.params = value;
    }
}
