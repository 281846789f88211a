/*
 * Two-argument power function, evaluated with Math.pow.
 */
package com.belvovio.viewer.internal.visio;

class PowFunction2 implements MathFunction{
	
    public PowFunction2() {
    }
	
    @Override
    public double evaluate(double[] values, int count) {
        return Math.pow(values[0], values[1]);
    }
	
    @Override
    public boolean acceptsTwoArgs(int argCount) {
        return argCount == 2;
    }
	
    @Override
    public String toString() {
        return "pow(x, y)";
    }
}
