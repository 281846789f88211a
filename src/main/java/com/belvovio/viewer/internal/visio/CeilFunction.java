/*
 * Formula function that rounds its single argument up to the nearest whole number with Math.ceil,
 * accepting exactly one argument.
 */
package com.belvovio.viewer.internal.visio;

class CeilFunction implements FormulaFunction {
    public CeilFunction() {
    }

    @Override
    public double evaluate(double[] args, int count) {
        return Math.ceil(args[0]);
    }

    @Override
    public boolean supportsArgumentCount(int count) {
        return count == 1;
    }

    @Override
    public String toString() {
        return "ceil(x)";
    }
}
