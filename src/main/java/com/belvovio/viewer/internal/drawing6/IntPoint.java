package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.async.Flagged;
import com.belvovio.viewer.internal.core.graphics.engine.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

import java.awt.Point;

@Marker
public class IntPoint extends DeepCloneable {
    private java.awt.Point point;
    /**
     * One instance shared by every caller. Changing it through a setter or offset changes it for
     * all users, so copy it before modifying.
     */
    public static IntPoint zero = new IntPoint();

    /**
     * Initializes a new instance of the class.
     */
    public IntPoint() {
        point = new java.awt.Point(0, 0);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param point The awt point.
     */
    private IntPoint(java.awt.Point point) {
        // Keeps the given Point itself, not a copy, so later changes through either object are
        // visible in both.
        this.point = point;
    }

    /**
     * Converts the specified FloatPoint to an IntPoint by rounding the values of the FloatPoint to the next higher integer values.
     *
     * @param pt The FloatPoint to convert.
     * @return The IntPoint this method creates.
     */
    public static IntPoint ceilOf(FloatPoint pt) {
        // Ceiling moves up, not away from zero: 1.2 gives 2 and -1.2 gives -1. By Java's
        // float-to-int cast, values past the int range clamp to Integer.MIN_VALUE or MAX_VALUE,
        // and NaN becomes 0.
        int x = (int) Math.ceil(pt.getX());
        int y = (int) Math.ceil(pt.getY());
        return new IntPoint(x, y);
    }

    /**
     * Converts the specified FloatPoint to an IntPoint by rounding the values of the FloatPoint.
     *
     * @param pt The FloatPoint to convert.
     * @return The IntPoint this method creates.
     */
    public static IntPoint roundOf(FloatPoint pt) {
        // Midpoints are handled by MathHelper.RoundAwayFromZero, which is a different call from
        // the Math.round used by nearestOf.
        int x = (int) MathHelper.RoundAwayFromZero(pt.getX());
        int y = (int) MathHelper.RoundAwayFromZero(pt.getY());
        return new IntPoint(x, y);
    }

    /**
     * Converts the specified FloatPoint to an IntPoint by truncating the values of the FloatPoint.
     *
     * @param pt The FloatPoint to convert.
     * @return The IntPoint this method creates.
     */
    public static IntPoint truncOf(FloatPoint pt) {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        int x = (int) pt.getX();
        int y = (int) pt.getY();
        return new IntPoint(x, y);
    }

    /**
     * Translates a given IntPoint by a specified size.
     *
     * @param pt The IntPoint to translate.
     * @param sz The size that specifies the numbers to add to the x- and y-coordinates of the point.
     * @return The translated IntPoint.
     */
    public static IntPoint add(IntPoint pt, DrawContext sz) {
        // Integer addition wraps on overflow without error. Same result as plus.
        return new IntPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Indicates whether the two specified IntPoint objects are equal.
     *
     * @param left  The first IntPoint to compare for equality.
     * @param right The second IntPoint to compare for equality.
     * @return true if the two IntPoint objects have equal X and Y properties; otherwise, false.
     */
    public static boolean isEqual(IntPoint left, IntPoint right) {
        // Either argument being null throws NullPointerException.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * Indicates whether the two specified IntPoint objects are unequal.
     *
     * @param left  The first IntPoint to compare for equality.
     * @param right The second IntPoint to compare for equality.
     * @return true if the two IntPoint objects differ in either the X or Y values; otherwise, false.
     */
    public static boolean isNotEqual(IntPoint left, IntPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    /**
     * Translates an IntPoint by the negative of a specified size.
     *
     * @param pt The IntPoint to translate.
     * @param sz The size that specifies the numbers to subtract from the coordinates of pt.
     * @return The translated IntPoint.
     */
    public static IntPoint subtract(IntPoint pt, DrawContext sz) {
        // Same result as minus. Subtraction wraps on overflow.
        return new IntPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Converts a IntPoint to a size.
     *
     * @param pt The IntPoint to be converted.
     * @return The size converted from the given point.
     */
    public static DrawContext toSize(IntPoint pt) {
        return new DrawContext(pt.getX(), pt.getY());
    }

    /**
     * Converts an integer point to a floating point.
     *
     * @param point An integer point.
     * @return A FloatPoint with same coordinates.
     */
    public static FloatPoint toFloat(IntPoint point) {
        // Converting int to float keeps at most 24 significant bits: 16777217 becomes 16777216.
        return new FloatPoint(point.getX(), point.getY());
    }

    /**
     * Creates a new FloatPoint from an existing Point.
     *
     * @param point The point to be converted to FloatPoint.
     * @return A new FloatPoint instance.
     */
    public static FloatPoint fromAwtPoint(Point point) {
        // Builds a FloatPoint, not an IntPoint, from the public x and y fields of the Point.
        return new FloatPoint(point.x, point.y);
    }

    /**
     * Initializes a new instance of the IntPoint structure using a packed representation of the coordinates.
     *
     * @param dw A 32-bit integer that specifies the coordinates for the new IntPoint.
     */
    public IntPoint(int dw) {
        // The low 16 bits become X and the high 16 bits become Y, both sign-extended
        // (-32768..32767). Example: 0x00040003 gives (3, 4), and 0x0001FFFF gives (-1, 1).
        this.point = new java.awt.Point((short) dw, dw >> 16);
    }

    /**
     * Initializes a new instance of the IntPoint structure from a size.
     *
     * @param sz The size from which to intialize this IntPoint.
     */
    public IntPoint(DrawContext sz) {
        this.point = new java.awt.Point(sz.getWidth(), sz.getHeight());
    }

    /**
     * Initializes a new instance of the IntPoint class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public IntPoint(int x, int y) {
        this.point = new java.awt.Point(x, y);
    }

    /**
     * Gets a value indicating whether this IntPoint is empty.
     *
     * @return True if both X and Y are zero; otherwise, false.
     */
    @Flagged(hasGetter = false)
    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    /**
     * Gets or sets the x-coordinate of this IntPoint.
     *
     * @return The x-coordinate of this IntPoint.
     */
    public int getX() {
        return point.x;
    }

    public void setX(int value) {
        point.x = value;
    }

    /**
     * Gets or sets the y-coordinate of this IntPoint.
     *
     * @return The y-coordinate of this IntPoint.
     */
    public int getY() {
        return point.y;
    }

    public void setY(int value) {
        point.y = value;
    }

    /**
     * Returns a hash code for this IntPoint structure.
     *
     * @return An integer value that specifies a hash value for this IntPoint structure.
     */
    @Override
    public int hashCode() {
        // Equal points hash equal, but swapped coordinates collide: (1, 2) and (2, 1) both give 3,
        // and any (n, n) gives 0.
        return getX() ^ getY();
    }

    /**
     * Translates this IntPoint by the specified amount.
     *
     * @param dx The amount to offset the x-coordinate.
     * @param dy The amount to offset the y-coordinate.
     */
    public void offset(int dx, int dy) {
        // No overflow check; each coordinate wraps like ordinary int addition.
        point.x += dx;
        point.y += dy;
    }

    /**
     * Converts this IntPoint to a human readable string.
     *
     * @return A string that represents this IntPoint.
     */
    @Override
    public String toString() {
        // Numbers use InvokeContext's integer format. This form has no space after the comma,
        // unlike FloatPoint.toString.
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(getX(), InvokeContext.getIntegerFormat()), IntFormatter.format(getY(), InvokeContext.getIntegerFormat())});
    }

    /**
     * Translates a given IntPoint by a specified size.
     *
     * @param pt A Point to be added to the x- and y-coordinates of this structure.
     * @param sz A size that specifies the numbers to add to the x- and y-coordinates of this structure.
     * @return The translated IntPoint.
     */
    public static IntPoint plus(IntPoint pt, DrawContext sz) {
        // Same result as add.
        return new IntPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Translates this IntPoint by the specified IntPoint.
     *
     * @param p The IntPoint used offset this IntPoint.
     */
    public void offsetBy(IntPoint p) {
        offset(p.getX(), p.getY());
    }

    /**
     * Translates an IntPoint by the negative of a specified size.
     *
     * @param pt  A IntPoint that specifies the point to translate.
     * @param sz A size that specifies the numbers to subtract from the coordinates of this IntPoint.
     * @return The translated IntPoint.
     */
    public static IntPoint minus(IntPoint pt, DrawContext sz) {
        return new IntPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Writes into the target's own backing Point, so the target stays a separate object from this
     * one.
     */
    public void copyTo(IntPoint pTarget) {
        pTarget.setX(getX());
        pTarget.setY(getY());
    }

    public IntPoint copy() {
        // A fresh instance with its own Point, so the copy is independent of this one, unlike a
        // point made by wrapPoint.
        IntPoint retVal = new IntPoint();
        copyTo(retVal);
        return retVal;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalCoords(IntPoint pObj) {
        return pObj.getX() == this.getX() && pObj.getY() == this.getY();
    }

    @Override
    public boolean equals(Object pObj) {
        assert pObj != null;
        if (TypeNames.referenceEquals(null, pObj)) {
            return false;
        }
        // The same reference returns true before any coordinate comparison.
        if (TypeNames.referenceEquals(this, pObj)) {
            return true;
        }

        // instanceof also accepts subclasses of IntPoint.
        if (!(pObj instanceof IntPoint)) {
            return false;
        }

        return equalCoords((IntPoint) pObj);
    }

    public static boolean areEqual(IntPoint x, IntPoint y) {
        return x.equals(y);
    }

    public static IntPoint wrapPoint(java.awt.Point pPoint) {
        if (pPoint == null) {
            // Null yields a new point rather than the shared zero, so the result may be changed
            // freely.
            return new IntPoint(0, 0);
        } else {
            return new IntPoint(pPoint);
        }
    }

    public static java.awt.Point toAwtPoint(IntPoint pPoint) {
        if (pPoint == null) {
            return null;
        } else {
            // Returns the backing Point itself, so changing it changes this IntPoint. Null maps to
            // null here, unlike in wrapPoint.
            return pPoint.point;
        }
    }

    public FloatPoint toFloatPoint() {
        return FloatPoint.fromIntPoint(this);
    }

    public static IntPoint fromFloatPoint(FloatPoint pObject) {
        // Truncates toward zero through toIntPoint, giving the same result as truncOf.
        return pObject.toIntPoint();
    }

    public static IntPoint nearestOf(FloatPoint pObject) {
        // Math.round breaks ties toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
        return pObject.toRoundedIntPoint();
    }

    public static IntPoint[] fromFloatPoints(FloatPoint[] pObject) {
        if (pObject == null) {
            return null;
        }
        // Empty input yields a new empty array and null input yields null. A null element throws
        // NullPointerException in the loop.
        if (pObject.length == 0) {
            return new IntPoint[0];
        }
        IntPoint[] result = new IntPoint[pObject.length];
        for (int i = 0; i < pObject.length; i++) {
            result[i] = pObject[i].toIntPoint();
        }
        return result;
    }
    @Override
    public Object Clone() {
        return copy();
    }
    @Override
    public void CloneTo(Object pOther) {
        // Throws ClassCastException unless pOther is an IntPoint.
        copyTo((IntPoint) pOther);
    }
}
