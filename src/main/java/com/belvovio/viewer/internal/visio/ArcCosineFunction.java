/*
 * Returns the arc cosine of args[0] and ignores start. The result is NaN outside [-1, 1], and only
 * a count of one is accepted.
 */
package com.belvovio.viewer.internal.visio;

class ArcCosineFunction implements MathFunction {

    public ArcCosineFunction() {
    }

    @Override
    public double evaluate(double[] args, int start) {
        return Math.acos(args[0]);
    }

    @Override
    public boolean acceptsArgCount(int count) {
        return count == 1;
    }

    @Override
    public String toString() {
        return "acos(x)";
    }
}
