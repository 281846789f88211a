/*
 * Mutable two-dimensional point with double coordinates, used as the corner type of Quadrilateral
 * and for the bounding-box endpoints in PerspectiveTransformer. Its static helpers build new
 * points from component-wise arithmetic and leave their operands unchanged; several pairs of them,
 * such as add and plus or multiplyScalar and scale, compute the same result. Equality is
 * tolerance-based, while copyTo, copy, clone and the CloneableBase overrides duplicate the exact
 * coordinates.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.geometry;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.drawing7.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.annotations.PublicApi;

@PublicApi
public class Point2 extends CloneableBase implements Cloneable {

    /**
     * Single origin point handed out by getZero; the no-argument constructor leaves both
     * coordinates at 0.
     */
    private static final Point2 zero = new Point2();

    public Point2() {
    }

    public Point2(double x, double y) {
        setX(x);
        setY(y);
    }

    /**
     * Converts from the drawing package's own point type by copying its two coordinates.
     */
    public Point2(com.belvovio.viewer.internal.drawing7.Point2 point) {
        setX(point.getX());
        setY(point.getY());
    }


    public static Point2 getZero() {
        return zero;
    }


    /**
     * Exact comparison with no tolerance; Quadrilateral.isEmpty applies it to each of its four
     * corners.
     */
    public final boolean isZero() {
        return getX() == 0 && getY() == 0;
    }


    private double x;

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }


    private double y;

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }


    public static Point2 add(Point2 a, Point2 b) {
        return new Point2(a.getX() + b.getX(), a.getY() + b.getY());
    }

    public static Point2 plus(Point2 a, Point2 b) {
        return new Point2(a.getX() + b.getX(), a.getY() + b.getY());
    }

    public static Point2 subtract(Point2 a, Point2 b) {
        return new Point2(a.getX() - b.getX(), a.getY() - b.getY());
    }

    public static Point2 minus(Point2 a, Point2 b) {
        return new Point2(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * The same int is added to both coordinates, e.g. (1.5, 2) with 3 gives (4.5, 5).
     */
    public static Point2 addScalar(Point2 a, int b) {
        return new Point2(a.getX() + b, a.getY() + b);
    }

    public static Point2 addOffset(Point2 a, int b) {
        return new Point2(a.getX() + b, a.getY() + b);
    }

    public static Point2 subtractScalar(Point2 a, int b) {
        return new Point2(a.getX() - b, a.getY() - b);
    }

    public static Point2 subtractOffset(Point2 a, int b) {
        return new Point2(a.getX() - b, a.getY() - b);
    }

    public static Point2 multiplyScalar(Point2 a, int b) {
        return new Point2(a.getX() * b, a.getY() * b);
    }

    public static Point2 multiply(Point2 a, Point2 b) {
        return new Point2(a.getX() * b.getX(), a.getY() * b.getY());
    }

    public static Point2 scale(Point2 a, int b) {
        return new Point2(a.getX() * b, a.getY() * b);
    }

    /**
     * The int divisor is promoted to double, so dividing by 0 gives infinity or NaN rather than an
     * ArithmeticException.
     */
    public static Point2 divideScalar(Point2 a, int b) {
        return new Point2(a.getX() / b, a.getY() / b);
    }

    public static Point2 divide(Point2 a, Point2 b) {
        return new Point2(a.getX() / b.getX(), a.getY() / b.getY());
    }

    public static Point2 divideByDouble(Point2 a, double b) {
        return new Point2(a.getX() / b, a.getY() / b);
    }

    /**
     * Absolute tolerance of 1e-13 per axis with a strict less-than; isDifferent uses a strict
     * greater-than, so an x gap of exactly 1e-13 with equal y makes both methods return false.
     */
    public static boolean isNear(Point2 a, Point2 b) {
        return MathUtils.abs(a.getX() - b.getX()) < 0.0000000000001 &&
               MathUtils.abs(a.getY() - b.getY()) < 0.0000000000001;
    }

    public static boolean isDifferent(Point2 a, Point2 b) {
        return MathUtils.abs(a.getX() - b.getX()) > 0.0000000000001 ||
               MathUtils.abs(a.getY() - b.getY()) > 0.0000000000001;
    }

    /**
     * Euclidean distance, e.g. from (0, 0) to (3, 4) is 5.
     */
    public final double distanceTo(Point2 point) {
        double deltaX = getX() - point.getX();
        double deltaY = getY() - point.getY();
        return MathUtils.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Takes the drawing package's point type rather than this class, and skips the square root.
     */
    public final double distanceSquaredTo(com.belvovio.viewer.internal.drawing7.Point2 point) {
        double deltaX = getX() - point.getX();
        double deltaY = getY() - point.getY();
        return deltaX * deltaX + deltaY * deltaY;
    }

    @Override
    public boolean equals(Object value) {
        // Tolerance-based via isNear, so points within 1e-13 on both axes compare equal; objects
        // of other types give false.
        if (TypeHelper.isInstanceOf(value, Point2.class)) {
            return isNear(this, TypeHelper.castTo(value, Point2.class));
        }
        return false;
    }


    @Override
    public int hashCode() {
        return DoubleFormatter.getHashCode(getX()) ^ DoubleFormatter.getHashCode(getY());
    }


    @Override
    public String toString() {
        return StringFormatter.format(CultureInfo2.getInvariantCulture(), "{{X={0}, Y={1}}}",
                                      new Object[]{getX(), getY()});
    }

    /**
     * Distance from the origin, computed the same way as distanceTo with the origin as the other
     * point.
     */
    public final double getLength() {
        return MathUtils.sqrt(getX() * getX() + getY() * getY());
    }

    /**
     * Writes straight into target's fields, so target must be non-null and is changed in place.
     */
    public void copyTo(Point2 target) {
        target.x = x;
        target.y = y;
    }

    public Point2 copy() {
        Point2 target = new Point2();
        copyTo(target);
        return target;
    }


    @Override
    public Object clone() {
        return copy();
    }


    private boolean isEqualTo(Point2 object) {
        return object.x == x && object.y == y;
    }

    public static boolean areEqual(Point2 value1, Point2 value2) {
        // Delegates to equals, so the tolerance applies and a null value1 throws
        // NullPointerException.
        return value1.equals(value2);
    }


    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast means a target that is not a Point2 throws ClassCastException.
        copyTo((Point2) target);
    }
}
