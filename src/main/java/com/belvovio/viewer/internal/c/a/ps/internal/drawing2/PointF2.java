package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;

/**
 * Represents an ordered pair of floating point x- and y-coordinates that
 * defines a point in a two-dimensional plane.
 */
@PublicApi
public class PointF2 extends CloneableBase {
    /**
     * Represents a new instance of the PointF class with member data left
     * uninitialized.
     */
    private static final PointF2 ZERO = new PointF2();

    private float x;

    private float y;

    public PointF2() {
    }

    /**
     * Initializes a new instance of the PointF class with the specified
     * coordinates.
     *
     * @param x
     *            The horizontal position of the point.
     * @param y
     *            The vertical position of the point.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;

    }

    public static PointF2 zero() {
        // Returns a copy so a caller that changes the result through setX or setY cannot alter the
        // shared ZERO instance.
        return ZERO.copy();
    }

    /**
     * Gets a value that indicates whether this PointF2 is empty.
     *
     * @return The empty value.
     */
    public boolean isEmpty() {
        // Exact float comparison: -0.0f counts as empty, and a NaN coordinate never does.
        return (x == 0) && (y == 0);
    }

    /**
     * Gets the x-coordinate of this PointF2.
     *
     * @return The x-coordinate of this PointF2.
     */
    public float getX()
    {
        return x;
    }

    /**
     * Sets the x-coordinate of this PointF2.
     *
     * @param value The x-coordinate.
     */
    public void setX(float value)
    {
        x = value;
    }

    /**
     * Gets the y-coordinate of this PointF2.
     *
     * @return The y-coordinate of this PointF2.
     */
    public float getY()
    {
        return y;
    }

    /**
     * Sets the y-coordinate of this PointF2.
     *
     * @param value The y-coordinate.
     */
    public void setY(float value)
    {
        y = value;
    }

    public static PointF2 addSize(PointF2 a, Point2 b) {
        // Both operands are copied first. sumSize and the other helpers below only read their
        // arguments and build a new point, so the inputs are never modified.
        return sumSize(a.copy(), b.copy());
    }

    public static PointF2 subtractSize(PointF2 a, Point2 b) {
        return diffSize(a.copy(), b.copy());
    }

    public static PointF2 addPoint(PointF2 a, Size2 b) {
        return sumPoint(a.copy(), b.copy());
    }

    public static PointF2 subtractPoint(PointF2 a, Size2 b) {
        return diffPoint(a.copy(), b.copy());
    }

    public static boolean areEqual(PointF2 a, PointF2 b) {
        // Unlike equals, this ignores the runtime type, so only the coordinates decide. A NaN
        // coordinate never compares equal, not even to itself.
        return (a.getX() == b.getX()) && (a.getY() == b.getY());
    }

    public static boolean notEqual(PointF2 a, PointF2 b) {
        return !areEqual(a, b);
    }

    public static PointF2 sumSize(PointF2 pt, Point2 size) {
        return new PointF2(pt.getX() + size.getX(), pt.getY() + size.getY());
    }

    public static PointF2 diffSize(PointF2 pt, Point2 size) {
        return new PointF2(pt.getX() - size.getX(), pt.getY() - size.getY());
    }

    public static PointF2 sumPoint(PointF2 pt, Size2 size) {
        return new PointF2(pt.getX() + size.getWidth(), pt.getY() + size.getHeight());
    }

    public static PointF2 diffPoint(PointF2 pt, Size2 size) {
        return new PointF2(pt.getX() - size.getWidth(), pt.getY() - size.getHeight());
    }

    /**
     * Indicates whether the specified object is a PointF2 structure and is equivalent to this PointF2.
     *
     * @param obj The object to test.
     * @return True if the object is a PointF2 structure and is equivalent to this PointF2; otherwise, False.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PointF2))
            return false;
        PointF2 other = (PointF2)obj;
        // The types reported by ObjectUtil.getType must also match, so the coordinates alone are
        // not enough.
        return (other.getX() == getX()) && (other.getY() == getY()) &&
                (ObjectUtil.getType(other).sameAs(ObjectUtil.getType(this)));
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Each coordinate is truncated to int first. For x=3.7 and y=-1.2 the result is (3 << 16)
        // | (-1 & 0xFFFF) = 0x3FFFF. Points that differ only in their fractions share a hash,
        // which is still consistent with equals.
        return ((int) x << 16) | ((int) y & 0xFFFF);
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents this instance.
     */
    @Override
    public String toString()
    {
        // The invariant culture keeps the number format independent of the default locale. The
        // doubled braces print literal braces, giving "{X=..., Y=...}".
        return StringFormatter.format(CultureInfo2.getInvariantCulture(), "{{X={0}, Y={1}}}",
                new Object[] { x, y });
    }

    public void copyTo(PointF2 dest) {
        dest.x = x;
        dest.y = y;
    }

    /**
     * Creates exact copy of current instance.
     */
    public PointF2 copy() {
        final PointF2 clone = new PointF2();
        copyTo(clone);
        return clone;
    }

    /**
     * Clones current instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equalTo(PointF2 a, PointF2 b) {
        return a.equals(b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void CloneTo(Object dest) {
        // A dest that is not a PointF2 throws ClassCastException.
        copyTo((PointF2) dest);
    }
}
