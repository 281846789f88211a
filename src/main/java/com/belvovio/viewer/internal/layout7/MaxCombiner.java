/*
 * Binary evaluator of kind 3 that multiplies both operands and passes the larger decimal count (2
 * for 1.5 and 2.25) to NumericValue3.format.
 */
package com.belvovio.viewer.internal.layout7;

final class MaxCombiner extends BinaryOperandEvaluator
{
	@Override
	final int getKind()
	{
		return 3;
	}

	@Override
	protected final NumberValue combine(NumericValue3 lhs, NumericValue3 rhs)
	{
		int decimals = Math.max(lhs.getDecimals(), rhs.getDecimals());
		return NumericValue3.format(lhs, rhs, lhs.getValue() * rhs.getValue(), decimals);
	}
}
