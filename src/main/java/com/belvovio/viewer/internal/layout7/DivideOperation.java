/*
 * Divides two numeric operands and returns an error value when the divisor is zero.
 */
package com.belvovio.viewer.internal.layout7;

final class DivideOperation extends BinaryOperandEvaluator
{
	@Override
	protected final LayoutResult combine(NumericValue3 a, NumericValue3 b)
	{
		if (b.getValue() == 0)
		{
			return new ErrorValue("!Zero Divide");
		}

		// Decimals are the sum of both operands' decimals, with at least 2. For example, 1 and 0
		// give 2, and 3 and 2 give 5.
		int sum = Math.max(a.getDecimals() + b.getDecimals(), 2);
		return NumericValue3.create(a, b, a.getValue() / b.getValue(), sum);
	}

	@Override
	final int getKind()
	{
		return 3;
	}
}
