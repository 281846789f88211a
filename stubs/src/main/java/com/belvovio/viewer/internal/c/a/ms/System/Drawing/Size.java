// Stand-in for an absent class of the bundled engine: the runtime's drawing Size, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * A width and a height.
 */
public class Size implements Cloneable {
    private int width;
    private int height;

    /**
     * Creates the size.
     */
    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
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

    /** A copy. */
    public Size Clone() {
        return new Size(this.width, this.height);
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Size && ((Size) o).width == this.width && ((Size) o).height == this.height;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(this.width) + Double.hashCode(this.height);
    }

    @Override
    public String toString() {
        return "{Width=" + this.width + ", Height=" + this.height + "}";
    }
}
