package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.drawing.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.math.Rounding;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.CloneableBase;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@PublicApi
public class Point2 extends CloneableBase {
    /**
     * Shared zero point. getEmpty hands out copies so that mutating a returned point cannot change
     * this instance.
     */
    private static final Point2 empty = new Point2();
    private int x;
    private int y;

    /**
     * Initializes a new instance of the {@link Point2} class with member data left uninitialized.
     */
    public Point2() {
    }

    /**
     * Initializes a new instance of the {@link Point2} class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Represents an instance of the {@link Point2} class with member data left uninitialized.
     */
    public static Point2 getEmpty() {
        return empty.copy();
    }

    /**
     * Gets a value indicating whether this {@link Point2} is empty.
     */
    public boolean isEmpty() {
        // True for the origin as well, so a point explicitly set to (0,0) cannot be told apart
        // from a default one.
        return x == 0 && y == 0;
    }

    /**
     * Gets the x-coordinate of this {@link Point2}.
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the x-coordinate of this {@link Point2}.
     */
    public void setX(int value) {
        x = value;
    }

    /**
     * Gets the y-coordinate of this {@link Point2}.
     */
    public int getY() {
        return y;
    }

    /**
     * Sets the y-coordinate of this {@link Point2}.
     */
    public void setY(int value) {
        y = value;
    }

    /**
     * Converts the specified {@link PointF2} to a {@link Point2} by rounding the values of the {@link PointF2}.
     *
     * @param point The {@link PointF2} to convert.
     * @return The {@link Point2} this method converts to.
     */
    public static Point2 fromPointF(PointF2 point) {
        return new Point2(Rounding.round(point.getX()), Rounding.round(point.getY()));
    }

    /**
     * Gets a value indicating whether the two specified {@link Point2} objects are equal.
     * Two {@link Point2} objects are equal when their {@link Point2#getX()} and {@link Point2#getY()} properties are equal.
     *
     * @param left The first {@link Point2} to compare.
     * @param right The second {@link Point2} to compare.
     * @return true, if the two {@link Point2} objects have equal {@link Point2#getX()} and {@link Point2#getY()} values; otherwise, false.
     */
    public static boolean isEqual(Point2 left, Point2 right) {
        // Both arguments are dereferenced, so a null throws; use equals for null-tolerant
        // comparison.
        return left.x == right.x && left.y == right.y;
    }

    /**
     * Gets a value indicating whether the two specified {@link Point2} objects are not equal.
     * The two {@link Point2} objects are not equal if their {@link Point2#getX()} or {@link Point2#getY()} values are not equal.
     *
     * @param left The first {@link Point2} to compare.
     * @param right The second {@link Point2} to compare.
     * @return true, if the two {@link Point2} objects have unequal {@link Point2#getX()} or {@link Point2#getY()} values; otherwise, false.
     */
    public static boolean isNotEqual(Point2 left, Point2 right) {
        return !isEqual(left, right);
    }

    /**
     * Converts the specified {@link Point2} to a {@link PointF2}.
     *
     * @param point The {@link Point2} to convert.
     * @return The {@link PointF2} this method converts to.
     */
    public static PointF2 toPointF(Point2 point) {
        return new PointF2(point.x, point.y);
    }

    /**
     * Translates a given point by a specified offset.
     *
     * @param destLoc The {@link Point2} to translate.
     */
    public void offsetBy(Point2 destLoc) {
        offset(destLoc.x, destLoc.y);
    }

    /**
     * Translates this {@link Point2} by a specified amount.
     *
     * @param dx The x-coordinate of the translation.
     * @param dy The y-coordinate of the translation.
     */
    public void offset(int dx, int dy) {
        // Plain int addition, so coordinates wrap on overflow.
        x += dx;
        y += dy;
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj The object to compare.
     * @return
     * true if <code>obj</code> and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Point2)) {
            return false;
        }

        Point2 point = (Point2)obj;
        return point.x == x && point.y == y;
    }

    /**
     * Returns a hash code for this class.
     */
    @Override
    public int hashCode() {
        // Swapped coordinates collide: (3,5) and (5,3) both hash to 6, and every (n,n) hashes to
        // 0.
        return x ^ y;
    }

    /**
     * Converts this {@link Point2} to a human-readable string.
     */
    @Override
    public String toString() {
        // Doubled braces produce literal braces, for example "{X=3, Y=5}", formatted with the
        // current culture.
        return StringFormatter.format(CultureInfo2.current(), "{{X={0}, Y={1}}}", new Object[]{this.x, this.y});
    }

    /**
     * Overwrites both fields of the target; a null target throws.
     */
    public void copyTo(Point2 value) {
        value.x = this.x;
        value.y = this.y;
    }

    public Point2 copy() {
        Point2 temp = new Point2();
        copyTo(temp);
        return temp;
    }

    /**
     Creates a shallow copy of {@link Point2}.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object p1) {
        // The argument must be a Point2, or the cast throws ClassCastException.
        copyTo((Point2)p1);
    }
}
