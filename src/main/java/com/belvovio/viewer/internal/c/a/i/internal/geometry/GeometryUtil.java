package com.belvovio.viewer.internal.c.a.i.internal.geometry;

import com.belvovio.viewer.internal.c.a.i.internal.math3d.Vector3;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Plane geometry helpers: angles, line intersections, orientation and distances.
 */
public final class GeometryUtil
{

    /**
     * Converts radians to degrees as float.
     */
    public static float toDegrees(double radians)
    {
        return (float) (radians * (180.0 / Math.PI));
    }

    /**
     * Converts degrees to radians.
     */
    public static double toRadians(double degrees)
    {
        return degrees * Math.PI / 180.0;
    }

    /**
     * Computes the angle in radians between three points (b at the vertex).
     */
    public static float computeAngle(Vector3 a, Vector3 b, Vector3 c)
    {
        // Collinear points return pi when b lies between a and c, and 0 otherwise. This
        // also covers a or c equal to b, whose zero distance would otherwise make the divisor
        // zero.
        if (isCollinear(a, b, c))
        {
            if ((a.getX() - b.getX()) * (c.getX() - b.getX())
                    + (a.getY() - b.getY()) * (c.getY() - b.getY()) < 0.0)
            {
                return (float) Math.PI;
            }
            return 0.0F;
        }

        // Only x and y enter the dot product.
        double dx1 = a.getX() - b.getX();
        double dy1 = a.getY() - b.getY();
        double dx2 = c.getX() - b.getX();
        double dy2 = c.getY() - b.getY();

        double dot = dx1 * dx2 + dy1 * dy2;
        double magnitude = Vector3.distance(a, b) * Vector3.distance(b, c);

        // The result lies between 0 and pi radians.
        return (float) MathHelper.Acos(dot / magnitude);
    }

    /**
     * Returns true if A, B, C lie approximately on the same line.
     */
    public static boolean isCollinear(Vector3 a, Vector3 b, Vector3 c)
    {
        // This is the cross product of AB and AC, twice the triangle area, tested against an
        // absolute 0.1 whatever the scale. For a(0,0), b(10,0), c(5,0.005) it gives 0.05, which
        // counts as collinear.
        return MathHelper.Abs((a.getY() - b.getY()) * (a.getX() - c.getX())
                - (a.getY() - c.getY()) * (a.getX() - b.getX()))
                < 0.1;
    }

    /**
     * Collinearity check with provided epsilon.
     */
    public static boolean isCollinearWithin(Point3D2 a, Point3D2 b, Point3D2 c, double epsilon)
    {
        // The comparison is strict, so a cross product exactly equal to epsilon is not collinear.
        return MathHelper.Abs((a.getY() - b.getY()) * (a.getX() - c.getX())
                - (a.getY() - c.getY()) * (a.getX() - b.getX()))
                < epsilon;
    }

    /**
     * Computes intersection point of lines AB and CD.
     */
    public static Point3D2 lineIntersection(Point3D2 a, Point3D2 b, Point3D2 c, Point3D2 d)
    {
        // The success flag is dropped, so parallel or coincident lines come back as (0,0), the
        // same as lines crossing at the origin.
        Point3D2[] intersection = new Point3D2[1];
        intersectLines(a, b, c, d, intersection);
        return intersection[0];
    }

    /**
     * Computes intersection point of lines AB and CD.
     */
    public static Point3D2 lineIntersectionCoords(double ax, double ay, double bx, double by,
            double cx, double cy, double dx, double dy)
    {
        Point3D2[] intersection = new Point3D2[1];
        intersectLinesCoords(ax, ay, bx, by, cx, cy, dx, dy, intersection);
        return intersection[0];
    }

    /**
     * Returns true when intersection exists and stores point in result[0].
     */
    public static boolean intersectLines(Point3D2 a, Point3D2 b, Point3D2 c, Point3D2 d, Point3D2[] result)
    {
        // Each line is written as A*x + B*y = C and solved by Cramer's rule. The lines are
        // unbounded, so the point may lie outside both segments. For AB (0,0)-(2,2) and CD
        // (0,2)-(2,0), det is -8 and the point is (1,1).
        double A1 = b.getY() - a.getY();
        double B1 = a.getX() - b.getX();
        double C1 = A1 * a.getX() + B1 * a.getY();

        double A2 = d.getY() - c.getY();
        double B2 = c.getX() - d.getX();
        double C2 = A2 * c.getX() + B2 * c.getY();

        double det = A1 * B2 - A2 * B1;
        // The threshold is 1e-7 as a float widened to double. It is absolute, while det grows with
        // the product of the segment lengths.
        if (MathHelper.Abs(det) > 1.0000000116860974e-07)
        {
            result[0] = new Point3D2((B2 * C1 - B1 * C2) / det, (A1 * C2 - A2 * C1) / det);
            return true;
        }

        // result[0] is always written, with (0,0) when there is no single intersection.
        result[0] = new Point3D2(0.0, 0.0);
        return false;
    }

    /**
     * Returns true when intersection exists and stores point in result[0].
     */
    public static boolean intersectLinesCoords(double ax, double ay, double bx, double by,
            double cx, double cy, double dx, double dy, Point3D2[] result)
    {
        // Same computation as intersectLines on raw coordinates; keep the two in step.
        double A1 = by - ay;
        double B1 = ax - bx;
        double C1 = A1 * ax + B1 * ay;

        double A2 = dy - cy;
        double B2 = cx - dx;
        double C2 = A2 * cx + B2 * cy;

        double delta = A1 * B2 - A2 * B1;
        if (MathHelper.Abs(delta) > 1.0000000116860974e-07)
        {
            result[0] = new Point3D2((B2 * C1 - B1 * C2) / delta, (A1 * C2 - A2 * C1) / delta);
            return true;
        }

        result[0] = new Point3D2(0.0, 0.0);
        return false;
    }

    /**
     * Computes orientation of triplet (a,b,c).
     * 0 = collinear, positive = ccw, negative = cw.
     */
    public static double orientation(Point3D2 a, Point3D2 b, Point3D2 c)
    {
        // This is twice the signed triangle area: a(0,0), b(1,0), c(0,1) gives 1.
        return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
    }

    /**
     * Computes orientation of triplet (x1,y1), (x2,y2), (x3,y3).
     */
    public static double orientationCoords(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    /**
     * Distance between two points in double precision.
     */
    public static double distance(Point3D2 a, Point3D2 b)
    {
        return MathHelper.Sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()));
    }

    /**
     * Distance from point to the line through A and B.
     */
    public static double pointLineDistance(double px, double py, double ax, double ay, double bx, double by)
    {
        return MathHelper.Abs(signedPointLineDistance(px, py, ax, ay, bx, by));
    }

    /**
     * Signed distance from point to the line through A and B.
     */
    public static double signedPointLineDistance(double px, double py, double ax, double ay, double bx, double by)
    {
        // A and B must differ, since the divisor is the length AB. The sign is opposite to
        // orientation: A(0,0), B(1,0), P(0,1) gives -1.
        return (px * (by - ay) - py * (bx - ax) + bx * ay - by * ax)
                / MathHelper.Sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    /**
     * Returns minimal point-to-line distance among points.
     */
    public static double minPointLineDistance(double[] x, double[] y, double ax, double ay, double bx, double by)
    {
        // x must be non-empty and y at least as long as x; an empty x throws
        // ArrayIndexOutOfBoundsException.
        double minDist = pointLineDistance(x[0], y[0], ax, ay, bx, by);
        for (int i = 1; i < x.length; i++)
        {
            double dist = pointLineDistance(x[i], y[i], ax, ay, bx, by);
            if (dist < minDist)
            {
                minDist = dist;
            }
        }
        return minDist;
    }

    /**
     * Computes line angle in degrees for point pair from Atan(deltaY / deltaX).
     */
    public static float lineAngle(Point3D2 start, Point3D2 end)
    {
        // The y difference runs start minus end while the x difference runs end minus start. Start
        // (0,0) and end (1,1) give tangent -1, which is -45 degrees, and swapping start and end
        // gives the same angle.
        double deltaY = start.getY() - end.getY();
        double deltaX = end.getX() - start.getX();
        // Only zero is smaller in magnitude than Double.MIN_VALUE, so only identical points take
        // the 0 branch. A vertical line divides by zero and gives an infinite tangent.
        double tangent = (MathHelper.Abs(deltaY) < Double.MIN_VALUE && MathHelper.Abs(deltaX) < Double.MIN_VALUE)
            ? 0.0
            : deltaY / deltaX;

        float degrees = toDegrees(MathHelper.Atan(tangent));
        if (DoubleUtil.isNaN(tangent))
        {
            degrees = -90.0F;
        }
        return degrees;
    }

    private GeometryUtil()
    {
    }
}
