/*
 * Implements a one-operand arctangent MathFunction.
 */
package com.belvovio.viewer.internal.visio;

class ArctanFunction implements MathFunction {
    public ArctanFunction() {
    }

    @Override
    public double evaluate(double[] preOperands, int index) {
        // Returns radians in (-pi/2, pi/2); index is ignored and only the first operand is read.
        return Math.atan(preOperands[0]);
    }

    @Override
    public boolean supportsOperandCount(int count) {
        return count == 1;
    }

    @Override
    public String toString() {
        return "atan(x)";
    }
}
