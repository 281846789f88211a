/*
 * Ordered, decimal-parsed type with kind 47 and a range from zero to Decimal.MaxValue.
 * ParsedTypeBase.parseValue reads this range through getRange, so subclasses can replace it.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

public class TimeRangeType extends ParsedTypeBase
{
	private static final ResamplerFactory timeRange;

	public TimeRangeType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return timeRange;
	}

	@Override
	public int getKind()
	{
		return 47;
	}

	@Override
	public boolean isOrdered()
	{
		return true;
	}

	static
	{
		timeRange = new ArgbPacker(Decimal.Zero.copy(), Decimal.MaxValue.copy());
	}
}
