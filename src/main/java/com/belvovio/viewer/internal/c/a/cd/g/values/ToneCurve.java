/*
 * Base for a curve evaluated over [0, 1], with an inverse found by bisection and an optional
 * sample array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

abstract class ToneCurve extends TagBase {
    protected float[] samples = null;

    public void reset() {
    }

    public abstract float evaluate(float value);

    public float inverse(float y) {
        return bisect(y, 0f, evaluate(0f), 1f, evaluate(1f));
    }

    /**
     * Assumes evaluate does not decrease: y at or below f(x) gives x, y at or above f(xx) gives
     * xx, otherwise the interval halves until it is at most 1e-5 wide and the nearer endpoint
     * wins; starting from [0, 1] that takes 17 halvings.
     */
    private float bisect(float y, float x, float yx, float xx, float yxx) {
        if (y <= yx)
            return x;

        if (y >= yxx)
            return xx;

        if (xx - x <= 1E-05) {
            return MathOps.abs(y - yx) < MathOps.abs(yxx - y) ? x : xx;
        }

        float midPoint = (x + xx) / 2f;
        float midVal = evaluate(midPoint);

        if (y <= midVal) {
            return bisect(y, x, yx, midPoint, midVal);
        }

        return bisect(y, midPoint, midVal, xx, yxx);
    }

    public abstract boolean isMonotonic();

    public float[] getSamples() {
        return samples;
    }

    public void setSamples(float[] value) {
        samples = value;
    }
}
