package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

/**
 * Provides different useful methods used by vector implementations.
 */
public final class GeometryUtil
{
	// *** Public Methods ***

	/**
	 * Returns angle in degrees between points.
	 *
	 * @param x1 Angle start X coordinate.
	 * @param y1 Angle start Y coordinate.
	 * @param x2 Angle end X coordinate.
	 * @param y2 Angle end Y coordinate.
	 *
	 * @return A {@link double} value representing angle in degrees.
	 */
	public static double angleDegrees(double x1, double y1, double x2, double y2)
	{
		// y1 - y2 flips Y so angles grow upward on a Y-down surface. For example, (0,0) to (1,-1)
		// gives 45. The range is -180 to 180.
		return MathOps.atan2(y1 - y2, x2 - x1) * (180.0 / Math.PI);
	}

	/**
	 * Returns intersection between 2 line segements.
	 *
	 * @param p1 First line first point.
	 * @param p2 First line second point.
	 * @param q1 Second line first point.
	 * @param q2 Second line second point.
	 */
	public static Nullable<PointF2> segmentIntersection(PointF2 p1, PointF2 p2, PointF2 q1, PointF2 q2)
	{
		// Line segment intersect functions
		double sNumer = (double)(p1.getY() - q1.getY()) * (q2.getX() - q1.getX()) - (double)(p1.getX() - q1.getX()) * (q2.getY() - q1.getY());
		double tNumer = (double)(p2.getX() - p1.getX()) * (p1.getY() - q1.getY()) - (double)(p2.getY() - p1.getY()) * (p1.getX() - q1.getX());
		double d = (double)(p2.getX() - p1.getX()) * (q2.getY() - q1.getY()) - (double)(p2.getY() - p1.getY()) * (q2.getX() - q1.getX());

		// isEqual is exact here, so nearly parallel segments still take the division path.
		if (isEqual(d, 0))
		{
			if (isEqual(sNumer, 0))
			{
				// The collinear case compares both axes, whatever the direction of each segment.
				if (isBetween(p1, q1, q2))
				{
					return new Nullable<PointF2>(p1.copy());
				}
				else if (isBetween(q1, p1, p2))
				{
					return new Nullable<PointF2>(q1.copy());
				}
				else if (isBetween(p2, q1, q2))
				{
					return new Nullable<PointF2>(p2.copy());
				}
				else
				{
					return new Nullable<PointF2>();
				}
			}
			else
			{
				return new Nullable<PointF2>();
			}
		}

		// Rounding to 14 digits lets values a hair outside 0..1 count as endpoints. Both
		// parameters must lie in 0..1, endpoints included.
		double sc = MathOps.round(sNumer / d, 14);

		if (sc < 0 || sc > 1)
		{
			return new Nullable<PointF2>();
		}

		double tc = MathOps.round(tNumer / d, 14);

		if (tc < 0 || tc > 1)
		{
			return new Nullable<PointF2>();
		}

		return new Nullable<PointF2>(new PointF2((float)(p1.getX() + sc * (p2.getX() - p1.getX())), (float)(p1.getY() + sc * (p2.getY() - p1.getY()))));
	}
	
	/**
	 * Returns distance between a point and a line segment.
	 *
	 * @param p Point instance.
	 * @param v Line start point instance.
	 * @param w Line end point instance.
	 * @param pClosest Closest point on line segment to specified one.
	 */
	public static double distanceToSegment(PointF2 p, PointF2 v, PointF2 w, PointF2[] pClosest)
	{
		float x = w.getX() - v.getX();
		float y = w.getY() - v.getY();
		float dx, dy;

		if (isEqual(x, 0) && isEqual(y, 0))
		{
			// In this degenerate case pClosest[0] must already hold a point, because it is copied
			// into. The other branches replace the element instead.
			v.copyTo(pClosest[0]);

			dx = p.getX() - v.getX();
			dy = p.getY() - v.getY();

			return MathOps.sqrt(dx * dx + dy * dy);
		}

		// Projection parameter along v to w, clamped below. For example, v=(0,0), w=(10,0),
		// p=(5,3) gives t=0.5, closest point (5,0) and distance 3.
		float t = ((p.getX() - v.getX()) * x + (p.getY() - v.getY()) * y) / (x * x + y * y);

		if (t < 0)
		{
			pClosest[0] = new PointF2(v.getX(), v.getY());
			dx = p.getX() - v.getX();
			dy = p.getY() - v.getY();
		}
		else if (t > 1)
		{
			pClosest[0] = new PointF2(w.getX(), w.getY());
			dx = p.getX() - w.getX();
			dy = p.getY() - w.getY();
		}
		else
		{
			pClosest[0] = new PointF2(v.getX() + t * x, v.getY() + t * y);
			dx = p.getX() - pClosest[0].getX();
			dy = p.getY() - pClosest[0].getY();
		}
		return MathOps.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Gets an array of points describing the sector at the specified angle.
	 * <param name="angle">Current angle in sector.</param>
	 * <param name="width">Width of the sector.</param>
	 * <param name="height">Height of the sector.</param>
	 * <param name="start">Start point of segment.</param>
	 * <returns>The start point, two offset points and the end point.</returns>
	 */
	public static PointF2[] arcControlPoints(double angle, double width, double height, PointF2 start)
	{
		// The end point lies on the edge opposite the given angle.
		PointF2 end = projectToEdge(angle > 0 ? angle - 180 : angle + 180, width, height).copy();

		double startLength = distance(start.getX(), start.getY(), end.getX(), end.getY()) / 2;

		PointF2 startP = offsetPoint(start.getX(), start.getY(), end.getX(), end.getY(), 0.5, startLength).copy();
		PointF2 endP = offsetPoint(start.getX(), start.getY(), end.getX(), end.getY(), 0.5, -startLength).copy();

		// The order is start, the offset on the positive side, end, then the offset on the
		// negative side. Both offsets are half the chord from its midpoint. start is the caller's
		// own instance.
		return new PointF2[] {start, startP, end, endP };
	}

	/**
	 * Gets distance between two points.
	 *
	 * @param x1 Start X.
	 * @param y1 Start Y.
	 * @param x2 End X.
	 * @param y2 End Y.
	 */
	public static double distance(double x1, double y1, double x2, double y2)
	{
		return MathOps.sqrt(MathOps.pow(x2 - x1, 2) + MathOps.pow(y2 - y1, 2));
	}

	/**
	 * Projects a point to the edge of rectangle.
	 *
	 * @param angle Angle.
	 * @param width Width of the rectangle.
	 * @param height Height of the rectangle.
	 */
	public static PointF2 projectToEdge(double angle, double width, double height)
	{
		PointF2 pCenter = new PointF2((float)(width / 2), (float)(height / 2));
		// Angles beyond +/-90 degrees project onto the left edge, others onto the right.
		PointF2 pProject = new PointF2(MathOps.abs(angle) > 90 ? 0 : (float)width, (float)(height / 2));

		// The constant converts degrees to radians. For example, width 100, height 50 and angle 45
		// give y = 25 - 50 = -25, so the top-edge branch moves the point to (75, 0).
		pProject.setY((float)((height / 2) - MathOps.tan(0.017453292519943295 * angle) * (pProject.getX() - pCenter.getX())));

		if (pProject.getY() < 0)
		{
			lineIntersection(pCenter.copy(), pProject.copy(), new PointF2(0, 0), new PointF2((float)width, 0)).copyTo(pProject);
		}
		else if (pProject.getY() > height)
		{
			lineIntersection(pCenter.copy(), pProject.copy(), new PointF2(0, (float)height), new PointF2((float)width, (float)height)).copyTo(pProject);
		}

		return pProject;
	}

	/**
	 * Returns an offset point.
	 *
	 * @param x1 Start X of the line.
	 * @param y1 Start Y of the line.
	 * @param x2 End X of the line.
	 * @param y2 End Y of the line.
	 * @param t Position on the line.
	 * @param offset Offset length.
	 */
	public static PointF2 offsetPoint(double x1, double y1, double x2, double y2, double t, double offset)
	{
		double anchorX = (x2 - x1) * t + x1;
		double anchorY = (y2 - y1) * t + y1;

		// Direction from p2 to p1 turned by 90 degrees. For example, (0,0)-(10,0) with t 0.5 and
		// offset 2 gives (5,-2).
		double dd = MathOps.atan2(y1 - y2, x1 - x2) + Math.PI / 2;

		return new PointF2((float)(anchorX + MathOps.cos(dd) * offset), (float)(anchorY + MathOps.sin(dd) * offset));
	}

	/**
	 * Returns true if the two values are equal. The smallest possible value (epsilon) is used as tolerance (Double.MIN_VALUE).
	 *
	 * @param value1 First value.
	 * @param value2 Second value.
	 * @return {@code true} if the values are equal, false otherwise.
	 */
	public static boolean isEqual(double value1, double value2)
	{
		// With Double.MIN_VALUE as tolerance this is true only for an exact zero difference.
		return isWithin(value1, value2, Double.MIN_VALUE);
	}

	/**
	 * Returns true if the two values about equal. Tolerance is used to determine whether the difference (absolute value) between the 2 numbers is so small that we consider them equal.
	 *
	 * @param value1 First value.
	 * @param value2 Second value.
	 * @param tolerance Tolerance.
	 * @return {@code true} if the values are about equal, false otherwise.
	 */
	public static boolean isWithin(double value1, double value2, double tolerance)
	{
		// The comparison is strict, so a tolerance of 0 never matches.
		return MathOps.abs(value1 - value2) < tolerance;
	}

	private static boolean isBetween(PointF2 p, PointF2 a, PointF2 b)
	{
		return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
				&& p.getY() >= Math.min(a.getY(), b.getY()) && p.getY() <= Math.max(a.getY(), b.getY());
	}
	
	/**
	 * Returns intersection between 2 lines.
	 *
	 * @param p1 First line first point.
	 * @param p2 First line second point.
	 * @param q1 Second line first point.
	 * @param q2 Second line second point.
	 */
	public static PointF2 lineIntersection(PointF2 p1, PointF2 p2, PointF2 q1, PointF2 q2)
	{
		double a1 = p2.getY() - p1.getY();
		double b1 = p1.getX() - p2.getX();
		double a2 = q2.getY() - q1.getY();
		double b2 = q1.getX() - q2.getX();

		double denom = a1 * b2 - a2 * b1;

		// Parallel lines give a NaN point. Otherwise the lines are treated as infinite, so the
		// result may lie outside both segments.
		if (MathOps.abs(denom) <= Double.MIN_VALUE)
		{
			return new PointF2(Float.NaN, Float.NaN);
		}

		double c1 = a1 * p1.getX() + b1 * p1.getY();
		double c2 = a2 * q1.getX() + b2 * q1.getY();

		return new PointF2((float)((b2 * c1 - b1 * c2) / denom), (float)((a1 * c2 - a2 * c1) / denom));
	}
}
