/*
 * Holds a mutable integer rectangle backed by java.awt.Rectangle, where right and bottom are x +
 * width and y + height and lie just outside the covered pixels. Static factories build rectangles
 * from edges or from a RectangleF2 by ceiling, rounding or truncating each value, and intersect
 * and union combine two rectangles through fromLTRB. Containment and overlap tests come in
 * exclusive and inclusive forms, and intersect relies on the private inclusive test
 * overlapsInclusive. copy, clone and Clone all go through copyTo, and the static initializer
 * creates the shared empty instance.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.awt.Rectangle;

@ReflectedAttribute
public class IntRect extends AbstractValueProvider
{
    private Rectangle rect = new Rectangle();

    /**
     * Shared mutable (0, 0, 0, 0) instance; changing it affects every reader.
     */
    public static IntRect empty;
    
    public IntRect()
    {
    }

    public IntRect(Rectangle rect)
    {
        // Keeps the given Rectangle, not a copy, so both references see the same changes.
        this.rect = rect;
    }

    public static IntRect fromRectangle(Rectangle rect)
    {
        // A null input yields a new zero rectangle instead of null.
        if (rect == null) return new IntRect();
        else return new IntRect(rect);
    }

    public static Rectangle toRectangle(IntRect rect)
    {
        if (rect == null) return null;
        else return rect.rect;
    }

    public static IntRect ceilOf(RectangleF2 other)
    {
        // Each value is ceiled on its own, so (1.2, 2.0, 3.1, 4.5) gives (2, 2, 4, 5) and the
        // right edge becomes 6 although the float right edge 4.3 would ceil to 5.
        int x = (int)Math.ceil(other.getX());
        int y = (int)Math.ceil(other.getY());
        int w = (int)Math.ceil(other.getWidth());
        int h = (int)Math.ceil(other.getHeight());
        return new IntRect(x, y, w, h);
    }

    public static IntRect fromLTRB(int left, int top, int right, int bottom) {
        // Width and height are differences: edges (2, 3, 10, 8) give (2, 3, 8, 5); if right is
        // less than left the width is negative.
        return new IntRect(left, top, right - left, bottom - top);
    }

    public static IntRect intersect(IntRect a, IntRect b)
    {

        // The inclusive test lets rectangles that share only an edge pass, giving a zero-width or
        // zero-height result on that edge: (0, 0, 10, 10) and (10, 0, 5, 5) yield (10, 0, 0, 5).
        if (!a.overlapsInclusive(b.copy()))
        {
            // Returns a new empty rectangle, not the shared static instance.
            return new IntRect();

        }
        // Overlapping case: (0, 0, 10, 10) and (5, 5, 10, 10) give edges 5, 5, 10, 10, that is (5,
        // 5, 5, 5).
        return IntRect.fromLTRB(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()), Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));

    }

    public void unionWith(IntRect a) {
        IntRect left = this;
        IntRect right = a;
        IntRect result = intersect(left.copy(), right.copy());
        result.copyTo(this);
    }

    public static IntRect roundOf(RectangleF2 other)
    {
        // Each of the four values is rounded on its own through MathUtils.roundHalfEven and then
        // cast to int.
        int x = (int)MathUtils.roundHalfEven(other.getX());
        int y = (int)MathUtils.roundHalfEven(other.getY());
        int w = (int)MathUtils.roundHalfEven(other.getWidth());
        int h = (int)MathUtils.roundHalfEven(other.getHeight());
        return new IntRect(x, y, w, h);
    }

    public static IntRect truncateOf(RectangleF2 other)
    {
        // The casts truncate toward zero, so -1.7 becomes -1 while 1.7 becomes 1.
        int x = (int)other.getX();
        int y = (int)other.getY();
        int w = (int)other.getWidth();
        int h = (int)other.getHeight();
        return new IntRect(x, y, w, h);
    }

    public static IntRect union(IntRect a, IntRect b)
    {

        // Smallest rectangle enclosing both, gaps included: (0, 0, 2, 2) and (5, 5, 1, 1) give
        // edges 0, 0, 6, 6, that is (0, 0, 6, 6).
        return IntRect.fromLTRB(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));

    }

    public static boolean intersects(IntRect rect1, IntRect rect2)
    {
        return IntPoint.areEqual(rect1.getLocation(), rect2.getLocation()) && IntSize.areEqual(rect1.getSize(), rect2.getSize());
    }

    public static boolean differsIn(IntRect rect1, IntRect rect2)
    {
        // True when any component of location or size differs; compares freshly built IntPoint and
        // IntSize values.
        return !IntPoint.areEqual(rect1.getLocation(), rect2.getLocation()) || !IntSize.areEqual(rect1.getSize(), rect2.getSize());
    }
    
    public IntRect(IntPoint location, IntSize size)
    {
        rect = new Rectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
    }

    public IntRect(int x, int y, int width, int height)
    {
        rect = new Rectangle(x, y, width, height);
    }

    public int getBottom()
    {
        return getY() + getHeight();
    }

    public int getHeight()
    {
        return rect.height;
    }

    public void setHeight(int value)
    {
        rect.height = value;
    }

    public boolean isEmpty()
    {
        // Only the all-zero rectangle counts as empty; (5, 5, 0, 0) has no area but is not empty
        // here.
        return getX() == 0 && getY() == 0 && getWidth() == 0 && getHeight() == 0;
    }

    public int getLeft()
    {
        return getX();
    }

    public IntPoint getLocation()
    {
        // Returns a new IntPoint; changing it does not move this rectangle.
        return new IntPoint(getX(), getY());
    }

    public void setLocation(IntPoint value)
    {
        rect.x = value.getX();
        rect.y = value.getY();
    }

    public int getRight()
    {
        return getX() + getWidth();
    }

    public IntSize getSize()
    {
        // Returns a new IntSize; changing it does not resize this rectangle.
        return new IntSize(getWidth(), getHeight());
    }

    public void setSize(IntSize value)
    {
        setWidth(value.getWidth());
        setHeight(value.getHeight());
    }

    public int getTop()
    {
        return getY();
    }

    public int getWidth()
    {
        return rect.width;
    }

    public void setWidth(int value)
    {
        rect.width = value;
    }

    public int getX()
    {
        return rect.x;
    }

    public void setX(int value)
    {
        rect.x = value;
    }

    public int getY()
    {
        return rect.y;
    }

    public void setY(int value)
    {
        rect.y = value;
    }

    public boolean containsXY(int x, int y)
    {
        // Half-open test: for (0, 0, 10, 10), (9, 9) is inside but (10, 10) is not.
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public boolean contains(IntPoint point)
    {
        return containsXY(point.getX(), point.getY());
    }

    public boolean containsRect(IntRect rect)
    {
        // True when intersecting rect with this rectangle leaves rect unchanged.
        return areEqual(rect, intersect(copy(), rect.copy()));
    }

    @Override
    public int hashCode()
    {
        // Addition binds tighter than XOR, so this is (height + width) ^ (x + y): (1, 2, 3, 4)
        // gives 7 ^ 3 = 4.
        return getHeight() + getWidth() ^ getX() + getY();
    }

    public boolean intersectsRect(IntRect rect)
    {
        // Strict comparisons: rectangles that only touch, such as (0, 0, 10, 10) and (10, 0, 5,
        // 5), do not intersect here, though intersect still returns an edge result for them.
        return getLeft() < rect.getRight() && getRight() > rect.getLeft() && getTop() < rect.getBottom() && getBottom() > rect.getTop();
    }
    
    /**
     * Determines if this rectangle overlaps the specified rectangle. This is the inclusive
     * version: rectangles that only touch at their borders also count as overlapping,
     * unlike <see cref="M:intersectsRect"/>.
     */
    private boolean overlapsInclusive(IntRect rect)
    {
        return getLeft() <= rect.getRight() && getRight() >= rect.getLeft() && getTop() <= rect.getBottom() && getBottom() >= rect.getTop();
    }

    public void offset(int dx, int dy)
    {
        // Moves the location only; width and height stay the same.
        rect.x += dx;
        rect.y += dy;
    }

    public void offsetBy(IntPoint pos)
    {
        rect.x += pos.getX();
        rect.y += pos.getY();
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{{X={0},Y={1},Width={2},Height={3}}}", getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Copies the input object.
     */
    public void copyTo(IntRect destObject)
    {
        destObject.setX(this.getX());
        destObject.setY(this.getY());
        destObject.setWidth(this.getWidth());
        destObject.setHeight(this.getHeight());
    }

    /**
     * Creates a copy of this object.
     */
    public IntRect copy()
    {
        IntRect clone = new IntRect();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * Internal compare. Compares values.
     */
    private boolean sameAs(IntRect anotherObject)
    {
        return anotherObject.getX() == this.getX() && anotherObject.getY() == this.getY() && anotherObject.getWidth() == this.getWidth() && anotherObject.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object value)
    {
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
            return false;

        if (ObjectUtils.referenceEquals(this, value))
            return true;

        if (value instanceof IntRect)
            return this.sameAs((IntRect)value);

        return false;
    }

    public static boolean areEqual(IntRect rect1, IntRect rect2)
    {
        return rect1.equals(rect2);
    }
    
    @Override
    public Object Clone() {
    	return this.copy();
    }
    
    static
    {
        empty = new IntRect();
    }
}
