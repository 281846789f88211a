/*
 * Base for a one-dimensional curve element: subclasses supply evaluate and isInvertible, and
 * invert finds an input by bisection on [0, 1], which relies on evaluate being nondecreasing
 * there. An optional samples array, null by default, is held by reference.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

abstract class ToneCurve extends TagElement
{
    protected float[] samples;

    protected ToneCurve()
    {
        this.samples = null;
    }

    public void reset()
    {
    }

    public abstract float evaluate(final float p0);

    /**
     * Targets at or below evaluate(0) give 0, and targets at or above evaluate(1) give 1.
     */
    public float invert(final float n)
    {
        final float evaluate = this.evaluate(0.0f);
        final float evaluate2 = this.evaluate(1.0f);
        return this.bisect(n, 0.0f, evaluate, 1.0f, evaluate2);
    }

    // binary search for the input in [n2, n4] whose curve value is closest to n
    private float bisect(final float n, final float n2, final float n3, final float n4, final float n5)
    {
        if (n <= n3)
        {
            return n2;
        }
        if (n >= n5)
        {
            return n4;
        }
        // The search stops once the interval is 1e-5 wide or less.
        if (n4 - n2 <= 1.0E-5)
        {
            if (MathHelper.abs(n - n3) < MathHelper.abs(n5 - n))
            {
                return n2;
            }
            return n4;
        }
        else
        {
            // Halving keeps n between the endpoint values. For evaluate(x) = x*x and n = 0.25, the
            // midpoint 0.5 evaluates to 0.25, so the search continues on [0, 0.5].
            final float n6 = (n2 + n4) / 2.0f;
            final float evaluate = this.evaluate(n6);
            if (n <= evaluate)
            {
                return this.bisect(n, n2, n3, n6, evaluate);
            }
            return this.bisect(n, n6, evaluate, n4, n5);
        }
    }

    public abstract boolean isInvertible();

    public float[] getSamples()
    {
        return this.samples;
    }

    public void setSamples(final float[] samples)
    {
        this.samples = samples;
    }
}
