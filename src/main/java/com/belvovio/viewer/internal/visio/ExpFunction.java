/*
 * Zero-argument math function that always returns Euler's number e, about 2.71828, ignores its
 * inputs and prints as e().
 */
package com.belvovio.viewer.internal.visio;

class ExpFunction implements MathFunction {
    public ExpFunction() {
    }

    @Override
    public double evaluate(double[] values, int count) {
        return Math.E;
    }

    @Override
    public boolean acceptsArgCount(int count) {
        return (count == 0);
    }

    @Override
    public String toString() {
        return "e()";
    }
}
