/*
 * Mutable integer 2-D point with value equality, conversions to and from PointD and PointF2, and
 * copying through duplicate and copyInto, which the clone methods reuse. Static helpers return new
 * points, while offset and the setters change the point in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Point2 extends CloneableBase {
    static final String TO_STRING_FORMAT = "{{X={0}, Y={1}}}";
    /**
     * empty() returns a copy of this instance, so callers never share it.
     */
    private static final Point2 EMPTY = new Point2();
    private int x;
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2(PointD source) {
        this.x = source.getX();
        this.y = source.getY();
    }

    /**
     * The low 16 bits become x and the high 16 bits y, each sign-extended by the short cast. For
     * example, 0xFFFF0001 gives x = 1, y = -1.
     */
    public Point2(int i) {
        this.x = (short) lowWord(i);
        this.y = (short) highWord(i);
    }

    public static Point2 empty() {
        return EMPTY.duplicate();
    }

    /**
     * True for any point at (0, 0), not just those from empty().
     */
    public boolean isEmpty() {
        return this.x == 0 && this.y == 0;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public static Point2 add(Point2 point, PointD offset) {
        return new Point2((point.getX() + offset.getX()), (point.getY() + offset.getY()));
    }

    public static Point2 subtract(Point2 point, PointD offset) {
        return new Point2(point.getX() - offset.getX(), point.getY() - offset.getY());
    }

    public static Point2 round(PointF2 point) {
        return new Point2((int) MathHelper.round((double) point.getX()), (int) MathHelper.round((double) point.getY()));
    }

    public static Point2 ceil(PointF2 point) {
        return new Point2((int) MathHelper.ceiling(point.getX()), (int) MathHelper.ceiling(point.getY()));
    }

    /**
     * The int cast drops the fraction toward zero, so -1.7 gives -1 and 2.9 gives 2; round and
     * ceil go through MathHelper instead.
     */
    public static Point2 truncate(PointF2 point) {
        return new Point2((int) point.getX(), (int) point.getY());
    }

    /**
     * Passes copies of both inputs to add and returns its result.
     */
    public static Point2 addValues(Point2 point, PointD offset) {
        return Point2.add(point.duplicate(), offset.duplicate());
    }

    public static Point2 subtractValues(Point2 point, PointD offset) {
        return Point2.subtract(point.duplicate(), offset.duplicate());
    }

    /**
     * Reads fields directly, so a null argument throws NullPointerException, unlike equals.
     */
    public static boolean isPointEqual(Point2 point, Point2 other) {
        return point.x == other.x && point.y == other.y;
    }

    public static boolean isPointNotEqual(Point2 point, Point2 other) {
        return !isPointEqual(point, other);
    }

    public static PointD toVector(Point2 point) {
        return new PointD(point.getX(), point.getY());
    }

    public static PointF2 toPointF(Point2 point) {
        return new PointF2(point.getX(), point.getY());
    }

    public void offsetBy(Point2 point) {
        this.offset(point.getX(), point.getY());
    }

    /**
     * Moves this point in place; offsetBy delegates here with the other point's coordinates.
     */
    public void offset(int dx, int dy) {
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }

        Point2 other = (Point2) obj;
        return other.getX() == this.getX() && other.getY() == this.getY();
    }

    @Override
    public int hashCode() {
        // XOR keeps hashCode consistent with equals, though swapped points such as (1, 2) and (2,
        // 1) share a hash.
        return this.x ^ this.y;
    }

    @Override
    public String toString() {
        return StringUtils.formatCulture(CultureInfo3.invariantCulture(), Point2.TO_STRING_FORMAT,
                new Object[]{Integer.valueOf(this.x), Integer.valueOf(this.y)});
    }

    private static int lowWord(int i) {
        return i & 0xFFFF;
    }

    private static int highWord(int i) {
        return i >> 16 & 0xFFFF;
    }

    public void copyInto(Point2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    public Point2 duplicate() {
        Point2 copy = new Point2();
        this.copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        // Returns a new point through duplicate, as Clone does.
        return this.duplicate();
    }

    /**
     * Calls equals on the first argument, so that argument must not be null.
     */
    public static boolean equalTo(Point2 point, Point2 other) {
        return point.equals(other);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException unless o is a Point2.
        copyInto((Point2) o);
    }
}
