/*
 * Base for tone curves. Subclasses supply evaluate and isIdentity, and inverse finds an input for
 * a given output by bisection over 0..1 using only evaluate. getTable returns the stored array
 * itself.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

public abstract class ToneCurve extends IccTag {
    protected float[] table = null;

    public abstract float evaluate(float value);

    public float inverse(float value) {
        return findInverse(value, 0.0f, evaluate(0.0f), 1.0f, evaluate(1.0f));
    }

    public abstract boolean isIdentity();

    // Bisection search for the input whose curve value matches the target.
    private float findInverse(float target, float a, float fa, float b, float fb) {
        float base = a;
        // The halving keeps the half whose end values bracket the target, so it suits
        // non-decreasing curves; a target at or beyond an end value returns that end. The search
        // stops once the interval is at most 1e-5, which takes at most 17 halvings of 0..1. It
        // then returns the endpoint whose value lies nearer the target; for x * x and target 0.25,
        // the first midpoint 0.5 already evaluates to 0.25.
        if (target <= fa) {
            return base;
        }
        if (target >= fb) {
            return b;
        }
        if (b - base <= 1.0E-5d) {
            return Math.abs(target - fa) < Math.abs(fb - target) ? base : b;
        }
        float c = (base + b) / 2.0f;
        float fc = evaluate(c);
        if (target <= fc) {
            return findInverse(target, base, fa, c, fc);
        }
        return findInverse(target, c, fc, b, fb);
    }

    public void reset() {
    }

    public float[] getTable() {
        return this.table;
    }

    public void setTable(float[] value) {
        this.table = value;
    }
}
