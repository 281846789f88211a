package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Stores a set of four integers that represent the location and size of a rectangle
 */
@Marker
public class Rectangle2 extends DeepCloneable {

    /**
     * The fields carry no invariant: width and height may be zero or negative, and nothing here
     * checks them except normalize() when it is called.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Initializes a new instance of the Rectangle class.
     */
    public Rectangle2() {
    }

    /**
     * Initializes a new instance of the Rectangle class.
     *
     * @param x          The x-coordinate of the upper-left corner of the rectangle
     * @param y          The y-coordinate of the upper-left corner of the rectangle
     * @param width      The rectangle width
     * @param height     The rectangle height
     */
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the Rectangle class.
     *
     * @param location The rectangle's upper-left corner
     * @param size     The rectangle's width and height
     */
    public Rectangle2(Point2 location, Size2 size) {
        x = location.getX();
        y = location.getY();
        width = size.getWidth();
        height = size.getHeight();
    }

    /**
     * Shared zero instance. The class is mutable, so this object is only ever handed out as a
     * copy; returning it directly would let a caller change every later empty() and intersect()
     * result.
     */
    private final static Rectangle2 EMPTY = new Rectangle2();

    /**
     * Get {@link Rectangle2} value with all properties with zero value
     *
     * @return A zero {@link Rectangle2} value
     */
    public static Rectangle2 empty() {
        return EMPTY.copy();
    }

    /**
     * Gets or sets the coordinates of the upper-left corner of the rectangular region represented by this Rectangle structure
     *
     * @return Point2 location
     */
    public Point2 getLocation() {
        // Returns a new Point2, so changing the returned point does not move this rectangle.
        return new Point2(x, y);
    }

    public void setLocation(Point2 value) {
        x = value.getX();
        y = value.getY();
    }

    /**
     * Gets or sets the size of this Rectangle structure
     *
     * @return Size2 size
     */
    public Size2 getSize() {
        return new Size2(width, height);
    }

    public void setSize(Size2 value) {
        width = value.getWidth();
        height = value.getHeight();
    }

    /**
     * Gets or sets the X-coordinate of the upper-left corner of the rectangle
     *
     * @return X-Coordinate of the rectangle
     */
    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    /**
     * Gets or sets the Y-coordinate of the upper-left corner of the rectangle
     *
     * @return Y-Coordinate of the rectangle
     */
    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /**
     * Gets or sets the width of the rectangle
     *
     * @return Width of the rectangle
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets or sets the height of the rectangle
     *
     * @return Height of the rectangle
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets or sets the x-coordinate of the left edge of the rectangle
     *
     * @return Left edge of the rectangle
     */
    public int getLeft() {
        return x;
    }

    /**
     * Moves the left edge while the right edge stays where it was. For example, x=10 and width=20
     * (right 30) with setLeft(15) gives dx=5, x=15 and width=15, so right is still 30. A value
     * past the right edge makes width negative.
     */
    public void setLeft(int value) {
        int dx = value - x;
        x = value;
        width -= dx;
    }

    /**
     * Gets or sets the y-coordinate of the top edge of the rectangle
     *
     * @return Top edge of the rectangle
     */
    public int getTop() {
        return y;
    }

    /**
     * Moves the top edge while the bottom edge stays fixed, the same way setLeft does. A value
     * below the bottom edge makes height negative.
     */
    public void setTop(int value) {
        int dy = value - y;
        y = value;
        height -= dy;
    }

    /**
     * Gets or sets the x-coordinate of the right edge of the rectangle
     *
     * @return Right edge of the rectangle
     */
    public int getRight() {
        // Plain int addition, so very large x plus width wraps around.
        return x + width;
    }

    /**
     * Keeps x and changes only width, so the left edge does not move.
     */
    public void setRight(int value) {
        int dx = value - getRight();
        width += dx;
    }

    /**
     * Gets or sets the y-coordinate of the bottom edge of the rectangle
     *
     * @return bottom edge of the rectangle
     */
    public int getBottom() {
        return y + height;
    }

    public void setBottom(int value) {
        int dy = value - getBottom();
        height += dy;
    }

    /**
     * Gets a value indicating whether this Rectangle structure is empty
     *
     * @return True if X, Y, Width and Height of this Rectangle structure are all 0; otherwise, false
     */
    public boolean isEmpty() {
        // All four fields must be zero. A zero-sized rectangle at a non-zero location is not
        // empty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    public boolean isValid() {
        // Needs a positive size and a right or bottom edge above 0. For example, (-10,-10,5,5) has
        // right -5 and bottom -5 and is not valid, while (-10,0,5,5) has bottom 5 and is valid.
        return height > 0 && width > 0 && (x + width > 0 || y + height > 0);
    }

    /**
     * Converts RectangleF2 struct to Rectangle2 struct, rounding each value down.
     *
     * @param rect RectangleF2 value
     * @return Floored Rectangle2 value
     */
    public static Rectangle2 fromRectFloor(RectangleF2 rect) {
        // Each value is rounded on its own, so the integer right edge is not derived from the
        // float right edge.
        return new Rectangle2(
                TypeHelper.toInt32(MathHelper.Floor((double) rect.getX())),
                TypeHelper.toInt32(MathHelper.Floor((double) rect.getY())),
                TypeHelper.toInt32(MathHelper.Floor((double) rect.getWidth())),
                TypeHelper.toInt32(MathHelper.Floor((double) rect.getHeight()))
        );
    }

    /**
     * Converts RectangleF2 struct to Rectangle2 struct, rounding each value away from zero.
     *
     * @param rect RectangleF2 value
     * @return Rounded Rectangle2 value
     */
    public static Rectangle2 fromRectCeiling(RectangleF2 rect) {
        // As in fromRectFloor, width and height are rounded apart from x and y, not from the
        // edges.
        return new Rectangle2(
                TypeHelper.toInt32(MathHelper.RoundAwayFromZero(rect.getX())),
                TypeHelper.toInt32(MathHelper.RoundAwayFromZero(rect.getY())),
                TypeHelper.toInt32(MathHelper.RoundAwayFromZero(rect.getWidth())),
                TypeHelper.toInt32(MathHelper.RoundAwayFromZero(rect.getHeight()))
        );
    }

    /**
     * Returns a new Rectangle that is inflated by specified amount of rect
     *
     * @param rect       The rectangle to be inflated
     * @param x          The amount to inflate this rectangle horizontally
     * @param y          The amount to inflate this rectangle vertically
     * @return Inflated rectangle value
     */
    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        // Inflates a copy, so the rect argument is left unchanged.
        Rectangle2 r = rect.copy();
        r.inflate(x, y);
        return r;
    }

    /**
     * Determines the rectangle which definition represents the intersection
     * between RECT1 and RECT2 (maybe empty if they don't intersect)
     *
     * @param rect1 A up-right rectangle
     * @param rect2 Another up-right rectangle
     * @return The intersection of RECT1 and RECT2
     */
    public static Rectangle2 intersect(Rectangle2 rect1, Rectangle2 rect2) {
        // Edge comparisons are inclusive. Rectangles that only touch give a zero-width or
        // zero-height result, not EMPTY. For example, (0,0,10,10) and (10,0,5,10) give
        // (10,0,0,10). Only a real gap gives a copy of EMPTY at the origin.
        int minx = MathHelper.Max(rect1.x, rect2.x);
        int maxx = MathHelper.Min(rect1.x + rect1.width, rect2.x + rect2.width);
        int miny = MathHelper.Max(rect1.y, rect2.y);
        int maxy = MathHelper.Min(rect1.y + rect1.height, rect2.y + rect2.height);

        if (maxx >= minx && maxy >= miny) {
            return new Rectangle2(minx, miny, maxx - minx, maxy - miny);
        }

        return Rectangle2.EMPTY.copy();
    }

    /**
     * Returns a new Rectangle that is the union of a and b rectangles
     *
     * @param a         A rectangle to unite.
     * @param b         A rectangle to unite.
     * @return A new Rectangle that contains both a and b
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        // Zero-sized inputs are not skipped. A union with EMPTY stretches out to the origin. For
        // example, a=(5,5,2,2) and b=empty give (0,0,7,7).
        int minx = MathHelper.Min(a.x, b.x);
        int maxx = MathHelper.Max(a.x + a.width, b.x + b.width);
        int miny = MathHelper.Min(a.y, b.y);
        int maxy = MathHelper.Max(a.y + a.height, b.y + b.height);
        return new Rectangle2(minx, miny, maxx - minx, maxy - miny);
    }

    /**
     * Tests whether two Rectangle objects have the same location and size
     *
     * @param left The Rectangle on the left side of the equality operator
     * @param right The Rectangle on the right of the equality operator
     * @return True if the two Rectangles are equal; otherwise, false
     */
    public static boolean areEqual(Rectangle2 left, Rectangle2 right) {
        // Fields are read directly, so a null argument throws NullPointerException.
        return left.x == right.x && left.y == right.y && left.width == right.width && left.height == right.height;
    }

    /**
     * Tests whether two Rectangle objects have different location and size
     *
     * @param left The Rectangle on the left side of the inequality operator
     * @param right The Rectangle on the right of the inequality operator
     * @return True if the two Rectangles are different; otherwise, false
     */
    public static boolean areNotEqual(Rectangle2 left, Rectangle2 right) {
        return !areEqual(left, right);
    }

    /**
     * Instantiates a new Rectangle structure from the specified left, top, right and bottom edge coordinates
     *
     * @param left      The x-coordinate of the upper-left corner of the new Rectangle structure
     * @param top       The y-coordinate of the upper-left corner of the new Rectangle structure
     * @param right     The x-coordinate of the lower-right corner of the new Rectangle structure
     * @param bottom    The y-coordinate of the lower-right corner of the new Rectangle structure
     * @return new Rectangle2 struct by its edges values
     */
    public static Rectangle2 fromEdges(int left, int top, int right, int bottom) {
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Tests whether the specified point is contained within the rectangle
     *
     * @param x  The x position
     * @param y  The y position
     * @return True if the point is inside; otherwise false
     */
    public boolean contains(int x, int y) {
        // Half-open bounds: the right and bottom edges are excluded. (0,0,10,10) contains (9,9)
        // but not (10,10). A zero or negative size contains no point.
        return this.x <= x && x < this.x + this.width && this.y <= y && y < this.y + this.height;
    }

    /**
     * Tests whether the specified point is contained within the rectangle
     *
     * @param point The point to test
     * @return True if the point is inside; otherwise false
     */
    public boolean containsPoint(Point2 point) {
        return this.contains(point.getX(), point.getY());
    }

    /**
     * Tests whether the specified rectangle is contained within the rectangle
     *
     * @param rect The rectangle to test
     * @return True if the rectangle is inside; otherwise false
     */
    public boolean containsRect(Rectangle2 rect) {
        // Inclusive on all edges, so a rectangle contains itself.
        return x <= rect.x
                && rect.x + rect.width <= x + width
                && y <= rect.y
                && rect.y + rect.height <= y + height;
    }

    /**
     * Inflates this Rectangle by the specified amount
     *
     * @param x The amount to inflate this Rectangle horizontally
     * @param y The amount to inflate this Rectangle vertically
     */
    public void inflate(int x, int y) {
        // The rectangle grows on both sides, so its size grows by twice the amount. (10,10,20,20)
        // with inflate(5,3) becomes (5,7,30,26). Negative amounts shrink it and can make the size
        // negative.
        this.x -= x;
        this.y -= y;
        width += 2 * x;
        height += 2 * y;
    }

    /**
     * Updates the rectangle to represent the intersection between itself and rect.
     *
     * @param rect The Rectangle to use for intersection
     */
    public void intersectWith(Rectangle2 rect) {
        // When there is no overlap the result is EMPTY, which also moves this rectangle to 0,0.
        Rectangle2 newValues = intersect(rect, this);
        this.x = newValues.x;
        this.y = newValues.y;
        this.width = newValues.width;
        this.height = newValues.height;
    }

    /**
     * Determines if this rectangle intersects with rect
     *
     * @param rect The rectangle to test
     * @return True if there is at least one common point between the two rectangles otherwise false
     */
    public boolean intersects(Rectangle2 rect) {
        // Strict comparisons mean that rectangles which only touch do not intersect. intersect()
        // would still return a zero-width rectangle for them.
        return (rect.x < x + width
                && x < rect.x + rect.width
                && rect.y < y + height
                && y < rect.y + rect.height);
    }

    /**
     * Adjusts the location of this rectangle by the specified amount
     *
     * @param offset Amount to offset the location
     */
    public void offsetBy(Point2 offset) {
        this.offset(offset.getX(), offset.getY());
    }

    /**
     * Adjusts the location of this rectangle by the specified amount
     *
     * @param x The horizontal offset
     * @param y The vertical offset
     */
    public void offset(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Adjusts the location of this rectangle so that a negative width and height values become valid
     */
    public void normalize() {
        // Flips a negative extent onto the other side of the same edge. (10,0,-4,3) becomes
        // (6,0,4,3); the covered area is unchanged.
        if (width < 0) {
            x += width;
            width = -width;
        }

        if (height < 0) {
            y += height;
            height = -height;
        }
    }

    /**
     * Indicates whether this instance is equal to the specified object
     *
     * @param obj An object to compare to this instance.
     * @return True if obj is an instance of Rectangle and equals the value of this instance otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // instanceof also admits subclasses, and they are compared only on the four fields.
        if (!(obj instanceof Rectangle2)) {
            return false;
        }

        Rectangle2 rect = (Rectangle2)obj;
        return
                rect.x == x &&
                        rect.y == y &&
                        rect.width == width &&
                        rect.height == height;
    }

    /**
     * Returns a hash code for this instance
     *
     * @return A hash code for this instance
     */
    @Override
    public int hashCode() {
        // Each field is shifted to a different bit position before the XOR, so swapped values such
        // as x=1,y=0 and x=0,y=1 tend to hash differently. It uses the same four fields as equals,
        // which keeps the two consistent.
        return x ^ (y << 13 | y >> 19) ^ (width << 26 | width >> 6) ^ (height << 7 | height >> 25);
    }

    /**
     * Converts this instance to human readable string
     *
     * @return This instance converted to human readable string
     */
    @Override
    public String toString() {
        return StringHelper.format(InvokeContext.getDefault(), "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height});
    }

    /**
     * Copies the values of this instance to rect instance
     *
     * @param rect An instance to store values
     */
    public void copyTo(Rectangle2 rect) {
        // Overwrites every field of rect. rect must not be null.
        rect.height = height;
        rect.width = width;
        rect.x = x;
        rect.y = y;
    }

    /**
     * Returns a copy of this instance
     *
     * @return A deep copy of this instance
     */
    public Rectangle2 copy() {
        Rectangle2 rect = new Rectangle2();
        copyTo(rect);
        return rect;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException if obj is not a Rectangle2.
        copyTo((Rectangle2)obj);
    }
}
