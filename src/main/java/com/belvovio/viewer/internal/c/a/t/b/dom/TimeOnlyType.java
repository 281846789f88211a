/*
 * TimeRangeType variant with kind 52 whose range runs from Decimal.One to Decimal.MaxValue instead
 * of starting at zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

public class TimeOnlyType extends TimeRangeType
{
	private static final ResamplerFactory timeOnlyRange;

	public TimeOnlyType()
	{
	}

	@Override
	public ResamplerFactory getRange()
	{
		return timeOnlyRange;
	}

	@Override
	public int getKind()
	{
		return 52;
	}

	static
	{
		timeOnlyRange = new ArgbPacker(Decimal.One.copy(), Decimal.MaxValue.copy());
	}
}
