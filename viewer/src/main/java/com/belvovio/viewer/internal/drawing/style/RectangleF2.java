package com.belvovio.viewer.internal.drawing.style;

import java.awt.geom.Rectangle2D;

/**
 * Stores a set of four single precision floating point numbers that represent
 * the location and size of a rectangular region.
 */
public final class RectangleF2 {
    private float x = 0.0f;
    private float y = 0.0f;
    private float width = 0.0f;
    private float height = 0.0f;

    public RectangleF2 clone() {
        // Returns a separate instance, so changing the copy through its setters leaves this
        // rectangle unchanged.
        return new RectangleF2(this.x, y, width, height);
    }

    public final Rectangle2D toRectangle2D() {
        return new Rectangle2D.Float(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    /**
     * Inflates rectangle by the specified size.
     *
     * @param rect The rectangle to inflate.
     * @param x    The x.
     * @param y    The y.
     * @return Inflated rectangle.
     */
    public static RectangleF2 inflate(RectangleF2 rect, float x, float y) {
        return new RectangleF2(rect.x - x, rect.y - y, rect.width + x * 2, rect.height + y * 2);
    }

    /**
     * Expands the boundaries of a rectangle.
     *
     * @param rect1 The rectangle to expand.
     * @param rect2 The rectangle to expand.
     * @return Expanded rectangle.
     */
    public static RectangleF2 union(RectangleF2 rect1, RectangleF2 rect2) {
        // Edge-wise bounding box of both rectangles. For example, (0,0,10,10) and (5,5,10,10) give
        // edges 0,0,15,15 and so (0,0,15,15). Empty rectangles are not skipped, so an empty one
        // still stretches the result to include its position.
        return fromLTRB(Math.min(rect1.getLeft(), rect2.getLeft()), Math.min(rect1.getTop(), rect2.getTop()),
                Math.max(rect1.getRight(), rect2.getRight()), Math.max(rect1.getBottom(), rect2.getBottom()));
    }

    /**
     * Gets or sets the width.
     *
     * @param width The width.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Gets or sets the height.
     *
     * @param height The height.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Gets or sets the size.
     *
     * @param size The size.
     */
    public void setSize(SizeF2 size) {
        // Copies the two values, so later changes to the size object do not reach this rectangle.
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Gets or sets the location.
     *
     * @param location The location.
     */
    public void setLocation(PointF2 location) {
        this.x = location.getX();
        this.y = location.getY();
    }

    /**
     * Gets the empty.
     *
     * @return The empty.
     */
    public static RectangleF2 getEmpty() {
        // A new instance on each call, because the class has setters and a shared instance could
        // be changed by any caller.
        return new RectangleF2(0, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the {@link RectangleF2} class.
     */
    public RectangleF2() {
        this.x = 0.0f;
        this.y = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
    }

    /**
     * Initializes a new instance of the {@link RectangleF2} class.
     *
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the {@link RectangleF2} class.
     *
     * @param location The location.
     * @param size     The size.
     */
    public RectangleF2(PointF2 location, SizeF2 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    /**
     * Creates a rectangle from the specified left, top, right and bottom edges.
     */
    public static RectangleF2 fromLTRB(float left, float top, float right, float bottom) {
        // Width and height are differences of the edges. For example, fromLTRB(2,3,10,7) gives
        // (2,3,8,4). If right is less than left, the width is negative, and isEmpty reports such a
        // rectangle as empty.
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    /**
     * Gets or sets the location.
     *
     * @return The location.
     */
    public PointF2 getLocation() {
        // Builds a new point, so changing the returned point does not move the rectangle; use
        // setLocation for that.
        return new PointF2(this.x, this.y);
    }

    /**
     * Gets or sets the size.
     *
     * @return The size.
     */
    public SizeF2 getSize() {
        // Builds a new size, so changing it does not resize the rectangle; use setSize for that.
        return new SizeF2(this.width, this.height);
    }

    /**
     * Gets the x.
     *
     * @return The x.
     */
    public float getX() {
        return this.x;
    }

    /**
     * Gets the y.
     *
     * @return The y.
     */
    public float getY() {
        return this.y;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    public float getHeight() {
        return this.height;
    }

    /**
     * Gets the left.
     *
     * @return The left.
     */
    public float getLeft() {
        return this.x;
    }

    /**
     * Gets the top.
     *
     * @return The top.
     */
    public float getTop() {
        return this.y;
    }

    /**
     * Gets the right.
     *
     * @return The right.
     */
    public float getRight() {
        // With a negative width, the right edge lies left of x.
        return this.x + this.width;
    }

    /**
     * Gets the bottom.
     *
     * @return The bottom.
     */
    public float getBottom() {
        return this.y + this.height;
    }

    /**
     * Gets a value indicating whether this {@link RectangleF2} is empty.
     *
     * @return <c>true</c> if empty; otherwise, <c>false</c>.
     */
    public boolean isEmpty() {
        // A zero or negative width or height counts as empty whatever the position. A NaN
        // dimension compares false, so it does not count as empty.
        return this.width <= 0 || this.height <= 0;
    }

    /**
     * Serves as a hash function for a particular type. hashCode is suitable
     * for use in hashing algorithms and data structures like a hash table.
     *
     * @return A hash code for the current {@link Object}.
     */
    @Override
    public int hashCode() {
        // Each field is cut to a whole number before mixing, so 1.2 and 1.7 give the same hash.
        // Equal rectangles still hash alike, because equal floats truncate to the same value.
        return (int) ((long) this.x ^ ((long) this.y << 13 | (long) this.y >> 19) ^ ((long) this.width << 26 | (long) this.width >> 6) ^ ((long) this.height << 7 | (long) this.height >> 25));
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof RectangleF2) && equalsRect(this, (RectangleF2) o);
    }

    public static boolean equalsRect(RectangleF2 rect1, RectangleF2 rect2) {
        if (rect1 == rect2) {
            return true;
        }
        // Compares with exact float equality. Two null references are equal. A rectangle holding
        // NaN equals only itself by reference.
        return !((rect1 == null) || (rect2 == null)) && rect1.x == rect2.x && rect1.y == rect2.y && rect1.width == rect2.width && rect1.height == rect2.height;
    }

    /**
     * Checks the rectangle whether it contains specified rectangle.
     *
     * @param rect The rectangle.
     * @return True if contains.
     */
    public boolean contains(RectangleF2 rect) {
        // Edges are inclusive, so a rectangle contains itself and any rectangle that touches its
        // border from inside.
        return ((this.x <= rect.x) && ((rect.x + rect.width) <= (this.x + this.width))) && ((this.y <= rect.y) && ((rect.y + rect.height) <= (this.y + this.height)));
    }

    /**
     * Checks the rectangle whether it intersects with the specified rectangle.
     *
     * @param rect The rectangle.
     * @return True if intersects.
     */
    public boolean intersects(RectangleF2 rect) {
        // Uses strict comparisons, so rectangles that only share an edge do not intersect. For
        // example, (0,0,10,10) and (10,0,5,5) fail because 10 < 10 is false.
        return rect.x < this.x + this.width && this.x < rect.x + rect.width && rect.y < this.y + this.height && this.y < rect.y + rect.height;
    }

    /**
     * Converts the attributes of the rectangle to a human-readable string.
     *
     * @return A string that contains the attributes of this rectangle.
     */
    @Override
    public String toString() {
        return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width + ",Height=" + this.height + "}";
    }

    public static RectangleF2 intersect(RectangleF2 rect1, RectangleF2 rect2) {
        // Overlap of the two rectangles. For example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
        // Disjoint inputs give a negative width or height, which isEmpty reports as empty.
        return fromLTRB(Math.max(rect1.getLeft(), rect2.getLeft()), Math.max(rect1.getTop(), rect2.getTop()), Math.min(rect1.getRight(), rect2.getRight()), Math.min(rect1.getBottom(), rect2.getBottom()));
    }
}
