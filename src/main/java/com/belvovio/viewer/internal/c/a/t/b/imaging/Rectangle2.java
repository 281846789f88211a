/*
 * Mutable integer rectangle stored as left, top, width and height; right and bottom are derived
 * from them. Callers pass copy() results around so that edits to one instance do not leak into
 * another. EMPTY is a shared all-zero instance, returned by getEmpty and by intersect when there
 * is no overlap. Equality and hashing use all four fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.bundled.engine.graphics.core.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

@CalendarMarker
public class Rectangle2 extends Container2 {

    /**
     * Shared instance, handed out by getEmpty and intersect without copying.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();

    private int height;
    private int width;
    private int left;
    private int top;

    public Rectangle2() {
    }

    public Rectangle2(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        this.left = location.getX();
        this.top = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    // Public static methods
    public static Rectangle2 getEmpty() {
        return EMPTY;
    }

    // Properties
    public Point2 getLocation() {
        return new Point2(getLeft(), getTop());
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return left;
    }

    /**
     * Moves the left edge while the right edge stays put. Left 10 and width 20 with moveLeft(15)
     * give left 15 and width 15, so right stays 30.
     */
    public void moveLeft(int value) {
        int d = (value - left);
        left = value;
        width -= d;
    }

    public int getY() {
        return top;
    }

    /**
     * Moves the top edge while the bottom stays put, changing height by the opposite amount.
     */
    public void moveTop(int value) {
        int d = (value - top);
        top = value;
        height -= d;
    }

    public int getRight() {
        return getLeft() + getWidth();
    }

    /**
     * Keeps left and changes width. Left 5 and width 10 with setRight(20) give width 15.
     */
    public void setRight(int value) {
        int d = (value - getRight());
        width += d;
    }

    public int getBottom() {
        return getTop() + getHeight();
    }

    public void setBottom(int value) {
        int d = (value - getBottom());
        height += d;
    }

    /**
     * Only the all-zero rectangle counts as empty; a zero-size rectangle at any other position
     * does not.
     */
    public boolean isEmpty() {
        return height == 0 && width == 0 && left == 0 && top == 0;
    }

    // Public static methods
    public static Rectangle2 intersect(Rectangle2 r1, Rectangle2 r2) {
        // Takes the inner edges of both rectangles. Touching rectangles give a zero-width or
        // zero-height result rather than EMPTY: (0,0,10,10) and (10,0,5,5) give (10,0,0,5).
        int x1 = MathHelper.max(r1.getLeft(), r2.getLeft());
        int x2 = MathHelper.min((r1.getLeft() + r1.getWidth()), (r2.getLeft() + r2.getWidth()));
        int y1 = MathHelper.max(r1.getTop(), r2.getTop());
        int y2 = MathHelper.min((r1.getTop() + r1.getHeight()), (r2.getTop() + r2.getHeight()));
        Rectangle2 result = null;
        if (x2 >= x1 && y2 >= y1) {
            result = new Rectangle2(x1, y1, (x2 - x1), (y2 - y1));
        } else {
            result = EMPTY;
        }
        return result;
    }

    public static boolean isSameAs(Rectangle2 r1, Rectangle2 r2) {
        return r1.getLeft() == r2.getLeft() && r1.getTop() == r2.getTop() && r1.getWidth() == r2.getWidth() && r1.getHeight() == r2.getHeight();
    }

    /**
     * Converts edges to a size, so right less than left gives a negative width.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, (right - left), (bottom - top));
    }

    // Public methods
    public void offset(Point2 pos) {
        offsetBy(pos.getX(), pos.getY());
    }

    public void offsetBy(int dx, int dy) {
        setLeft(getLeft() + dx);
        setTop(getTop() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2)) {
            return false;
        }
        // Compares a copy of the other rectangle field by field, so any two rectangles with the
        // same four values are equal.
        Rectangle2 r1 = ((Rectangle2) obj).copy();
        return r1.getLeft() == getLeft() && r1.getTop() == getTop() && r1.getWidth() == getWidth() && r1.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        // Combines the four fields with shifts of 13, 26 and 7 bits. Because >> is arithmetic,
        // negative values spread their sign bits into the result.
        return getLeft() ^ (getTop() << 13 | getTop() >> 19) ^ (getWidth() << 26 | getWidth() >> 6) ^ (getHeight() << 7 | getHeight() >> 25);
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureData.getFormatProvider(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(width), Integer.valueOf(height)});
    }

    public void copyTo(Rectangle2 target) {
        target.height = height;
        target.width = width;
        target.left = left;
        target.top = top;
    }

    /**
     * Returns a new instance with the same four fields; clone and Clone both go through here.
     */
    public Rectangle2 copy() {
        Rectangle2 target = new Rectangle2();
        copyTo(target);
        return target;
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
