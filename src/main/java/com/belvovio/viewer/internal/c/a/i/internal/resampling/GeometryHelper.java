/*
 * Static, stateless geometry helpers for points and rectangles in int and float form: distances,
 * degree/radian conversion, midpoints and centers, bounding boxes, rectangle union, and points on
 * an ellipse. The private constructor keeps it from being instantiated. The bounding-box overloads
 * share one pattern: reject null, return an empty rectangle for no points, then track running
 * minimum and maximum coordinates. pointFromAngle relies on safeAngle, which repeats the angle
 * rule of angleAt using distances already computed by the caller.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class GeometryHelper {

    private GeometryHelper() {
    }

    /**
     * Rounds up to the next multiple of 4: for 13, 13 % 4 = 1 so n = 3 and the result is 16; for
     * 16, n is 4 and the size is returned unchanged. Java gives a negative remainder for negative
     * input, so -5 yields n = 5 and a result of 0.
     */
    public static long alignTo4(long size) {
        long result = size;
        long n = 4 - (size % 4);
        if (n != 4) {
            result += n;
        }

        return result;
    }

    /**
     * Euclidean distance: the square root of the summed squared differences in x and y.
     */
    public static double distance(PointF2 pt1, PointF2 pt2) {
        return MathHelper.Sqrt(MathHelper.Pow(pt1.getX() - pt2.getX(), 2.0)
                + MathHelper.Pow(pt1.getY() - pt2.getY(), 2.0));
    }

    public static double toRadians(double degrees) {
        return Math.PI / 180 * degrees;
    }

    public static double toDegrees(double radians) {
        return 180 / Math.PI * radians;
    }

    /**
     * Taking min and max of each axis makes the result the same whichever corner is passed first.
     */
    public static RectangleF2 rectangleBetween(PointF2 pt1, PointF2 pt2) {
        return RectangleF2.fromEdges(MathHelper.Min(pt1.getX(), pt2.getX()), MathHelper.Min(pt1.getY(), pt2.getY()),
                MathHelper.Max(pt1.getX(), pt2.getX()), MathHelper.Max(pt1.getY(), pt2.getY()));
    }

    public static Rectangle2 integerRectangleBetween(Point2 pt1, Point2 pt2) {
        return Rectangle2.fromEdges(MathHelper.Min(pt1.getX(), pt2.getX()), MathHelper.Min(pt1.getY(), pt2.getY()),
                MathHelper.Max(pt1.getX(), pt2.getX()), MathHelper.Max(pt1.getY(), pt2.getY()));
    }

    /**
     * Integer division truncates toward zero, so (1,1) and (2,2) give (1,1), and x values -1 and
     * -2 give -1.
     */
    public static Point2 midpoint(Point2 pt1, Point2 pt2) {
        return new Point2((pt1.getX() + pt2.getX()) / 2, (pt1.getY() + pt2.getY()) / 2);
    }

    public static PointF2 midpointF(PointF2 pt1, PointF2 pt2) {
        return new PointF2((pt1.getX() + pt2.getX()) / 2f, (pt1.getY() + pt2.getY()) / 2f);
    }

    public static Point2 center(Rectangle2 rect) {
        return new Point2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    public static PointF2 center(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight()) / 2f, (rect.getTop() + rect.getBottom()) / 2f);
    }

    /**
     * Coordinates are summed in float and divided by the point count; an empty array returns
     * PointF2.getEmpty() and avoids a division by zero.
     */
    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length > 0) {
            float cx = 0;
            float cy = cx;
            for (PointF2 point : points) {
                cx += point.getX();
                cy += point.getY();
            }
            return new PointF2(cx / points.length, cy / points.length);
        }
        return PointF2.getEmpty();
    }

    /**
     * Creates a <see cref="Rectangle"/> that bounds a set of points.
     */
    public static Rectangle2 boundsOf(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return Rectangle2.empty();
        }
        // Starting min at MAX_VALUE and max at MIN_VALUE lets the first point set all four bounds;
        // the four checks are independent, so a single point gives a zero-size rectangle.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Point2 point : points) {
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }
        return Rectangle2.fromEdges(minX, minY, maxX, maxY);
    }

    /**
     * Returns empty for a null or empty list, but the seed reads element 0 of the first set, so
     * that set must hold at least one point.
     */
    public static Rectangle2 boundsOf(final ObjectList<Point2[]> pointSets) {
        if (pointSets == null || pointSets.isEmpty()) {
            return Rectangle2.empty();
        }
        // One-element arrays let the anonymous ForEachAction update bounds that must otherwise be
        // effectively final locals.
        final int[] minX = {pointSets.get_Item(0)[0].getX()};
        final int[] minY = {pointSets.get_Item(0)[0].getY()};
        final int[] maxX = {minX[0]};
        final int[] maxY = {minY[0]};
        pointSets.forEach(new ForEachAction<Point2[]>() {
            @Override
            public void invoke(Point2[] points) {
                for (Point2 p : points) {
                    Point2 pt = p.copy();
                    // Because min and max both start at a real point, a value below the minimum
                    // can never also exceed the maximum, so else-if is enough.
                    if (minX[0] > pt.getX()) {
                        minX[0] = pt.getX();
                    } else if (maxX[0] < pt.getX()) {
                        maxX[0] = pt.getX();
                    }
                    if (minY[0] > pt.getY()) {
                        minY[0] = pt.getY();
                    } else if (maxY[0] < pt.getY()) {
                        maxY[0] = pt.getY();
                    }
                }
            }
        });
        // Unlike the array overloads, this builds the result from position and size: points (1,2)
        // and (4,7) give x 1, y 2, width 3, height 5.
        return new Rectangle2(minX[0], minY[0], maxX[0] - minX[0], maxY[0] - minY[0]);
    }

    /**
     * Returns a rectangle that bounds a set of transformed points.
     */
    public static RectangleF2 transformedBounds(PointF2[] points, Matrix2 matrix) {
        // Only the matrix is checked here; the points array is transformed by
        // matrix.transformPoints and then bounded by the float boundsOf overload.
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        matrix.transformPoints(points);
        return boundsOf(points);
    }

    public static RectangleF2 boundsOf(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return RectangleF2.empty();
        }
        float minX = Float.MAX_VALUE;
        // The lowest starting maximum is -Float.MAX_VALUE, because Float.MIN_VALUE is the smallest
        // positive float, not the most negative one.
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (PointF2 point : points) {
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }
            if (point.getY() > maxY) {
                maxY = point.getY();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }
        return RectangleF2.fromEdges(minX, minY, maxX, maxY);
    }

    /**
     * Empty rectangles are skipped. The first non-empty one is copied into result, and each later
     * one is merged into it, so an array of only empty rectangles returns an empty rectangle.
     */
    public static RectangleF2 union(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }
        RectangleF2 result = RectangleF2.empty();
        for (RectangleF2 rectangle : rectangles) {
            if (!rectangle.isEmpty()) {
                if (result.isEmpty()) {
                    rectangle.copyTo(result);
                } else {
                    RectangleF2.union(rectangle, result).copyTo(result);
                }
            }
        }
        return result;
    }

    /**
     * Parametric point on the ellipse inscribed in the rectangle, measured from its center. For
     * (0,0,100,50), 0 degrees gives (100,25) and 90 degrees gives about (50,50), so positive
     * angles move toward larger y.
     */
    public static PointF2 pointOnEllipse(RectangleF2 rectangle, double angleInDegrees) {
        double radiusX = (rectangle.getWidth() / 2);
        double radiusY = (rectangle.getHeight() / 2);
        double angleInRadians = toRadians(angleInDegrees);
        double cosAngle = MathHelper.Cos(angleInRadians);
        double sinAngle = MathHelper.Sin(angleInRadians);
        return new PointF2(
                (float) (cosAngle * radiusX) + rectangle.getLeft() + rectangle.getWidth() / 2f,
                (float) (sinAngle * radiusY) + rectangle.getTop() + rectangle.getHeight() / 2f);
    }

    /**
     * Returns 0 when lastPoint lies straight to the right of firstPoint at the same y, or when
     * either distance is zero. mainPoint only counts through that distance check.
     */
    public static double angleAt(PointF2 firstPoint, PointF2 lastPoint, PointF2 mainPoint) {
        double result = 0;
        if (firstPoint.getX() < lastPoint.getX() && firstPoint.getY() == lastPoint.getY()) {
            return result;
        }
        double a = distance(firstPoint, lastPoint);
        double b = distance(firstPoint, mainPoint);
        if (a > 0 && b > 0) {
            // asin of dy over the distance gives -π/2..π/2. A lastPoint to the left is mirrored to
            // π minus that value, so first (0,0) with last (-10,0) gives π and with last (0,10)
            // gives π/2.
            result = MathHelper.Asin((lastPoint.getY() - firstPoint.getY()) / a);
            if (lastPoint.getX() < firstPoint.getX()) {
                result = Math.PI - result;
            }
        }

        return result;
    }

    /**
     * The x radius is half the first-to-last distance and the y radius is half the first-to-main
     * distance. The center is the midpoint of mainPoint and lastPoint, and the angle in degrees is
     * added to the start angle from safeAngle before the axis-aligned ellipse formula is applied.
     */
    public static PointF2 pointFromAngle(PointF2 firstPoint, PointF2 lastPoint, PointF2 mainPoint, double angleInDegrees) {
        double a = distance(firstPoint, lastPoint);
        double b = distance(firstPoint, mainPoint);
        double rx = a / 2;
        double ry = b / 2;
        double alpha = safeAngle(firstPoint, lastPoint, a, b) + toRadians(angleInDegrees);
        PointF2 point = midpointF(mainPoint, lastPoint);
        return new PointF2(
                (float) (rx * MathHelper.Cos(alpha) + point.getX()),
                (float) (ry * MathHelper.Sin(alpha) + point.getY()));
    }

    private static double safeAngle(PointF2 firstPoint, PointF2 lastPoint, double a, double b) {
        double result = 0;
        // This condition is the negation of the early return in angleAt combined with its distance
        // check, so both methods yield the same angle for the same points.
        if ((!(firstPoint.getX() < lastPoint.getX()) || firstPoint.getY() != lastPoint.getY()) && a > 0 && b > 0) {
            result = MathHelper.Asin((lastPoint.getY() - firstPoint.getY()) / a);
            if (lastPoint.getX() < firstPoint.getX()) {
                result = Math.PI - result;
            }
        }

        return result;
    }
}
