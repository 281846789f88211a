/*
 * Holds two points, min and max, copied in rather than shared, with value-based equality and
 * hashing over both. Copies and clones go through copy, which relies on copyFrom.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class BoundsRange extends AbstractValueProvider
{
	public PointF2 min = new PointF2();
	public PointF2 max = new PointF2();

	public BoundsRange()
	{
	}

	public BoundsRange(PointF2 min, PointF2 max)
	{
		min.copyTo(this.min);
		max.copyTo(this.max);
	}

	/**
	 * Adds max scaled by the factor to min, treating max as an offset: min (1,1), max (4,2) and
	 * factor 0.5 give (3,2).
	 */
	public final PointF2 interpolate(float factor)
	{
		return PointF2.add(min, PointF2.scale(max, factor));
	}

	/**
	 * Moves from min toward max: with the same points and factor 0.5, the difference (3,1) scales
	 * to (1.5,0.5), giving (2.5,1.5).
	 */
	public static PointF2 interpolateBetween(PointF2 min, PointF2 max, float factor)
	{
		return PointF2.add(min, PointF2.scale(PointF2.subtract(max, min), factor));
	}

	/**
	 * Copies this range's points into the argument, not the other way round; copy depends on this
	 * direction.
	 */
	public void copyFrom(BoundsRange target)
	{
		min.copyTo(target.min);
		max.copyTo(target.max);
	}

	public BoundsRange copy()
	{
		BoundsRange result = new BoundsRange();
		copyFrom(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public int hashCode()
	{
		return HashUtil.combine(min, max);
	}

	private boolean equalsBounds(BoundsRange other)
	{
		return ObjectUtils.equalsValue(other.min, min) && ObjectUtils.equalsValue(other.max, max);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof BoundsRange))
		{
			return false;
		}

		return equalsBounds((BoundsRange) obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
