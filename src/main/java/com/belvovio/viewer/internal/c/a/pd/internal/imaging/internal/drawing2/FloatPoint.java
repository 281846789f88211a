package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.componentmodel.BrowsableAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.EntryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of float x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@MarkerAttribute
public class FloatPoint extends CloneableBase {

    /**
     * Mutable Point2D.Float holding both coordinates. The setters change it in place.
     */
    private Point2D.Float point = new Point2D.Float(0, 0);

    /**
     * Shared instance. Calling setX or setY on it changes it for every holder of this reference.
     */
    public static FloatPoint zero = new FloatPoint();

    static {
        // Registers a no-argument factory with TypeHelper. Each instance it creates is a new point
        // at the origin.
        TypeHelper.register(FloatPoint.class, new EntryFactory() {
            public FloatPoint create() {
                return new FloatPoint();
            }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }

    public FloatPoint() {}

    /**
     * Keeps the given Point2D.Float without copying it, so later changes to either object show in
     * the other.
     */
    public FloatPoint(Point2D.Float point) {
        this.point = point;
    }

    /**
     * Adds the specified {@link IntSize} to the specified {@link FloatPoint} .
     *
     * @param point The {@link FloatPoint} to add.
     * @param size The {@link IntSize} to add.
     * @return The {@link FloatPoint} that is the result of the addition operation.
     */
    public static FloatPoint add(FloatPoint point, IntSize size) {
        // The int width and height are converted to float, which is exact only up to 2^24. For
        // example, 16777217 becomes 16777216.
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * Adds the specified {@link FloatSize} to the specified {@link FloatPoint} .
     *
     * @param point The {@link FloatPoint} to add.
     * @param size The {@link FloatSize} to add
     * @return The {@link FloatPoint} that is the result of the addition operation.
     */
    public static FloatPoint add(FloatPoint point, FloatSize size) {
        return new FloatPoint(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    /**
     * Compares two {@link FloatPoint} objects. The result specifies whether the x- and y-coordinates of the two
     * {@link FloatPoint} objects are equal.
     *
     * @param left A {@link FloatPoint} to compare.
     * @param right A {@link FloatPoint} to compare.
     * @return true if the x- and y-coordinates of the left and right {@link FloatPoint} objects are equal
     * ; otherwise, false.
     */
    public static boolean areEqual(FloatPoint left, FloatPoint right) {
        // Exact float comparison: a NaN coordinate never compares equal, and 0.0 equals -0.0.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * Compares two {@link FloatPoint} objects. The result specifies whether the x- or y-coordinates of the two
     * {@link FloatPoint} objects are non-equal.
     *
     * @param left A {@link FloatPoint} to compare.
     * @param right A {@link FloatPoint} to compare.
     * @return true if either the x-coordinates or the y-coordinates of the left and right {@link FloatPoint} objects
     * are not equal; otherwise, false .
     */
    public static boolean notEqual(FloatPoint left, FloatPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    /**
     * Translates the specified {@link FloatPoint} by the negative of the specified {@link IntSize} .
     *
     * @param point2 The {@link FloatPoint} to translate.
     * @param size The {@link IntSize} that specifies the width and height values to subtract from the
     * coordinates of point2.
     * @return The translated {@link FloatPoint} .
     */
    public static FloatPoint subtract(FloatPoint point2, IntSize size) {
        return new FloatPoint(point2.getX() - size.getWidth(), point2.getY() - size.getHeight());
    }

    /**
     * Translates the specified {@link FloatPoint} by the negative of the specified {@link FloatSize} .
     *
     * @param point The {@link FloatPoint} to translate.
     * @param size The {@link FloatSize} that specifies the width and height values to subtract from the coordinates of point.
     * @return The translated {@link FloatPoint} .
     */
    public static FloatPoint subtract(FloatPoint point, FloatSize size) {
        return new FloatPoint(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    /**
     * Initializes a new instance of the {@link FloatPoint} class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    /**
     * Gets a value that indicates whether this {@link FloatPoint} is empty.
     */
    @BrowsableAttribute2(browsable = false)
    public boolean isEmpty() {
        // A coordinate of -0.0 also compares equal to 0, so (-0.0, 0.0) counts as empty.
        return getX() == 0 && getY() == 0;
    }

    /**
     * Gets or sets the x-coordinate of this {@link FloatPoint} .
     */
    public float getX() {
        return point.x;
    }

    public void setX(float point) {
        this.point.x = point;
    }

    /**
     * Gets or sets the y-coordinate of this {@link FloatPoint} .
     */
    public float getY() {
        return point.y;
    }

    public void setY(float point) {
        this.point.y = point;
    }

    @Override
    public int hashCode() {
        // The casts truncate toward zero, so nearby points collide: (1.2, 3.9) and (1.7, 3.1) both
        // hash to 1 ^ 3 = 2. Values that compare equal truncate alike, so this agrees with equals.
        int hcp1 = ((int) getX());
        int hcp2 = ((int) getY());
        return hcp1 ^ hcp2;
    }

    /**
     * Converts this {@link FloatPoint} to a human-readable string.
     *
     * @return A string that represents this {@link FloatPoint} .
     */
    @Override
    public String toString() {
        // Uses the current culture, so the decimal separator can change with locale, unlike
        // IntPoint.toString. The separator between the coordinates is ", " here but "," in
        // IntPoint.
        return StringUtils.format("{{X={0}, Y={1}}}",
                new Object[] { FloatOps.format(getX(), CultureInfo3.getCurrentCulture()),
                        FloatOps.format(getY(), CultureInfo3.getCurrentCulture()) });
    }

    public static FloatPoint sum(FloatPoint thisObject, IntSize sz) {
        return new FloatPoint(thisObject.getX() + sz.getWidth(), thisObject.getY() + sz.getHeight());
    }

    public static FloatPoint sum(FloatPoint thisObject, FloatSize sz) {
        return new FloatPoint(thisObject.getX() + sz.getWidth(), thisObject.getY() + sz.getHeight());
    }

    public static FloatPoint difference(FloatPoint p, IntSize sz) {
        return new FloatPoint(p.getX() - sz.getWidth(), p.getY() - sz.getHeight());
    }

    public static FloatPoint difference(FloatPoint p, FloatSize sz) {
        return new FloatPoint(p.getX() - sz.getWidth(), p.getY() - sz.getHeight());
    }

    public void copyTo(FloatPoint target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * The copy gets its own Point2D.Float, so changing it never affects this instance.
     */
    public FloatPoint copy() {
        FloatPoint target = new FloatPoint();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(FloatPoint other) {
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
        if (!(other instanceof FloatPoint)) return false;

        return sameAs((FloatPoint) other);
    }

    public static boolean valueEquals(FloatPoint value1, FloatPoint value2) {
        return value1.equals(value2);
    }

    static public FloatPoint fromPointF(Point2D.Float point) {
        // A null argument gives a new origin point rather than null. A non-null one is shared, not
        // copied.
        if (point == null) return new FloatPoint(0, 0);
        return new FloatPoint(point);
    }

    static public Point2D.Float toPointF(FloatPoint p) {
        if (p == null) return null;
        // Returns the internal Point2D.Float itself, so writing to it changes this FloatPoint.
        return p.point;
    }

    public IntPoint toIntPoint() {
        // Truncates toward zero, for example (2.9, -2.9) gives (2, -2). Values past the int range
        // become the nearest int bound, and NaN becomes 0.
        return new IntPoint((int) getX(), (int) getY());
    }

    public IntPoint toRoundedPoint() {
        // Math.round rounds halves toward positive infinity, for example 2.5 gives 3 and -2.5
        // gives -2.
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    static public FloatPoint fromIntPoint(IntPoint p) {
        // int to float is exact only up to 2^24, so very large coordinates lose their low digits.
        return new FloatPoint(p.getX(), p.getY());
    }

    static public FloatPoint[] fromIntArray(IntPoint[] from) {
        if (from == null) return null;

        // Null input gives null and an empty array gives a new empty array. A null element throws
        // NullPointerException.
        if (from.length == 0) return new FloatPoint[0];

        FloatPoint[] result = new FloatPoint[from.length];
        for (int i = 0; i < from.length; i++) {
            result[i] = fromIntPoint(from[i]);
        }
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not a FloatPoint.
        copyTo((FloatPoint) target);
    }
}
