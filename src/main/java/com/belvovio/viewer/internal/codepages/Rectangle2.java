/*
 * Integer axis-aligned rectangle stored as a top-left corner (x, y) plus width and height, with
 * right and bottom edges derived on demand as x + width and y + height. Instance methods read and
 * change those four fields in place, while the static helpers (intersect, union, fromLTRB,
 * fromRectangleF) build new instances and never modify their arguments. The private all-zero EMPTY
 * instance is only handed out through copy(), so callers cannot change it. getLocation and getSize
 * return fresh Point2 and Size2 objects, so changing those objects does not affect the rectangle.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Rectangle2 extends TypedBase {
    private int x;
    private int y;
    private int width;
    private int height;

    private static final Rectangle2 EMPTY;

    static {
        EMPTY = new Rectangle2();
    }

    public Rectangle2() {
    }

    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle2(Point2 location, Size2 size) {
        x = location.getX();
        y = location.getY();
        width = size.getWidth();
        height = size.getHeight();
    }

    public static Rectangle2 getEmpty() {
        return Rectangle2.EMPTY.copy();
    }

    public Point2 getLocation() {
        return new Point2(x, y);
    }

    /**
     * Replaces only the location and keeps width and height, so the whole rectangle moves.
     */
    public void endGroup(Point2 value) {
        x = value.getX();
        y = value.getY();
    }

    public Size2 getSize() {
        return new Size2(width, height);
    }

    /**
     * Replaces only the size, keeping the top-left corner fixed.
     */
    public void visitDocument(Size2 value) {
        width = value.getWidth();
        height = value.getHeight();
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
     * Moves the left edge but keeps the right edge where it was, by shrinking width by the same
     * amount: x=10, width=30 (right 40) and setLeft(15) gives x=15, width=25, with right still 40.
     * Moving the left edge past the right edge makes width negative.
     */
    public void setLeft(int value) {
        int delta = value - x;
        x = value;
        width -= delta;
    }

    public int getTop() {
        return y;
    }

    /**
     * Same as setLeft for the vertical axis: the bottom edge stays put and height absorbs the
     * shift.
     */
    public void setTop(int value) {
        int delta = value - y;
        y = value;
        height -= delta;
    }

    /**
     * Computed with int arithmetic, so a very large x + width wraps around instead of failing.
     */
    public int getRight() {
        return x + width;
    }

    /**
     * Keeps x and changes only width: x=10, width=30 and setRight(50) give delta 10 and width 40.
     */
    public void setRight(int value) {
        int delta = value - getRight();
        width += delta;
    }

    public int getBottom() {
        return y + height;
    }

    public void setBottom(int value) {
        int delta = value - getBottom();
        height += delta;
    }

    // Empty only when location and size are all zero
    public boolean isEmpty() {
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Needs a positive size and either the right edge or the bottom edge past zero, so a rectangle
     * lying entirely left of and above the origin is not visible.
     */
    public boolean isVisible() {
        return height > 0 && width > 0 && (x + width > 0 || y + height > 0);
    }


    /**
     * Rounds each of the four float components on its own, so the right edge of the result is the
     * rounded x plus the rounded width, not the rounded original right edge.
     */
    public static Rectangle2 fromRectangleF(RectangleF2 rect) {
        return new Rectangle2(
                TypeHelper.toInt(MathOps.round(rect.getX())),
                TypeHelper.toInt(MathOps.round(rect.getY())),
                TypeHelper.toInt(MathOps.round(rect.getWidth())),
                TypeHelper.toInt(MathOps.round(rect.getHeight())));
    }

    /**
     * The overlap runs from the larger of the two left and top edges to the smaller of the two
     * right and bottom edges. Rectangles that only touch still count: (0,0,10,10) and (10,0,5,5)
     * give (10,0,0,5), a zero-width rectangle that isEmpty reports as not empty. Only a real gap
     * returns the all-zero rectangle.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int x1 = MathOps.max(a.x, b.x);
        int x2 = MathOps.min(a.x + a.width, b.x + b.width);
        int y1 = MathOps.max(a.y, b.y);
        int y2 = MathOps.min(a.y + a.height, b.y + b.height);

        if (x2 >= x1 && y2 >= y1)
            return new Rectangle2(x1, y1, x2 - x1, y2 - y1);

        return Rectangle2.EMPTY.copy();
    }

    /**
     * Smallest rectangle covering both, with no special case for empty inputs: the union of
     * (5,5,2,2) and the all-zero rectangle is (0,0,7,7), because the origin is pulled in.
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        int x1 = MathOps.min(a.x, b.x);
        int x2 = MathOps.max(a.x + a.width, b.x + b.width);
        int y1 = MathOps.min(a.y, b.y);
        int y2 = MathOps.max(a.y + a.height, b.y + b.height);
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    public static boolean areEqual(Rectangle2 a, Rectangle2 b) {
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    public static boolean notEqual(Rectangle2 a, Rectangle2 b) {
        return !areEqual(a, b);
    }

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Half-open test: the left and top edges are inside and the right and bottom edges are not, so
     * (0,0,10,10) contains (9,9) but not (10,5).
     */
    public boolean contains(int x, int y) {
        return this.x <= x && x < this.x + width && this.y <= y && y < this.y + height;
    }

    /**
     * Edges are inclusive here, so a rectangle contains an exact copy of itself.
     */
    public boolean containsRectangle(Rectangle2 rect) {
        return (x <= rect.x && rect.x + rect.width <= x + width && y <= rect.y && rect.y + rect.height <= y + height);
    }

    /**
     * Overwrites this rectangle with its overlap with rect; the result is the all-zero rectangle
     * when the two do not meet.
     */
    public void intersectWith(Rectangle2 rect) {
        Rectangle2 tempVar = intersect(rect, this);
        x = tempVar.x;
        y = tempVar.y;
        width = tempVar.width;
        height = tempVar.height;
    }

    /**
     * Uses strict comparisons, so touching rectangles do not intersect, even though intersect
     * returns a zero-width result for them.
     */
    public boolean intersects(Rectangle2 rect) {
        return (rect.x < x + width && x < rect.x + rect.width && rect.y < y + height && y < rect.y + rect.height);
    }

    public void offsetBy(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    public void offset(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Turns a negative width or height positive by moving the corner: x=10, width=-4 becomes x=6,
     * width=4, which covers the same span.
     */
    public void normalize() {
        if (width < 0) {
            x += width;
            width = -width;
        }

        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, Rectangle2.class)) {
            return false;
        }

        Rectangle2 r = TypeHelper.cast(obj, Rectangle2.class);
        return r.x == this.x && r.y == this.y && r.width == this.width && r.height == this.height;
    }

    // Rotates each component by a different amount before combining
    @Override
    public int hashCode() {
        return this.x ^ (this.y << 13 | this.y >> 19) ^ (this.width << 26 | this.width >> 6) ^
                (this.height << 7 | this.height >> 25);
    }

    @Override
    public String toString() {
        return Strings.format(Binder.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{this.x, this.y, this.width, this.height});
    }

    /**
     * Fills an existing instance instead of allocating a new one; copy and CloneTo both build on
     * it.
     */
    public void copyTo(Rectangle2 value) {
        value.height = height;
        value.width = width;
        value.x = x;
        value.y = y;
    }

    public Rectangle2 copy() {
        Rectangle2 value = new Rectangle2();
        copyTo(value);
        return value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // Throws ClassCastException when value is not a Rectangle2.
        copyTo((Rectangle2) value);
    }
}
