// Stand-in for an absent class of the bundled engine: the runtime's drawing SizeF, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * A width and a height.
 */
public class SizeF implements Cloneable {
    private float width;
    private float height;

    /**
     * Creates an empty size.
     */
    public SizeF() {
    }

    /**
     * Creates the size.
     */
    public SizeF(final float width, final float height) {
        this.width = width;
        this.height = height;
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
    public SizeF Clone() {
        return new SizeF(this.width, this.height);
    }

    /** Copies this size into the target. */
    public void CloneTo(final SizeF target) {
        target.width = this.width;
        target.height = this.height;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof SizeF && ((SizeF) o).width == this.width && ((SizeF) o).height == this.height;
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
