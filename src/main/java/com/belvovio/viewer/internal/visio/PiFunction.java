package com.belvovio.viewer.internal.visio;

/**
 * A zero-argument math function whose evaluate ignores values and count and returns Math.PI;
 * supportsArity accepts only 0.
 */
class PiFunction implements MathFunction {
    public PiFunction() {
    }

    @Override
    public double evaluate(double[] values, int count) {
        return Math.PI;
    }

    @Override
    public boolean supportsArity(int args) {
        return args == 0;
    }

    @Override
    public String toString() {
        return "pi()";
    }
}
