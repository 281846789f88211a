package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.componentmodel.BrowsableAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.awt.Point;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@MarkerAttribute
public class IntPoint extends CloneableBase {
    /**
     * Mutable java.awt.Point holding both coordinates. The setters and offset change it in place.
     */
    private Point point = new Point(0, 0);

    /**
     * Shared instance. Calling setX, setY or offset on it changes it for every holder of this
     * reference.
     */
    public static IntPoint zero = new IntPoint();

    public IntPoint() {
    }

    /**
     * Keeps the given Point without copying it, so later changes to either object show in the
     * other.
     */
    private IntPoint(final Point point) {
        this.point = point;
    }

    /**
     * Rounds each coordinate toward positive infinity, for example (1.2, -1.7) gives (2, -1).
     */
    public static IntPoint ceiling(FloatPoint value) {
        int x = (int) Math.ceil(value.getX());
        int y = (int) Math.ceil(value.getY());
        return new IntPoint(x, y);
    }

    public static IntPoint round(FloatPoint value) {
        int x = (int) MathHelper.round(value.getX());
        int y = (int) MathHelper.round(value.getY());
        return new IntPoint(x, y);
    }

    /**
     * The cast truncates toward zero, for example (1.7, -1.7) gives (1, -1).
     */
    public static IntPoint truncate(FloatPoint value) {
        int x = (int) value.getX();
        int y = (int) value.getY();
        return new IntPoint(x, y);
    }

    /**
     * Translates an {@link IntPoint} by a given {@link IntSize} .
     *
     * @param point The {@link IntPoint} to translate.
     * @param size The {@link IntSize} specifying the pair of numbers to add to the coordinates of point.
     * @return The translated {@link IntPoint} .
     */
    public static IntPoint add(IntPoint point, IntSize size) {
        // Plain int addition, so a result past the int range wraps around without an error.
        return new IntPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * Compares two {@link IntPoint} objects. The result specifies whether the x- and y-coordinates of the two
     * {@link IntPoint} objects are equal.
     *
     * @param left An {@link IntPoint} to compare.
     * @param right An {@link IntPoint} to compare.
     * @return true if the x- and y-coordinates of the left and right {@link IntPoint} objects are equal
     * ; otherwise, false.
     */
    public static boolean areEqual(IntPoint left, IntPoint right) {
        // Throws NullPointerException if either argument is null.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * Compares two {@link IntPoint} objects. The result specifies whether the x- or y-coordinates of the two
     * {@link IntPoint} objects are non-equal.
     *
     * @param left An {@link IntPoint} to compare.
     * @param right An {@link IntPoint} to compare.
     * @return true if either the x-coordinates or the y-coordinates of the left and right {@link IntPoint} objects
     * are not equal; otherwise, false .
     */
    public static boolean notEqual(IntPoint left, IntPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    /**
     * Translates an {@link IntPoint} by the negative of a given {@link IntSize} .
     *
     * @param point The {@link IntPoint} to translate.
     * @param size An {@link IntSize} that specifies the numbers to subtract from the coordinates of point.
     * @return The translated {@link IntPoint} .
     */
    public static IntPoint subtract(IntPoint point, IntSize size) {
        return new IntPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * Converts an {@link IntPoint} to an {@link IntSize} .
     *
     * @param point The {@link IntPoint} to be converted.
     * @return The {@link IntSize} that results from the conversion.
     */
    public static IntSize toSize(IntPoint point) {
        return new IntSize(point.getX(), point.getY());
    }

    /**
     * Converts an {@link IntPoint} to a {@link FloatPoint} .
     *
     * @param point The {@link IntPoint} to be converted.
     * @return The {@link FloatPoint} that results from the conversion.
     */
    public static FloatPoint toPointF(IntPoint point) {
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * Initializes a new instance of the IntPoint class using coordinates specified by an integer value.
     *
     * @param dw A 32-bit integer that specifies the coordinates for the new IntPoint.
     */
    public IntPoint(int dw) {
        point = new Point((short) dw, dw >> 16);
    }

    /**
     * Initializes a new instance of the IntPoint class from an {@link IntSize}
     *
     * @param size The size from which to initialize this point.
     */
    public IntPoint(IntSize size) {
        this.point = new Point(size.getWidth(), size.getHeight());
    }

    /**
     * Initializes a new instance of the {@link IntPoint} class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public IntPoint(int x, int y) {
        point = new Point(x, y);
    }

    /**
     * Gets a value indicating whether this {@link IntPoint} is empty.
     */
    @BrowsableAttribute2(browsable = false)
    public boolean isEmpty() {
        // Empty means both coordinates are zero, so a point at the origin counts as empty.
        return getX() == 0 && getY() == 0;
    }

    /**
     * Gets or sets the x-coordinate of this {@link IntPoint} .
     */
    public int getX() {
        return point.x;
    }

    public void setX(int point) {
        this.point.x = point;
    }

    /**
     * Gets or sets the y-coordinate of this {@link IntPoint} .
     */
    public int getY() {
        return point.y;
    }

    public void setY(int point) {
        this.point.y = point;
    }

    /**
     * Returns a hash code for this {@link IntPoint} .
     *
     * @return An integer value that specifies a hash value for this {@link IntPoint} .
     */
    @Override
    public int hashCode() {
        // Equal points always get equal hashes, but collisions are common: (1, 2) and (2, 1) both
        // give 3, and any (n, n) gives 0.
        return getX() ^ getY();
    }

    /**
     * Translates this {@link IntPoint} by the specified amount.
     *
     * @param offsetX The amount to offset the x-coordinate.
     * @param offsetY The amount to offset the y-coordinate.
     */
    public void offset(int offsetX, int offsetY) {
        // No overflow check. Coordinates wrap around past the int range.
        this.point.x += offsetX;
        this.point.y += offsetY;
    }

    /**
     * Converts this {@link IntPoint} to a human readable string.
     *
     * @return A string that represents this {@link IntPoint} .
     */
    @Override
    public String toString() {
        // Uses the invariant culture, so the output does not vary with locale. FloatPoint.toString
        // uses the current culture instead.
        return StringUtils.format("{{X={0},Y={1}}}",
                new Object[] { Int32Helper.toString(getX(), CultureInfo3.getInvariantCulture()),
                        Int32Helper.toString(getY(), CultureInfo3.getInvariantCulture()) });
    }

    /**
     * Same result as add.
     */
    public static IntPoint sum(IntPoint thisObject, IntSize sz) {
        return new IntPoint(thisObject.getX() + sz.getWidth(), thisObject.getY() + sz.getHeight());
    }

    public void offsetBy(IntPoint delta) {
        offset(delta.getX(), delta.getY());
    }

    /**
     * Same result as subtract.
     */
    public static IntPoint difference(IntPoint p, IntSize sz) {
        return new IntPoint(p.getX() - sz.getWidth(), p.getY() - sz.getHeight());
    }

    public void copyTo(IntPoint target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * The copy gets its own Point, so changing it never affects this instance.
     */
    public IntPoint copy() {
        IntPoint target = new IntPoint();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(IntPoint other) {
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public boolean equals(Object other) {
        // Checked only when assertions are enabled. Otherwise a null argument goes on to the next
        // line.
        assert other != null;
        if (ObjectUtils.equals(null, other)) return false;

        if (ObjectUtils.equals(this, other)) return true;

        // check type compatibility;
        if (!(other instanceof IntPoint)) return false;

        return sameAs((IntPoint) other);
    }

    /**
     * Throws NullPointerException when value1 is null. A null value2 is passed on to equals.
     */
    public static boolean valueEquals(IntPoint value1, IntPoint value2) {
        return value1.equals(value2);
    }

    static public IntPoint fromPoint(Point point) {
        // A null Point gives a new origin point rather than null. A non-null Point is shared, not
        // copied.
        if (point == null) return new IntPoint(0, 0);
        return new IntPoint(point);
    }

    static public Point toAwtPoint(IntPoint point) {
        if (point == null) return null;
        // Returns the internal Point itself, so writing to it changes this IntPoint.
        return point.point;
    }

    public FloatPoint toFloatPoint() {
        return FloatPoint.fromIntPoint(this);
    }

    static public IntPoint fromFloatPoint(FloatPoint p) {
        // Truncates toward zero through FloatPoint.toIntPoint.
        return p.toIntPoint();
    }

    static public IntPoint fromFloatRounded(FloatPoint p) {
        // Rounds with Math.round through FloatPoint.toRoundedPoint, not with MathHelper.round as
        // round does.
        return p.toRoundedPoint();
    }

    static public IntPoint[] fromFloatArray(FloatPoint[] from) {
        if (from == null) return null;

        // Null input gives null and an empty array gives a new empty array. A null element throws
        // NullPointerException.
        if (from.length == 0) return new IntPoint[0];

        IntPoint[] result = new IntPoint[from.length];
        for (int i = 0; i < from.length; i++) {
            result[i] = from[i].toIntPoint();
        }
        return result;
    }

    /**
     * Returns a FloatPoint, not an IntPoint, built from the Point's int coordinates.
     */
    public static FloatPoint fromAwtPoint(Point point) {
        return new FloatPoint(point.x, point.y);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not an IntPoint.
        copyTo((IntPoint) target);
    }
}
