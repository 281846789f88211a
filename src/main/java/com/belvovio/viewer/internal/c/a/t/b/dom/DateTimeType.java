/*
 * Ordered, decimal-parsed type with kind 41 whose range runs from Decimal.MinValue to zero.
 * Parsing comes from ParsedTypeBase, which reads this range through getRange.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

public class DateTimeType extends ParsedTypeBase
{
	private static final ResamplerFactory dateTimeRange;

	public DateTimeType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return dateTimeRange;
	}

	@Override
	public int getKind()
	{
		return 41;
	}

	@Override
	public boolean isOrdered()
	{
		return true;
	}

	static
	{
		dateTimeRange = new ArgbPacker(Decimal.MinValue.copy(), Decimal.Zero.copy());
	}
}
