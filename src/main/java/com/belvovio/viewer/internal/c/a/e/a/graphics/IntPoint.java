package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.imaging.engine.base.drawing.globalization.CommonCultureInfo;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.Point;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
public class IntPoint extends CloneableBase {
    /**
     * A shared mutable instance. Setting its coordinates changes it for every user, so copy it
     * before modifying.
     */
    public static IntPoint origin = new IntPoint();
    private Point point = new Point(0, 0);

    /**
     * Initializes a new instance of the {@link IntPoint} class.
     */
    public IntPoint() {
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
     * Gets or sets the x-coordinate of this {@link IntPoint}.
     *
     * @return This {@link IntPoint}'s horizontal position.
     */
    public int getX() {
        return point.x;
    }

    public void setX(int value) {
        point.x = value;
    }

    /**
     * Gets or sets they-coordinate of this {@link IntPoint}.
     *
     * @return This {@link IntPoint}'s vertical position.
     */
    public int getY() {
        return point.y;
    }

    public void setY(int value) {
        point.y = value;
    }

    /**
     * Returns a 32-bit integer value for this {@link IntPoint}.
     *
     * @return This {@link IntPoint}'s hash code.
     */
    @Override
    public int hashCode() {
        // Equal points always hash alike, but (1, 2) and (2, 1) both hash to 3.
        return getX() ^ getY();
    }

    /**
     * Returns a human-readable string representation of this {@link IntPoint}.
     *
     * @return A {@link String} that represents this {@link IntPoint}.
     */
    @Override
    public String toString() {
        // The invariant culture keeps the digits the same in every locale.
        return StringHelper.format("{{X={0},Y={1}}}", new
                Object[]{Int32.toStringWithProvider(getX(), CommonCultureInfo.getInvariantCulture()),
                Int32.toStringWithProvider(getY(), CommonCultureInfo.getInvariantCulture())});
    }

    /**
     * Copies this {@link IntPoint} to another instance.
     *
     * @param target The instance of {@link IntPoint} to copy with.
     */
    public void copyTo(IntPoint target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * Makes a deep copy of this {@link IntPoint}.
     *
     * @return A {@link IntPoint} instance holding a deep copy of this {@link IntPoint} object.
     */

    public IntPoint copy() {
        IntPoint retValue = new IntPoint();
        this.copyTo(retValue);
        return retValue;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(IntPoint other) {
        return other.getX() == getX() && other.getY() == getY();
    }

    /**
     * Returns a Boolean value that indicates whether this {@link IntPoint} is equal to a specified object.
     *
     * @param obj The object to compare with this {@link IntPoint}.
     * @return true if obj is  IntPoint and has the same coordinates as this {@link IntPoint} ; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, null fails here with an AssertionError. Otherwise the next line
        // returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IntPoint)) return false;
        return equalsPoint((IntPoint) obj);
    }

    /**
     * Returns an instance of {@link IntPoint} with all integer coordinates truncated from specified float point coordinates of the source point
     */
    public static IntPoint truncateFrom(FloatPoint n) {
        // Truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        return n.toIntPoint();
    }

    /**
     * Returns an instance of {@link IntPoint} with all integer coordinates rounded from specified float point coordinates of the source point
     */
    public static IntPoint roundFrom(FloatPoint n) {
        // Ties round up, so 2.5 becomes 3 and -2.5 becomes -2.
        return n.toRoundedIntPoint();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object other) {
        copyTo((IntPoint) other);
    }
}
