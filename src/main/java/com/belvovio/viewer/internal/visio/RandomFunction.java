/*
 * Provides a zero-argument math function that returns a pseudo-random double.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Random;

/**
 * Random number generator function
 */
class RandomFunction implements MathFunction {

    public RandomFunction() {}

    @Override
    public double evaluate(double[] args, int argCount) {
        // A fresh Random is created on each call, and nextDouble yields a value in [0.0, 1.0).
        Random random = new Random();
        return random.nextDouble();
    }

    @Override
    public boolean acceptsArgCount(int argCount) {
        // Any call with one or more arguments is rejected.
        return argCount == 0; // No arguments
    }

    @Override
    public String toString() {
        return "rand()";
    }
}
