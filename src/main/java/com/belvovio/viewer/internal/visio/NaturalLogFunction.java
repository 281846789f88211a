/*
 * Returns the natural logarithm of args[0] and ignores start. Zero gives negative infinity,
 * negatives give NaN, and only one argument is accepted.
 */
package com.belvovio.viewer.internal.visio;

class NaturalLogFunction implements MathFunction {

    public NaturalLogFunction() {
    }

    @Override
    public double evaluate(double[] args, int start) {
        return Math.log(args[0]);
    }

    @Override
    public boolean acceptsArgCount(int count) {
        return count == 1;
    }

    @Override
    public String toString() {
        return "ln(x)";
    }
}
