// Stand-in for an absent class of the bundled engine: the runtime's drawing PointF, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

/**
 * A point with float coordinates.
 */
public class PointF implements Cloneable {
    private float x;
    private float y;

    /**
     * Creates the point.
     */
    public PointF(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    /** The x coordinate. */
    public float getX() {
        return this.x;
    }

    /** The y coordinate. */
    public float getY() {
        return this.y;
    }

    /** A copy. */
    public PointF Clone() {
        return new PointF(this.x, this.y);
    }

    @Override
    public Object clone() {
        return Clone();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof PointF && ((PointF) o).x == this.x && ((PointF) o).y == this.y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(this.x) + Float.hashCode(this.y);
    }

    @Override
    public String toString() {
        return "{X=" + this.x + ", Y=" + this.y + "}";
    }
}
