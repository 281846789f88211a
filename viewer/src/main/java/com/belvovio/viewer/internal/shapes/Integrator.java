/*
 * Estimates definite integrals of a subclass-supplied function.
 */
package com.belvovio.viewer.internal.shapes;

abstract class Integrator
{
	/**
	 * Integrates {@link #evaluate} over [a, b] by Romberg extrapolation until the change drops below eps.
	 */
	public double integrate(double a, double b, double eps)
	{
		int NMAX = 14;
		double[] s;
		s = new double[NMAX];

		int n;
		double ss = 0;
		double tnm;
		double fsum;
		int it;
		int j;
		n = 1;
		double x;
		double h = b - a;
		double rtz;
		// The first estimate is the trapezoid over the whole interval.
		s[0] = h * (evaluate(a) + evaluate(b)) / 2.0d;
		it = 1;
		double diff = eps + 1.0d;
		// NMAX of 14 allows at most 13 refinements, and the loop runs at least once because diff
		// starts above eps.
		while (diff >= eps && it <= NMAX - 1)
		{
			fsum = 0;
			for (j = 0; j <= n - 1; j = j + 1)
			{
				// Adds the midpoints of the current n panels, which halves the trapezoid step.
				x = a + (j + 0.5D) * h;
				fsum = fsum + evaluate(x);
			}
			rtz = (s[0] + h * fsum) / 2.0D;
			tnm = 1;
			for (int k = 1; k <= it; k = k + 1)
			{
				tnm = 4D * tnm;
				// Extrapolates with factor 4^k. For f(x)=x on [0,2]: s[0]=2, the midpoint sum is
				// 1, rtz=2, ss=(8-2)/3=2, diff=0, and 2 is returned.
				ss = (tnm * rtz - s[k - 1]) / (tnm - 1.0D);
				s[k - 1] = rtz;
				rtz = ss;
			}
			diff = Math.abs(ss - s[it - 1]);
			it = it + 1;
			s[it - 1] = ss;
			n = n + n;
			h = h / 2D;
		}
		return ss;
	}

	public abstract double evaluate(double x);
}
