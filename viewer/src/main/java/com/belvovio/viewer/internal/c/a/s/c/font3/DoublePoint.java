/*
 * Fixed x, y pair of doubles implementing Marker2; coordinates are set in the constructor and only
 * read afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class DoublePoint implements Marker2 {
    private double x;
    private double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }
}
