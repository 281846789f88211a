package com.belvovio.viewer.internal.visio;

/**
 * The cosine function.
 */
class CosineFunction implements MathFunction {
    public CosineFunction() {}

    /**
     * Computes the cosine of the first value.
     *
     * @param values       The values to use within the calculation.
     * @param defaultValue Not used.
     */
    @Override
    public double compute(double[] values, int defaultValue) {
        // Only values[0] is used, in radians as Math.cos expects, so cos(0) is 1. An empty array
        // throws.
        return Math.cos(values[0]);
    }

    /**
     * Tells whether the given number is accepted.
     *
     * @param index The number to check.
     * @return True if the number is 1, otherwise false.
     */
    @Override
    public boolean accepts(int index) {
        // Exactly one argument is accepted.
        return (index == 1);
    }

    /**
     * Formula for this function.
     *
     * @return The formula string.
     */
    @Override
    public String toString() {
        return "cos(x)";
    }
}
