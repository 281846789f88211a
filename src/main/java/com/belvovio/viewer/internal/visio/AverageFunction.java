/*
 * Averages the first count operands and rejects an empty argument list, so the division never runs
 * with a zero count.
 */
package com.belvovio.viewer.internal.visio;

class AverageFunction implements MathFunction {

    public AverageFunction() {
    }

    @Override
    public double evaluate(double[] operators, int count) {
        double result = 0.0;
        for (int i = 0; i < count; i++) {
            result += operators[i];
        }
        // For example, operands 2, 4 and 9 with count 3 give 15 / 3 = 5; any entries beyond count
        // are ignored.
        return result / (double)count;
    }

    @Override
    public boolean isValidArgumentCount(int count) {
        return count > 0;
    }

    @Override
    public String toString() {
        return "avg(x1, x2, ..., xn)";
    }
}
