/*
 * Stateless 2D geometry and numeric helpers used by the imaging code. Most methods build one value
 * from a few points or rectangles: distances, bounds, centres, unions and positions on an ellipse.
 * The int overloads truncate, and the float overloads keep fractions. transformBounds feeds
 * matrix-transformed points into the float bounds. pointOnArc shares its angle logic with
 * angleBetween through a private overload that takes precomputed distances. The equals pair
 * compare doubles with a relative tolerance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public final class GeometryHelper {
    public static final float EPSILON = 1.0E-4F;

    // Rounds an unsigned 32-bit value up to the next multiple of four.
    public static long alignToFourBytes(long value) {
        long result = value;
        // remainder is four minus how far value sits past the last multiple of four: 5 gives 4-1=3
        // and a result of 8, while 8 gives 4, which the check below treats as already aligned.
        long remainder = 4L - ((value & 0xffffffffL) % 4L & 0xffffffffL) & 0xffffffffL;
        if ((remainder & 0xffffffffL) != 4L) {
            // The sum is masked back to 32 bits, so 0xFFFFFFFD plus 3 wraps to 0.
            result = (result & 0xffffffffL) + (remainder & 0xffffffffL) & 0xffffffffL;
        }

        return result;
    }

    public static double distance(PointF2 p1, PointF2 p2) {
        // Euclidean distance computed in double; (0,0) to (3,4) gives 5, and argument order does
        // not matter.
        return MathHelper.sqrt(MathHelper.pow((double)(p1.getX() - p2.getX()), 2.0) + MathHelper.pow((double)(p1.getY() - p2.getY()), 2.0));
    }

    public static double degreesToRadians(double angleInDegree) {
        // Multiplies by pi/180, so 180 degrees gives pi; radiansToDegrees uses the inverse factor.
        return 0.017453292519943295 * angleInDegree;
    }

    public static double radiansToDegrees(double angleInRadians) {
        return 57.29577951308232 * angleInRadians;
    }

    public static RectangleF2 rectangleFromPoints(PointF2 p1, PointF2 p2) {
        // Orders the coordinates so left is at most right and top at most bottom whichever point
        // comes first; (5,1) and (2,4) give left 2, top 1, right 5, bottom 4.
        return RectangleF2.fromLeftTopRightBottom(MathHelper.min(p1.getX(), p2.getX()), MathHelper.min(p1.getY(), p2.getY()), MathHelper.max(p1.getX(), p2.getX()), MathHelper.max(p1.getY(), p2.getY()));
    }

    public static Rectangle2 rectangleFromPoints(Point2 p1, Point2 p2) {
        return Rectangle2.fromLeftTopRightBottom(MathHelper.min(p1.getX(), p2.getX()), MathHelper.min(p1.getY(), p2.getY()), MathHelper.max(p1.getX(), p2.getX()), MathHelper.max(p1.getY(), p2.getY()));
    }

    public static Point2 midPoint(Point2 p1, Point2 p2) {
        // Integer division truncates toward zero: (1,1) and (2,4) give (1,2), and (-1,0) and
        // (-2,0) give (-1,0).
        return new Point2((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    public static PointF2 midPoint(PointF2 p1, PointF2 p2) {
        return new PointF2((p1.getX() + p2.getX()) / 2.0F, (p1.getY() + p2.getY()) / 2.0F);
    }

    public static Point2 center(Rectangle2 rect) {
        // Truncates like midPoint, so a rectangle from 0 to 5 has centre x 2.
        return new Point2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    public static PointF2 center(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight()) / 2.0F, (rect.getTop() + rect.getBottom()) / 2.0F);
    }

    /**
     * Arithmetic mean of the points. A null array throws, and an empty one returns the empty point
     * instead of dividing by zero. Sums are kept in float, so many or very large coordinates lose
     * precision.
     */
    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        } else if (points.length > 0) {
            float sumx = 0.0F;
            float sumy = 0.0F;

            for (PointF2 point : points) {
                sumx += point.getX();
                sumy += point.getY();
            }

            return new PointF2(sumx / (float) points.length, sumy / (float) points.length);
        } else {
            return PointF2.getEmpty();
        }
    }

    public static Rectangle2 boundsOf(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        } else if (points.length == 0) {
            return Rectangle2.getEmpty();
        } else {
            // The sentinels are replaced by the first point. The empty case is returned above
            // because these extremes would otherwise end up in the rectangle.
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

            return Rectangle2.fromLeftTopRightBottom(minX, minY, maxX, maxY);
        }
    }

    public static RectangleF2 transformBounds(PointF2[] points, Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        } else {
            // Only the matrix is null-checked here; points reach transformPoints before boundsOf
            // checks them for null.
            matrix.transformPoints(points);
            return boundsOf(points);
        }
    }

    public static RectangleF2 boundsOf(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        } else if (points.length == 0) {
            return RectangleF2.getEmpty();
        } else {
            float minX = Float.MAX_VALUE;
            // This is the negative of Float.MAX_VALUE, the lowest float; Float.MIN_VALUE would be
            // the smallest positive float and would break the max tracking for negative
            // coordinates.
            float maxX = -3.4028235E38F;
            float minY = Float.MAX_VALUE;
            float maxY = -3.4028235E38F;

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

            return RectangleF2.fromLeftTopRightBottom(minX, minY, maxX, maxY);
        }
    }

    /**
     * Builds the smallest rectangle covering all non-empty inputs. Empty entries are skipped, and
     * an array with none but empty rectangles, or no rectangles at all, yields empty.
     */
    public static RectangleF2 union(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        } else {
            // Cloning first means CloneTo below writes into a private copy, never into the value
            // getEmpty returned.
            RectangleF2 union = RectangleF2.getEmpty().Clone();

            for (RectangleF2 rectangleItem : rectangles) {
                if (!rectangleItem.isEmpty()) {
                    if (union.isEmpty()) {
                        // The first non-empty rectangle is copied in directly rather than unioned
                        // with the empty start value.
                        rectangleItem.CloneTo(union);
                    } else {
                        RectangleF2.union(rectangleItem.Clone(), union.Clone()).CloneTo(union);
                    }
                }
            }

            return union;
        }
    }

    public static PointF2 pointOnEllipse(RectangleF2 rect, double angleInDegree) {
        // a and b are the semi-axes, and the angle is measured from the rectangle's centre. For a
        // rectangle at (0,0) sized 10 by 4, 0 degrees gives (10,2) and 90 degrees gives about
        // (5,4).
        double a = rect.getWidth() / 2.0;
        double b = rect.getHeight() / 2.0;
        double angleInRadian = degreesToRadians(angleInDegree);
        return new PointF2((float)(MathHelper.cos(angleInRadian) * a) + rect.getLeft() + rect.getWidth() / 2.0F, (float)(MathHelper.sin(angleInRadian) * b) + rect.getTop() + rect.getHeight() / 2.0F);
    }

    /**
     * Returns radians for the direction from start to p1: the atan of the vertical offset over the
     * straight-line distance, turned into pi minus that when p1 lies left of start. It stays 0
     * when p1 is right of start on the same row or either distance is zero; p2 matters only
     * through that zero check.
     */
    public static double angleBetween(PointF2 start, PointF2 p1, PointF2 p2) {
        double u = 0.0;
        if (!(start.getX() < p1.getX()) || start.getY() != p1.getY()) {
            double n1 = distance((PointF2)start.Clone(), (PointF2)p1.Clone());
            double n2 = distance((PointF2)start.Clone(), (PointF2)p2.Clone());
            if (n1 > 0.0 && n2 > 0.0) {
                u = MathHelper.atan((double)(p1.getY() - start.getY()) / n1);
                if (p1.getX() < start.getX()) {
                    u = 3.141592653589793 - u;
                }
            }
        }

        return u;
    }

    /**
     * Traces an ellipse centred on the midpoint of p1 and p2, with semi-axes half the distances
     * from start to p1 and to p2. It starts at angleBetween's angle and advances by
     * angleInDegrees.
     */
    public static PointF2 pointOnArc(PointF2 start, PointF2 p1, PointF2 p2, double angleInDegrees) {
        double n1 = distance((PointF2)start.Clone(), (PointF2)p1.Clone());
        double n2 = distance((PointF2)start.Clone(), (PointF2)p2.Clone());
        double a = n1 / 2.0;
        double b = n2 / 2.0;
        // Uses the private overload so the two distances are computed only once.
        double u = angleBetween(start.Clone(), p1.Clone(), n1, n2);
        u += degreesToRadians(angleInDegrees);
        PointF2 midpoint = midPoint((PointF2)p2.Clone(), (PointF2)p1.Clone()).Clone();
        return new PointF2((float)(a * MathHelper.cos(u) + (double)midpoint.getX()), (float)(b * MathHelper.sin(u) + (double)midpoint.getY()));
    }

    /**
     * Gives the same result as the public angleBetween, but with the distances passed in instead
     * of recomputed.
     */
    private static double angleBetween(PointF2 start, PointF2 p1, double n1, double n2) {
        double u = 0.0;
        if ((!(start.getX() < p1.getX()) || start.getY() != p1.getY()) && n1 > 0.0 && n2 > 0.0) {
            u = MathHelper.atan((double)(p1.getY() - start.getY()) / n1);
            if (p1.getX() < start.getX()) {
                u = 3.141592653589793 - u;
            }
        }

        return u;
    }

    public static boolean equals(double a, double b) {
        // Uses a default relative tolerance of 1e-5.
        return equals(a, b, 1.0E-5);
    }

    // Relative comparison, falling back to an absolute one near zero.
    public static boolean equals(double a, double b, double eps) {
        double na = MathHelper.abs(a);
        double nb = MathHelper.abs(b);
        double dif = MathHelper.abs(a - b);
        // Exact equality is tested first, which also accepts two infinities of the same sign.
        if (a == b) {
            return true;
        } else if (!(a == 0.0) && !(b == 0.0) && !(na + nb < 2.2250738585072014E-308)) {
            // Relative error: 1.0 and 1.000001 give 1e-6 divided by about 2, roughly 5e-7, which
            // passes 1e-5. The sum is capped at Double.MAX_VALUE so an overflow to infinity cannot
            // shrink the ratio to zero.
            double div = dif / MathHelper.min(na + nb, 1.7976931348623157E308);
            return div < eps;
        } else {
            // When either value is zero or both are tinier than Double.MIN_NORMAL, the absolute
            // difference is compared against eps scaled by MIN_NORMAL, so with eps 1e-5 the values
            // 0.0 and 1e-10 are not equal.
            return dif < eps * 2.2250738585072014E-308;
        }
    }

    private GeometryHelper() {
    }
}
