/*
 * Mutable integer rectangle stored as a top-left corner plus width and height, with every edge
 * accessor derived from those four fields. Edge setters move one edge while the opposite edge
 * stays put, and offset shifts the corner without resizing. intersect, fromEdges and copy build
 * new instances, and copyTo, clone and Clone give independent copies, while empty hands back one
 * shared instance.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

@ArrayMarker
public class Rectangle2 extends TypedBase {
    /**
     * One shared instance, returned by empty(). Setters called on it change what every
     * later caller receives.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();
    /**
     * All four fields default to zero, and isEmpty treats exactly that all-zero state as empty.
     */
    private int height;
    private int width;
    private int x;
    private int y;

    public Rectangle2() {
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static Rectangle2 empty() {
        return EMPTY;
    }

    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getLeft() {
        return x;
    }

    /**
     * Moves the left edge while the right edge stays fixed: x=2, width=10 (right 12) and
     * setLeft(5) give dx=3, x=5, width=7, with right still 12. Moving past the right edge leaves a
     * negative width.
     */
    public void setLeft(int value) {
        final int dx = value - x;
        x = value;
        width -= dx;
    }

    public int getTop() {
        return y;
    }

    /**
     * Same rule as setLeft on the vertical axis: the bottom edge stays where it was and height
     * absorbs the change.
     */
    public void setTop(int value) {
        final int dy = value - y;
        y = value;
        height -= dy;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * Only width changes, so x stays put: with right 12, setRight(15) adds 3 to width.
     */
    public void setRight(int value) {
        final int dx = value - getRight();
        width += dx;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int value) {
        final int dx = value - getBottom();
        height += dx;
    }

    /**
     * A zero-size rectangle away from the origin, such as (5,5,0,0), is not empty.
     */
    public boolean isEmpty() {
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Example: (0,0,10,10) and (5,5,10,10) give (5,5,5,5). Rectangles that only touch give a
     * zero-width or zero-height result, not an empty one. Disjoint ones give a new empty rectangle.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        final int x1 = DoubleMath.maxInt(a.getX(), b.getX());
        final int x2 = DoubleMath.minInt(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        final int y1 = DoubleMath.maxInt(a.getY(), b.getY());
        final int y2 = DoubleMath.minInt(a.getY() + a.getHeight(), b.getY() + b.getHeight());

        return (x2 >= x1 && y2 >= y1)
                ? new Rectangle2(x1, y1, (x2 - x1), (y2 - y1))
                : new Rectangle2();
    }

    /**
     * Reads the fields of both arguments directly, so neither may be null; it compares the same
     * four values as equals.
     */
    public static boolean areEqual(Rectangle2 first, Rectangle2 second) {
        return (first.getX() == second.getX()
                && first.getY() == second.getY()
                && first.getWidth() == second.getWidth()
                && first.getHeight() == second.getHeight());
    }

    /**
     * Example: (2,3,12,8) gives x=2, y=3, width=10, height=5; a right below left yields a negative
     * width.
     */
    public static Rectangle2 fromEdges(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, (right - left), (bottom - top));
    }

    public void offsetBy(Point2 point) {
        offset(point.getX(), point.getY());
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2)) {
            return false;
        }

        // Equality uses the same four fields that hashCode mixes, so equal rectangles hash
        // equally.
        Rectangle2 copy = ((Rectangle2) obj).copy();

        return (copy.getX() == getX()
                && copy.getY() == getY()
                && copy.getWidth() == getWidth()
                && copy.getHeight() == getHeight());
    }

    @Override
    public int hashCode() {
        // y, width and height are shifted by different amounts (13, 26 and 7 bits) before the XOR
        // with x, so the same value in different fields lands in different bits.
        return (getX() ^ ((getY() << 13) | (getY() >> 19))
                ^ ((getWidth() << 26) | (getWidth() >> 6))
                ^ ((getHeight() << 7) | (getHeight() >> 25)));
    }

    @Override
    public String toString() {
        return StringUtils.formatWithCulture(Culture.getCurrentCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                x, y, width, height);
    }

    /**
     * Overwrites all four fields of target directly, without going through the setters; target
     * must be non-null.
     */
    public void copyTo(Rectangle2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        this.copyTo(result);

        return result;
    }

    /**
     * Both clone variants return a fresh Rectangle2 built by copy, so changes to the result never
     * reach this instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
