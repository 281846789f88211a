/*
 * A mutable pair of double coordinates; copy returns a new, independent point with the same
 * values.
 */
package com.belvovio.viewer.internal.geometry4;

public class Point2D2 {
    public double x;
    public double y;

    public Point2D2() {
    }

    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final Point2D2 copy() {
        return new Point2D2(this.x, this.y);
    }
}
