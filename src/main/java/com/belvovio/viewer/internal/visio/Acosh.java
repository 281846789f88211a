package com.belvovio.viewer.internal.visio;

///
/// acosh
///
class Acosh implements MathFunction
{
    public Acosh()
    {
    }

    /// <summary>
    /// Inverse hyperbolic cosine.
    /// </summary>
    /// <param name="op">Operands list.</param>
    /// <param name="start">Start position.</param>
    /// <returns>arccosh(op)</returns>

    @Override
    public double evaluate(double[] op, int start)
    {
        // Uses acosh(x) = 2·ln(√((x+1)/2) + √((x−1)/2)) on op[0]. For example, x = 1 gives 0, and
        // x below 1 gives NaN.
        return 2 * Math.log(Math.sqrt((op[0] + 1) / 2) + Math.sqrt((op[0] - 1) / 2));
    }

    @Override
    public boolean isValidArgument(int argNo)
    {
        // Only argument number 1 is accepted.
        return argNo == 1;
    }

    @Override
    public String toString()
    {
        return "acosh(x)";
    }
}
