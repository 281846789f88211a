package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

/**
 * This class represents base class of all curves that can be evaluated
 */
abstract class TransferCurve extends IccTag {
    /**
     * Samples to cache
     */
    protected float[] samples = null;

    /**
     * Prepares this transfer curve
     */
    public void prepare() {
    }

    /**
     * Evaluates a forward transfer curve (value -&gt; pcsValue)
     *
     * @param value Value to evaluate
     * @return Evaluated value
     */
    public abstract float evaluate(float value);

    /**
     * Evaluates a backward transfer curve (pcsValue -&gt; value)
     *
     * @param pcsValue PCS value to evaluate
     * @return Evaluated value
     */
    public float evaluateInverse(float pcsValue) {
        // Bisection assumes the curve does not decrease on [0,1]. Targets at or beyond either end
        // return 0 or 1.
        return bisect(pcsValue, 0.0f, evaluate(0.0f), 1.0f, evaluate(1.0f));
    }

    /**
     * Tries to bisect a curve
     *
     * @param pcsValue   PCS value to evaluate
     * @param leftLimit  Left value limit
     * @param leftCurve  Computed curve at left limit
     * @param rightLimit Right value limit
     * @param rightCurve Computed curve at right limit
     * @return Closest evaluated value
     */
    private float bisect(float pcsValue, float leftLimit, float leftCurve, float rightLimit, float rightCurve) {
        // do cheap bounds check first
        if (pcsValue <= leftCurve)
            return leftLimit;
        if (pcsValue >= rightCurve)
            return rightLimit;
        // are we out of allowed subdivisions ?
        if (rightLimit - leftLimit <= 0.00001) {
            // return value closest to input
            if (MathUtils.abs(pcsValue - leftCurve) < MathUtils.abs(rightCurve - pcsValue))
                return leftLimit;
            else
                return rightLimit;

        }
        // compute center value and make new subdivisions
        float center = (leftLimit + rightLimit) / 2.0f;
        // Halving stops once the interval is at most 0.00001 wide. From [0,1] that takes 17 steps
        // (1/2^17 ≈ 7.6e-6), which also bounds the recursion depth. The closer end is returned.
        float centerCurve = evaluate(center);
        if (pcsValue <= centerCurve)
            return bisect(pcsValue, leftLimit, leftCurve, center, centerCurve);
        else
            return bisect(pcsValue, center, centerCurve, rightLimit, rightCurve);

    }

    /**
     * Returns true if curve is invertible
     *
     * @return True if curve can be invertible
     */
    public abstract boolean isInvertible();

    /**
     * Gets samples used to cache curve
     *
     * @return Samples
     */
    public float[] getSamples() {
        // Returns the cached array itself, so changes to it change the cache.
        return samples;
    }

    /**
     * Sets samples used to cache curve
     *
     * @param samples Samples
     */
    public void setSamples(float[] samples) {
        // Stores the given reference as it is, null included, without copying.
        this.samples = samples;
    }
}
