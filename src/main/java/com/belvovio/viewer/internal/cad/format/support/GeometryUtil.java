package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class GeometryUtil
{
	/**
	 * Convers angle from degrees to radians
	 *
	 * @param degrees Angle value
	 * @return radian value of the input
	 */
	public static double toRadians(double degrees)
	{
		return (Math.PI / 180) * degrees;
	}

	/**
	 * Converts the angle from radians to degrees
	 *
	 * @param radians Angle value
	 * @return degree value of the input
	 */
	public static double toDegrees(double radians)
	{
		return (180/Math.PI) * radians;
	}

	/**
	 * Obtains the boundary for the specified points
	 *
	 * @param points Array of points
	 * @return The boundaries in the graphic floats coordinate system
	 */
	public static RectangleF2 boundsOf(PointF2[] points)
	{
		if (points == null)
		{
			throw new ArgumentNullException2("points");
		}

		if (points.length == 0)
		{
			// An empty array yields the empty rectangle rather than one built from the start
			// values.
			return RectangleF2.getEmpty();
		}

		// Opposite extremes, so the first point sets all four bounds; a null element throws.
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		for (PointF2 point : points)
		{
			if (point.getX() < minX)
			{
				minX = point.getX();
			}

			if (point.getX() > maxX)
			{
				maxX = point.getX();
			}

			if (point.getY() > maxY)
			{
				maxY = point.getY();
			}

			if (point.getY() < minY)
			{
				minY = point.getY();
			}
		}

		// fromLTRB takes left, top, right, bottom, so the smallest y is the top.
		return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
	}

	/*
	 * Tests whether two specified double values are equal,
	 * using an error tolerance.
	 */
	public static boolean equalsWithinTolerance(double a, double b, double epsilon)
	{
		double absA = MathOps.abs(a);
		double absB = MathOps.abs(b);
		double diff = MathOps.abs(a - b);

		if (a == b)
		{
			// Shortcut, handles infinities
			return true;
		}

		// This constant is Double.MIN_NORMAL; near zero the test becomes absolute, diff below
		// epsilon times it.
		if (a == 0 || b == 0 || (absA + absB < 2.2250738585072014E-308))
		{
			// a or b is zero or both are extremely close to it;
			// relative error is less meaningful here
			return diff < (epsilon * 2.2250738585072014E-308);
		}

		// Use relative error
		return (diff / MathOps.min(absA + absB, Double.MAX_VALUE)) < epsilon;
	}
}
