/*
 * A RootSolver target function returning RenderContext4.power(value, argument) for a fixed
 * argument, and 0.0 whenever that result is not a number.
 */
package com.belvovio.viewer.internal.shapes;

class PowerFunction extends RootSolver {
    private double argument;

    public PowerFunction(double arg) {
        argument = arg;
    }

    @Override
    protected double evaluate(double value) {
        final Expression fResult = RenderContext4.power(value, argument);
        return fResult.isNumber() ? ((NumberValue)fResult).getValue() : 0.0;
    }

}
