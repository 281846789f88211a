/*
 * A two-argument math function that computes x mod y with Java's floating-point remainder;
 * supportsArity accepts exactly 2.
 */
package com.belvovio.viewer.internal.visio;

class ModFunction implements MathFunction {
    public ModFunction() {
    }

    @Override
    public double evaluate(double[] values, int count) {
        // Java % keeps the dividend's sign, so -7 % 3 gives -1.0; a y of 0 gives NaN. The count
        // argument is not consulted.
        return values[0] % values[1];
    }

    @Override
    public boolean supportsArity(int args) {
        return args == 2;
    }

    @Override
    public String toString() {
        return "mod(x, y)";
    }
}
