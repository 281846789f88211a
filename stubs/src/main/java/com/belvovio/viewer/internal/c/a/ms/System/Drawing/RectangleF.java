// Stand-in for an absent class of the bundled engine: the runtime's drawing RectangleF, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * A rectangle: its top-left corner, width and height.
 */
public class RectangleF implements Cloneable {
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Creates the rectangle.
     */
    public RectangleF(final float x, final float y, final float width, final float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The left edge. */
    public float getX() {
        return this.x;
    }

    /** The top edge. */
    public float getY() {
        return this.y;
    }

    /** The width. */
    public float getWidth() {
        return this.width;
    }

    /** The height. */
    public float getHeight() {
        return this.height;
    }

    /** A copy. */
    public RectangleF Clone() {
        return new RectangleF(this.x, this.y, this.width, this.height);
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof RectangleF)) {
            return false;
        }
        RectangleF r = (RectangleF) o;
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
