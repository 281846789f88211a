// Stand-in for an absent class of the bundled engine: the runtime's drawing Rectangle, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * A rectangle: its top-left corner, width and height.
 */
public class Rectangle implements Cloneable {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Creates an empty rectangle.
     */
    public Rectangle() {
    }

    /**
     * Creates the rectangle.
     */
    public Rectangle(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The left edge. */
    public int getX() {
        return this.x;
    }

    /** Sets the left edge. */
    public void setX(final int value) {
        this.x = value;
    }

    /** The top edge. */
    public int getY() {
        return this.y;
    }

    /** Sets the top edge. */
    public void setY(final int value) {
        this.y = value;
    }

    /** The width. */
    public int getWidth() {
        return this.width;
    }

    /** Sets the width. */
    public void setWidth(final int value) {
        this.width = value;
    }

    /** The height. */
    public int getHeight() {
        return this.height;
    }

    /** Sets the height. */
    public void setHeight(final int value) {
        this.height = value;
    }

    /** The left edge. */
    public int getLeft() {
        return this.x;
    }

    /** The top edge. */
    public int getTop() {
        return this.y;
    }

    /** The right edge, x + width. */
    public int getRight() {
        return this.x + this.width;
    }

    /** The bottom edge, y + height. */
    public int getBottom() {
        return this.y + this.height;
    }

    /** A copy. */
    public Rectangle Clone() {
        return new Rectangle(this.x, this.y, this.width, this.height);
    }

    /** Copies this rectangle into the target. */
    public void CloneTo(final Rectangle target) {
        target.x = this.x;
        target.y = this.y;
        target.width = this.width;
        target.height = this.height;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Rectangle)) {
            return false;
        }
        Rectangle r = (Rectangle) o;
        return r.x == this.x && r.y == this.y && r.width == this.width && r.height == this.height;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.x, this.y, this.width, this.height);
    }

    @Override
    public String toString() {
        return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width + ",Height=" + this.height + "}";
    }
}
