/*
 * A key made of the inherited value plus an index and a dash type; two keys are equal only when
 * all three match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LineStyle2 extends IntegerKey implements ShapeTarget
{
	private int index;
	private byte dashType;

	LineStyle2(int value)
	{
		super(value);
	}

	@Override
	public final int getIndex()
	{
		return index;
	}

	@Override
	public final void setIndex(int value)
	{
		index = value;
	}

	@Override
	public final byte getDashType()
	{
		return dashType;
	}

	@Override
	public final void setDashType(byte value)
	{
		dashType = value;
	}

	@Override
	boolean equalsValue(OperationKey other)
	{
		// Any other kind of key, including null, is never equal to this one.
		if (TypeUtil.isInstance(other, LineStyle2.class))
		{
			return equalsValue((ShapeTarget)other);
		}

		return false;
	}

	final boolean equalsValue(ShapeTarget other)
	{
		if (other == null)
		{
			return false;
		}

		// The cast fails with a ClassCastException if another ShapeTarget type is passed in
		// directly.
		LineStyle2 otherKey = (LineStyle2)other;
		return value == otherKey.value && index == otherKey.index && dashType == otherKey.dashType;
	}
}
