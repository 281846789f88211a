/*
 * DateTimeType variant with kind 42 whose range runs from Decimal.MinValue to Decimal.NegativeOne,
 * replacing the inherited range.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

public class DateRangeType extends DateTimeType
{
	private static final ResamplerFactory dateRange;

	public DateRangeType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return dateRange;
	}

	@Override
	public int getKind()
	{
		return 42;
	}

	static
	{
		dateRange = new ArgbPacker(Decimal.MinValue.copy(), Decimal.NegativeOne.copy());
	}
}
