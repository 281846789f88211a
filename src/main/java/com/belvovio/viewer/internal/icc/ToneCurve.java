package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Basic tone curve
 */
abstract class ToneCurve extends ProfileTag {
    /**
     * Optional lookup values
     */
    protected float[] samples = null;

    public void reset() {
    }

    /**
     * Evaluates the curve
     * 
     * @param value curve argument
     * @return value of the curve
     */
    public abstract float evaluate(float value);
    
    /**
     * Evaluates inverse of the curve by bisection on [0, 1]
     * 
     * @param value curve value
     * @return curve argument giving the value
     */
    public float inverse(float value) {
        // Assumes the curve does not decrease on [0, 1]. Values below evaluate(0) map to 0, and
        // values above evaluate(1) map to 1.
        return bisectInverse(value, 0, evaluate(0), 1, evaluate(1));
    }
    
    private float bisectInverse(float value, float arg1, float arg1Value, float arg2, float arg2Value) {
        if (value <= arg1Value) return arg1;
        if (value >= arg2Value) return arg2;

        // Stops once the interval is at most 1e-5, about 17 halvings of [0, 1], and returns the
        // endpoint whose value is nearer.
        if (arg2 - arg1 <= 1e-5) {
            if (MathHelper.Abs(value - arg1Value) < MathHelper.Abs(arg2Value - value)) {
                return arg1;
            } else {
                return arg2;
            }
        }

        float mid = (arg1 + arg2) / 2;
        float midValue = evaluate(mid);

        if (value <= midValue) {
            return bisectInverse(value, arg1, arg1Value, mid, midValue);
        }
        else {
            return bisectInverse(value, mid, midValue, arg2, arg2Value);
        }
    }

    public abstract boolean isMonotonic();

    /*
     * Lookup values
     */
    public float[] getSamples() {        
        return samples;
    }
    
    /*
     * Lookup values
     */
    public void setSamples(float[] value) {        
        this.samples = value;
    }
}
