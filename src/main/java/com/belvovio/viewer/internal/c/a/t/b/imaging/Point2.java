/*
 * Holds an integer x/y pair with value equality, a culture-formatted text form and copying. The
 * copy, clone and Clone methods all build a fresh point through copyTo.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormatter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

/**
 * Represents a point in a 2-D plane.
 */
@CalendarMarker
public class Point2 extends Container2 {
    /**
     * Built with the no-argument constructor, so both coordinates keep their default 0. origin()
     * returns this one shared instance on every call.
     */
    private static final Point2 ORIGIN = new Point2();

    private int x;
    private int y;

    /**
     * Initializes new instance of point.
     */
    public Point2() {
    }

    /**
     * Initializes new instance of point.
     *
     * @param x
     *            x-coordinate
     * @param y
     *            y-coordinate
     */
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return origin point with (0, 0) coordinates
     */
    public static Point2 origin() {
        return ORIGIN;
    }

    /**
     * @return the point x-coordinate
     */
    public int getX() {
        return x;
    }

    /**
     * @return the point y-coordinate
     */
    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object prop) {
        if (!(prop instanceof Point2)) {
            return false;
        }
        // Only coordinates decide equality. The argument is copied and its x and y are compared
        // with this point's, so any Point2 subclass with the same coordinates also counts as
        // equal.
        Point2 cmp = ((Point2) prop).copy();
        return cmp.getX() == getX() && cmp.getY() == getY();
    }

    @Override
    public int hashCode() {
        // Equal points always get equal hashes, but swapped coordinates collide: (3, 5) and (5, 3)
        // both give 3 ^ 5 = 6.
        return x ^ y;
    }

    @Override
    public String toString() {
        return StringFormatter.formatWith(CultureData.getDefault(), "{{X={0}, Y={1}}}", new Object[] { x, y });
    }

    /**
     * Overwrites both coordinates of dest, which must not be null.
     */
    public void copyTo(final Point2 dest) {
        dest.x = x;
        dest.y = y;
    }

    public Point2 copy() {
        Point2 prop = new Point2();
        copyTo(prop);
        return prop;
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
