package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources2.Nullable;
import com.belvovio.viewer.internal.drawing3.PointF2;

/**
 * Utilities for geometric calculations
 */
public final class GeometryUtils
{
    /**
     * Angle of the direction from point 1 to point 2, in degrees from -180 to 180, with y pointing
     * down. For example, (0,0) to (0,-1) gives 90.
     */
    public static double angleDegrees(double x1, double y1, double x2, double y2)
    {
        return MathHelper.Atan2(y1 - y2, x2 - x1) * (180.0 / Math.PI);
    }

    /**
     * Calculates composition point of two segments P1-P2 and P3-P4.
     * If there is no common point, or lie, Nullable will return false value.
     * Points could have up to 14th sign after dot, other will be rounded.
     *
     * @param P1 Segment 1 point 1
     * @param P2 Segment 1 point 2
     * @param P3 Segment 2 point 1
     * @param P4 Segment 2 point 2
     */
    public static Nullable<PointF2> intersectSegments(PointF2 P1, PointF2 P2, PointF2 P3, PointF2 P4)
    {
        double yA = P1.getY() - P3.getY(), xB = P4.getX() - P3.getX(), xA = P1.getX() - P3.getX(), yB = P4.getY() - P3.getY();

        // ua and ub are the fractions along P1-P2 and P3-P4 where the lines cross, and den is zero
        // for parallel or collinear segments. For example, (0,0)-(2,2) and (0,2)-(2,0) give den
        // -8, ua = ub = 0.5 and the point (1,1).
        double ua, ub, den = (P2.getX() - P1.getX()) * (P4.getY() - P3.getY()) - (P2.getY() - P1.getY()) * xB, uaNum = yA * xB - xA * yB, ubNum = (yA * (P2.getX() - P1.getX())) -
                (xA * (P2.getY() - P1.getY()));

        // Check if there is not a common point
        if (isEqual(den, 0.0))
        {
            // If is a lie line, then return any of two points
            if (isEqual(uaNum, 0.0))
            {
                // Collinear overlap is tested on both axes, whatever the direction of each
                // segment. When no test passes, the result is empty.
                if (isWithin(P1, P3, P4))
                    return new Nullable<>(P1.copy());

                if (isWithin(P3, P1, P2))
                    return new Nullable<>(P3.copy());

                if (isWithin(P2, P3, P4))
                    return new Nullable<>(P2.copy());
            }
            // Else return an empty value
            return new Nullable<>();
        }

        // Rounding to 14 places lets an endpoint computed as 1.0000000000000002 still count as on
        // the segment. The bounds 0 and 1 are inclusive, so segments that only touch at their ends
        // still intersect.
        ua = MathHelper.Round(uaNum / den, 14);
        ub = MathHelper.Round(ubNum / den, 14);

        // If upper point is not on segment 1
        if (ua < 0 || ua > 1)
            return new Nullable<>();

        // If upper point is not on segment 2
        if (ub < 0 || ub > 1)
            return new Nullable<>();

        // The result is cast to float, so any double precision is lost here.
        return new Nullable<>(new PointF2((float) (P1.getX() + (ua * (P2.getX() - P1.getX()))), (float) (P1.getY() + ua * (P2.getY() - P1.getY()))));
    }

    /**
     * Calculates distance from point to segment
     * @param pt Point on plane
     * @param a1 Segment first point
     * @param a2 Segment secont point
     * @param closestPointOnLine Out parameter, closest point on A1-A2 segment
     * @return Distance from pt to the A1-A2 segment
     */
    public static double distanceToSegment(PointF2 pt, PointF2 a1, PointF2 a2, PointF2[] closestPointOnLine)
    {
        // closestPointOnLine must have at least one element. In the zero-length case, a1 is copied
        // into the existing element 0, so that element must already exist. Otherwise element 0 is
        // replaced by a new point.
        float ax = a2.getX() - a1.getX();
        float ay = a2.getY() - a1.getY();
        // isEqual is an exact zero test, so only a true zero-length segment takes this path and
        // measures to a1.
        if (isEqual(ax, 0) && isEqual(ay, 0))
        {
            a1.copyTo(closestPointOnLine[0]);
            ax = pt.getX() - a1.getX();
            ay = pt.getY() - a1.getY();
            return MathHelper.Sqrt(ax * ax + ay * ay);
        }

        // u is pt's projection on the line as a fraction of the segment, clamped to a1 below 0 and
        // to a2 above 1. For example, pt (1,1) on (0,0)-(2,0) gives u = 0.5, closest point (1,0)
        // and distance 1.
        float u = ((pt.getX() - a1.getX()) * ax + (pt.getY() - a1.getY()) * ay) / (ax * ax + ay * ay);

        if (u < 0)
        {
            closestPointOnLine[0] = new PointF2(a1.getX(), a1.getY());
            ax = pt.getX() - a1.getX();
            ay = pt.getY() - a1.getY();
        }
        else if (u > 1)
        {
            closestPointOnLine[0] = new PointF2(a2.getX(), a2.getY());
            ax = pt.getX() - a2.getX();
            ay = pt.getY() - a2.getY();
        }
        else
        {
            closestPointOnLine[0] = new PointF2(a1.getX() + u * ax, a1.getY() + u * ay);
            ax = pt.getX() - closestPointOnLine[0].getX();
            ay = pt.getY() - closestPointOnLine[0].getY();
        }

        return MathHelper.Sqrt(ax * ax + ay * ay);
    }

    /**
     * Creates arc points starts from start point, ends with the end angle of ellipse, and second arc point is point on correspondent diameter.
     * @param angle Angle of translation
     * @param length Translation length
     * @param start Initial point
     * @return Array of four points: start point, arc point, end point and opposite arc point.
     */
    public static PointF2[] createArcPoints(double angle, double length, double A, PointF2 start)
    {
        // end is where a ray opposite angle from the centre of a length-by-A box meets its border.
        // start is returned as the same instance, not a copy.
        PointF2 end = endpointFromAngle(angle > 0 ? angle - 180 : angle + 180, length, A);
        double alpha = distance(start.getX(), start.getY(), end.getX(), end.getY()) / 2;
        // The midpoint moved by half the start-end distance along the perpendicular. This places
        // secondPoint and opposite on the circle whose diameter is start-end.
        PointF2 secondPoint = offsetPoint(start.getX(), start.getY(), end.getX(), end.getY(), 0.5, alpha);

        PointF2 opposite = offsetPoint(start.getX(), start.getY(), end.getX(), end.getY(), 0.5, -alpha);

        return new PointF2[] {start, secondPoint, end, opposite };
    }

    public static double distance(double x1, double y1, double x2, double y2)
    {
        return MathHelper.Sqrt(MathHelper.Pow(x2 - x1, 2) + MathHelper.Pow(y2 - y1, 2));
    }

    /**
     * Casts a ray from the box centre at angle degrees (positive upward, with y down) and returns
     * where it meets the border. For example, in a 100x50 box at 45 degrees the right-edge point
     * (100,-25) lies above the box, so it is clipped to the top edge at (75,0).
     */
    public static PointF2 endpointFromAngle(double angle, double width, double height)
    {
        PointF2 p0 = new PointF2((float) (width / 2), (float) (height / 2));
        // An angle with absolute value over 90 aims at the left edge; otherwise the ray aims at
        // the right edge.
        PointF2 p1 = new PointF2(MathHelper.Abs(angle) > 90 ? 0 : (float) width, (float) (height / 2));

        double a = Math.PI / 180 * angle;
        double tan = MathHelper.Tan(a);

        p1.setY((float) (height / 2 - tan * (p1.getX() - p0.getX())));

        if (p1.getY() < 0)  {
            intersectLines(p0, p1, new PointF2(0, 0), new PointF2((float) width, 0)).copyTo(p1);
        }
        else if (p1.getY() > height)  {
            intersectLines(p0, p1, new PointF2(0, (float) height), new PointF2((float) width, (float) height)).copyTo(p1);
        }

        return p1;
    }

    /**
     * Creates point on base line from base point a to point b.
     * @param ax Base line X coordinate of point a
     * @param ay Base line Y coordinate of point a
     * @param bx Base line X coordinate of point b
     * @param by Base line Y coordinate of point b
     * @param k Base line lenght multiplier to place base point
     * @param h Offset of the base point perpendicular to the base line
     * @return Result point on base line path, offsetted by h from k-position.
     */
    public static PointF2 offsetPoint(double ax, double ay, double bx, double by, double k, double h)
    {
        // The base point lies at fraction k from a to b and is then moved by h along the b-to-a
        // direction turned 90 degrees. For example, a (0,0), b (2,0), k 0.5 and h 1 give (1,-1).
        double x = (bx - ax) * k + ax, y = (by - ay) * k + ay,
                angle = (MathHelper.Atan2(ay - by, ax - bx) + Math.PI/2);

        return new PointF2((float) (x + MathHelper.Cos(angle) * h), (float) (y + MathHelper.Sin(angle) * h));
    }

    /**
     * Defines whether given numbers is equal approximately
     *
     * @param a first value
     * @param b second value
     * @return boolean
     */
    public static boolean isEqual(double a, double b)
    {
        // Double.MIN_VALUE is the smallest positive double, so only a difference of exactly 0
        // passes. This makes the check an exact equality test in which NaN never matches.
        return isEqualWithin(a, b, Double.MIN_VALUE);
    }

    /**
     * Defines whether given numbers is equal within the given delta
     *
     * @param a     first value
     * @param b     second value
     * @param delta allowed difference
     * @return boolean
     */
    public static boolean isEqualWithin(double a, double b, double delta)
    {
        // The comparison is strict, so a delta of 0 never reports equality.
        return MathHelper.Abs(a - b) < delta;
    }

    private static boolean isWithin(PointF2 p, PointF2 a, PointF2 b)
    {
        return p.getX() >= Math.min(a.getX(), b.getX()) && p.getX() <= Math.max(a.getX(), b.getX())
                && p.getY() >= Math.min(a.getY(), b.getY()) && p.getY() <= Math.max(a.getY(), b.getY());
    }


    /**
     * Intersects the infinite lines through a1-a2 and b1-b2, not the segments. A zero determinant
     * (parallel lines) gives a point with NaN coordinates.
     */
    public static PointF2 intersectLines(PointF2 a1, PointF2 a2, PointF2 b1, PointF2 b2) {
        double a = a2.getY() - a1.getY();
        double b = a1.getX() - a2.getX();

        double c = b2.getY() - b1.getY();
        double d = b1.getX() - b2.getX();

        double det = a * d - c * b;

        // lines are parallel
        if(MathHelper.Abs(det) <= Double.MIN_VALUE)  {
            return new PointF2(Float.NaN, Float.NaN);
        }

        double x = a * a1.getX() + b * a1.getY();
        double y = c * b1.getX() + d * b1.getY();

        return new PointF2((float)(( d * x - b * y ) / det), (float)(( a * y - c * x ) / det));
    }
}
