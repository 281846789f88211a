/*
 * Mutable integer point with value equality, in-place offsetting and several copy entry points
 * that all go through copyTo.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

public class Point2 extends CloneableBase
{
    /**
     * The point at (0, 0); getEmpty() returns a copy of it.
     */
    private static final Point2 empty = new Point2();
    private int x;
    private int y;

    public Point2()
    {
    }

    public Point2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a fresh copy, so callers may change the result without changing the shared origin
     * instance.
     */
    public static Point2 getEmpty()
    {
        return empty.copy();
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x1)
    {
        x = x1;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y1)
    {
        y = y1;
    }

    public void offset(Point2 p)
    {
        offset(p.getX(), p.getY());
    }

    /**
     * Adds the two amounts to x and y in place; e.g. (3, 4) offset by (2, -1) becomes (5, 3), and
     * int overflow wraps around.
     */
    public void offset(int containerRatio, int containerRatio1)
    {
        setX(getX() + containerRatio);
        setY(getY() + containerRatio1);
    }

    /**
     * Only instanceof is checked, so a subclass instance with the same coordinates also compares
     * equal, and null yields false.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Point2))
            return false;

        Point2 other = ((Point2)obj).copy();
        return other.getX() == this.getX()
            && other.getY() == this.getY();
    }

    /**
     * Swapped coordinates collide, e.g. (1, 2) and (2, 1) both hash to 3; this is allowed because
     * equal points still hash alike.
     */
    public int hashCode()
    {
        return this.x ^ this.y;
    }

    public String toString()
    {
        return StringHelper.formatWith(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    public void copyTo(Point2 target)
    {
        target.x = this.x;
        target.y = this.y;
    }

    public Point2 copy()
    {
        Point2 target = new Point2();
        copyTo(target);
        return target;
    }

    public Object clone()
    {
        return copy();
    }

    public Object Clone()
    {
        return this.copy();
    }

    /**
     * Throws ClassCastException when target is not a Point2.
     */
    public void CloneTo(Object target)
    {
        this.copyTo((Point2)target);
    }
}
