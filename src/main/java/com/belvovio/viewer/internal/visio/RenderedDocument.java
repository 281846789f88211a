/*
 * Math function that returns e raised to its first argument; it accepts only single-argument calls
 * and prints as exp(x).
 */
package com.belvovio.viewer.internal.visio;

class RenderedDocument implements MathFunction {
    public RenderedDocument() {
    }

    @Override
    public double evaluate(double[] args, int tmpstk) {
        return Math.exp(args[0]);
    }

    @Override
    public boolean isOneArgument(int args) {
        // accepts exactly one argument
        return args == 1;
    }

    @Override
    public String toString() {
        return "exp(x)";
    }
}
