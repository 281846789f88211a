package com.belvovio.viewer.internal.shapes;

/**
 * Root solver for a function given by the subclass. It offers the
 * Newton-Raphson method and the bisection method.
 */

abstract class RootSolver {
	public RootSolver() {
	}

	/**
	 * The root found by the last solve.
	 */
	protected double root;

	public double getRoot() {
		return root;
	}

	/**
	 * Value of the function at x.
	 */
	protected double evaluate(double x) {
		return 0.0;
	}

	/**
	 * Writes the function value at x to output[0] and its derivative to output[1].
	 */
	protected void evaluateWithDerivative(double x, double[] output) {
	}

	/**
	 * Newton-Raphson method. Stops after maxIter steps or once both the last
	 * step and the function value are below eps. The root stays 0 when no
	 * step is taken. Always returns true.
	 */
	public boolean solveNewton(double x, int maxIter, double eps) {
		// A maxIter of 0 takes no step and leaves root at 0. A negative maxIter never reaches the
		// limit, so only eps ends the loop.
		int i = 0;
		double[] vals = new double[2];

		double xold = 0.0;
		double xnew = x;
		evaluateWithDerivative(xnew, vals);
		double h = eps + 1.0;

		while ((h >= eps) && (i != maxIter)) {
			xold = xnew;
			i = i + 1;

			// A zero derivative is replaced by the largest double, so the step becomes nearly zero
			// and there is no division by zero.
			if (vals[1] == 0.0) {
				vals[1] = -1.7976931348623157E+308;
				vals[1] = Math.abs(vals[1]);
			}

			xnew = xold - vals[0] / vals[1];
			// A step that lands at or below zero restarts from 0.1, which keeps the search on
			// positive x.
			if (xnew <= 0.0) {
				xnew = Math.abs(0.1);
			}
			evaluateWithDerivative(xnew, vals);

			h = Math.abs(xnew - xold);
			double t = Math.abs(vals[0]);
			// The loop ends only when both the step size and |f| are below eps.
			h = (h > t) ? h : t;

			if ((h < eps) || (i == maxIter)) {
				break;
			}

			xold = xnew;
		}


		root = (i == 0) ? 0.0 : xnew;
		return true;
	}

	/**
	 * Bisection method. The bracket [low, high] is first moved up or down
	 * until the function crosses target, then halved at each step.
	 * Returns false when the step limit is reached.
	 */
	public boolean solveBisection(double x, double target, double low, double high) {
		// Bisection treats f as decreasing: a midpoint above target becomes the new low. The move
		// and halving phases share the limit of 300 steps.
		double step = high - low;
		double small = 0.00000000001;

		int i = 0;
		int iplc = 300;

		/* search upward */
		while (((evaluate(low) > target) && (evaluate(high) > target)) && (i < iplc)) {
			low = high;
			high = high + step;
			i++;
		}

		/* search downward */
		while (((evaluate(low) < target) && (evaluate(high) < target)) && (i < iplc)) {
			high = low;
			// The downward search never goes below 0.
			low = low - step;
			i++;
			if (low < 0.0) {
				low = 0.0;
			}
		}

		/* do our bisection */
		while ((Math.abs(low - high) > step * small) && (i < iplc)) {
			x = (low + high) / 2.0;
			if (evaluate(x) > target) {
				low = x;
			} else {
				high = x;
			}
			i++;
		}

		root = x;

		return (i == iplc) ? 
			false : 
			true;
	}
}
