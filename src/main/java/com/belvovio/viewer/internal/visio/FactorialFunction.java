/*
 * Computes n! of a single argument as a double and accepts exactly one argument.
 */
package com.belvovio.viewer.internal.visio;

class FactorialFunction implements MathFunction 
{
	public FactorialFunction()
	{
		
	}
	
    @Override
    public double evaluate(double[] args, int startIndex)
    {
        // Truncates args[0]; k=4 multiplies 4*3*2 to give 24, and any k of 1 or less returns 1.
        int k = (int)args[0];
        double result = 1;

        for (int i = k; i > 1; --i)
        {
            result = result * i;
        }

        return result;
    }

    @Override
    public boolean isValidArgCount(int countArgs)
    {
        return countArgs == 1;
    }

    @Override
    public String toString()
    {
        return "fact(n)";
    }
}
