/*
 * Base for operations yielding a boolean. It folds fully constant operations into a literal during
 * simplify, and converts the single evaluateBoolean result into object, number and string forms.
 */
package com.belvovio.viewer.internal.c.a.n.internal.expressions;

abstract class BooleanOperation extends BinaryOperation
{
	public BooleanOperation(GradientSpec left, GradientSpec right)
	{
		super(left, right);
	}

	// Inherited Methods
	
	@Override
	public int getValueType()
	{
		// Boolean
		return 2;
	}
	
	@Override
	public GradientSpec simplify()
	{
		// Simplify parent
		super.simplify();
		
		if (!hasStaticValue())
			return this;
		else
		{
			// A constant operation is replaced by a new TrueExpression or License2 node, so
			// callers must keep the returned node rather than this one.
			if (staticBooleanValue())
				return new TrueExpression(null);
			else
				return new License2(null);
		}
	}
	
	@Override
	public Object evaluate(FontFormatException2 xpathNavigator)
	{
		return evaluateBoolean(xpathNavigator);
	}
	
	@Override
	public double evaluateNumber(FontFormatException2 xpathNavigator)
	{
		return evaluateBoolean(xpathNavigator) ? 1.0 : 0.0;
	}

	@Override
	public String evaluateString(FontFormatException2 xpathNavigator)
	{
		return evaluateBoolean(xpathNavigator) ? "true" : "false";
	}
}
