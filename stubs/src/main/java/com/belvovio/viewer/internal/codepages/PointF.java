// Stand-in for an absent class of the bundled engine: a point in floating point units.
package com.belvovio.viewer.internal.codepages;

public class PointF {

    private final float x;
    private final float y;

    public PointF(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
