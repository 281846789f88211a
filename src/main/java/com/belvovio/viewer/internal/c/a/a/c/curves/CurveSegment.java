/*
 * Base for one-dimensional tone curves: subclasses fill coefficients and implement evaluate, and
 * evaluateNormalized uses that forward evaluation to find the input that produces a requested
 * output.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public abstract class CurveSegment extends TagBase {
    protected float[] coefficients = null;

    public CurveSegment() {
    }

    public void reset() {
    }

    public abstract float evaluate(float value);

    // inverts the curve by bisection over [0, 1]
    public final float evaluateNormalized(float value) {
        return this.bisect(value, 0.0F, this.evaluate(0.0F), 1.0F, this.evaluate(1.0F));
    }

    public abstract boolean isIdentity();

    /**
     * Assumes evaluate rises from low to high. Each call halves the interval, so about 17 levels
     * reach the 1e-5 width, and then the endpoint whose value is nearer the target wins. With x
     * squared and target 0.25, the midpoint 0.5 gives 0.25, so the search keeps narrowing toward
     * 0.5.
     */
    private float bisect(float target, float low, float lowValue, float high, float highValue) {
        if (target <= lowValue) {
            return low;
        } else if (target >= highValue) {
            return high;
        } else if (high - low <= 1.0E-5) {
            return DoubleMath.abs(target - lowValue) < DoubleMath.abs(highValue - target) ? low : high;
        } else {
            float mid = (low + high) / 2.0F;
            float midValue = this.evaluate(mid);
            return target <= midValue ? this.bisect(target, low, lowValue, mid, midValue) : this.bisect(target, mid, midValue, high, highValue);
        }
    }

    public final float[] getCoefficients() {
        return this.coefficients;
    }

    public final void setCoefficients(float[] coefficients) {
        this.coefficients = coefficients;
    }
}
