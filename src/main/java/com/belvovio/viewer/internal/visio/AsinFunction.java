/*
 * Computes the arcsine of the first stack value as a one-argument formula function that prints as
 * asin(x).
 */
package com.belvovio.viewer.internal.visio;

class AsinFunction implements MathFunction
{
    public AsinFunction()
    {
    }

    @Override
    public double evaluate(double[] stackData, int top) 
    {
    	return Math.asin(stackData[0]);
    }

    @Override
    public boolean isValidArgumentCount(int top)
    {
        return top == 1;
    }

    @Override
    public String toString()
    {
    	return "asin(x)";
    }
}
