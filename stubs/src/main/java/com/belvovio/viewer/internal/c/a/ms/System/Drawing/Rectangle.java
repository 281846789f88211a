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

    /** The top edge. */
    public int getY() {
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
