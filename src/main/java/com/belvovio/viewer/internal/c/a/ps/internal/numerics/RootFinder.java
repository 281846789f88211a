/*
 * Finds an x where a function equals a target value inside the bracket [x1, x2] using Brent's
 * method, and returns NaN when the endpoints do not bracket a sign change. The two shorter
 * overloads fill in a target of 0 and a tolerance of 1E-6. Each pass keeps the best estimate xh,
 * the previous estimate xl and a contrapoint xc on the far side of the root. It then picks an
 * interpolated step or a bisection, and stops on tolerance, on an exact zero or after 50
 * iterations.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.numerics;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class RootFinder {
	private static final int maxIterations = 50;
	private static final double defaultTolerance = 1E-6d;


	private RootFinder() {
	}


	public static double findRoot(UnivariateFunction function, double x1, double x2) {
		return findRoot(function, x1, x2, 0);
	}


	public static double findRoot(UnivariateFunction function, double x1, double x2, final double value) {
		return findRoot(function, x1, x2, value, defaultTolerance);
	}


	public static double findRoot(final UnivariateFunction function, double x1, double x2, final double value, double tol) {
		if (tol <= 0) {
			throw new ArgumentOutOfRangeException(StringFormatter.format("Tolerance must be positive. Recieved {0}.", new Object[]{tol}));
		}

		// Subtracting the target turns the search into plain zero-finding; with a target of 0 the
		// caller's function is used directly.
		UnivariateFunction f = value == 0 ? function : new UnivariateFunction() {
			@Override
			public double evaluate(double x) {
				return function.evaluate(x) - value;
			}
		};

		// Brent's method: inverse quadratic interpolation with a bisection fallback
		double xc = 0, iterationStep = 0, previousStep = 0, fc = 0;
		double xl = x1, xh = x2;
		int iteration = 0;

		double fl = f.evaluate(xl);
		double fh = f.evaluate(xh);
		// A product of exactly zero, meaning a root at an endpoint, passes this check and is
		// returned by the convergence test below.
		if (fl * fh > 0.0) {
			return Double.NaN;
		}

		boolean noFalsePos = true;
		do {
			// Reset the contrapoint when the root is no longer bracketed by it
			if (noFalsePos) {
				xc = xl;
				fc = fl;
				previousStep = xh - xl;
				iterationStep = previousStep;
			}

			// Swaps so that xh is whichever of xh and xc has the smaller |f|, keeping xh the best
			// estimate.
			if (MathUtils.abs(fc) < MathUtils.abs(fh)) {
				xl = xh;
				xh = xc;
				xc = xl;

				fl = fh;
				fh = fc;
				fc = fl;
			}

			++iteration;
			final double xmid = 0.5 * (xc - xh);

			// Converged on tolerance
			if (!(MathUtils.abs(xmid) > tol) || fh == 0.0) {
				return xh;
			}

			// Attempt interpolation
			if (!(MathUtils.abs(previousStep) < tol) && !(MathUtils.abs(fl) <= MathUtils.abs(fh))) {
				final double s = fh / fl;
				double p;
				double q;
				// With only two distinct points a secant step is taken; otherwise inverse
				// quadratic interpolation runs through all three.
				if (xl == xc) {
					p = 2.0 * xmid * s;
					q = 1.0 - s;
				}
				else {
					final double t = fl / fc;
					final double r = fh / fc;
					p = s * ((2.0 * xmid * t * (t - r)) - ((xh - xl) * (r - 1.0)));
					q = (t - 1.0) * (r - 1.0) * (s - 1.0);
				}

				// Check for bounds
				if (p > 0.0) {
					q = -q;
				}
				else {
					p = -p;
				}

				double oldStep = previousStep;
				previousStep = iterationStep;

				// Accept the interpolation otherwise use bisection
				if ((2.0 * p < (3.0 * xmid * q) - MathUtils.abs(tol * q))
						&& (p < MathUtils.abs(0.5 * oldStep * q))) {
					iterationStep = p / q;
				}
				else {
					iterationStep = previousStep = xmid;
				}
			}
			else {
				previousStep = iterationStep = xmid;
			}

			xl = xh;
			fl = fh;
			// Steps smaller than tol are widened to tol toward xc, so each iteration still moves.
			if (MathUtils.abs(iterationStep) > tol) {
				xh += iterationStep;
			}
			else {
				xh += xmid > 0.0 ? tol : -tol;
			}

			// The 50th iteration returns the new xh without evaluating it.
			if (iteration == maxIterations) {
				return xh;
			}

			fh = f.evaluate(xh);

			// True when fh and fc share a sign, with zero counted as non-positive, so the next
			// pass resets the contrapoint to xl.
			noFalsePos = (fh > 0.0 && fc > 0.0) || (fh <= 0.0 && fc <= 0.0);
		}
		while (true);
	}


	public static interface UnivariateFunction {
		public double evaluate(double d);
	}

}
