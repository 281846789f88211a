/*
 * Formula function giving the number of ways to choose r items from n, taking exactly two
 * arguments truncated to int.
 */
package com.belvovio.viewer.internal.visio;

class CombinationFunction implements FormulaFunction {
    public CombinationFunction() {
    }

    @Override
    public double evaluate(double[] args, int count) {
        int n = (int) args[0];
        int r = (int) args[1];
        // An r that is negative or larger than n gives 0.0.
        if (r < 0 || r > n) {
            return 0.0;
        }
        // binomial coefficient n! / (r! * (n - r)!)
        double result = 1.0;
        for (int k = 1; k <= r; k++) {
            // Multiplying before dividing keeps every partial result a whole binomial: n=5, r=2
            // gives 1*4/1=4, then 4*5/2=10.
            result = result * (n - r + k) / k;
        }
        return result;
    }

    @Override
    public boolean supportsArgumentCount(int count) {
        return count == 2;
    }

    @Override
    public String toString() {
        return "combin(n, r)";
    }
}
