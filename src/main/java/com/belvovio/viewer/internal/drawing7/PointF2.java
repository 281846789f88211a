package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.drawing.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.CloneableBase;

/**
 * Represents an ordered pair of single precision floating point x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@PublicApi
public final class PointF2 extends CloneableBase {
    /**
     * Shared zero point; getEmpty returns copies so the shared one stays unchanged.
     */
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    /**
     * Initializes a new instance of the {@link PointF2} class with member data left uninitialized.
     */
    public PointF2() {
    }

    /**
     * Initializes a new instance of the {@link PointF2} class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Represents an instance of the {@link PointF2} class with member data left uninitialized.
     */
    public static PointF2 getEmpty() {
        return empty.copy();
    }

    /**
     * Gets a value indicating whether this {@link PointF2} is empty.
     */
    public boolean isEmpty() {
        // Float comparison: -0.0f also counts as empty, and a NaN coordinate never does.
        return x == 0 && y == 0;
    }

    /**
     * Gets the x-coordinate of this {@link PointF2}.
     */
    public float getX() {
        return x;
    }

    /**
     * Sets the x-coordinate of this {@link PointF2}.
     */
    public void setX(float value) {
        x = value;
    }

    /**
     * Gets the y-coordinate of this {@link PointF2}.
     */
    public float getY() {
        return y;
    }

    /**
     * Sets the y-coordinate of this {@link PointF2}.
     */
    public void setY(float value) {
        y = value;
    }

    /**
     * Gets a value indicating whether the two specified {@link PointF2} objects are equal.
     * Two {@link PointF2} objects are equal when their {@link PointF2#getX()} and {@link PointF2#getY()} properties are equal.
     *
     * @param left The first {@link PointF2} to compare.
     * @param right The second {@link PointF2} to compare.
     * @return true, if the two {@link PointF2} objects have equal {@link PointF2#getX()} and {@link PointF2#getY()} values; otherwise, false.
     */
    public static boolean isEqual(PointF2 left, PointF2 right) {
        // Float ==, so a point with a NaN coordinate is never equal to any point, itself included.
        // Both arguments must be non-null.
        return left.x == right.x && left.y == right.y;
    }

    /**
     * Gets a value indicating whether the two specified {@link PointF2} objects are not equal.
     * The two {@link PointF2} objects are not equal if their {@link PointF2#getX()} or {@link PointF2#getY()} values are not equal.
     *
     * @param left The first {@link PointF2} to compare.
     * @param right The second {@link PointF2} to compare.
     * @return true, if the two {@link PointF2} objects have unequal {@link PointF2#getX()} or {@link PointF2#getY()} values; otherwise, false.
     */
    public static boolean isNotEqual(PointF2 left, PointF2 right) {
        return !isEqual(left, right);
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
        // Only the reference check makes a point with NaN coordinates equal to itself; a copy of
        // it is not equal.
        if (obj == this) {
            return true;
        }

        // Yields null both for a null argument and for other types, so one check covers both.
        PointF2 tempVar = obj instanceof PointF2 ? (PointF2)obj : null;
        PointF2 point = tempVar;
        if (point == null) {
            return false;
        }

        return point.x == x && point.y == y;
    }

    /**
     * Returns a hash code for this class.
     */
    @Override
    public int hashCode() {
        // Coordinates are truncated toward zero: x fills the high 16 bits and y's low 16 bits fill
        // the rest. (1.7, 2.2) gives (1 << 16) | 2 = 65538. The mask keeps a negative y such as -1
        // (0xFFFF) from overwriting x's bits. Points that differ only in their fractions collide.
        return ((int)x << 16) | ((int)y & 0xFFFF);
    }

    /**
     * Converts this {@link PointF2} to a human-readable string.
     */
    @Override
    public String toString() {
        return StringFormatter.format(CultureInfo2.current(), "{{X={0}, Y={1}}}", new Object[]{this.x, this.y});
    }

    public void copyTo(PointF2 value) {
        value.x = this.x;
        value.y = this.y;
    }

    public PointF2 copy() {
        PointF2 temp = new PointF2();
        copyTo(temp);
        return temp;
    }

    /**
     Creates a shallow copy of {@link PointF2}.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object p1) {
        // The argument must be a PointF2, or the cast throws ClassCastException.
        copyTo((PointF2)p1);
    }
}
