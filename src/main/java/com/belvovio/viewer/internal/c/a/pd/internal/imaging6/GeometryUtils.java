/*
 * Stateless static helpers for 2D geometry on integer (Point2, Rectangle2) and floating-point
 * (PointD, RectangleF2) values: four-byte alignment, distances, angle conversion, bounding and
 * union rectangles, and points on ellipses and arcs. pointOnArc takes its starting angle from the
 * private calculateAngle, and several methods pass copies of their arguments on to other helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GeometryUtils {
	/**
	 * Rounds value up to the next multiple of four: for 13 the remainder is 1 and the padding 3,
	 * giving 16, while for 12 the padding comes out as 4 and the value is returned unchanged.
	 */
	public static long alignToFourBytes(long value) {
		long result = value;
		long alignTo4bytes = TypeHelper.castToLong(TypeHelper.castToLong(value,10) % 4, 10);
		alignTo4bytes = 4 - alignTo4bytes;

		if (TypeHelper.castToLong(Long.valueOf(alignTo4bytes),10) != 4) {
			result = TypeHelper.castToLong( TypeHelper.castToLong(result,10) + TypeHelper.castToLong(alignTo4bytes,10),10);
		}

		return result;
	}

	public static double distance (PointD p1, PointD p2) {
		return MathHelper.sqrt(MathHelper.pow(p1.getX() - p2.getX(), 2.0) + MathHelper.pow(p1.getY() - p2.getY(), 2.0));
	}

	public static double toRadians(double angle) {
		return (Math.PI / 180) * angle;
	}

	public static double toDegrees(double radians) {
		return (180 / Math.PI) * radians;
	}

	public static RectangleF2 rectangleBetween(PointD p1, PointD p2) {
		return RectangleF2.fromLTRB(MathHelper.min(p1.getX(), p2.getX()), MathHelper.min(p1.getY(), p2.getY()), 
			MathHelper.max(p1.getX(), p2.getX()), MathHelper.max(p1.getY(), p2.getY()));
	}

	public static Rectangle2 rectangleBetween(Point2 p1, Point2 p2) {
		return Rectangle2.fromLTRB(
			MathHelper.min(p1.getX(), p2.getX()), 
			MathHelper.min(p1.getY(), p2.getY()),
			MathHelper.max(p1.getX(), p2.getX()), 
			MathHelper.max(p1.getY(), p2.getY()));
	}

	public static Point2 midpoint(Point2 s1, Point2 s2) {
		return new Point2((s1.getX() + s2.getX()) / 2, (s1.getY() + s2.getY()) / 2);
	}

	public static PointD midpoint(PointD p1, PointD p2) {
		return new PointD((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
	}

	public static Point2 getCenter(Rectangle2 rect) {
		return new Point2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
	}

	public static PointD getCenter(RectangleF2 rect) {
		return new PointD((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
	}

	/**
	 * The running sums are float variables. A null array throws, and an empty array yields the
	 * empty point instead of dividing by zero.
	 */
	public static PointD centroid(final PointD[] pts) {
		if(pts == null)
			throw new ArgumentNullException2("points");
		
		if(pts.length > 0) {

			float x = (float) 0.0f;
			float y = (float) 0.0f;

			for (final PointD pt : pts) {
				x += pt.getX();
				y += pt.getY();
			}

			return new PointD(x / pts.length, y / pts.length);
		}

		return PointD.getEmpty();
	}

	public static Rectangle2 boundingRectangle(final Point2[] points) {
		if(points == null)
			throw new ArgumentNullException2("points");

		if(points.length == 0)
			return Rectangle2.getEmpty();

		// The extremes start at the opposite int limits, so the first point sets all four; a
		// single point gives a zero-size rectangle at that point.
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;

		for (final Point2 p : points) {
			if (p.getX() < minX) 
				minX = p.getX();

			if (p.getX() > maxX) 
				maxX = p.getX();

			if (p.getY() > maxY) 
				maxY = p.getY();

			if (p.getY() < minY) 
				minY = p.getY();
		}

		return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
	}

	public static RectangleF2 boundingRectangle(final PointD[] points) {
		if(points == null)
			throw new ArgumentNullException2("points");

		if(points.length == 0)
			return RectangleF2.getEmpty();

		// The maximums start at -Float.MAX_VALUE, the lowest finite float, because Float.MIN_VALUE
		// is the smallest positive value and all-negative inputs would never replace it.
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		for (final PointD p : points) {
			if (p.getX() < minX) 
				minX = p.getX();

			if (p.getX() > maxX) 
				maxX = p.getX();

			if (p.getY() > maxY) 
				maxY = p.getY();

			if (p.getY() < minY) 
				minY = p.getY();
		}

		return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
	}

	/**
	 * The first non-empty input is copied in and later ones are merged with RectangleF2.union;
	 * empty inputs are skipped, so an empty or all-empty array returns the empty rectangle.
	 */
	public static RectangleF2 union(final RectangleF2[] rects) {
		if(rects == null)
			throw new ArgumentNullException2("rectangles");
		
		RectangleF2 bound = RectangleF2.getEmpty().copy();
		
		for (final RectangleF2 rect : rects) {
			if(!rect.isEmpty()) {
				if(bound.isEmpty())
					rect.copyTo(bound);
				else
					RectangleF2.union(rect.copy(), bound.copy()).copyTo(bound);
			}
		}

		return bound;
	}

	/**
	 * The angle is in degrees; a and b are the half-width and half-height measured from the
	 * rectangle centre, so angle 0 gives the middle of the right edge and 90 the point at top plus
	 * height.
	 */
	public static PointD pointOnEllipse(final RectangleF2 rect, double angle) {
		double a = rect.getWidth() / 2.0;
		double b = rect.getHeight() / 2.0;
		
		double radAngle = GeometryUtils.toRadians(angle);
		
		return new PointD(
				TypeHelper.castToFloat(Double.valueOf(MathHelper.cos(radAngle) * a),14) + rect.getLeft() + rect.getWidth() / 2,
				TypeHelper.castToFloat(Double.valueOf(MathHelper.sin(radAngle) * b),14) + rect.getTop() + rect.getHeight() / 2);
	}

	/**
	 * Returns, in radians, the angle of start around center: 0 when start lies directly to its
	 * right, otherwise the arcsine of the vertical offset over the radius, reflected to PI minus
	 * that when start is left of center. ending only takes part in the check that both radii are
	 * non-zero; if either is zero the result is 0.
	 */
	public static double angleBetween(final PointD center, final PointD start, final PointD ending) {
		double startAngle = 0.0;
		if (center.getX() < start.getX() && center.getY() == start.getY()) {
			startAngle = 0.0;
		} else {
			double r1 = GeometryUtils.distance(center.copy(), start.copy());
			double r2 = GeometryUtils.distance(center.copy(), ending.copy());
			if (r1 > 0 && r2 > 0) {
				startAngle = MathHelper.asin((start.getY() - center.getY()) / r1);
				if (start.getX() < center.getX()) {
					startAngle = Math.PI - startAngle;
				}
			}
		}

		return startAngle;
	}

	/**
	 * The ellipse is centred midway between firstPoint and lastPoint, with semi-axes half of each
	 * one's distance from point; angle, in degrees, is added to the start angle from
	 * calculateAngle.
	 */
	public static PointD pointOnArc(final PointD point, final PointD firstPoint, final PointD lastPoint, double angle) {
		double r1 = GeometryUtils.distance(point.copy(), firstPoint.copy());
		double r2 = GeometryUtils.distance(point.copy(), lastPoint.copy());
		
		double a = r1 / 2;
		double b = r2 / 2;

		double firstAngle = calculateAngle(point.copy(), firstPoint.copy(), r1, r2);
		firstAngle += toRadians(angle);

		PointD center = midpoint(lastPoint.copy(), firstPoint.copy()).copy();

		return new PointD(
				TypeHelper.castToFloat(Double.valueOf(MathHelper.cos(firstAngle) * a + center.getX()),14),
				TypeHelper.castToFloat(Double.valueOf(MathHelper.sin(firstAngle) * b + center.getY()),14));
	}

	/**
	 * Same rule as angleBetween: returns 0 when startPoint is directly right of point or either
	 * radius is not positive.
	 */
	private static double calculateAngle(final PointD point, final PointD startPoint, double rX, double rZ) {
		double angle = 0.0;
		if (point.getX() < startPoint.getX() && point.getY() == startPoint.getY() || !(rX > 0 && rZ > 0))
			return angle;

		angle = MathHelper.asin((startPoint.getY() - point.getY()) / rX);
		if (startPoint.getX() < point.getX()) {
			angle = Math.PI - angle;
		}

		return angle;
	}
}
