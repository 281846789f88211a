/*
 * Logical and of two boolean subexpressions, evaluated left to right with short-circuiting.
 */
package com.belvovio.viewer.internal.c.a.n.internal.expressions;

class AndOperation extends BooleanOperation
{
	public AndOperation(GradientSpec left, GradientSpec right)
	{
		super(left, right);
	}
	
	@Override
	protected String operatorSymbol()
	{
		return "and";
	}
	
	@Override
	public boolean staticBooleanValue()
	{
		// A non-constant node answers false here, so callers must check hasStaticValue first, as
		// simplify does.
		if (!hasStaticValue())
			return false;
		
		return leftOperand.staticBooleanValue() && rightOperand.staticBooleanValue();
	}

	@Override
	public boolean evaluateBoolean(FontFormatException2 xpathNavigator)
	{
		// Evaluate left operand
		if (!leftOperand.evaluateBoolean(xpathNavigator))
			return false;
		
		// Reached only when the left operand is true.
		return rightOperand.evaluateBoolean(xpathNavigator);
	}
}
