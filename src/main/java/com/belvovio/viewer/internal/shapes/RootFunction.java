/*
 * Numerically finds the x at which RootMath.compute, given the stored dates, ratio and counts,
 * equals offset. evaluate subtracts offset so the target becomes a zero, and derivative takes a
 * central difference of half-width step. solve runs findRoot from a starting guess and maps
 * failure to the NUM error value.
 */
package com.belvovio.viewer.internal.shapes;

class RootFunction extends BaseFunction
{
	private CalendarDate sourceA;
	private CalendarDate sourceB;
	private double ratio;
	private int countA;
	private int countB;
	private int countC;
	private double offset;
	private double step;

	public RootFunction(CalendarDate sourceA, CalendarDate sourceB, double ratio, double offset, int countA, int countB,
			int countC, double step)
	{
		this.sourceA = sourceA;
		this.sourceB = sourceB;
		this.ratio = ratio;
		this.countA = countA;
		this.countB = countB;
		this.countC = countC;
		this.offset = offset;
		this.step = step;
	}

	@Override
	protected boolean isNearRoot(double currentGuess, double previousGuess)
	{
		// The second argument serves as the tolerance on the residual |f(x)|.
		return Math.abs(evaluate(currentGuess)) < previousGuess;
	}

	@Override
	protected boolean isNearZero(double currentGuess, double previousGuess)
	{
		return Math.abs(evaluate(currentGuess)) < previousGuess;
	}

	// Central difference approximation
	@Override
	public double derivative(double x)
	{
		// With step 0.001 this is (f(x+0.001) - f(x-0.001)) / 0.002.
		return ((evaluate(x + this.step) - evaluate(x - this.step)) / (2 * this.step));
	}

	@Override
	public double evaluate(double x)
	{
		return RootMath.compute(this.sourceA, this.sourceB, this.ratio, x, this.countA, this.countB, this.countC)
				- this.offset;
	}

	static Expression solve(CalendarDate sourceA, CalendarDate sourceB, double ratio, double offset, int countA,
			int countB, int countC, double step, double guess)
	{
		RootFunction fn = new RootFunction(sourceA, sourceB, ratio, offset, countA, countB, countC, step);
		// findRoot leaves its result in the inherited root field.
		if (fn.findRoot(guess, 1.E-7, 20))
			return new NumberValue(fn.root);
		return ErrorCodes.NUM;
	}
}
