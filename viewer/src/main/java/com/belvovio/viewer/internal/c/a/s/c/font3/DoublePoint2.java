/*
 * Holds an x and y coordinate as doubles, set once in the constructor and exposed through
 * read-only getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class DoublePoint2 implements Marker2 {
    private double xCoord;
    private double yCoord;

    public DoublePoint2(double x, double y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    public final double getXCoord() {
        return this.xCoord;
    }

    public final double getYCoord() {
        return this.yCoord;
    }
}
