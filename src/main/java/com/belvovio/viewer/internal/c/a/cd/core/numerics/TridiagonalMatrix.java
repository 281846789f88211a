package com.belvovio.viewer.internal.c.a.cd.core.numerics;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

/**
 * A tridiagonal matrix stored as its lower, main and upper diagonals.
 */
public class TridiagonalMatrix
{
    /**
     * Row i of the system is lower[i]*x[i-1] + diagonal[i]*x[i] + upper[i]*x[i+1] = d[i]. solve
     * never reads lower[0], and upper[size-1] has no effect on the result.
     */
    private double[] lower;
    private double[] diagonal;
    private double[] upper;

    /**
     * Initializes a new instance of the <see cref="TridiagonalMatrix"/> class.
     *
     * @param size The size.
     */
    public TridiagonalMatrix(int size)
    {
        lower = new double[size];
        diagonal = new double[size];
        upper = new double[size];
    }

    /**
     * Gets the lower.
     *
     * @return The lower.
     */
    public double[] getLower()
    {
        return lower;
    }

    /**
     * Gets the diagonal.
     *
     * @return The diagonal.
     */
    public double[] getDiagonal()
    {
        return diagonal;
    }

    /**
     * Gets the upper.
     *
     * @return The upper.
     */
    public double[] getUpper()
    {
        return upper;
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public int getSize()
    {
        // All three diagonals share one length, so lower's length is the matrix size.
        return lower != null? lower.length:0;
    }

    /**
     * Solves the system for the given right-hand side with the Thomas algorithm.
     *
     * @param d The right-hand side.
     * @return The solution.
     */
    public double[] solve(final double[] d)
    {
        // There is no pivoting. A zero pivot gives Infinity or NaN in the result instead of an
        // exception. Requires n >= 1, because index 0 is read unconditionally.
        int n = getSize();

        if (d.length != n)
        {
            throw new ArgumentException2("The input d is not the same size as this matrix.");
        }

        double[] cPrime = new double[n];
        // Forward sweep. Example: diagonal {2,2}, upper {1,_}, lower {_,1} and d {3,3}. This gives
        // cPrime[0]=0.5 and dPrime[0]=1.5; the pivot is 2-0.5*1=1.5, so dPrime[1]=(3-1.5)/1.5=1.
        cPrime[0] = upper[0] / diagonal[0];
        for (int i = 1; i < n; ++i)
        {
            cPrime[i] = upper[i] / (diagonal[i] - cPrime[i - 1] * lower[i]);
        }

        double[] dPrime = new double[n];
        dPrime[0] = d[0] / diagonal[0];
        for (int i = 1; i < n; ++i)
        {
            dPrime[i] = (d[i] - dPrime[i - 1] * lower[i]) / (diagonal[i] - cPrime[i - 1] * lower[i]);
        }

        double[] x = new double[n];
        x[n - 1] = dPrime[n - 1];
        // Back substitution from the last row. The example above gives x[1]=1 and
        // x[0]=1.5-0.5*1=1.
        for (int i = n - 2; i >= 0; --i)
        {
            x[i] = dPrime[i] - cPrime[i] * x[i + 1];
        }

        return x;
    }


}
