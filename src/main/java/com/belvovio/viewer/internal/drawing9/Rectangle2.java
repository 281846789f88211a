/*
 * Mutable integer rectangle stored as location and size. The Left and Top setters move one edge
 * while keeping the opposite edge fixed, the Right and Bottom setters change only the size, and
 * offset moves the location without resizing. Static helpers intersect rectangles, compare them
 * and build them from edges, and copy, clone and Clone all duplicate through copyTo.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

@ReflectedAttribute
public class Rectangle2 extends AbstractValueProvider {

    /**
     * Shared instance returned by getEmpty. Callers copy it before changing it, because the setters
     * would alter every holder.
     */
    private static final Rectangle2 EMPTY = new Rectangle2();

    private int height;
    private int width;
    private int posX;
    private int posY;

    public Rectangle2() {
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        this.posX = location.getX();
        this.posY = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public static Rectangle2 getEmpty() {
        return EMPTY;
    }

    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public int getX() {
        return posX;
    }

    public void setX(int x) {
        posX = x;
    }

    public int getY() {
        return posY;
    }

    public void setY(int y) {
        posY = y;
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

    public int getLeft() {
        return posX;
    }

    public void setLeft(int left) {
        // Shifts the left edge and shrinks width by the same amount so the right edge stays put:
        // (10,0,30,5) with setLeft(15) becomes (15,0,25,5), right still 40.
        int num = left - posX;
        posX = left;
        width -= num;
    }

    public int getTop() {
        return posY;
    }

    public void setTop(int top) {
        // Same rule vertically: the bottom edge is kept and height absorbs the change.
        int num = top - posY;
        posY = top;
        height -= num;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public void setRight(int right) {
        // Only width changes: with x 10 and width 30, setRight(50) makes width 40, and setRight(5)
        // makes it -5.
        int num = right - getRight();
        width += num;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int bottom) {
        // Only height changes; y stays fixed.
        int num = bottom - getBottom();
        height += num;
    }

    public boolean isEmpty() {
        // Empty means all four values are zero, so a zero-size rectangle at (5,5) is not empty.
        return height == 0 && width == 0 && posX == 0 && posY == 0;
    }

    /**
     * Overlap of a and b. Because the checks use >=, edges that only touch give a zero-width or
     * zero-height rectangle, not an empty one. For example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int num1 = MathUtils.maxInt(a.getX(), b.getX());
        int num2 = MathUtils.minInt(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int num3 = MathUtils.maxInt(a.getY(), b.getY());
        int num4 = MathUtils.minInt(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        // Disjoint inputs give a new all-zero rectangle, which isEmpty reports as empty.
        return num2 >= num1 && num4 >= num3 ? new Rectangle2(num1, num3, num2 - num1, num4 - num3) : new Rectangle2();
    }

    public static boolean areEqual(Rectangle2 left, Rectangle2 right) {
        // There are no null checks, so a null argument throws NullPointerException.
        return left.getX() == right.getX()
                && left.getY() == right.getY()
                && left.getWidth() == right.getWidth()
                && left.getHeight() == right.getHeight();
    }

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        // Edges convert to size by subtraction: (2,3,10,8) gives x 2, y 3, width 8, height 5.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    public void offsetBy(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    public void offset(int x, int y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2)) {
            return false;
        }

        Rectangle2 from = ((Rectangle2) obj).copy();
        return from.getX() == getX()
                && from.getY() == getY()
                && from.getWidth() == getWidth()
                && from.getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        return getX()
                ^ (getY() << 13 | getY() >> 19)
                ^ (getWidth() << 26 | getWidth() >> 6)
                ^ (getHeight() << 7 | getHeight() >> 25);
    }

    @Override
    public String toString() {
        return StringUtil.formatWith(CultureInfo2.getCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                posX, posY, width, height);
    }

    public void copyTo(Rectangle2 dest) {
        // Writes into dest directly, so passing the shared empty instance as dest would change it
        // for every getEmpty caller.
        dest.height = height;
        dest.width = width;
        dest.posX = posX;
        dest.posY = posY;
    }

    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        copyTo(result);
        return result;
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
