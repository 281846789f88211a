/*
 * Base for tone curves. Subclasses supply evaluate and isIdentity, and initialize is a hook the
 * transforms call before first use. inverse finds the input that gives a wanted output by
 * bisecting evaluate over 0..1, which assumes the curve does not decrease.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.arrays2.MathUtils;

abstract class Curve2 extends TagBase {

    protected float[] curveValues = null;

    public void initialize() {

    }

    public abstract float evaluate(float x);

    public float inverse(float y) {
        return invertBisect(y, 0.0f, evaluate(0.0f), 1.0f, evaluate(1.0f));
    }

    private float invertBisect(final float value, final float x1, final float y1, final float x2, final float y2) {
        if (value <= y1) {
            return x1;
        }

        if (value >= y2) {
            return x2;
        }

        // Stops once the interval is at most 0.00001, which takes at most 17 halvings from width
        // 1. It then returns the endpoint whose value is closer.
        if ((x2 - x1) <= 0.00001) {
            if (MathUtils.absFloat(value - y1) < MathUtils.absFloat(y2 - value)) {
                return x1;
            }
            return x2;
        }

        final float mid = (x1 + x2) / 2.0f;
        float midVal = evaluate(mid);

        if (value <= midVal) {
            return invertBisect(value, x1, y1, mid, midVal);
        } else {
            return invertBisect(value, mid, midVal, x2, y2);
        }
    }

    public abstract boolean isIdentity();

    public float[] getCurveValues() {
        return curveValues;
    }

    public void setCurveValues(float[] curveValues) {
        this.curveValues = curveValues;
    }
}
