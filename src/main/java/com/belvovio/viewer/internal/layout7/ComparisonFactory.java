/*
 * Binary operator with code 7 that yields true when both numeric operand values are equal.
 */
package com.belvovio.viewer.internal.layout7;

final class ComparisonFactory extends BinaryOperandEvaluator
{
	@Override
	protected final LayoutResult combine(NumericValue3 v1, NumericValue3 v2)
	{
		return new BoolValue(v1.getValue() == v2.getValue());
	}

	@Override
	final int getOperatorCode()
	{
		return 7;
	}
}
