/*
 * Plane geometry helpers on FloatPoint: moving a point along a direction, distances, direction
 * angles, collinearity and on-segment tests, and line intersection. Angles are in radians from the
 * positive x axis toward positive y. isDegenerate compares line angles from lineAngle, which sorts
 * endpoints with orderPoints so that the angle does not depend on their order.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

public class Geometry2
{
	public static FloatPoint movePoint(FloatPoint point, double angle, double distance)
	{
		// Exact axis angles skip cos and sin, whose results such as cos(PI/2) are tiny nonzero
		// values, so moving along an axis leaves the other coordinate unchanged.
		if (angle == 0)
			return new FloatPoint((float)(point.getX() + distance), point.getY());
		if (angle == Math.PI)
			return new FloatPoint((float)(point.getX() - distance), point.getY());
		if (angle == Math.PI / 2)
			return new FloatPoint(point.getX(), (float)(point.getY() + distance));
		if (angle == -Math.PI / 2)
			return new FloatPoint(point.getX(), (float)(point.getY() - distance));

		float xDist = (float) (distance * Math.cos(angle));
		float yDist = (float) (distance * Math.sin(angle));

		return new FloatPoint(point.getX() + xDist, point.getY() + yDist);
	}

	/**
	 * True when any two points lie closer than epsilon, or when any two pairwise line angles agree
	 * within 0.0001 radians; two such lines share a point, so that means the three points are
	 * collinear.
	 */
	public static boolean isDegenerate(FloatPoint a, FloatPoint b, FloatPoint vec, float epsilon)
	{
		double angleAB = lineAngle(a, b);
		double angleAVec = lineAngle(a, vec);
		double angleBVec = lineAngle(b, vec);

		if (distance(a, b) < epsilon)
			return true;
		if (distance(a, vec) < epsilon)
			return true;
		if (distance(b, vec) < epsilon)
			return true;

		float angleEpsilon = 0.0001f;
		return Math.abs(angleAB - angleAVec) < angleEpsilon || Math.abs(angleAB - angleBVec) < angleEpsilon ||
				Math.abs(angleAVec - angleBVec) < angleEpsilon;
	}

	public static boolean isBetween(FloatPoint a, FloatPoint b, FloatPoint vec, float epsilon)
	{
		double d = distance(a, b);
		// By the triangle inequality the sum exceeds |AB| unless vec lies on segment AB: A(0,0),
		// B(4,0), vec(1,0) gives 1+3-4=0, while vec(2,1) gives about 0.47.
		double abToVed = Math.abs((double) distance(a, vec) + distance(b, vec) - d);

		return abToVed < epsilon;
	}

	/**
	 * Sorts by x, then by y; fully equal points keep their given order.
	 */
	public static FloatPoint[] orderPoints(FloatPoint left, FloatPoint right)
	{
		if (left.getX() < right.getX())
			return new FloatPoint[] { left, right };

		if (left.getX() > right.getX())
			return new FloatPoint[] { right, left };

		if (left.getY() > right.getY())
			return new FloatPoint[] { right, left };

		return new FloatPoint[] { left, right };
	}

	public static double distance(double x1, double y1, double x2, double y2)
	{
		double x = x2 - x1;
		double y = y2 - y1;
		return Math.sqrt(x * x + y * y);
	}

	public static float distance(float x1, float y1, float x2, float y2)
	{
		float x = x2 - x1;
		float y = y2 - y1;
		return (float)Math.sqrt(x * x + y * y);
	}

	public static float distance(FloatPoint p1, FloatPoint p2)
	{
		return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	public static double angle(FloatPoint p1, FloatPoint p2)
	{
		float x1 = p1.getX();
		float y1 = p1.getY();

		float x2 = p2.getX();
		float y2 = p2.getY();

		double x = x2 - x1;
		double y = y2 - y1;

		if (x == 0 && y == 0)
			return 0f;

		else if (x == 0 && y != 0)
		{
			if (y1 > y2)
				return -Math.PI / 2;
			else
				return Math.PI / 2;
		}
		else if (x != 0 && y == 0)
		{
			if (x1 > x2)
				return Math.PI;
			else
				return 0.0f;
		}

		// atan only spans (-PI/2, PI/2), so the left quadrants are shifted by PI into (-PI, PI];
		// p2-p1 = (-1,-1) gives PI/4 - PI = -3PI/4.
		double angle = Math.atan(y / x);

		if (x < 0 && y < 0)
			angle = angle - Math.PI;
		if (x < 0 && y >= 0)
			angle = angle + Math.PI;

		return angle;
	}

	// angle of the line through both points, independent of their order
	private static double lineAngle(FloatPoint a, FloatPoint b)
	{
		// Ordering makes x >= 0, and y >= 0 when x is 0, so the result lies in (-PI/2, PI/2] and a
		// vertical line gives PI/2.
		FloatPoint[] points = orderPoints(a, b);

		float x1 = points[0].getX();
		float y1 = points[0].getY();

		float x2 = points[1].getX();
		float y2 = points[1].getY();

		float x = x2 - x1;
		float y = y2 - y1;

		if (x == 0 && y == 0)
			return 0f;

		else if (x == 0 && y != 0)
		{
			if (y1 > y2)
				return -Math.PI / 2;
			else
				return Math.PI / 2;
		}
		else if (x != 0 && y == 0)
		{
			return 0.0f;
		}

		double angle = Math.atan(y / x);
		return angle;
	}

	public static FloatPoint intersection(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d)
	{
		// coordinates are taken relative to point A
		float a1 = a.getX();
		float b1 = a.getY();

		float c1 = b.getX() - a1;
		float d1 = b.getY() - b1;

		float a2 = c.getX() - a1;
		float b2 = c.getY() - b1;

		float c2 = d.getX() - a1;
		float d2 = d.getY() - b1;

		float dx2 = c2 - a2;
		float dy2 = d2 - b2;

		// After translation, AB is y = kl1*x through the origin; a vertical segment gives an
		// infinite float slope.
		float kl1 = d1 / c1;
		float kl2 = dy2 / dx2;
		// Equal slopes, or two vertical lines, mean the lines are parallel, so null is returned.
		if (kl1 == kl2 || (Float.isInfinite(kl1) && Float.isInfinite(kl2)))
			return null;

		float intersectX = c2;
		float intersectY = d2;
		if (dx2 == 0 && c1 != 0)
		{
			intersectX = c2;
			intersectY = kl1 * c2;
		}
		else if (dx2 == 0 && c1 == 0)
		{
			intersectX = a2;
			intersectY = b2;
		}

		// dr is CD's y intercept, so CD is y = kl2*x + dr, and substituting x = y/kl1 gives the
		// formula below. For A(1,1), B(3,3), C(1,3), D(3,1): kl1=1, kl2=-1, dr=2, so y=1, x=1,
		// which translates back to (2,2).
		float dr = d2 - kl2 * c2;
		if (dx2 != 0)
		{
			if (kl1 != 0)
			{
				intersectY = dr / (1 - kl2 / kl1);
				intersectX = intersectY / kl1;
			}
			else if (kl2 != 0)
			{
				// A horizontal AB (kl1 is 0) gives y = 0, and x is where CD crosses that axis.
				intersectY = -1 * dr * kl1 / kl2 / (1 - kl1 / kl2);
				intersectX = (intersectY - dr) / kl2;
			}
		}

		intersectX = intersectX + a1;
		intersectY = intersectY + b1;

		return new FloatPoint(intersectX, intersectY);
	}
}
