/*
 * Wraps a mutable java.awt.Rectangle as x, y, width and height, and derives left, top, right,
 * bottom and size from those four values instead of storing them. Static factories build instances
 * from edge coordinates, from Rectangle2 bounds by rounding or truncating, or from an AWT
 * rectangle. Equality and hashing compare the four stored values.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.common.dotnet.internal.arrays.Strings;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.awt.Rectangle;

public class IntRectangle extends CloneBase {
    private Rectangle rect = new Rectangle();

    /**
     * Shared zero-sized rectangle at the origin, still mutable through its setters.
     */
    public static IntRectangle EMPTY = new IntRectangle();

    /**
     * Initializes a new instance of the Rectangle class.
     */
    public IntRectangle() {
    }

    public IntRectangle(Rectangle value) {
        // Keeps the given rectangle object itself, so later changes made through either this
        // instance or the caller's reference are seen by both.
        this.rect = value;
    }

    public Rectangle getRectangle() {
        return this.rect;
    }

    public static IntRectangle fromLTRB(int left, int top, int right, int bottom) {
        // Converts edges to extents: (10, 20, 30, 50) gives x 10, y 20, width 20, height 30.
        return new IntRectangle(left, top, right - left, bottom - top);
    }

    /**
     * Creates an IntRectangle from a Rectangle2, rounding each value.
     */
    public static IntRectangle fromFloatBoundsRounded(Rectangle2 rectangle) {
        // Each of x, y, width and height goes through MathUtils.roundToEven and is narrowed to
        // int, and the four results are passed on as x, y, width and height.
        int left = (int) MathUtils.roundToEven(rectangle.getX());
        int top = (int) MathUtils.roundToEven(rectangle.getY());
        int right = (int) MathUtils.roundToEven(rectangle.getWidth());
        int bottom = (int) MathUtils.roundToEven(rectangle.getHeight());
        return new IntRectangle(left, top, right, bottom);
    }

    public static IntRectangle fromFloatBoundsTruncated(Rectangle2 rectangle) {
        // Casts truncate toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        int left = (int) rectangle.getX();
        int top = (int) rectangle.getY();
        int right = (int) rectangle.getWidth();
        int bottom = (int) rectangle.getHeight();
        return new IntRectangle(left, top, right, bottom);
    }

    public IntRectangle(IntPoint location, DiagonalPaintContext size) {
        rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public IntRectangle(int x, int y, int width, int height) {
        rect = new Rectangle(x, y, width, height);
    }

    /**
     * Computed from y and height, so it has no setter; int addition wraps around for very large
     * values.
     */
    public int getBottom() {
        return getY() + getHeight();
    }

    public int getHeight() {
        return rect.height;
    }

    public void setHeight(int value) {
        rect.height = value;
    }

    public int getLeft() {
        return getX();
    }

    public int getRight() {
        return getX() + getWidth();
    }


    public DiagonalPaintContext getSize() {
        return new DiagonalPaintContext(getWidth(), getHeight());
    }

    public int getTop() {
        return getY();
    }

    public int getWidth() {
        return rect.width;
    }

    public void setWidth(int value) {
        rect.width = value;
    }

    public int getX() {
        return rect.x;
    }

    public void setX(int value) {
        rect.x = value;
    }

    public int getY() {
        return rect.y;
    }

    public void setY(int value) {
        rect.y = value;
    }

    @Override
    public int hashCode() {
        // Because + binds tighter than ^, this is (height + width) ^ (x + y); x 1, y 2, width 3,
        // height 4 gives 7 ^ 3 = 4.
        return getHeight() + getWidth() ^ getX() + getY();
    }

    @Override
    public String toString() {
        return Strings.format("{{X={0},Y={1},Width={2},Height={3}}}", new Object[]{getX(), getY(), getWidth(), getHeight()});
    }

    public void copyTo(IntRectangle copy) {
        copy.setX(this.getX());
        copy.setY(this.getY());
        copy.setWidth(this.getWidth());
        copy.setHeight(this.getHeight());
    }

    public IntRectangle copy() {
        IntRectangle ret = new IntRectangle();
        this.copyTo(ret);
        return ret;
    }

    public Object clone() {
        return copy();
    }

    private boolean equalsRect(IntRectangle z) {
        return z.getX() == this.getX() && z.getY() == this.getY() &&
                z.getWidth() == this.getWidth() && z.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        assert (o != null);

        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof IntRectangle)) {
            return false;
        }
        return equalsRect((IntRectangle) o);
    }

    public static IntRectangle fromRectangle(Rectangle value) {
        // A null rectangle yields a new empty rectangle at the origin instead of an exception.
        if (value != null) {
            return new IntRectangle(value);
        } else {
            return new IntRectangle();
        }
    }

    @Override
    public Object Clone() {
        return copy();
    }

}
