/*
 * Holds one node of a cubic spline: its x and y and the first, second and third derivatives there,
 * which CubicSplineInterpolator evaluates as y + dx*slope + dx²*curvature/2 + dx³*cubic/6.
 * Copying, equality and hashing cover exactly these five fields.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.core.api.imaging.internal.enums.DeepCloneable;

/// <summary>
/// Intermediate point to build a spline curve
/// </summary>
public class SplinePoint extends DeepCloneable
{
	protected double y;
	protected double slope;
	protected double curvature;
	protected double cubic;
	protected double xValue;

	public void copyTo(SplinePoint dest)
	{
		dest.y = y;
		dest.slope = slope;
		dest.curvature = curvature;
		dest.cubic = cubic;
		dest.xValue = xValue;
	}

	public SplinePoint copy()
	{
		SplinePoint clone = new SplinePoint();
		copyTo(clone);
		return clone;
	}

	private boolean equalsValues(SplinePoint other)
	{
		// Exact double comparison, so values differing only by rounding are unequal, and a NaN
		// field makes a point unequal to its own copy.
		return other.y == y && other.slope == slope && other.curvature == curvature && other.cubic == cubic && other.xValue == xValue;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof SplinePoint))
		{
			return false;
		}

		return equalsValues((SplinePoint)obj);
	}

	public static boolean areEqual(SplinePoint left, SplinePoint right)
	{
		// left must not be null, since equals is called on it.
		return left.equals(right);
	}

	@Override
	public int hashCode()
	{
		// XOR of the five raw bit patterns, cut to the low 32 bits by the int cast.
		return (int)(
				Double.doubleToRawLongBits(y) ^
						Double.doubleToRawLongBits(slope) ^
						Double.doubleToRawLongBits(curvature) ^
						Double.doubleToRawLongBits(cubic) ^
						Double.doubleToRawLongBits(xValue));
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object dest)
	{
		// dest must be a SplinePoint, or the cast throws ClassCastException.
		copyTo((SplinePoint)dest);
	}
}
