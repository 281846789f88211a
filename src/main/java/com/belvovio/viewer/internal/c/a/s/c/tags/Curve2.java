/*
 * Base class for curve tags that map an input in [0, 1] to an output through evaluate. invert
 * finds the input for a given output by bisection and assumes evaluate rises across that range.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class Curve2 extends TagBase {
    protected float[] values = null;

    // Bisects [low, high] for the input whose curve value is nearest to argb.
    private float bisect(float argb, float low, float lowValue, float high, float highValue) {
        if (argb <= lowValue) {
            return low;
        }
        if (argb >= highValue) {
            return high;
        }
        // Bisection stops once the interval is at most 1e-5 wide, which takes about 17 halvings
        // from [0, 1], and returns the endpoint whose value is nearer.
        if (high - low <= 1.0E-5) {
            if (MathUtils.absFloat(argb - lowValue) < MathUtils.absFloat(highValue - argb)) {
                return low;
            }
            return high;
        }
        float midpoint = (low + high) / 2f;
        float fmidpoint = evaluate(midpoint);
        if (argb <= fmidpoint) {
            return bisect(argb, low, lowValue, midpoint, fmidpoint);
        }
        return bisect(argb, midpoint, fmidpoint, high, highValue);
    }

    public void init() {
    }

    public abstract float evaluate(float x);

    public final float invert(float value) {
        // Example: for evaluate(x) = x*x, invert(0.25) tests 0.5, whose value is 0.25, keeps [0,
        // 0.5], and the next call returns exactly 0.5 because the target equals the upper value.
        return bisect(value, 0f, evaluate(0f), 1f, evaluate(1.0f));
    }

    public abstract boolean isConstant();

    public final float[] getValues() {
        return this.values;
    }

    /**
     * Stores the array itself, so later changes the caller makes to it show through.
     */
    public final void setValues(float[] value) {
        this.values = value;
    }
}
