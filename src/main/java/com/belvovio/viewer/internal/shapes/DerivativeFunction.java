/*
 * Finds the x at which PriceCalculator.calculate, run with the stored dates and parameters, equals
 * the target fd. It uses NewtonSolver with a numeric slope.
 */
package com.belvovio.viewer.internal.shapes;

class DerivativeFunction extends NewtonSolver
{
	private CalendarDate firstDate;
	private CalendarDate secondDate;
	private CalendarDate thirdDate;
	private CalendarDate fourthDate;
	private double k;
	private int i1;
	private int i2;
	private int i3;
	private double fd;
	private double dx;

	public DerivativeFunction(CalendarDate firstDate, CalendarDate secondDate, CalendarDate thirdDate, CalendarDate fourthDate, double k, double fd, int i1, int i2, int i3, double dx)
	{
		this.firstDate = firstDate;
		this.secondDate = secondDate;
		this.thirdDate = thirdDate;
		this.fourthDate = fourthDate;
		this.k = k;
		this.fd = fd;
		this.i1 = i1;
		this.i2 = i2;
		this.i3 = i3;
		this.dx = dx;
	}
	@Override
	protected boolean isRoot(double x, double eps)
	{
			return Math.abs(evaluate(x)) < eps;
	}
	/**
	 * Every interval is accepted.
	 */
	@Override
	protected boolean acceptsInterval(double x1, double x2)
	{
		return true;
	}
	@Override
	public double derivative(double x)
	{
		// A central difference: the change between points dx either side of x, divided by 2 * dx.
		return (evaluate(x + this.dx) - evaluate(x - this.dx)) / (2d * this.dx);
	}
	@Override
	public double evaluate(double x)
	{
		return this.fd - PriceCalculator.calculate(this.firstDate, this.secondDate, this.thirdDate, this.fourthDate, this.k, x, this.i1, this.i2, this.i3);
	}
	Expression findRoot(double range)
	{
			double eps = 1e-5;
			// On success the solver's root is wrapped as a number; otherwise ErrorValue.NUM is
			// returned.
			if (solve(range, eps, 20))
			{
				return new NumberValue(root);
			}
			return ErrorValue.NUM;
	}
}
