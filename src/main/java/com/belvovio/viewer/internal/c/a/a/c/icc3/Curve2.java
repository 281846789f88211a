/*
 * Base for tone curves. Subclasses supply evaluate and isIdentity, and interpolate inverts
 * evaluate by bisection over inputs from 0 to 1, which needs a non-decreasing curve. table holds
 * sampled values for subclasses that use them.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

abstract class Curve2 extends IccTag {
    protected float[] table = null;

    public Curve2() {
    }

    public void prepare() {
    }

    public abstract float evaluate(float value);

    public float interpolate(float x) {
        return this.search(x, 0.0F, this.evaluate(0.0F), 1.0F, this.evaluate(1.0F));
    }

    // Bisection search for the input whose evaluated output matches x
    private float search(float x, float out1, float in1, float out2, float in2) {
        // Targets below evaluate(0) give 0 and targets above evaluate(1) give 1. Halving stops
        // once the input interval is at most 1e-5, and the end whose output is nearer the target
        // is returned.
        if (x <= in1) {
            return out1;
        } else if (x >= in2) {
            return out2;
        } else if (out2 - out1 <= 1.0E-5D) {
            return DoubleMath.abs(x - in1) < DoubleMath.abs(in2 - x) ? out1 : out2;
        } else {
            float out12 = (out1 + out2) / 2.0F;
            float in12 = this.evaluate(out12);
            return x <= in12 ? this.search(x, out1, in1, out12, in12) : this.search(x, out12, in12, out2, in2);
        }
    }

    public abstract boolean isIdentity();

    public float[] getTable() {
        return this.table;
    }

    public void setTable(float[] value) {
        this.table = value;
    }
}
