/*
 * Gives a root solver f(x) = StudentT.studentTProbability(x, alpha, 2) − beta and its derivative,
 * so solving finds x where that probability equals beta.
 */
package com.belvovio.viewer.internal.shapes;

class DerivativeFunction2 extends RootSolver
{
	private final double alpha;
	private final double beta;

	public DerivativeFunction2(double alpha, double beta)
	{
		this.alpha = alpha;
		this.beta = beta;
	}
	
	@Override
	protected void evaluateWithDerivative(double x, double[] y)
	{
		y[0] = StudentT.studentTProbability(x, alpha, 2) - beta;
		y[1] = (-2) * StudentT.studentTDensity(x, alpha);
	}
}
