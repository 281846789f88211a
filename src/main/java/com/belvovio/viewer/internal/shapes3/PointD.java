/*
 * A mutable pair of double coordinates with static arithmetic, exact-coordinate equality and
 * copying; the arithmetic, copy and conversion methods always return new instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

class PointD extends AbstractValueProvider
{
	public double x;
	public double y;


	/**
	 * These are shared instances, and x and y are public fields, so callers copy them before
	 * changing coordinates.
	 */
	public static final PointD ZERO = new PointD(0, 0);
	public static final PointD ONE = new PointD(1.0, 1.0);

	public PointD()
	{
	}

	public PointD(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString()
	{
		return StringUtil.format("X:{0}, Y:{1}", x, y);
	}

	public static PointD add(PointD a, PointD b)
	{
		return new PointD(a.x + b.x, a.y + b.y);
	}

	public static PointD subtract(PointD a, PointD b)
	{
		return new PointD(a.x - b.x, a.y - b.y);
	}

	/**
	 * Scales by an int using double division: (3, 4) divided by 2 gives (1.5, 2.0); a divisor of 0
	 * gives infinities, or NaN for a zero coordinate.
	 */
	public static PointD divide(PointD a, int v)
	{
		return new PointD(a.x / v, a.y / v);
	}

	public static PointD multiply(PointD a, int v)
	{
		return new PointD(a.x * v, a.y * v);
	}

	/**
	 * Compares with ==, so 0.0 matches -0.0 and a NaN coordinate never matches.
	 */
	public static boolean isEqual(PointD a, PointD b)
	{
		return a.x == b.x && a.y == b.y;
	}

	public static boolean isNotEqual(PointD a, PointD b)
	{
		return !isEqual(a, b);
	}

	public final void swapCoordinates()
	{
		double tmp = x;
		x = y;
		y = tmp;
	}

	public final PointF2 toPointF()
	{
		// Narrowing to float can round coordinates.
		return new PointF2((float)x, (float)y);
	}

	public void copyTo(PointD dst)
	{
		dst.x = x;
		dst.y = y;
	}

	public PointD copy()
	{
		PointD dst = new PointD();
		copyTo(dst);
		return dst;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean valueEquals(PointD other)
	{
		return other.x == x && other.y == y;
	}

	@Override
	public int hashCode()
	{
		return HashUtil.hash(this.x, this.y);
	}

	/**
	 * Null or a non-PointD gives false; the same instance counts as equal even when it holds NaN,
	 * because the reference check comes first.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		} else if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		} else if (!(obj instanceof PointD))
		{
			return false;
		} else
		{
			return this.valueEquals((PointD)obj);
		}
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
