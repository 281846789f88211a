/*
 * Divides the left operand by the right one, both as a constant value and at evaluation time.
 */
package com.belvovio.viewer.internal.c.a.n.internal.expressions;

class DivideOperation extends Resampler
{
	public DivideOperation(GradientSpec left, GradientSpec right)
	{
		super(left, right);
	}

	@Override
	protected String operatorSymbol()
	{
		return " div ";
	}

	@Override
	public double staticNumberValue()
	{
		if (!hasStaticValue())
			return 0d;
		
		return leftOperand.staticNumberValue() / rightOperand.staticNumberValue();
	}

	@Override
	public double evaluateNumber(FontFormatException2 xpathNavigator)
	{
		// Double division does not throw on zero: 1/0 gives Infinity and 0/0 gives NaN.
		return leftOperand.evaluateNumber(xpathNavigator) / rightOperand.evaluateNumber(xpathNavigator);
	}
}
