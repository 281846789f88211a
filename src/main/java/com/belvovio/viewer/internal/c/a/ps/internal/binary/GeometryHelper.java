package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.shaded.page.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.page.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;

/**
 * Helper methods for geometrical operations
 */
public final class GeometryHelper {
    /**
     * Aligns to four bytes
     *
     * @param value Value
     * @return Alignment of value to four bytes
     */
    public static long alignToFourBytes(long value) {
        long result = value;

        // For example, 5 gives a remainder of 1, so 3 is added to reach 8.
        long bytes = 4 - (value % 4);

        // A remainder of zero gives 4, which means the value is already aligned and stays
        // unchanged, as with 8.
        if (bytes != 4) {
            result += bytes;
        }

        return result;
    }

    /**
     * Gets distance between two points
     *
     * @param p1 First point
     * @param p2 Second point
     * @return Distance between two points
     */
    public static double distance(PointF2 p1, PointF2 p2) {
        // Euclidean distance. For example, (0,0) and (3,4) are 5 apart.
        return MathUtils.sqrt(MathUtils.pow(p1.getX() - p2.getX(), 2) + MathUtils.pow(p1.getY() - p2.getY(), 2));
    }

    /**
     * Gets radian value of degree
     *
     * @param degrees degree value
     * @return radian value of degree
     */
    public static double toRadians(double degrees) {
        // For example, 180 degrees gives π.
        return Math.PI / 180 * degrees;
    }

    /**
     * Gets degree value of radian
     *
     * @param radians radian value
     * @return degree value of radian
     */
    public static double toDegrees(double radians) {
        return 180 / Math.PI * radians;
    }

    /**
     * Gets rectangle for user defined values.
     *
     * @param p1 First point
     * @param p2 Second point
     * @return RectangleF
     */
    public static RectangleF2 getPointRectangle(PointF2 p1, PointF2 p2) {
        // Taking min and max makes the rectangle the same whatever the order of the points, with
        // width and height never negative.
        return RectangleF2.fromLTRB(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p1.getY(), p2.getY()), MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p1.getY(), p2.getY()));
    }

    /**
     * Gets rectangle for user defined values.
     *
     * @param p1 First point
     * @param p2 Second point
     * @return Rectangle
     */
    public static Rectangle2 getPointRectangle(Point2 p1, Point2 p2) {
        return Rectangle2.fromLTRB(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p1.getY(), p2.getY()), MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p1.getY(), p2.getY()));
    }

    /**
     * Gets midpoint of specified points
     *
     * @param p1 First point
     * @param p2 Second point
     * @return Midpoint of specified points
     */
    public static Point2 midpoint(Point2 p1, Point2 p2) {
        // Integer division truncates toward zero. For example, x values 1 and 2 give 1.
        return new Point2((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    /**
     * Gets midpoint of specified points
     *
     * @param p1 First point
     * @param p2 Second point
     * @return Midpoint of specified points
     */
    public static PointF2 midpoint(PointF2 p1, PointF2 p2) {
        return new PointF2((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    /**
     * Gets center of rectangle
     *
     * @param rect Rectangle
     * @return Center of rectangle
     */
    public static Point2 getCenter(Rectangle2 rect) {
        // Truncates like the integer midpoint does.
        return new Point2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    /**
     * Gets center of rectangle
     *
     * @param rect Rectangle
     * @return Center of rectangle
     */
    public static PointF2 getCenter(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    /**
     * Gets centroid of specified points
     *
     * @param points Array of points
     * @return Centroid of specified points
     */
    public static PointF2 getCentroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // An empty array returns the empty point rather than dividing 0 by 0, which in float would
        // give NaN.
        if (points.length > 0) {
            float x1 = 0, y1 = 0;
            for (PointF2 p : points) {
                x1 += p.getX();
                y1 += p.getY();
            }
            return new PointF2(x1 / points.length, y1 / points.length);
        }

        return PointF2.getEmpty();
    }

    /**
     * Gets bound rectangle of points
     *
     * @param points Array of points
     * @return Bound rectangle of points
     */
    public static Rectangle2 getBoundingRectangle(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // The array is non-empty past this point, so the first point always replaces the MAX/MIN
        // sentinels.
        if (points.length == 0) {
            return Rectangle2.getEmpty();
        }

        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
        for (Point2 p : points) {
            if (p.getX() < left) {
                left = p.getX();
            }
            if (p.getX() > right) {
                right = p.getX();
            }
            // Bottom is the largest y and top the smallest.
            if (p.getY() > bottom) {
                bottom = p.getY();
            }
            if (p.getY() < top) {
                top = p.getY();
            }
        }

        return Rectangle2.fromLTRB(left, top, right, bottom);
    }

    /**
     * Gets region that surrounds specified paths
     *
     * @param paths List of paths
     * @return Region that surrounds specified paths
     */
    public static Rectangle2 getBoundingRectangleOf(EntryIterable<Point2[]> paths) {
        if (paths == null || paths.isEmpty()) {
            return Rectangle2.getEmpty();
        }

        // Seeds the bounds with the first point of the first path, so that path must hold at least
        // one point.
        final int[] minX = {paths.get_Item(0)[0].getX()};
        final int[] minY = {paths.get_Item(0)[0].getY()};
        final int[] maxX = {minX[0]};
        // One-element arrays let the anonymous callback update values captured from this method.
        final int[] maxY = {minY[0]};

        paths.forEach(new ValueCallback<Point2[]>() {
            @Override
            public void accept(Point2[] points) {
                for (Point2 itemPoint : points) {
                    Point2 point = itemPoint.copy();

                    // The seeds are real points, so min never exceeds max. A value below min
                    // therefore cannot also be above max, which makes else-if enough.
                    if (minX[0] > point.getX()) {
                        minX[0] = point.getX();
                    } else if (maxX[0] < point.getX()) {
                        maxX[0] = point.getX();
                    }

                    if (minY[0] > point.getY()) {
                        minY[0] = point.getY();
                    } else if (maxY[0] < point.getY()) {
                        maxY[0] = point.getY();
                    }
                }
            }
        });

        // Built from origin and size, where width = maxX - minX.
        return new Rectangle2(minX[0], minY[0], maxX[0] - minX[0], maxY[0] - minY[0]);
    }

    /**
     * Applies transform to specified path
     *
     * @param vertices   Array of points, transformed in place
     * @param matrix     Transformation matrix
     * @return Region of transformed path
     */
    public static RectangleF2 transformBounds(PointF2[] vertices, Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        // Overwrites the caller's vertices with the transformed points before measuring them.
        matrix.transformPoints(vertices);

        return getBoundingRectangle(vertices);
    }

    /**
     * Gets bound rectangle of points
     *
     * @param points Array of points
     * @return Bound rectangle of points
     */
    public static RectangleF2 getBoundingRectangle(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length == 0) {
            return RectangleF2.getEmpty();
        }

        // -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float, not the
        // most negative.
        float top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        for (PointF2 p : points) {
            if (p.getX() < left) {
                left = p.getX();
            }
            if (p.getX() > right) {
                right = p.getX();
            }
            if (p.getY() > bottom) {
                bottom = p.getY();
            }
            if (p.getY() < top) {
                top = p.getY();
            }
        }

        return RectangleF2.fromLTRB(left, top, right, bottom);
    }

    /**
     * Gets union of the non-empty rectangles
     *
     * @param rectangles Array of rectangles
     * @return Rectangle that contains all non-empty rectangles
     */
    public static RectangleF2 union(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }

        // Empty rectangles are skipped, so an array of only empty ones yields the empty rectangle.
        // A null element throws on isEmpty.
        RectangleF2 result = RectangleF2.getEmpty();
        for (RectangleF2 r : rectangles) {
            if (!r.isEmpty()) {
                if (result.isEmpty()) {
                    // The first non-empty rectangle is copied in rather than unioned with the
                    // empty start value.
                    r.copyTo(result);
                } else {
                    RectangleF2.union(r, result).copyTo(result);
                }
            }
        }
        return result;
    }

    /**
     * Gets point position on ellipse that acceptable by rectangle and bounds the full ellipse
     *
     * @param rect         Bounding rectangle of the full ellipse
     * @param degreesAngle Angle of the point on the ellipse, in degrees
     * @return Point position on the full ellipse
     */
    public static PointF2 getPointAtAngle(RectangleF2 rect, double degreesAngle) {
        // a and b are the semi-axes, and the ellipse is centred on the rectangle's centre.
        double a = rect.getWidth() / 2;
        double b = rect.getHeight() / 2;

        double theta = toRadians(degreesAngle);

        // 0 degrees gives the midpoint of the right edge, and 90 degrees the point at top + height
        // on the vertical centre line.
        PointF2 result = new PointF2(
                ((float) (a * MathUtils.cos(theta)) + rect.getLeft() + rect.getWidth() / 2),
                ((float) (b * MathUtils.sin(theta)) + rect.getTop() + rect.getHeight() / 2)
        );

        return result;
    }

    /**
     * Gets rotation angle of rectangle defined by side
     *
     * @param p1 First point of side
     * @param p2 Second point of side
     * @param p3 Third point of side
     * @return Rotation angle of rectangle defined by side
     */
    public static double getAngle(PointF2 p1, PointF2 p2, PointF2 p3) {
        // A side running rightward and horizontally has angle 0.
        if (p1.getX() < p2.getX() && p1.getY() == p2.getY()) {
            return 0.0;
        }

        double angle = 0.0;

        // p3 is used only to require a non-zero length for b. If either length is zero, the angle
        // stays 0.
        double a1 = distance(p1, p2);
        double b = distance(p1, p3);

        if (a1 > 0.0 && b > 0.0) {
            // The result is in radians.
            angle = MathUtils.atan((p2.getY() - p1.getY()) / a1);

            // Sides that run leftward are mirrored to π minus the angle.
            if ((p2.getX() < p1.getX())) {
                angle = Math.PI - angle;
            }
        }

        return angle;
    }

    /**
     * Gets point position on arc of spline
     *
     * @param p1           First point of spline
     * @param p2           Second point of spline
     * @param center       Center of rectangle that surrounds spline
     * @param degreesAngle Spline rotation angle
     * @return Point position on arc of spline
     */
    public static PointF2 getPointAlongArc(PointF2 p1, PointF2 p2, PointF2 center, double degreesAngle) {
        double a = distance(p1, p2); // x-radius
        double b = distance(p1, center); // y-radius

        double semimajor = a / 2; // x-semimajor
        double semiminor = b / 2; // y-semiminor

        // Uses the precomputed lengths, so the points are not measured a second time.
        double seg_angle = calculateAngle(p1, p2, a, b);

        double seg_angle2 = toRadians(degreesAngle) + seg_angle;

        // The arc is centred halfway between center and p2, not at center.
        PointF2 mid_point = midpoint(center, p2);

        // parametric equation of ellipse
        float x = (float) (mid_point.getX() + (semimajor * MathUtils.cos(seg_angle2)));
        float y = (float) (mid_point.getY() + (semiminor * MathUtils.sin(seg_angle2)));

        PointF2 result = new PointF2(x, y);
        return result;
    }

    private static double calculateAngle(PointF2 p1, PointF2 pc, double a, double b) {
        // Same rule as getAngle, but it takes lengths the caller has already computed.
        if (p1.getX() < pc.getX() && p1.getY() == pc.getY()) {
            return (0.0);
        }

        double angle = 0.0;

        if (a > 0.0 && b > 0.0) {
            angle = MathUtils.atan((pc.getY() - p1.getY()) / a);

            if ((pc.getX() < p1.getX())) {
                angle = Math.PI - angle;
            }
        }

        return (angle);
    }

    private GeometryHelper() {
    }
}
