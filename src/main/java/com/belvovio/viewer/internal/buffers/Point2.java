package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@ArrayMarker
public class Point2 extends TypedBase {
    private int x;
    private int y;
    /**
     * Shared by every getEmpty caller. copyTo can write into any Point2, so this instance must
     * never be a copyTo destination, or getEmpty stops returning zero.
     */
    private static final Point2 EMPTY = new Point2();

    /**
     * Initializes a new instance of the {@link Point2} class.
     */
    public Point2() {
    }

    /**
     * Initializes a new instance of the {@link Point2} class
     * with the specified coordinates.
     *
     * @param x X-coordinate of the point.
     * @param y Y-coordinate of the point.
     */
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Represents a Point2 that has x-coordinate and y-coordinate values of zero.
     *
     * @return Predefined value of the {@link Point2} type.
     */
    public static Point2 getEmpty() {
        // Returns the same instance on each call, not a new one.
        return EMPTY;
    }

    /**
     * X-coordinate of this Point2.
     *
     * @return int
     */
    public int getX() {
        return x;
    }

    /**
     * Y-coordinate of this Point2.
     *
     * @return int
     */
    public int getY() {
        return y;
    }

    /**
     * Determines whether the specified objects are equal.
     *
     * @param obj An object to compare with this object.
     * @return Result
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }
        Point2 other = ((Point2) obj).copy();
        return (other.getX() == this.getX()) && (other.getY() == this.getY());
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return Result
     */
    @Override
    public int hashCode() {
        // Equal points always hash alike, but swapped coordinates collide: (1,2) and (2,1) both
        // hash to 3. Any point with x == y hashes to 0.
        return x ^ y;
    }

    /**
     * Returns a string that represents the current Point2.
     *
     * @return Result
     */
    @Override
    public String toString() {
        // Doubled braces are literal, so (3,-1) prints as {X=3, Y=-1}. The invariant culture keeps
        // the number format the same in every locale.
        return StringUtils.format(Culture.getInvariantCulture(), "{{X={0}, Y={1}}}",
                x, y);
    }

    /**
     * Copy values from this instance to the destination value.
     *
     * @param destination Destination of the copy operation.
     */
    public void copyTo(Point2 destination) {
        destination.x = this.x;
        destination.y = this.y;
    }

    /**
     * Returns a copy of the current value.
     *
     * @return Copy of the current value.
     */
    public Point2 copy() {
        // The copy shares no state with this instance, so changing one never affects the other.
        Point2 retValue = new Point2();
        this.copyTo(retValue);
        return retValue;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
