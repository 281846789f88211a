/*
 * A mutable integer rectangle stored as x, y, width and height, with right and bottom derived as x
 * + width and y + height and treated as exclusive edges by contains and intersects. The edge
 * setters move one edge while the opposite edge stays put, and offset moves the whole rectangle
 * without resizing it. Equality, hashing and copying all use the same four fields, so two
 * instances with equal bounds behave alike as keys. Renderer passes copy() results into each call,
 * so its in-place clipping on the read path changes only the copy.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class ColorModelSource extends TypedBase {
    /**
     * The same instance is returned by every call to empty(); its four fields start at zero and
     * the setters can still change it.
     */
    private static final ColorModelSource EMPTY = new ColorModelSource();
    private int height;
    private int width;
    private int x;
    private int y;

    public ColorModelSource() {
    }

    public ColorModelSource(
            int x,
            int y,
            int width,
            int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public ColorModelSource(Point2 location, Size2 size) {
        x = location.getX();
        y = location.getY();
        width = size.getWidth();
        height = size.getHeight();
    }

    public static ColorModelSource empty() {
        return EMPTY;
    }

    public Point2 getLocation() {
        return new Point2(getX(), getY());
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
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
        return x;
    }

    /**
     * Keeps the right edge fixed: with x 10 and width 20 (right 30), setLeft(15) gives dx 5, x 15
     * and width 15, so right is still 30.
     */
    public void setLeft(int value) {
        int dx = value - this.x;
        this.x = value;
        this.width -= dx;
    }

    public int getTop() {
        return y;
    }

    /**
     * Keeps the bottom edge fixed the same way, shrinking height by as much as y grows.
     */
    public void setTop(int value) {
        int dy = value - this.y;
        this.y = value;
        this.height -= dy;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    /**
     * Only width changes, so the left edge stays put: with x 10 and width 20, setRight(25) gives
     * dx -5 and width 15.
     */
    public void setRight(int value) {
        int dx = value - this.getRight();
        this.width += dx;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int value) {
        int dy = value - this.getBottom();
        this.height += dy;
    }

    /**
     * True only when position and size are all zero; a zero-size rectangle elsewhere, such as
     * (10,0,0,5) from intersect, is not empty.
     */
    public boolean isEmpty() {
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Touching rectangles yield a zero-size result, e.g. (0,0,10,10) and (10,0,5,5) give
     * (10,0,0,5). Disjoint ones yield a new empty rectangle.
     */
    public static ColorModelSource intersect(ColorModelSource a, ColorModelSource b) {
        int x1 = MathOps.max(a.getX(), b.getX());
        int x2 = MathOps.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathOps.max(a.getY(), b.getY());
        int y2 = MathOps.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        // Both results are new instances, never the shared one from empty(), so callers may modify
        // them.
        if (x2 >= x1 && y2 >= y1) {
            return new ColorModelSource(x1, y1, x2 - x1, y2 - y1);
        }
        return new ColorModelSource();
    }

    public static boolean equalBounds(ColorModelSource a, ColorModelSource b) {
        return a.getX() == b.getX() &&
                a.getY() == b.getY() &&
                a.getWidth() == b.getWidth() &&
                a.getHeight() == b.getHeight();
    }

    /**
     * Right and bottom are exclusive edges: fromEdges(2, 3, 10, 8) gives x 2, y 3, width 8, height
     * 5.
     */
    public static ColorModelSource fromEdges(int left, int top, int right, int bottom) {
        return new ColorModelSource(left, top, right - left, bottom - top);
    }

    /**
     * Half-open test: the left and top edges are inside and the right and bottom edges are not, so
     * a zero-width or zero-height rectangle contains no point.
     */
    public boolean contains(int x, int y) {
        return getX() <= x && x < getX() + getWidth() && getY() <= y && y < getY() + getHeight();
    }

    /**
     * Strict comparisons mean rectangles that only touch do not intersect, even though intersect()
     * returns a zero-size rectangle for them.
     */
    public boolean intersects(ColorModelSource rect) {
        return rect.getX() < getX() + getWidth() && getX() < rect.getX() + rect.getWidth() &&
                rect.getY() < getY() + getHeight() && getY() < rect.getY() + rect.getHeight();
    }

    public void offset(Point2 pos) {
        offset(pos.getX(), pos.getY());
    }

    public void offset(int dx, int dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColorModelSource)) {
            return false;
        }
        ColorModelSource comp = (ColorModelSource) obj;
        return
                comp.getX() == this.getX() &&
                        comp.getY() == this.getY() &&
                        comp.getWidth() == this.getWidth() &&
                        comp.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Rotates y, width and height by different amounts before the XOR so that equal values in
        // different fields do not cancel; >> is the signed shift, so a negative field fills the
        // vacated high bits with ones.
        return
                getX() ^
                        ((getY() << 13) | (getY() >> 19)) ^
                        ((getWidth() << 26) | (getWidth() >> 6)) ^
                        ((getHeight() << 7) | (getHeight() >> 25));
    }

    @Override
    public String toString() {
        return Strings.format(
                Binder.getCulture(),
                "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height}
        );
    }

    /**
     * Writes the target's fields directly, so the target keeps its identity and only its bounds
     * change.
     */
    public void copyTo(ColorModelSource obj) {
        obj.height = height;
        obj.width = width;
        obj.x = x;
        obj.y = y;
    }

    public ColorModelSource copy() {
        ColorModelSource result = new ColorModelSource();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both clone variants return an independent copy made by copy(); CloneTo casts its argument,
     * so it throws ClassCastException for any other type.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ColorModelSource) obj);
    }
}
