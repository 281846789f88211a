package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.drawing.ps.common.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.core.drawing.ps.internal.types.TypeHelper;

/**
 * Represents a rectangle in a two-dimensional plane.
 */
@PublicApi
public class Rectangle2 extends CloneableBase {
    /**
     * Shared zero rectangle. It is always handed out as a copy, so mutating a result cannot change
     * later empty results.
     */
    private static final Rectangle2 empty = new Rectangle2();
    private int width;
    private int height;
    private int x;
    private int y;

    /**
     * Initializes a new instance of the {@link Rectangle2} class with default values.
     */
    public Rectangle2() {
    }

    /**
     * Initializes a new instance of the {@link Rectangle2} class with the specified location and size.
     *
     * @param x The x-coordinate of the upper-left corner of the rectangle.
     * @param y The y-coordinate of the upper-left corner of the rectangle.
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link Rectangle2} class with the specified location and size.
     *
     * @param location A {@link Point2} that represents the upper-left corner of the rectangular region.
     * @param size A {@link Size2} that represents the width and height of the rectangular region.
     */
    public Rectangle2(Point2 location, Size2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Gets an empty {@link Rectangle2}.
     */
    public static Rectangle2 getEmpty() {
        return empty.copy();
    }

    /**
     * Converts this {@link Rectangle2} to a {@link Point2}.
     *
     * @return A {@link Point2} that represents the upper-left corner of this {@link Rectangle2}.
     */
    public Point2 toPoint() {
        return new Point2(this.x, this.y);
    }

    /**
     * Sets the location of the upper-left corner of this {@link Rectangle2}.
     *
     * @param location A {@link Point2} that represents the coordinates of the upper-left corner of this {@link Rectangle2}.
     */
    public void setLocation(Point2 location) {
        x = location.getX();
        y = location.getY();
    }

    /**
     * Converts this {@link Rectangle2} to a {@link Size2}.
     *
     * @return A {@link Size2} that represents the width and the height of this {@link Rectangle2}.
     */
    public Size2 getSize() {
        return new Size2(width, height);
    }

    /**
     * Gets the x-coordinate of the left edge of this {@link Rectangle2}.
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the x-coordinate of the left edge of this {@link Rectangle2}.
     */
    public void setX(int value) {
        x = value;
    }

    /**
     * Gets the y-coordinate of the top edge of this {@link Rectangle2}.
     */
    public int getY() {
        return y;
    }

    /**
     * Sets the y-coordinate of the top edge of this {@link Rectangle2}.
     */
    public void setY(int value) {
        y = value;
    }

    /**
     * Gets the width of this {@link Rectangle2}.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width of this {@link Rectangle2}.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height of this {@link Rectangle2}.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets the height of this {@link Rectangle2}.
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the x-coordinate of the left edge of this {@link Rectangle2}.
     */
    public int getLeft() {
        return x;
    }

    /**
     * Sets the x-coordinate of the left edge of this {@link Rectangle2}.
     */
    public void setLeft(int value) {
        // Moves the left edge while keeping the right edge fixed. x=10, width=20 (right 30), then
        // setLeft(15) gives x=15, width=15, right still 30. Moving it past the right edge makes
        // the width negative.
        int diff = value - x;
        x = value;
        width -= diff;
    }

    /**
     * Gets the y-coordinate of the top edge of this {@link Rectangle2}.
     */
    public int getTop() {
        return y;
    }

    /**
     * Sets the y-coordinate of the top edge of this {@link Rectangle2}.
     */
    public void setTop(int value) {
        // Moves the top edge while keeping the bottom edge fixed, the same way setLeft does for
        // the left edge.
        int diff = value - y;
        y = value;
        height -= diff;
    }

    /**
     * Gets the x-coordinate that is the sum of the left edge and width of this {@link Rectangle2}.
     */
    public int getRight() {
        // Plain int addition, so very large x plus width wraps.
        return x + width;
    }

    /**
     * Sets the x-coordinate that is the sum of the left edge and width of this {@link Rectangle2}.
     */
    public void setRight(int value) {
        // Keeps x and changes only the width: x=10, width=20, then setRight(25) gives width 15.
        int diff = value - getRight();
        width += diff;
    }

    /**
     * Gets the y-coordinate that is the sum of the top edge and height of this {@link Rectangle2}.
     */
    public int getBottom() {
        return y + height;
    }

    /**
     * Sets the y-coordinate that is the sum of the top edge and height of this {@link Rectangle2}.
     */
    public void setBottom(int value) {
        int diff = value - getBottom();
        height += diff;
    }

    /**
     * Gets a value indicating whether this {@link Rectangle2} is empty.
     */
    public boolean isEmpty() {
        // All four fields must be zero. A zero-size rectangle at (5,5), or a zero-width
        // intersection, is not empty.
        return height == 0 && width == 0 && x == 0 && y == 0;
    }

    /**
     * Gets a value indicating whether this {@link Rectangle2} is valid.
     */
    public boolean isValid() {
        // Requires a positive size and a right edge or bottom edge above zero. (-10,-10,5,5) has
        // right and bottom -5, so it is not valid.
        return height > 0 && width > 0 && (x + width > 0 || y + height > 0);
    }

    /**
     * Converts the specified {@link RectangleF2} to a {@link Rectangle2}.
     *
     * @param rect The {@link RectangleF2} to convert.
     * @return The converted {@link Rectangle2}.
     */
    public static Rectangle2 fromRectangleF(RectangleF2 rect) {
        // Each value is floored on its own; the right edge is not floored. x=0.6, width=0.6 gives
        // x=0, width=0.
        return new Rectangle2(TypeHelper.toInt(MathUtils.floor(rect.getX())), TypeHelper.toInt(MathUtils.floor(rect.getY())),
                TypeHelper.toInt(MathUtils.floor(rect.getWidth())), TypeHelper.toInt(MathUtils.floor(rect.getHeight())));
    }

    /**
     * Creates and returns an enlarged copy of the specified {@link Rectangle2}. The enlarged rectangle has horizontal and vertical edges
     * expanded by the specified amount, and is centered at the same position as the original rectangle.
     *
     * @param rect The {@link Rectangle2} with which to start. This rectangle is not modified.
     * @param x The amount to inflate this {@link Rectangle2} horizontally.
     * @param y The amount to inflate this {@link Rectangle2} vertically.
     * @return The enlarged rectangle.
     */
    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        // Works on a copy, so the argument stays unchanged.
        Rectangle2 copy = rect.copy();
        copy.inflate(x, y);
        return copy;
    }

    /**
     * Creates and returns a {@link Rectangle2} structure that represents the intersection of two rectangles.
     * If there is no intersection, an empty {@link Rectangle2} is returned.
     *
     * @param a A rectangle to intersect.
     * @param b A rectangle to intersect.
     * @return A {@link Rectangle2} that represents the intersection of two rectangles or an empty rectangle if no intersection occurs.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int x1 = MathUtils.max(a.x, b.x);
        int x2 = MathUtils.min(a.x + a.width, b.x + b.width);
        int y1 = MathUtils.max(a.y, b.y);
        int y2 = MathUtils.min(a.y + a.height, b.y + b.height);
        // The >= lets rectangles that only touch produce a zero-size result rather than the empty
        // one. (0,0,10,10) and (10,0,5,10) give (10,0,0,10).
        if (x2 >= x1 && y2 >= y1) {
            return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
        }

        // A copy, so callers cannot alter the shared empty rectangle.
        return empty.copy();
    }

    /**
     * Creates and returns the smallest rectangle that contains the two specified rectangles.
     *
     * @param a The source {@link Rectangle2}.
     * @param b The source {@link Rectangle2}.
     * @return A {@link Rectangle2} that contains the two specified rectangles.
     */
    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        // Every input counts, including zero ones: (5,5,2,2) united with (0,0,0,0) gives
        // (0,0,7,7).
        int x1 = MathUtils.min(a.x, b.x);
        int x2 = MathUtils.max(a.x + a.width, b.x + b.width);
        int y1 = MathUtils.min(a.y, b.y);
        int y2 = MathUtils.max(a.y + a.height, b.y + b.height);
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Gets a value indicating whether the two specified rectangles are equal.
     *
     * @param left The first rectangle to compare.
     * @param right The second rectangle to compare.
     * @return true, if the two {@link Rectangle2} structures have equal x, y, width, and height values; otherwise, false.
     */
    public static boolean isEqual(Rectangle2 left, Rectangle2 right) {
        // Both arguments are dereferenced, so a null throws.
        return left.x == right.x && left.y == right.y && left.width == right.width && left.height == right.height;
    }

    /**
     * Gets a value indicating whether the two specified rectangles are not equal.
     *
     * @param left The first rectangle to compare.
     * @param right The second rectangle to compare.
     * @return true, if the two {@link Rectangle2} structures have unequal x, y, width, or height values; otherwise, false.
     */
    public static boolean isNotEqual(Rectangle2 left, Rectangle2 right) {
        return !isEqual(left, right);
    }

    /**
     * Creates a {@link Rectangle2} structure with upper-left corner and lower-right corner at the specified locations.
     *
     * @param left The x-coordinate of the upper-left corner of the rectangle.
     * @param top The y-coordinate of the upper-left corner of the rectangle.
     * @param right The x-coordinate of the lower-right corner of the rectangle.
     * @param bottom The y-coordinate of the lower-right corner of the rectangle.
     * @return A {@link Rectangle2} that has the specified coordinates for its edges.
     */
    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        // No reordering is done, so right < left gives a negative width; call normalize if needed.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Determines if the specified point is contained within this {@link Rectangle2}.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return true, if the point defined by x and y is contained within this {@link Rectangle2}; otherwise, false.
     */
    public boolean contains(int x, int y) {
        // Half-open: the left and top edges are inside, the right and bottom edges are outside.
        // (10,0,5,5) contains x from 10 to 14.
        return this.x <= x &&
                x < this.x + this.width &&
                this.y <= y &&
                y < this.y + this.height;
    }

    /**
     * Determines if the specified point is contained within this {@link Rectangle2}.
     *
     * @param point The {@link Point2} to test.
     * @return true, if the point defined by the {@link Point2} is contained within this {@link Rectangle2}; otherwise, false.
     */
    public boolean containsPoint(Point2 point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Determines if the specified rectangle is contained within this {@link Rectangle2}.
     *
     * @param rect The {@link Rectangle2} to test.
     * @return true, if the rectangle defined by the {@link Rectangle2} is contained within this {@link Rectangle2}; otherwise, false.
     */
    public boolean containsRectangle(Rectangle2 rect) {
        // Edges are inclusive, so a rectangle contains itself and any zero-size rectangle on its
        // border.
        return this.x <= rect.x &&
        rect.x + rect.width <= this.x + this.width &&
        this.y <= rect.y &&
        rect.y + rect.height <= this.y + this.height;
    }

    /**
     * Enlarges this {@link Rectangle2} by the specified amount.
     *
     * @param x The amount to inflate this {@link Rectangle2} horizontally.
     * @param y The amount to inflate this {@link Rectangle2} vertically.
     */
    public void inflate(int x, int y) {
        // Each side moves by the amount, so the size grows by twice it: (10,10,4,4).inflate(2,1)
        // gives (8,9,8,6). Negative amounts shrink the rectangle and can make the size negative.
        this.x -= x;
        this.y -= y;
        this.width += 2 * x;
        this.height += 2 * y;
    }

    /**
     * Replaces this {@link Rectangle2} with the intersection of itself and the specified {@link Rectangle2}.
     *
     * @param rect The rectangle to intersect.
     */
    public void intersectWith(Rectangle2 rect) {
        // With no overlap this rectangle becomes (0,0,0,0) and its old location is lost.
        Rectangle2 result = intersect(rect, this);
        this.x = result.x;
        this.y = result.y;
        this.width = result.width;
        this.height = result.height;
    }

    /**
     * Determines if this {@link Rectangle2} intersects with the specified {@link Rectangle2}.
     *
     * @param rect The {@link Rectangle2} to test.
     * @return true, if this {@link Rectangle2} intersects with the specified {@link Rectangle2}; otherwise, false.
     */
    public boolean intersectsWith(Rectangle2 rect) {
        // Strict comparisons, so rectangles that only touch, and zero-size rectangles, report no
        // intersection, although intersect returns a zero-size rectangle for touching ones.
        return rect.x < x + width &&
        x < rect.x + rect.width &&
        rect.y < y + height &&
        y < rect.y + rect.height;
    }

    /**
     * Adjusts the location of this {@link Rectangle2} by the specified amount.
     *
     * @param destLoc Amount to offset the location of this {@link Rectangle2}.
     */
    public void offsetBy(Point2 destLoc) {
        offset(destLoc.getX(), destLoc.getY());
    }

    /**
     * Adjusts the location of this {@link Rectangle2} by the specified amount.
     *
     * @param x Amount to offset horizontal location of this {@link Rectangle2}.
     * @param y Amount to offset vertical location of this {@link Rectangle2}.
     */
    public void offset(int x, int y) {
        this.x += x;
        this.y += y;
    }

    /**
     * Updates this {@link Rectangle2} structure to represent the rectangular region that has the same location and size as this {@link Rectangle2}
     * but with non-negative width and height.
     */
    public void normalize() {
        // Flips negative sizes while covering the same area: (10,0,-4,3) becomes (6,0,4,3).
        if (this.width < 0) {
            this.x += this.width;
            this.width = -this.width;
        }
        if (this.height < 0) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj The object to compare.
     * @return
     * true if <code>obj</code> and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Rectangle2)) {
            return false;
        }

        Rectangle2 rectangle = (Rectangle2)obj;
        return rectangle.x == x && rectangle.y == y && rectangle.width == width && rectangle.height == height;
    }

    /**
     * Returns a hash code for this class.
     */
    @Override
    public int hashCode() {
        // y, width and height are shifted by different amounts before the XOR, so the same values
        // in different fields usually give different hashes.
        return x ^ (y << 13 | y >> 19) ^ (width << 26 | width >> 6) ^ (height << 7 | height >> 25);
    }

    /**
     * Converts this {@link Rectangle2} to a human-readable string.
     */
    @Override
    public String toString() {
        // Doubled braces give literal braces, for example "{X=1, Y=2, Width=3, Height=4}".
        return StringFormatter.format(CultureInfo2.current(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{this.x, this.y, this.width, this.height});
    }

    /**
     * Overwrites all four fields of the target; a null target throws.
     */
    public void copyTo(Rectangle2 value) {
        value.height = this.height;
        value.width = this.width;
        value.x = this.x;
        value.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 temp = new Rectangle2();
        copyTo(temp);
        return temp;
    }

    /**
     Creates a shallow copy of {@link Rectangle2}.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object p1) {
        // The argument must be a Rectangle2, or the cast throws ClassCastException.
        copyTo((Rectangle2)p1);
    }
}
