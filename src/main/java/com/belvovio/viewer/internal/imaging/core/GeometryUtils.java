/*
 * Stateless 2D helpers for measuring, bounding and placing points: distances, midpoints and
 * centres, bounding rectangles of point arrays, unions of rectangles, points on ellipses,
 * direction angles, and tolerant comparison of doubles. Angle inputs are in degrees and pass
 * through toRadians before any trigonometry, while angleAt and computeAngle return radians.
 * offsetPoint combines distance, midpoint and computeAngle.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.common.engine.imaging.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.common.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class GeometryUtils {
    public static final float EPSILON = 1.0E-4f;

    // Rounds an unsigned 32-bit value up to the next multiple of four.
    public static long alignToFour(long value) {
        long result = value;
        // Masking every term with 0xFFFFFFFF keeps the arithmetic in unsigned 32-bit range, and a
        // padding of 4 means the value is already aligned. For example, 5 gets padding 3 and
        // becomes 8, 8 stays 8, and 4294967293 gets padding 3 and wraps to 0.
        long padding = (4L - ((value & 4294967295L) % 4L & 4294967295L)) & 4294967295L;
        if ((padding & 4294967295L) != 4L) {
            result = ((result & 4294967295L) + (padding & 4294967295L)) & 4294967295L;
        }
        return result;
    }

    public static double distance(PointF2 first, PointF2 second) {
        return MathHelper.sqrt(MathHelper.pow(first.getX() - second.getX(), 2.0d) + MathHelper.pow(first.getY() - second.getY(), 2.0d));
    }

    public static double toRadians(double d) {
        return 0.017453292519943295d * d;
    }

    public static double toDegrees(double d) {
        return 57.29577951308232d * d;
    }

    public static RectangleF2 boundsBetween(PointF2 first, PointF2 second) {
        return RectangleF2.fromEdges(MathHelper.min(first.getX(), second.getX()), MathHelper.min(first.getY(), second.getY()), MathHelper.max(first.getX(), second.getX()), MathHelper.max(first.getY(), second.getY()));
    }

    public static Rectangle2 boundsBetweenInts(Point2 first, Point2 second) {
        return Rectangle2.fromEdges(MathHelper.min(first.getX(), second.getX()), MathHelper.min(first.getY(), second.getY()), MathHelper.max(first.getX(), second.getX()), MathHelper.max(first.getY(), second.getY()));
    }

    public static Point2 midpointInt(Point2 first, Point2 second) {
        // Integer division truncates toward zero, so x values 1 and 2 give 1, and -1 and -2 give
        // -1.
        return new Point2((first.getX() + second.getX()) / 2, (first.getY() + second.getY()) / 2);
    }

    public static PointF2 midpoint(PointF2 first, PointF2 second) {
        return new PointF2((first.getX() + second.getX()) / 2.0f, (first.getY() + second.getY()) / 2.0f);
    }

    public static Point2 centerOfIntRect(Rectangle2 rect) {
        return new Point2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    public static PointF2 centerOfRect(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight()) / 2.0f, (rect.getTop() + rect.getBottom()) / 2.0f);
    }

    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        // A null array throws, while an empty array returns the empty point instead of dividing by
        // zero.
        if (points.length <= 0) {
            return PointF2.getEmpty();
        }
        float f = 0.0f;
        float f2 = 0.0f;
        for (PointF2 point : points) {
            f += point.getX();
            f2 += point.getY();
        }
        return new PointF2(f / points.length, f2 / points.length);
    }

    public static Rectangle2 boundsOfInts(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return Rectangle2.empty();
        }
        // Minimums start at Integer.MAX_VALUE and maximums at Integer.MIN_VALUE, so the first
        // point sets all four edges, which are passed as left, top, right, bottom.
        int i = Integer.MAX_VALUE;
        int i2 = Integer.MIN_VALUE;
        int i3 = Integer.MAX_VALUE;
        int i4 = Integer.MIN_VALUE;
        for (Point2 point : points) {
            if (point.getX() < i) {
                i = point.getX();
            }
            if (point.getX() > i2) {
                i2 = point.getX();
            }
            if (point.getY() > i4) {
                i4 = point.getY();
            }
            if (point.getY() < i3) {
                i3 = point.getY();
            }
        }
        return Rectangle2.fromEdges(i, i3, i2, i4);
    }

    public static RectangleF2 transformedBounds(PointF2[] points, Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        // The bounds are taken from the array after transformPoints has run on it, so they
        // describe the transformed points.
        matrix.transformPoints(points);
        return boundsOf(points);
    }

    public static RectangleF2 boundsOf(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return RectangleF2.getEmpty();
        }
        // -3.4028235E38f is the negative of Float.MAX_VALUE, so, as in the integer version, the
        // first point sets every edge.
        float f = Float.MAX_VALUE;
        float f2 = -3.4028235E38f;
        float f3 = Float.MAX_VALUE;
        float f4 = -3.4028235E38f;
        for (PointF2 point : points) {
            if (point.getX() < f) {
                f = point.getX();
            }
            if (point.getX() > f2) {
                f2 = point.getX();
            }
            if (point.getY() > f4) {
                f4 = point.getY();
            }
            if (point.getY() < f3) {
                f3 = point.getY();
            }
        }
        return RectangleF2.fromEdges(f, f3, f2, f4);
    }

    public static RectangleF2 unionOfRects(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }
        RectangleF2 union = RectangleF2.getEmpty();
        for (RectangleF2 rect : rectangles) {
            // Empty rectangles are skipped. The first non-empty one is copied into the running
            // union and later ones are merged with RectangleF2.union, so a zero-length or
            // all-empty array gives an empty rectangle.
            if (!rect.isEmpty()) {
                if (union.isEmpty()) {
                    rect.copyTo(union);
                } else {
                    union = RectangleF2.union(rect, union);
                }
            }
        }
        return union;
    }

    public static PointF2 pointOnEllipse(RectangleF2 rect, double angle) {
        // The angle is measured from the rectangle's centre, with cos and sin scaled by the
        // half-width and half-height. For example, left 0, top 0, width 10, height 4 gives (10, 2)
        // at 0 degrees and (5, 4) at 90 degrees.
        double width = rect.getWidth() / 2.0d;
        double height = rect.getHeight() / 2.0d;
        double radians = toRadians(angle);
        return new PointF2((float) (MathHelper.cos(radians) * width) + rect.getLeft() + rect.getWidth() / 2.0f, (float) (MathHelper.sin(radians) * height) + rect.getTop() + rect.getHeight() / 2.0f);
    }

    public static double angleAt(PointF2 origin, PointF2 target, PointF2 other) {
        // The result is asin(dy/distance) for the direction origin to target, turned into pi minus
        // that value when the target lies to the left. For example, from (0,0) a target at (3,4)
        // gives about 0.927 and a target at (-3,0) gives pi. It stays 0 when the target is
        // straight right on the same row or when either distance is zero, and other is used only
        // in that distance check.
        double d = 0.0d;
        if (!(origin.getX() < target.getX()) || origin.getY() != target.getY()) {
            double distance = distance(origin, target);
            double distance2 = distance(origin, other);
            if (distance > 0.0d && distance2 > 0.0d) {
                d = MathHelper.asin((target.getY() - origin.getY()) / distance);
                if (target.getX() < origin.getX()) {
                    d = 3.141592653589793d - d;
                }
            }
        }
        return d;
    }

    public static PointF2 offsetPoint(PointF2 origin, PointF2 first, PointF2 second, double angle) {
        // The ellipse has half the origin-first distance as its x radius and half the
        // origin-second distance as its y radius, and it is centred midway between first and
        // second. The degree angle is added to the direction from origin to first.
        double distance = distance(origin, first);
        double distance2 = distance(origin, second);
        double radiusX = distance / 2.0d;
        double radiusY = distance2 / 2.0d;
        double radians = toRadians(angle) + computeAngle(origin, first, distance, distance2);
        PointF2 midpoint = midpoint(second, first);
        return new PointF2((float) (MathHelper.cos(radians) * radiusX + midpoint.getX()), (float) (MathHelper.sin(radians) * radiusY + midpoint.getY()));
    }

    /**
     * Same result as angleAt, but it reuses the two distances offsetPoint has already computed.
     */
    private static double computeAngle(PointF2 origin, PointF2 target, double d, double d2) {
        double d3 = 0.0d;
        if (!(origin.getX() < target.getX()) || origin.getY() != target.getY()) {
            if (d > 0.0d && d2 > 0.0d) {
                d3 = MathHelper.asin((target.getY() - origin.getY()) / d);
                if (target.getX() < origin.getX()) {
                    d3 = 3.141592653589793d - d3;
                }
            }
        }
        return d3;
    }

    public static boolean nearlyEqual(double first, double second) {
        return nearlyEqualWithTolerance(first, second, 1.0E-5d);
    }

    public static boolean nearlyEqualWithTolerance(double first, double second, double tolerance) {
        double Abs = MathHelper.abs(first);
        double Abs2 = MathHelper.abs(second);
        double Abs3 = MathHelper.abs(first - second);
        // Exact equality returns first, which also covers two equal infinities whose difference
        // would be NaN.
        if (first == second) {
            return true;
        }
        // Near zero a relative test is meaningless, so the absolute difference must be below
        // tolerance times the smallest normal double. Thus 0 against 1e-10 is unequal, while 0
        // against 1e-320 is equal.
        if (first == 0.0d || second == 0.0d || Abs + Abs2 < 2.2250738585072014E-308d) {
            return Abs3 < tolerance * 2.2250738585072014E-308d;
        }
        // Otherwise the difference is taken relative to the summed magnitudes, capped at
        // Double.MAX_VALUE if the sum overflows. For example, 1.0 and 1.00001 give about 5e-6,
        // below 1e-5, so they count as equal.
        return Abs3 / MathHelper.min(Abs + Abs2, Double.MAX_VALUE) < tolerance;
    }

    private GeometryUtils() {
    }
}
