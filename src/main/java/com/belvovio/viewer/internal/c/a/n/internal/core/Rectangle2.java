/*
 * Mutable integer rectangle given by a top-left corner and a size, with edge getters, overlap
 * tests, intersection and offsetting. Right and bottom are computed as x plus width and y plus
 * height, so contains and intersects treat the rectangle as half-open. Copies are made field by
 * field through copyTo, which duplicate and both clone methods use.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;

public class Rectangle2 extends CloneBase
{
    /**
     * getEmpty returns this one shared instance; since the class has setters, changing it alters
     * what every later caller of getEmpty receives.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();

    public static Rectangle2 getEmpty()
    {
        return EMPTY;
    }

    public Rectangle2()
        {
        }

    public Rectangle2(int x, int y, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

    /**
     * Takes the corner from location and the size from size; neither argument is kept.
     */
    public Rectangle2(Point2 location, Size2 size)
        {
            x = location.getX();
            y = location.getY();
            width = size.getWidth();
            height = size.getHeight();
        }

    public Point2 getLocation()
        {
            return new Point2(getX(), getY());
        }

    private int x;

    public int getX()
        {
            return x;
        }

    public void setX(int value)
        {
            this.x = value;
        }

    private int y;

    public int getY()
        {
            return y;
        }

    public void setY(int value)
        {
            this.y = value;
        }

    private int width;

    public int getWidth()
        {
            return width;
        }

    public void setWidth(int value)
        {
            this.width = value;
        }

    private int height;

    public int getHeight()
        {
            return height;
        }

    public void setHeight(int value)
        {
            this.height = value;
        }

    public int getLeft()
        {
            return x;
        }

    public int getTop()
        {
            return y;
        }

    public int getRight()
        {
            return getX() + getWidth();
        }

    public int getBottom()
        {
            return getY() + getHeight();
        }

    /**
     * All four fields must be zero: a zero-size rectangle at (5, 5) is not empty.
     */
    public boolean isEmpty()
        {
            return height == 0 && width == 0 && x == 0 && y == 0;
        }

    /**
     * Overlap of a and b as the larger left and top edges and the smaller right and bottom edges.
     * Rectangles that only touch give a zero-width or zero-height result: (0,0,10,10) and
     * (10,0,5,5) give (10,0,0,5).
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b)
        {
            int x1 = MathUtils.maxInt(a.getX(), b.getX());
            int x2 = MathUtils.minInt(a.getX() + a.getWidth(), b.getX() + b.getWidth());
            int y1 = MathUtils.maxInt(a.getY(), b.getY());
            int y2 = MathUtils.minInt(a.getY() + a.getHeight(), b.getY() + b.getHeight());

            if (x2 >= x1 && y2 >= y1)
            {
                return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
            }
            // When there is no overlap, a new empty rectangle is returned.
            return new Rectangle2();
        }

    public static boolean areEqual(Rectangle2 a, Rectangle2 b)
        {
            return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight();
        }

    /**
     * Converts edges to a size: left 2 and right 7 give width 5.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom)
        {
            return new Rectangle2(left, top, right - left, bottom - top);
        }

    /**
     * Right and bottom edges are excluded, so (10,10,5,5) contains (14,14) but not (15,14).
     */
    public boolean contains(int x, int y)
        {
            return getX() <= x && x < getX() + getWidth() && getY() <= y && y < getY() + getHeight();
        }

    /**
     * Strict comparisons mean rectangles that only share an edge do not intersect here, although
     * intersect still returns a zero-area rectangle for them.
     */
    public boolean intersects(Rectangle2 rect)
        {
            return (rect.getX() < getX() + getWidth()) && (getX() < rect.getX() + rect.getWidth()) && (rect.getY() < getY() + getHeight()) && (getY() < rect.getY() + rect.getHeight());
        }

    public void offset(Point2 point)
        {
            offset(point.getX(), point.getY());
        }

    /**
     * Moves the corner only; width and height stay the same.
     */
    public void offset(int dx, int dy)
        {
            setX(getX() + dx);
            setY(getY() + dy);
        }

    @Override
    public boolean equals(Object obj)
        {
            if (!(obj instanceof Rectangle2))
            {
                return false;
            }
            Rectangle2 another = ((Rectangle2)obj).duplicate();
            return another.getX() == getX() && another.getY() == getY() && another.getWidth() == getWidth() && another.getHeight() == getHeight();
        }

    @Override
    public int hashCode()
        {
            // Mixes the four fields with shifts and xor; since only these fields are used, equal
            // rectangles always hash equally.
            return getX() ^ ((getY() << 13) | (getY() >> 19)) ^ ((getWidth() << 26) | (getWidth() >> 6)) ^ ((getHeight() << 7) | (getHeight() >> 25));
        }

    @Override
    public String toString()
        {
            return StringUtils.format(CultureInfo2.getFormatCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", x, y, width, height);
        }

    public void copyTo(Rectangle2 obj)
        {
            obj.height = this.height;
            obj.width = this.width;
            obj.x = this.x;
            obj.y = this.y;
        }

    public Rectangle2 duplicate()
        {
            Rectangle2 newRectangle2 = new Rectangle2();
            this.copyTo(newRectangle2);
            return newRectangle2;
        }

    @Override
    public Object clone()
        {
            return duplicate();
        }

    @Override
    public Object Clone()
        {
            return duplicate();
        }
}
