/*
 * Math function returning the floor of its single operand, so 2.7 gives 2.0 and -2.3 gives -3.0.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents floor(x) function.
 */
class FloorFunction implements MathFunction {

    public FloorFunction() {
    }

    @Override
    public double evaluate(double[] values, int operandsLen) {
        // Only values[0] is read and operandsLen is ignored, matching the one-argument rule in
        // isValidArgCount.
        return Math.floor(values[0]);
    }

    @Override
    public boolean isValidArgCount(int actualCount) {
        return actualCount == 1;

    }

    @Override
    public String toString() {
        return "floor(x)";
    }
}
