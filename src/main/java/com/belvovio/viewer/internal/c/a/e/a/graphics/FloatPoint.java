package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.globalization.CommonCultureInfo;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.runtime.Creator;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.runtime.TypeHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of float x- and y-coordinates that defines a point in a two-dimensional plane.
 */
public class FloatPoint extends CloneableBase {
    /**
     * A shared mutable instance. Setting its coordinates changes it for every user, so copy it
     * before modifying.
     */
    public static FloatPoint origin = new FloatPoint();

    static {
        // Runs once when the class loads and registers a factory so TypeHelper can create empty
        // FloatPoint instances by type.
        TypeHelper.register(FloatPoint.class, new Creator() {
            public FloatPoint newInstance() {
                return new FloatPoint();
            }

            @Override
            public Object create() {
                return newInstance();
            }
        });
    }

    /**
     * Stored as floats. The getters cast only to keep the float return type.
     */
    private Point2D.Float point = new Point2D.Float(0, 0);

    /**
     * Initializes a new instance of the {@link FloatPoint} class.
     */
    public FloatPoint() {
    }

    /**
     * Initializes a new instance of the {@link FloatPoint} class with the specified coordinates.
     *
     * @param x The horizontal position of the point.
     * @param y The vertical position of the point.
     */
    public FloatPoint(float x, float y) {
        point = new Point2D.Float(x, y);
    }

    /**
     * Gets or sets the x-coordinate of this {@link FloatPoint}.
     *
     * @return This {@link FloatPoint}'s horizontal position.
     */
    public float getX() {
        return (float) point.x;
    }

    public void setX(float value) {
        point.x = value;
    }

    /**
     * Gets or sets they-coordinate of this {@link FloatPoint}.
     *
     * @return This {@link FloatPoint}'s vertical position.
     */
    public float getY() {
        return (float) point.y;
    }

    public void setY(float value) {
        point.y = value;
    }

    /**
     * Returns a 32-bit integer value for this {@link FloatPoint}.
     *
     * @return This {@link FloatPoint}'s hash code.
     */
    @Override
    public int hashCode() {
        // Coordinates are truncated before the XOR, so (1.2, 3.9) and (1.7, 3.1) both hash 1 ^ 3 =
        // 2. Points equal under == always truncate alike, so the hash stays consistent with
        // equals.
        return (((int) getX()) ^ ((int) getY()));
    }

    /**
     * Returns a human-readable string representation of this {@link FloatPoint}.
     *
     * @return A {@link String} that represents this {@link FloatPoint}.
     */
    @Override
    public String toString() {
        return StringHelper.format("{{X={0}, Y={1}}}", new
                Object[]{SingleHelper.toStringWithProvider(getX(), CommonCultureInfo.getInvariantNumberFormat()),
                SingleHelper.toStringWithProvider(getY(), CommonCultureInfo.getInvariantNumberFormat())});
    }


    /**
     * Copies this {@link FloatPoint} to another instance.
     *
     * @param target The instance of {@link FloatPoint} to copy with.
     */
    public void copyTo(FloatPoint target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * Makes a deep copy of this {@link FloatPoint}.
     *
     * @return A {@link FloatPoint} instance holding a deep copy of this {@link FloatPoint} object.
     */

    public FloatPoint copy() {
        FloatPoint retValue = new FloatPoint();
        this.copyTo(retValue);
        return retValue;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(FloatPoint other) {
        // An exact comparison with no tolerance. A NaN coordinate never equals a different
        // instance.
        return other.getX() == getX() && other.getY() == getY();
    }

    /**
     * Returns a Boolean value that indicates whether this {@link FloatPoint} is equal to a specified object.
     *
     * @param obj The object to compare with this {@link FloatPoint}.
     * @return {@code true} if obj is {@link FloatPoint} and has the same coordinates as this {@link FloatPoint} ; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof FloatPoint)) return false;
        return equalsPoint((FloatPoint) obj);
    }


    /**
     * Returns an instance of {@link IntPoint} with all integer coordinates truncated from this float point coordinates
     */
    public IntPoint toIntPoint() {
        // The int cast truncates toward zero, clamps values beyond the int range to its limits,
        // and turns NaN into 0.
        return new IntPoint((int) getX(), (int) getY());
    }

    /**
     * Returns an instance of {@link IntPoint} with all integer coordinates rounded from this float point coordinates
     */
    public IntPoint toRoundedIntPoint() {
        // Ties round up, so 2.5 becomes 3 and -2.5 becomes -2. Out-of-range values clamp to the
        // int limits.
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    /**
     * Returns an instance of {@link FloatPoint} with all float coordinates from specified integer values.
     */
    public static FloatPoint fromIntPoint(IntPoint m) {
        // Integers above 2^24 may lose precision, so 16777217 becomes 16777216.
        return new FloatPoint((float) m.getX(), (float) m.getY());
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object other) {
        copyTo((FloatPoint) other);
    }
}
