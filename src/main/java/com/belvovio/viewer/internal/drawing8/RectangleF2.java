/*
 * Wraps a mutable Rectangle2D.Float, where left and top are x and y and right and bottom are found
 * by adding width and height. The static helpers (fromLTRB, inflate, intersect, union) return new
 * rectangles, while the instance methods (inflate, intersectWith, translate, the setters) change
 * this one in place. copy and copyTo move the four values into a separate backing object.
 * getRectangle and toRectangle2D hand out the live backing object, so edits made through it show
 * up here.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

@ReflectedAttribute
public class RectangleF2 extends AbstractValueProvider
{
    /**
     * Every getter and setter reads or writes this object's fields directly.
     */
    private Rectangle2D.Float bounds;

    /**
     * Filled in by the static block at class load with an all-zero rectangle, which isEmpty
     * reports as empty; intersect returns this same instance rather than a copy.
     */
    public static RectangleF2 EMPTY;

    public RectangleF2()
    {
        this.bounds = new Rectangle2D.Float();
    }

    /**
     * Returns the backing object itself, not a copy.
     */
    Rectangle2D.Float getRectangle()
    {
        return this.bounds;
    }

    /**
     * For example, left 10, top 20, right 40, bottom 50 gives x 10, y 20, width 30, height 30; if
     * right is less than left, the width is negative and isEmpty is true.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom)
    {
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Builds a new rectangle from the source's four values, so the source stays unchanged.
     */
    public static RectangleF2 inflate(RectangleF2 rectangleF, float x, float y)
    {
        RectangleF2 current = new RectangleF2(rectangleF.getLeft(), rectangleF.getTop(), rectangleF.getWidth(), rectangleF.getHeight());
        current.inflate(x, y);
        return current;
    }

    public void inflate(float width, float height)
    {
        this.inflateBySize(new SizeF2(width, height));
    }

    /**
     * Moves each edge outward by the given amount, so each dimension grows by twice that:
     * {X=10,Y=10,Width=20,Height=20} inflated by 5 and 5 becomes {X=5,Y=5,Width=30,Height=30};
     * negative amounts shrink it.
     */
    public void inflateBySize(SizeF2 size)
    {
        this.bounds.x -= size.getWidth();
        this.bounds.y -= size.getHeight();
        this.bounds.width += 2.0f * size.getWidth();
        this.bounds.height += 2.0f * size.getHeight();
    }

    /**
     * Because the test is inclusive, rectangles that only touch at an edge give a zero-width or
     * zero-height result instead of EMPTY; (0,0,10,10) with (5,5,10,10) gives LTRB 5,5,10,10, that
     * is (5,5,5,5).
     */
    public static RectangleF2 intersect(RectangleF2 rect1, RectangleF2 rect2)
    {
        if (!rect1.intersectsInclusive(rect2.copy()))
        {
            return RectangleF2.EMPTY;
        }
        float num1 = Math.max(rect1.getLeft(), rect2.getLeft());
        float num2 = Math.max(rect1.getTop(), rect2.getTop());
        float num3 = Math.min(rect1.getRight(), rect2.getRight());
        float num4 = Math.min(rect1.getBottom(), rect2.getBottom());
        return RectangleF2.fromLTRB(num1, num2, num3, num4);
    }

    /**
     * Writes the result into this instance, so with no overlap this becomes 0,0,0,0.
     */
    public void intersectWith(RectangleF2 rectangle)
    {
        RectangleF2.intersect(this.copy(), rectangle.copy()).copyTo(this);
    }

    /**
     * Returns the bounding box even when an input is empty: (0,0,1,1) with (5,5,1,1) gives
     * (0,0,6,6).
     */
    public static RectangleF2 union(RectangleF2 rectangle1, RectangleF2 rectangle2)
    {
        float num1 = Math.min(rectangle1.getLeft(), rectangle2.getLeft());
        float num2 = Math.min(rectangle1.getTop(), rectangle2.getTop());
        float num3 = Math.max(rectangle1.getRight(), rectangle2.getRight());
        float num4 = Math.max(rectangle1.getBottom(), rectangle2.getBottom());
        return RectangleF2.fromLTRB(num1, num2, num3, num4);
    }

    /**
     * Uses exact float comparison, so a NaN field makes this false and notEqualBounds true.
     */
    public static boolean equalBounds(RectangleF2 rect1, RectangleF2 rect2)
    {
        return rect1.getX() == rect2.getX()
                && rect1.getY() == rect2.getY()
                && rect1.getWidth() == rect2.getWidth()
                && rect1.getHeight() == rect2.getHeight();
    }

    public static boolean notEqualBounds(RectangleF2 rect1, RectangleF2 rect2)
    {
        return rect1.getX() != rect2.getX()
                || rect1.getY() != rect2.getY()
                || rect1.getWidth() != rect2.getWidth()
                || rect1.getHeight() != rect2.getHeight();
    }

    public static RectangleF2 fromRect(IntRect rect)
    {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public RectangleF2(FloatPoint location, SizeF2 size)
    {
        this.bounds = new Rectangle2D.Float(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public RectangleF2(float x, float y, float width, float height)
    {
        this.bounds = new Rectangle2D.Float(x, y, width, height);
    }

    public RectangleF2(RectangularShape shape)
    {
        this.bounds = new Rectangle2D.Float((float) shape.getX(), (float) shape.getY(), (float) shape.getWidth(), (float) shape.getHeight());
    }

    public float getBottom()
    {
        return this.getY() + this.getHeight();
    }

    public float getHeight()
    {
        return this.bounds.height;
    }

    public void setHeight(float height)
    {
        this.bounds.height = height;
    }

    public boolean isEmpty()
    {
        return this.getWidth() <= 0 || this.getHeight() <= 0;
    }

    public float getLeft()
    {
        return this.getX();
    }

    public FloatPoint getLocation()
    {
        return new FloatPoint(this.getX(), this.getY());
    }

    public void setLocation(FloatPoint location)
    {
        this.setX(location.getX());
        this.setY(location.getY());
    }

    public float getRight()
    {
        return this.getX() + this.getWidth();
    }

    public SizeF2 getSize()
    {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    public float getTop()
    {
        return this.getY();
    }

    public float getWidth()
    {
        return this.bounds.width;
    }

    public void setWidth(float width)
    {
        this.bounds.width = width;
    }

    public float getX()
    {
        return this.bounds.x;
    }

    public void setX(float x)
    {
        this.bounds.x = x;
    }

    public float getY()
    {
        return this.bounds.y;
    }

    public void setY(float y)
    {
        this.bounds.y = y;
    }

    /**
     * Half-open test: left and top edges count as inside, right and bottom do not, so x equal to
     * getRight() returns false.
     */
    public boolean contains(float x, float y)
    {
        return x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom();
    }

    /**
     * Inclusive on all four edges, so a rectangle contains itself.
     */
    public boolean containsRect(RectangleF2 rectangle)
    {
        return this.getX() <= rectangle.getX() && rectangle.getRight() <= this.getRight() && this.getY() <= rectangle.getY() && rectangle.getBottom() <= this.getBottom();
    }

    /**
     * Truncates the sum of the four fields to an int, so rectangles that equals treats as equal
     * hash the same.
     */
    @Override
    public int hashCode()
    {
        return (int) (this.getX() + this.getY() + this.getWidth() + this.getHeight());
    }

    /**
     * Strict test: (0,0,10,10) and (10,0,5,5) share only an edge, so this returns false while
     * intersectsInclusive returns true.
     */
    public boolean overlaps(RectangleF2 rectangle)
    {
        return !(this.getLeft() >= rectangle.getRight())
                && !(this.getRight() <= rectangle.getLeft())
                && !(this.getTop() >= rectangle.getBottom())
                && !(this.getBottom() <= rectangle.getTop());
    }

    public boolean intersectsInclusive(RectangleF2 rectangle)
    {
        return !(this.getLeft() > rectangle.getRight())
                && !(this.getRight() < rectangle.getLeft())
                && !(this.getTop() > rectangle.getBottom())
                && !(this.getBottom() < rectangle.getTop());
    }

    public void translate(float deltaX, float deltaY)
    {
        this.setX(this.getX() + deltaX);
        this.setY(this.getY() + deltaY);
    }

    private static String formatCoord(float coord)
    {
        return FloatUtil.formatFloat(coord);
    }

    @Override
    public String toString()
    {
        return "{X=" + RectangleF2.formatCoord(this.getX()) + ",Y=" + RectangleF2.formatCoord(this.getY()) + ",Width=" +
                RectangleF2.formatCoord(this.getWidth()) + ",Height=" + RectangleF2.formatCoord(this.getHeight()) + "}";
    }

    /**
     * Overwrites dest's four fields in place; dest keeps its own backing object.
     */
    public void copyTo(RectangleF2 dest)
    {
        dest.setX(this.getX());
        dest.setY(this.getY());
        dest.setWidth(this.getWidth());
        dest.setHeight(this.getHeight());
    }

    /**
     * Allocates a fresh backing rectangle, so later edits to either object do not affect the
     * other.
     */
    public RectangleF2 copy()
    {
        RectangleF2 result = new RectangleF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean isEqualTo(RectangleF2 other)
    {
        return other.getX() == this.getX()
                && other.getY() == this.getY()
                && other.getWidth() == this.getWidth()
                && other.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj)
    {
        // The assert runs only when assertions are enabled; without them a null argument reaches
        // the check below and yields false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof RectangleF2))
            return false;

        return this.isEqualTo((RectangleF2) obj);
    }

    /**
     * A null argument gives null; otherwise the live backing object is returned, not a copy.
     */
    public static Rectangle2D.Float toRectangle2D(RectangleF2 rectangle)
    {
        return rectangle != null ? rectangle.getRectangle() : null;
    }

    /**
     * Gives the same independent copy as clone.
     */
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    static
    {
        EMPTY = new RectangleF2();
    }
}
