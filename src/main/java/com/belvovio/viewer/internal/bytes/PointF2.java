package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.resources2.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents an ordered pair of float x- and y-coordinates that define a point in a two-dimensional plane.
 */
@com.belvovio.viewer.internal.sync.Marker
public class PointF2 extends com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable {
    private float x;
    private float y;
    /**
     * Shared instance behind getEmpty(). Setters would change it, so it is only handed out as a
     * copy.
     */
    private static final PointF2 EMPTY = new PointF2();

    /**
     * Gets the empty {@link PointF2}.
     */
    public static PointF2 getEmpty() {
        // Returns a new instance each time, so calling setX or setY on the result never changes
        // EMPTY.
        return (PointF2) PointF2.EMPTY.copy();
    }

    /**
     * Return true if empty {@link PointF2}.
     */
    public boolean isEmpty() {
        // Exact float test. -0.0f counts as empty because it equals 0.0f. A point with a NaN
        // coordinate is never empty.
        return (this.x == 0.0f) && (this.y == 0.0f);
    }

    /**
     * Gets the x-coordinate of this {@link PointF2}.
     */
    public float getX() {
        return this.x;
    }

    /**
     * Sets the x-coordinate of this {@link PointF2}.
     */
    public void setX(float value) {
        this.x = value;
    }

    /**
     * Gets the y-coordinate of this {@link PointF2}.
     */
    public float getY() {
        return this.y;
    }

    /**
     * Sets the y-coordinate of this {@link PointF2}.
     */
    public void setY(float value) {
        this.y = value;
    }


    /**
     * Initializes a new instance of the {@link PointF2} class.
     */
    public PointF2() {
    }

    /**
     * Initializes a new instance of the {@link PointF2} class with the specified coordinates.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Translates a {@link PointF2} by a given {@link Size2} .
     */
    public static PointF2 add(PointF2 pt, Size2 sz) {
        // The result is always a new PointF2, and pt is not modified.
        return sumOf(pt.copy(), sz.copy());
    }

    /**
     * Translates a {@link PointF2} by the negative of a given {@link Size2} .
     */
    public static PointF2 subtract(PointF2 pt, Size2 sz) {
        return differenceOf(pt.copy(), sz.copy());
    }

    /**
     * Translates a {@link PointF2} by the {@link PointF3} points by add operator.
     */
    public static PointF2 add(PointF2 pt, PointF3 sz) {
        return sumOf(pt.copy(), sz.copy());
    }

    /**
     * Translates a {@link PointF2} by the subtracted {@link PointF3} points.
     */
    public static PointF2 subtract(PointF2 pt, PointF3 sz) {
        return differenceOf(pt.copy(), sz.copy());
    }

    /**
     * Compare two {@link PointF2} for equality.
     */
    public static boolean equal(PointF2 left, PointF2 right) {
        // Exact float comparison. NaN coordinates never compare equal, and 0.0f equals -0.0f. A
        // null argument throws NullPointerException.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    /**
     * Compare two {@link PointF2} for inequality.
     */
    public static boolean notEqual(PointF2 left, PointF2 right) {
        return !PointF2.equal(left, right);
    }

    /**
     * Translates a {@link PointF2} by a given {@link Size2} .
     */
    public static PointF2 sumOf(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Translates a {@link PointF2} by the negative of a given {@link Size2} .
     */
    public static PointF2 differenceOf(PointF2 pt, Size2 sz) {
        return new PointF2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Translates a {@link PointF2} by the specified {@link PointF3} .
     */
    public static PointF2 sumOf(PointF2 pt, PointF3 sz) {
        return new PointF2(pt.getX() + sz.getX(), pt.getY() + sz.getY());
    }

    /**
     * Translates a {@link PointF2} by the negative of a given {@link PointF3} .
     */
    public static PointF2 differenceOf(PointF2 pt, PointF3 sz) {
        return new PointF2(pt.getX() - sz.getX(), pt.getY() - sz.getY());
    }

    /**
     * Specifies whether this {@link PointF2} contains the same coordinates as the specified {@link Object} .
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof PointF2) == false) return false;
        PointF2 comp = ((obj instanceof PointF2) ? (PointF2) obj : (PointF2) null);
        // Besides the coordinates, the types reported by ObjectHelper.getType must also match.
        return (comp.getX() == this.getX()) && (comp.getY() == this.getY()) && ObjectHelper.getType(comp).isSame(ObjectHelper.getType(this));
    }

    /**
     * Returns a hash code for this {@link PointF2} structure.
     */
    @Override
    public int hashCode() {
        // Coordinates are truncated to int: x goes in the high 16 bits and y in the low 16 bits.
        // For example, x=3.7, y=-1.2 gives (3 << 16) | 0xFFFF = 262143. Points that differ only in
        // their fractions share a hash.
        return ((int) x << 16) | ((int) y & 0xFFFF);
    }


    /**
     * Converts this {@link PointF2} to a human readable string.
     */
    @Override
    public String toString() {
        return StringHelper.format(InvokeContext.getDefault(), "{{X={0}, Y={1}}}", new Object[]{Float.valueOf(x), Float.valueOf(y)});
    }

    /**
     * Overwrites both coordinates of dest, which must be non-null.
     */
    public void copyTo(PointF2 dest) {
        dest.x = this.x;
        dest.y = this.y;
    }

    public PointF2 copy() {
        PointF2 tmp = new PointF2();
        copyTo(tmp);
        return tmp;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A null A throws. A null B gives false.
     */
    public static boolean objectsEqual(PointF2 A, PointF2 B) {
        return A.equals(B);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }


    @Override
    public void CloneTo(Object result) {
        // result must be a PointF2, otherwise a ClassCastException is thrown.
        this.copyTo((PointF2) result);
    }
}
