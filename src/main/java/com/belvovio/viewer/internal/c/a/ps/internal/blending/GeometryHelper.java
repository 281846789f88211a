/*
 * Plane-geometry helpers for angles, distances, segment and line intersections, and the four
 * points of an arc across a width by height box. arcControlPoints builds on edgeIntersection,
 * distance and pointAlongAngle. edgeIntersection falls back on lineIntersection when its first
 * guess leaves the box. Angles treat upward on a y-down layout as positive. almostEqual's
 * Double.MIN_VALUE tolerance makes its zero tests exact.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.core.imaging.ps.PointF;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public final class GeometryHelper {
    public static double angleDegrees(double x1, double y1, double x2, double y2) {
	// The y difference is reversed so that upward counts as positive: going from (0,0) to (1,-1)
	// gives atan2(1, 1) times 180/pi, which is 45 degrees.
	return MathUtils.atan2(y1 - y2, x2 - x1) * 57.29577951308232;
    }

    public static PointF segmentIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {
	double p1p3X = p1.getY() - p3.getY();
	double p4p3X = p4.getX() - p3.getX();
	double p1p3Y = p1.getX() - p3.getX();
	double p4p3Y = p4.getY() - p3.getY();
	double p2p1X = p2.getX() - p1.getX();
	double p2p1Y = p2.getY() - p1.getY();
	double invdet = p2p1X * p4p3Y - p2p1Y * p4p3X;
	double denom = p1p3X * p4p3X - p1p3Y * p4p3Y;
	// invdet of zero means the segments are parallel. For collinear segments, overlap is tested on
	// both axes, whatever the direction of each segment. Parallel segments that are not collinear
	// give null.
	if (almostEqual(invdet, 0)) {
	    if (almostEqual(denom, 0)) {
		// For overlapping collinear segments, one shared endpoint is returned. With p1 (0,0), p2
		// (4,0), p3 (2,0) and p4 (6,0), p1 lies outside p3-p4 but p3 lies inside p1-p2, so p3 is
		// returned.
		if (isWithin(p1, p3, p4)) {
		    return p1;
		}
		if (isWithin(p3, p1, p2)) {
		    return p3;
		}
		if (isWithin(p2, p3, p4)) {
		    return p2;
		}
		return null;
	    }
	    return null;
	}

	// Rounding to 14 places lets a value a hair outside 0 to 1, caused by floating error, count as
	// an endpoint. For example, p1 (0,0), p2 (2,2), p3 (0,2) and p4 (2,0) give invdet -8, denom
	// -4, ua 0.5 and ub 0.5, so the result is (1,1).
	double ua = MathUtils.round(denom / invdet, 14);

	if ((ua < 0) || (ua > 1)) {
	    return null;
	}

	double ub = MathUtils.round((p1p3X * p2p1X - p1p3Y * p2p1Y) / invdet, 14);

	if ((ub < 0) || (ub > 1)) {
	    return null;
	}
	double x1 = (p1.getX() + ua * p2p1X);
	double y1 = (p1.getY() + ua * p2p1Y);
	return new PointF((float) x1, (float) y1);
    }

    /**
     * Returns the shortest distance from point to segment v1-v2 and stores the nearest point in
     * intersectPoint[0], so the array needs at least one slot. A zero-length segment stores v1
     * itself rather than a copy. For example, point (1,1) with v1 (0,0) and v2 (2,0) gives t 0.5,
     * nearest point (1,0) and distance 1.
     */
    public static double distanceToSegment(PointF point, PointF v1, PointF v2, PointF[] intersectPoint) {
	double length;
	float dx = v2.getX() - v1.getX();
	float dy = v2.getY() - v1.getY();

	if (almostEqual(dx, 0.0) && almostEqual(dy, 0.0)) {
	    intersectPoint[0] = v1;
	    dx = point.getX() - v1.getX();
	    dy = point.getY() - v1.getY();
	    length = MathUtils.sqrt(dx * dx + dy * dy);
	} else {
	    // 1. Find the Border Point.
	    float t = ((point.getX() - v1.getX()) * dx + (point.getY() - v1.getY()) * dy) / (dx * dx + dy * dy);
	    float k = 0.0F;
	    float l = 0.0F;

	    // 2. Determine Point on Perpendicular.
	    if (t < 0) {
		// Outside P1
		intersectPoint[0] = new PointF(v1.getX(), v1.getY());

		// Distance from P to P1
		k = point.getX() - v1.getX();
		l = point.getY() - v1.getY();
	    } else if (t > 1) {
		// Outside P2
		intersectPoint[0] = new PointF(v2.getX(), v2.getY());

		// Distance from P to P2
		k = point.getX() - v2.getX();
		l = point.getY() - v2.getY();
	    } else {
		// Inside
		intersectPoint[0] = new PointF(v1.getX() + t * dx, v1.getY() + t * dy);

		// Distance from P to Intersection point
		k = point.getX() - intersectPoint[0].getX();
		l = point.getY() - intersectPoint[0].getY();
	    }

	    length = MathUtils.sqrt(k * k + l * l);
	}

	return length;
    }

    public static PointF[] arcControlPoints(double arcAngle, double width, double height, PointF arcStart) {
	// The end point is where the ray opposite arcAngle leaves the box. Both control points sit at
	// the chord midpoint, offset perpendicular to the chord by half its length on opposite sides.
	// The array order is start, control 1, end, control 2.
	PointF arcEnd = edgeIntersection(arcAngle > 0 ? arcAngle - 180 : arcAngle + 180, width, height);
	double intersectionDistance = distance(arcStart.getX(), arcStart.getY(), arcEnd.getX(), arcEnd.getY());

	double controlRadius = intersectionDistance / 2;
	PointF controlPoint1 = pointAlongAngle(arcStart.getX(), arcStart.getY(), arcEnd.getX(), arcEnd.getY(), 0.5, controlRadius);
	PointF controlPoint2 = pointAlongAngle(arcStart.getX(), arcStart.getY(), arcEnd.getX(), arcEnd.getY(), 0.5, -controlRadius);

	return new PointF[] { arcStart, controlPoint1, arcEnd, controlPoint2 };
    }

    public static double distance(double x1, double y1, double x2, double y2) {
	return MathUtils.sqrt(MathUtils.pow(x2 - x1, 2) + MathUtils.pow(y2 - y1, 2));
    }

    public static PointF edgeIntersection(double round, double width, double height) {
	PointF shapeCenter = new PointF((float) (width / 2), (float) (height / 2));
	// The first guess lies on the left or right edge, depending on whether the angle points past
	// vertical. If the y found from the tangent falls outside the box, the top or bottom edge is
	// used instead. For example, width 100, height 50 and angle 45 give (100,-25) first, then
	// (75,0) on the top edge.
	PointF edgeIntsersection = new PointF(MathUtils.abs(round) > 90 ? 0 : (float) width, (float) (height / 2));

	// angle in degrees converted to radians
	edgeIntsersection.setY((float) (height / 2 - MathUtils.tan(0.017453292519943295 * round) * (edgeIntsersection.getX() - shapeCenter.getX())));

	if (edgeIntsersection.getY() < 0) {
	    edgeIntsersection = lineIntersection(shapeCenter, edgeIntsersection, new PointF(0, 0), new PointF((float) width, 0));
	} else if (edgeIntsersection.getY() > height) {
	    edgeIntsersection = lineIntersection(shapeCenter, edgeIntsersection, new PointF(0, (float) height), new PointF((float) width, (float) height));
	}

	return edgeIntsersection;
    }

    /**
     * The value passed as angle is used as a distance. The result is the point at distancePercent
     * along one-two, moved that far along the perpendicular, with the sign choosing the side.
     */
    public static PointF pointAlongAngle(double oneX, double oneY, double twoX, double twoY, double distancePercent, double angle) {
	double x = oneX + (twoX - oneX) * distancePercent;
	double y = oneY + (twoY - oneY) * distancePercent;
	// direction perpendicular to the segment (offset by a quarter turn)
	double perpendicularAngle = MathUtils.atan2(oneY - twoY, oneX - twoX) + 1.5707963267948966;

	return new PointF((float) (x + angle * (MathUtils.cos(perpendicularAngle))), (float) (y + angle * (MathUtils.sin(perpendicularAngle))));
    }

    public static boolean almostEqual(double a, double b) {
	return withinTolerance(a, b, Double.MIN_VALUE);
    }

    public static boolean withinTolerance(double a, double b, double tolerance) {
	return (MathUtils.abs(a - b) < tolerance);
    }

    private static boolean isWithin(PointF p, PointF a, PointF b) {
	return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
		&& p.getY() >= Math.min(a.getY(), b.getY()) && p.getY() <= Math.max(a.getY(), b.getY());
    }

    public static PointF lineIntersection(PointF line1V1, PointF line1V2, PointF line2V1, PointF line2V2) {
	// lines in the form a * x + b * y = c
	double a1 = line1V2.getY() - line1V1.getY();
	double b1 = line1V1.getX() - line1V2.getX();
	double a2 = line2V2.getY() - line2V1.getY();
	double b2 = line2V1.getX() - line2V2.getX();
	double determinant = a1 * b2 - a2 * b1;

	// Works on infinite lines, not segments; the threshold means only an exactly zero determinant
	// counts as parallel.
	if (MathUtils.abs(determinant) <= Double.MIN_VALUE) {
	    // parallel or coincident lines
	    return new PointF(Float.NaN, Float.NaN);
	}

	double c1 = a1 * line1V1.getX() + b1 * line1V1.getY();
	double c2 = a2 * line2V1.getX() + b2 * line2V1.getY();

	return new PointF((float) ((b2 * c1 - b1 * c2) / determinant), (float) ((a1 * c2 - a2 * c1) / determinant));
    }
}
